/*
 * AspectJ around-closure for ShareSaveDialog.show. run casts state[0] to the dialog and state[1]
 * to its JoinPoint, calls ShareSaveDialog.runShow and returns null.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareSaveDialogAroundClosure extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareSaveDialog.runShow((ShareSaveDialog) state[0], (JoinPoint) state[1]);
        return null;
    }

    public ShareSaveDialogAroundClosure(Object[] state) {
        super(state);
    }
}
