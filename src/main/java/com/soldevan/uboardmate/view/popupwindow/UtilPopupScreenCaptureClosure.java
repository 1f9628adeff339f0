/*
 * Around-advice closure that ignores run's arguments and calls UtilPopup.startScreenCapture with
 * its captured state, expecting index 0 to be the UtilPopup and index 1 the JoinPoint.
 */
package com.soldevan.uboardmate.view.popupwindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UtilPopupScreenCaptureClosure extends AroundClosure {

    public UtilPopupScreenCaptureClosure(Object[] args) {
        super(args) ;
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UtilPopup.startScreenCapture((UtilPopup) state[0], (JoinPoint) state[1]);
        return null;
    }
}
