/*
 * Around-advice closure that ignores run's arguments and calls MenuPopup.openFileExplorer with its
 * captured state: index 0 is the popup, index 1 the JoinPoint.
 */
package com.soldevan.uboardmate.view.popupwindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuPopupClosure extends AroundClosure {

    public MenuPopupClosure(Object[] args) {
        super(args) ;
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        MenuPopup.openFileExplorer((MenuPopup) state[0], (JoinPoint) state[1]);
        return null;
    }
}
