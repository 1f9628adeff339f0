/*
 * Groups a view listener interface that adds nothing to ViewCallback.
 */
package com.soldevan.uboardmate.presenter;

import com.soldevan.uboardmate.ViewCallback;

public interface ViewContracts {
    public interface ViewListener extends ViewCallback {
    }
}
