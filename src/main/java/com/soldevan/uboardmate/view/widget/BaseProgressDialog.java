/*
 * Base for progress dialogs whose content comes from a layout that the subclass names through
 * getLayoutId. onCreate inflates that layout, keeps it in contentView and sizes the window to wrap
 * it. Subclasses such as UpdateAppDialog call super.onCreate first and then look up views through
 * getContentView, which returns null until onCreate has run.
 */
package com.soldevan.uboardmate.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.guaner.uboardmate.R;

public abstract class BaseProgressDialog extends ProgressDialog {
    private View contentView;

    public BaseProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseProgressDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public final View getContentView() {
        return contentView;
    }

    // Kotlin default-argument constructor: bit 2 selects the default dialog style
    public BaseProgressDialog(Context context, int theme, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? R.style.CustomDialog : theme);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -2 is the platform's WRAP_CONTENT, so the window takes the size of the inflated layout.
        layoutParams.width = -2;
        layoutParams.height = -2;
        window = getWindow();
        window.setAttributes(layoutParams);
    }

    public final void setDialogCancelable(boolean iscancel) {
        // One flag drives both back-key cancel and outside-touch cancel, so the two always agree.
        setCancelable(iscancel);
        setCanceledOnTouchOutside(iscancel);
    }
}
