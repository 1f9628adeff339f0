/*
 * Base for board steps: it adds to DataType two sets of integer ids, one for selected curves and
 * one held in mSelectedSPId, which subclasses fill and read.
 */
package com.soldevan.uboardmate.model.operation;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.DataType;

import java.util.HashSet;

/**
 * Class:Operation
 * Description：供具体操作继承的父类
 * <p>
 */
public class Operation extends DataType {

    /**
     * Both sets start empty. The getters return the live set, so adding to it changes this step,
     * and the setters replace the set and reject null.
     */
    private HashSet<Integer> mSelectedCurveId;
    private HashSet<Integer> mSelectedSPId;

    public final HashSet<Integer> getMSelectedCurveId() {
        return this.mSelectedCurveId;
    }

    public final void setMSelectedCurveId(HashSet<Integer> hashSet) {
        Intrinsics.checkParameterIsNotNull(hashSet, "<set-?>");
        this.mSelectedCurveId = hashSet;
    }


    public final HashSet<Integer> getMSelectedSPId() {
        return this.mSelectedSPId;
    }

    public final void setMSelectedSPId(HashSet<Integer> hashSet) {
        Intrinsics.checkParameterIsNotNull(hashSet, "<set-?>");
        this.mSelectedSPId = hashSet;
    }



    public Operation() {
        this.mSelectedCurveId = new HashSet();
        this.mSelectedSPId = new HashSet();
    }


}
