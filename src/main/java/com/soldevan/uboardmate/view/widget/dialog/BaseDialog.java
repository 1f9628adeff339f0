/*
 * Abstract dialog base that inflates the subclass's layout once in the constructor, keeps it as
 * rootView and sets it as content. View lookups and click wiring then search that view.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.guaner.uboardmate.R;

public abstract class BaseDialog extends Dialog {

    private View rootView;

    public BaseDialog(Context context) {
        super(context, R.style.self_dialog);
        // getLayoutResId runs here, before any subclass fields are initialized, so it must return
        // a constant.
        setContentView(inflateLayout(context));
    }

    private View inflateLayout(Context context) {
        rootView = View.inflate(context, getLayoutResId(), null);
        return rootView;
    }


    /**
     * 子类必须重写该方法，来获取到对应的布局id
     */
    public abstract int getLayoutResId();

    public View getRootView() {
        return rootView;
    }

    public View findContentView(int id) {
        return rootView.findViewById(id);
    }

    public void setContentClickListener(int id, View.OnClickListener l) {
        rootView.findViewById(id).setOnClickListener(l);
    }
}
