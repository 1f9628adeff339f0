/*
 * A closed svg:polygon with a points string and stroke, fill and fill-opacity attributes declared
 * here. Unlike IWBBaseDrawType its stroke width is an int, so fractional widths cannot be stored.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias(value = "svg:polygon")
public class Polygon extends BaseIWBType {
    @XStreamAsAttribute
    public String points;
    @XStreamAsAttribute
    @XStreamAlias("stroke")
    public String color;
    @XStreamAsAttribute
    @XStreamAlias("fill")
    public String fillColor;
    @XStreamAsAttribute
    @XStreamAlias("stroke-width")
    public int paintWidth;
    @XStreamAsAttribute
    @XStreamAlias("fill-opacity")
    public String isVisibilityFillColor;
}
