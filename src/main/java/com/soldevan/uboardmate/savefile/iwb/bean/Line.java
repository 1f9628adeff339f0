/*
 * A straight svg:line from (x1, y1) to (x2, y2), with coordinates defaulting to 0. Its stroke
 * colour, dash pattern and float stroke width are attributes. It extends BaseIWBType rather than
 * IWBBaseDrawType, so no fill, width or height attributes are written.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@Keep
@XStreamAlias(value = "svg:line")
public class Line extends BaseIWBType {
    @XStreamAsAttribute
    public float x1 = 0.0f;
    @XStreamAsAttribute
    public float y1 = 0.0f;
    @XStreamAsAttribute
    public float x2 = 0.0f;
    @XStreamAsAttribute
    public float y2 = 0.0f;

    @XStreamAlias("stroke")
    @XStreamAsAttribute
    public String paintColor;
    @XStreamAlias("stroke-dasharray")
    @XStreamAsAttribute
    public String dasharray;
    @XStreamAlias("stroke-width")
    @XStreamAsAttribute
    public float paintWidth;
}
