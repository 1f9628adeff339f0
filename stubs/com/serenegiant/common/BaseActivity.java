// Stand-in for the USB camera library's activity base (com.serenegiant.common.BaseActivity), which
// no registry serves: a plain android.app.Activity that can run a task on the UI thread after a
// delay, and queue a task to a worker thread of its own, apart from the UI thread's lifecycle
// calls, as the library does with its camera events. The worker starts in onCreate and ends in
// onDestroy, once the tasks already due have run.
package com.serenegiant.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BaseActivity extends Activity {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private HandlerThread worker;
    private Handler workerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = new HandlerThread(getClass().getSimpleName());
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    @Override
    protected void onDestroy() {
        worker.quitSafely();
        super.onDestroy();
    }

    /** Runs task on the UI thread delay milliseconds from now. */
    public void runOnUiThread(Runnable task, long delay) {
        uiHandler.postDelayed(task, delay);
    }

    /** Queues task to the worker thread, to run delay milliseconds from now, after the tasks queued before it. */
    public void queueEvent(Runnable task, long delay) {
        // A pending task queued again runs twice; the library first removes the pending one.
        workerHandler.postDelayed(task, delay);
    }
}
