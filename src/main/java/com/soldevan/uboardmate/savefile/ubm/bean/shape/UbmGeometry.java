/*
 * Wraps one draw type so that it is written under an "InnerGeometry" child of "Geometry".
 */
package com.soldevan.uboardmate.savefile.ubm.bean.shape;

import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Geometry")
public class UbmGeometry {
    @XStreamAlias("InnerGeometry")
    public UbmBaseDrawType mUbmBaseDrawType;
}
