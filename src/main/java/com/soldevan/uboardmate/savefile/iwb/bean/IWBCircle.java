/*
 * An svg:circle at (cx, cy) with radius r, each defaulting to 0, plus the stroke, fill and size
 * attributes from IWBBaseDrawType.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("svg:circle")
public class IWBCircle extends IWBBaseDrawType {
    @XStreamAsAttribute
    public float cx = 0.0f;
    @XStreamAsAttribute
    public float cy = 0.0f;
    @XStreamAsAttribute
    public float r = 0.0f;
}
