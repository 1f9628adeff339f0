/*
 * Around-advice closure that ignores run's arguments and calls UtilPopup.openCamera with its
 * captured state; index 0 must be the UtilPopup and index 1 the JoinPoint, or the casts throw.
 */
package com.soldevan.uboardmate.view.popupwindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UtilPopupCameraClosure extends AroundClosure {

    public UtilPopupCameraClosure(Object[] args) {
        super(args) ;
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UtilPopup.openCamera((UtilPopup) state[0], (JoinPoint) state[1]);
        return null;
    }
}
