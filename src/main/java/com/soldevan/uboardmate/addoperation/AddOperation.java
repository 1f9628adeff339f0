/*
 * Operation subtype that records where something is added and what kind of thing it is. Both
 * values are set once in the constructor and have no setters.
 */
package com.soldevan.uboardmate.addoperation;

import com.soldevan.uboardmate.model.operation.Operation;

public final class AddOperation extends Operation {

    private int position;

    private AddType addType;

    public AddOperation(int position, AddType addType) {
        super();
        this.position = position;
        this.addType = addType;
    }

    public final int getPosition() {
        return position;
    }

    public final AddType getAddType() {
        return addType;
    }

    public enum AddType {
        CURVE,
        SHAPE,
        UPHONO
    }
}
