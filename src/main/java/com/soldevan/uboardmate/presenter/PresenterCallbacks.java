/*
 * Groups a nested Callback interface that extends ViewCallback and adds no methods.
 */
package com.soldevan.uboardmate.presenter;

import com.soldevan.uboardmate.ViewCallback;

public interface PresenterCallbacks {

    interface Callback extends ViewCallback {

    }
}
