/*
 * AspectJ around-closure that ignores the arguments given to run and calls
 * FileExplorerAdapter.showSaveDialogBody with its captured state: the adapter, an unboxed int and
 * the join point.
 */
package com.soldevan.uboardmate.fileexplorer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FileExplorerAdapterClosure extends AroundClosure {
    public FileExplorerAdapterClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FileExplorerAdapter.showSaveDialogBody((FileExplorerAdapter) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
