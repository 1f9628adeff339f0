/*
 * Progress dialog that adds nothing beyond handing the load_dialog layout id to
 * BaseProgressDialog.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import android.content.Context;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.view.widget.BaseProgressDialog;

public final class LoadingDialog extends BaseProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_dialog;
    }
}
