/*
 * Runs the wrapped ActivatePresenter body for an AspectJ around advice: run unpacks the presenter
 * and join point stored at indices 0 and 1 of the state array, calls proceedAroundBody and returns
 * null.
 */
package com.soldevan.uboardmate.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ生成的闭包。
 */

public class ActivatePresenterClosure extends AroundClosure {
    public ActivatePresenterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ActivatePresenter activatePresenter = (ActivatePresenter) state[0];
        JoinPoint thisJoinPoint = (JoinPoint) state[1];
        ActivatePresenter.proceedAroundBody(activatePresenter, thisJoinPoint);
        return null;
    }
}
