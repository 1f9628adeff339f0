/*
 * Dialog that switches a fine-pen option stored as the preference finePenEnable. On every start it
 * reads the stored value, with false passed as the default, shows the two options to match, and
 * attaches tap handlers. A tap writes the new value, updates both options and closes the dialog.
 * updateToggleViews is the single place that sets the options' look and state, and it is reached
 * from onStart, from the handlers and from the static setToggleState.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.widget.BaseProgressDialog;

public final class FinePenDialog extends BaseProgressDialog {

    public FinePenDialog(Activity activity) {
        super(activity, R.style.self_dialog);
        this.activity = activity;
    }

    /**
     * Static route to updateToggleViews for outside callers. tv_on and tv_off must already be in
     * the content view, or findViewById returns null and the calls throw.
     */
    public static final void setToggleState(FinePenDialog dialog, boolean enable) {
        dialog.updateToggleViews(enable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_switch_writing;
    }

    @Override
    public void onStart() {
        super.onStart();
        Boolean isFinePenEnable = (Boolean) false;
        isFinePenEnable = PrefsManager.getInstance().getBoolean("finePenEnable", isFinePenEnable);
        //设置细笔选中状态
        updateToggleViews(isFinePenEnable);
        //点击打开或关闭选项
        TextView tv_on = (TextView) this.findViewById(R.id.tv_on);
        tv_on.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrefsManager.getInstance().putBoolean("finePenEnable", true);
                FinePenDialog.this.updateToggleViews(true);
                FinePenDialog.this.dismiss();
            }
        }));

        TextView it = (TextView) this.findViewById(R.id.tv_off);
        it.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrefsManager.getInstance().putBoolean("finePenEnable", false);
                FinePenDialog.this.updateToggleViews(false);
                FinePenDialog.this.dismiss();
            }
        }));

    }

    /**
     * Example with true: tv_on is fully opaque but disabled and not clickable, while tv_off is
     * dimmed to 0.3 and stays tappable. False mirrors this, so only the option that changes the
     * state can be tapped.
     */
    private final void updateToggleViews(boolean isFinePenEnable) {
        if (isFinePenEnable) {
            TextView tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setAlpha(0.3F);
            tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setClickable(true);
            tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setEnabled(true);
            TextView tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setAlpha(1F);
            tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setClickable(false);
            tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setEnabled(false);
        } else {
            TextView tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setAlpha(1.0F);
            tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setClickable(false);
            tv_off = (TextView) this.findViewById(R.id.tv_off);
            tv_off.setEnabled(false);
            TextView tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setAlpha(0.3F);
            tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setClickable(true);
            tv_on = (TextView) this.findViewById(R.id.tv_on);
            tv_on.setEnabled(true);
        }

    }

    private Activity activity;
}
