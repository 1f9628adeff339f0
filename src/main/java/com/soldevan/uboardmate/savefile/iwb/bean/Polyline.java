/*
 * An open svg:polyline: a points string, a stroke colour and an int stroke width, with no fill
 * attributes, on top of the BaseIWBType attributes.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@Keep
@XStreamAlias(value = "svg:polyline")
public class Polyline extends BaseIWBType {
    @XStreamAsAttribute
    public String points;
    @XStreamAsAttribute
    @XStreamAlias("stroke")
    public String color;
    @XStreamAsAttribute
    @XStreamAlias("stroke-width")
    public int paintWidth;

}
