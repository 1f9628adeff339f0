/*
 * Update prompt that reuses BaseProgressDialog's inflated layout. It gives the window a fixed
 * width and wires the cancel and update buttons through throttled click streams. The confirm
 * button hands the download URL to UpdateService and then dismisses. The dialog shows "V" plus the
 * version name and the release note. A checkbox stores this version under the "noShowUpdate"
 * preference key, or clears that key when unchecked.
 */
package com.soldevan.uboardmate.view.widget;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.RxViewThrottle;

import me.shenfan.updateapp.UpdateService;

public final class UpdateAppDialog extends BaseProgressDialog {
    private Context hostContext;
    private UpdateAppResult updateInfo;

    public final Context getHostContext() {
        return this.hostContext;
    }

    public final UpdateAppResult getUpdateInfo() {
        return this.updateInfo;
    }

   public UpdateAppDialog(Context mContext, UpdateAppResult info) {
        super(mContext, R.style.self_dialog);
        this.hostContext = mContext;
        this.updateInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate inflates the layout that every findViewById below
        // reads from getContentView.
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Replaces the wrap-content width set by the base class with the x520 dimension converted
        // to pixels; the height stays -2, which is WRAP_CONTENT.
        window.getAttributes().width = (int)this.hostContext.getResources().getDimension(R.dimen.x520);
        window = this.getWindow();
        window.getAttributes().height = -2;
        View contentView = this.getContentView();

        TextView tvCancel = (TextView)contentView.findViewById(R.id.dialog_update_cancle);
        contentView = this.getContentView();

        TextView tvConfirm = (TextView)contentView.findViewById(R.id.dialog_update_update);
        RxViewThrottle throttle = RxViewThrottle.Companion.getInstance();
        // Clicks reach the subscriber through RxViewThrottle rather than through a plain click
        // listener.
        Observable clicks = throttle.throttleClicks(tvCancel);

        clicks.subscribe(new Consumer<Object>() {
          @Override
          public final void accept(Object t) {
              UpdateAppDialog.this.dismiss();
            }
        });
        throttle = RxViewThrottle.Companion.getInstance();
        clicks = throttle.throttleClicks(tvConfirm);

        clicks.subscribe(new Consumer<Object>() {
          @Override
          public final void accept(Object t) {
                // The URL and the host context are read when the button is tapped, not when the
                // dialog is built.
                UpdateService.Builder.create(UpdateAppDialog.this.getUpdateInfo().getUrl()).build(UpdateAppDialog.this.getHostContext());
                UpdateAppDialog.this.dismiss();
            }
        });
        contentView = this.getContentView();

        TextView tvVersion = (TextView)contentView.findViewById(R.id.tv_version);
        // A version name of "2.1" is shown as "V2.1".
        tvVersion.setText((CharSequence)("V" + this.updateInfo.getVersionName()));
        contentView = this.getContentView();

        TextView tvContent = (TextView)contentView.findViewById(R.id.dialog_update_content);
        tvContent.setText((CharSequence)this.updateInfo.getNote());
        contentView = this.getContentView();

        AppCompatCheckBox cbNoShow = (AppCompatCheckBox)contentView.findViewById(R.id.cb_no_show);
        Drawable checkDrawable = this.hostContext.getResources().getDrawable(R.drawable.selector_update_cb);
        // setCompoundDrawables uses the drawable's current bounds, so the bounds must be set
        // first; here the icon is drawn at one third of its natural size, for example 90x90
        // becomes 30x30.
        checkDrawable.setBounds(0, 0, checkDrawable.getIntrinsicWidth() / 3, checkDrawable.getIntrinsicHeight() / 3);
        cbNoShow.setCompoundDrawables(checkDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
        cbNoShow.setCompoundDrawablePadding((int)this.hostContext.getResources().getDimension(R.dimen.x10));
        // The box starts checked only when the stored value equals this update's version name. A
        // stored "2.1" leaves the box unchecked for update "2.2", so hiding one version does not
        // carry over to the next. If the key is absent, the default "" is used.
        cbNoShow.setChecked(Intrinsics.areEqual((Object)PrefsManager.getInstance().getString("noShowUpdate", ""), (Object)this.updateInfo.getVersionName()));
        cbNoShow.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores this version's name; unchecking it overwrites the stored
                // value with an empty string.
                if (isChecked) {
                    PrefsManager.getInstance().putString("noShowUpdate", UpdateAppDialog.this.getUpdateInfo().getVersionName());
                } else {
                    PrefsManager.getInstance().putString("noShowUpdate", "");
                }

            }
        }));
    }

    /**
     * The base onCreate inflates this layout, which holds every view ID used above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_update;
    }
}
