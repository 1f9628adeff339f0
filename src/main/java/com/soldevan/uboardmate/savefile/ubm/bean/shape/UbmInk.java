/*
 * Ink stroke element, with its own point string and a pen kind that defaults to "HardPen".
 */
package com.soldevan.uboardmate.savefile.ubm.bean.shape;

import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Ink")
public class UbmInk extends UbmBaseDrawType {
    public String Points;
    public String InkType = "HardPen";
}
