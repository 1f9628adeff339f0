/*
 * Adds fill and stroke brushes, thickness, a point string and a second coordinate pair to the base
 * element, for shapes drawn between two points.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class UbmBaseDrawType extends BaseType {
    @XStreamAlias("Background")
    public PageBackGround mFillColor;
    @XStreamAlias("Foreground")
    public PageBackGround mPaintColor;

    public String Thickness;
    public String Points;

    public double X1;
    public double Y1;

}
