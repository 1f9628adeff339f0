/*
 * Shows a loading dialog while an ActivationChecker, given this activity as its LoginView, runs
 * the activation check, then reacts to the result. The two navigation callbacks both go through
 * startTargetActivity, which dismisses the dialog, starts the target and finishes this activity.
 * The network failure callback instead reveals a failure layout and dismisses the dialog. The
 * dialog and the presenter are both set in onCreate and must exist before any callback runs, or
 * the uninitialized-property checks throw.
 */
package com.soldevan.uboardmate.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.BaseActivity;
import com.soldevan.uboardmate.model.OpenFileHelper;
import com.soldevan.uboardmate.presenter.ActivationChecker;
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog;

import java.util.HashMap;

public final class CheckLoginActivity extends BaseActivity implements LoginView {
   private LoadingDialog mLoadingDialog;
   private ActivationChecker mPresenter;
   private HashMap viewCache;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_checklogin);
      // The dialog is created and shown before the checker starts, so it is already up when a
      // callback dismisses it.
      this.mLoadingDialog = new LoadingDialog((Context)this);
      LoadingDialog loadingDialog = this.mLoadingDialog;
      if(loadingDialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
      }

      loadingDialog.show();
      Context context = (Context)this;
      ActivationChecker newPresenter = new ActivationChecker(context, (LoginView)this);
      this.mPresenter = newPresenter;
      ActivationChecker presenter = this.mPresenter;
      if(presenter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
      }

      // activate() is called only here, once per creation of this activity.
      presenter.activate();
   }


   @Override
   public void navigateToSplash() {
      this.startTargetActivity(SplashActivity.class);
   }


   @Override
   public void navigateToActivate() {
      this.startTargetActivity(ActivateActivity.class);
   }


   @Override
   public void showNetworkError() {
      LinearLayout networkFailLayout = (LinearLayout)this.getView(R.id.ll_network_fail);
      Intrinsics.checkExpressionValueIsNotNull((Object)networkFailLayout, "ll_network_fail");
      // 0 is View.VISIBLE; this activity stays on screen showing the failure layout instead of
      // navigating away.
      networkFailLayout.setVisibility(0);
      LoadingDialog loadingDialog = this.mLoadingDialog;
      if(loadingDialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
      }

      loadingDialog.dismiss();
   }


   // A file opened through a VIEW intent is passed on to the splash screen.
   private final void startTargetActivity(Class<?> target) {
      Context context = (Context)this;
      Intent intent = new Intent(context, target);
      // Only a SplashActivity target, or a subclass of it, gets the file path; ActivateActivity
      // gets a bare intent.
      if(SplashActivity.class.isAssignableFrom(target)) {
         Intent intent1 = this.getIntent();
         Intrinsics.checkExpressionValueIsNotNull((Object)intent1, "intent1");
         String action = intent1.getAction();
         if(action != null && Intrinsics.areEqual((Object)action, (Object)"android.intent.action.VIEW")) {
            Uri data = intent1.getData();
            if(data == null) {
               Intrinsics.throwNpe();
            }

            String path = data.getPath();
            String openFileKey = OpenFileHelper.INSTANCE.getOPEN_FILE();
            intent.putExtra(openFileKey, path);
         }
      }

      LoadingDialog loadingDialog = this.mLoadingDialog;
      if(loadingDialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
      }

      loadingDialog.dismiss();
      this.startActivity(intent);
      // finish() removes this check screen, so pressing back from the target does not return to
      // it.
      this.finish();
   }


   @Override
   public View getView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
