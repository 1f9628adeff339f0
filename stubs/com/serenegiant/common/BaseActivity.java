// Stand-in for the USB camera library's activity base (com.serenegiant.common.BaseActivity), which
// no registry serves: a plain android.app.Activity that can run a task on the UI thread after a
// delay. queueEvent queues the task the same way: the stand-in camera (UVCCameraHandler) needs no
// worker thread, so its events run in order on the UI thread.
package com.serenegiant.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseActivity extends Activity {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Runs task on the UI thread delay milliseconds from now. */
    public void runOnUiThread(Runnable task, long delay) {
        uiHandler.postDelayed(task, delay);
    }

    /** Queues task to run delay milliseconds from now, after the events queued before it. */
    public void queueEvent(Runnable task, long delay) {
        uiHandler.postDelayed(task, delay);
    }
}
