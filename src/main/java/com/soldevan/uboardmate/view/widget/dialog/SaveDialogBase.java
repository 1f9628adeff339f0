/*
 * Abstract dialog that sets the subclass's layout id as content directly in its constructor,
 * without keeping a root view.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.guaner.uboardmate.R;

public abstract class SaveDialogBase extends Dialog {
    public SaveDialogBase(Context context) {
        super(context, R.style.self_dialog);
        setContentView(getLayoutResId());
    }

    public abstract int getLayoutResId();
}
