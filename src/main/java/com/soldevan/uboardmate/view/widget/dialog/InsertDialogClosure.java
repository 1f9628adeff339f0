/*
 * AspectJ around-closure whose run passes state[0] as the InsertDialog and state[1] as its
 * JoinPoint to InsertDialog.runShow, then returns null.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InsertDialogClosure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        InsertDialog.runShow((InsertDialog) state[0],
                (JoinPoint) state[1]);
        return null;
    }


    public InsertDialogClosure(Object[] state) {
        super(state);
    }
}
