/*
 * Marks a delete step by tagging an Operation with the DELETE data type.
 */
package com.soldevan.uboardmate.model.operation;

/**
* Class:Delete
* Description：删除类
* <p>
*/
public final class Delete extends Operation {
    public Delete() {
        this.setMDataType(Type.DELETE);
    }
}
