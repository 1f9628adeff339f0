/*
 * Adds the attributes shared by drawn shapes on top of BaseIWBType: stroke colour, float stroke
 * width, width, height, fill colour and fill-opacity. Rect, Ellipse and IWBCircle extend it.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class IWBBaseDrawType extends BaseIWBType {
    @XStreamAlias(value = "stroke")
    @XStreamAsAttribute
    public String paintColor;
    @XStreamAlias(value = "stroke-width")
    @XStreamAsAttribute
    public float paintWidth;
    @XStreamAsAttribute
    public float height;
    @XStreamAsAttribute
    public float width;
    @XStreamAlias("fill")
    @XStreamAsAttribute
    public String fillColor;
    @XStreamAlias("fill-opacity")
    @XStreamAsAttribute
    public String isVisibilityFillColor;


}
