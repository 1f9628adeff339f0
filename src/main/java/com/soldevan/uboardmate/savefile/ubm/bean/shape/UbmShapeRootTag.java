/*
 * Shape element that holds a nested geometry; its kind, one of the UBMShapeTypes constants, is
 * kept in the inherited Id field.
 */
package com.soldevan.uboardmate.savefile.ubm.bean.shape;

import com.soldevan.uboardmate.savefile.ubm.UBMShapeTypes;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Shape")
public class UbmShapeRootTag extends UbmBaseDrawType {
    public UbmGeometry Geometry;

    /**
     * The kind replaces any id already set, since both share the single Id field.
     */
    public void setGeometryType(@UBMShapeTypes.ShapeType String type) {
        mId = type;
    }
}
