/*
 * AspectJ around-closure whose run hands state[0] as the SaveDialog and state[1] as its JoinPoint
 * to SaveDialog.runShow, returning null.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SaveDialogClosure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SaveDialog.runShow((SaveDialog) state[0], (JoinPoint) state[1]);
        return null;
    }


    public SaveDialogClosure(Object[] state) {
        super(state);
    }
}
