/*
 * An svg:ellipse centred at (cx, cy) with radii rx and ry, each defaulting to 0, plus the stroke,
 * fill and size attributes it inherits from IWBBaseDrawType.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias(value = "svg:ellipse")
public class Ellipse extends IWBBaseDrawType {
    @XStreamAsAttribute
    public float cx = 0.0f;
    @XStreamAsAttribute
    public float cy = 0.0f;
    @XStreamAsAttribute
    public float rx = 0.0f;
    @XStreamAsAttribute
    public float ry = 0.0f;
}
