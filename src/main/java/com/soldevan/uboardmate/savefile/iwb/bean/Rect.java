/*
 * An svg:rect placed at x, y (each defaulting to 0), taking its size, stroke and fill attributes
 * from IWBBaseDrawType.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@Keep
@XStreamAlias(value = "svg:rect")
public class Rect extends IWBBaseDrawType {
    @XStreamAsAttribute
    public float x = 0.0f;
    @XStreamAsAttribute
    public float y = 0.0f;
}
