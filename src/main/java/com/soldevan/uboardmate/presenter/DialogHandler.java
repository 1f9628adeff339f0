/*
 * Wraps one LoadingDialog in an Android Handler so the dialog can be shown or dismissed by sending
 * messages: what 1 shows it and what 2 dismisses it. The dialog is built once in the constructor
 * and reused for every later show. A cancel of the dialog is forwarded to the CancelListener given
 * at construction. The no-argument Handler constructor binds to the creating thread's Looper, so
 * messages are handled on that thread.
 */
package com.soldevan.uboardmate.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog;

public final class DialogHandler extends Handler {
    private CancelListener cancelCallback;
    private boolean cancelable;
    private LoadingDialog dialog;
    /**
     * Codes matched against Message.what in handleMessage; any other code is ignored.
     */
    private final int dismissMessage = 2;
    private final int showMessage = 1;

    public DialogHandler(Context context, CancelListener cancel, boolean cancelable) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cancel, "cancel");
        this.cancelCallback = cancel;
        this.cancelable = cancelable;
        this.dialog = new LoadingDialog(context);
    }

    public final void showDialog() {
        // The cancelable flag fixed at construction is applied again on each show.
        this.dialog.setDialogCancelable(this.cancelable);
        this.dialog.show();
        // The listener is set again on every show; since a Dialog keeps one cancel listener,
        // repeated shows replace it rather than stack it.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                cancelCallback.onCancel();
            }
        });
    }

    public final void dismissDialog() {
        this.dialog.dismiss();
    }

    @Override
    public void handleMessage(Message message) {
        // A null message ends in a NullPointerException thrown by the Kotlin intrinsic.
        if (message == null) {
            Intrinsics.throwNpe();
        }
        int what = message.what;
        if (what == this.showMessage) {
            this.showDialog();
        } else if (what == this.dismissMessage) {
            this.dismissDialog();
        }

    }
}
