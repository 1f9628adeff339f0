/*
 * Tags a drawing object with the kind of edit it represents; every new instance starts as ADD, and
 * the setter rejects null.
 */
package com.soldevan.uboardmate.model;

import kotlin.jvm.internal.Intrinsics;

public class DataType {

    private Type mDataType = Type.ADD;

    /**
     * 记录对象的类型
     *
     * @return Type
     */
    public final Type getMDataType() {
        return mDataType;
    }

    public final void setMDataType(Type type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        mDataType = type;
    }

    public enum Type {
        ADD,
        MOVE,
        ROTATE,
        DELETE,
        SCALE,
        ALL,
        ERASER,
        CUT,
        PASTE
    }
}
