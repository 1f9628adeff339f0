/*
 * Marks a cut step by tagging an Operation with the CUT data type.
 */
package com.soldevan.uboardmate.model.operation;

/**
* Class:Cut
* Description：剪切类
* <p>
*/
public final class Cut extends Operation {
    public Cut() {
        this.setMDataType(Type.CUT);
    }
}
