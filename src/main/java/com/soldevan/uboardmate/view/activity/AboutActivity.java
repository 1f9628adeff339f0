/*
 * Fills a dialog-sized about screen with the app version, the saved activation code and two
 * link-styled texts, then wires throttled clicks on those texts to an update check and a user
 * agreement dialog. onCreate sets the layout first, then resizes the window, then populates the
 * views, because getView looks views up in that layout. Both click subscriptions are handed to
 * addDisposable from the base activity. Views are fetched through getView, which keeps each found
 * view in a map keyed by id.
 */
package com.soldevan.uboardmate.view.activity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.util.DeviceInfo;
import com.soldevan.util.NetworkUtils;
import com.soldevan.uboardmate.BaseActivity;
import com.soldevan.uboardmate.HelpUrlProvider;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.config.Channel;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.RxViewThrottle;
import com.soldevan.uboardmate.view.widget.UpdateAppDialog;
import com.soldevan.uboardmate.view.widget.UserAgreementDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public final class AboutActivity extends BaseActivity {
   /**
    * Map from view id to the View found for it, filled by getView and created on the first lookup.
    */
   private HashMap viewCache;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before populateViews, since getView resolves ids with findViewById
      // over this content.
      this.setContentView(R.layout.activity_about);
      this.setupWindowSize();
      this.populateViews();
   }


   // The window takes 40% of the display in both directions.
   private final void setupWindowSize() {
      WindowManager windowManager = this.getWindowManager();
      Intrinsics.checkExpressionValueIsNotNull((Object)windowManager, "windowManager");
      Display d = windowManager.getDefaultDisplay();
      Window window = this.getWindow();
      Intrinsics.checkExpressionValueIsNotNull((Object)window, "window");
      WindowManager.LayoutParams attributes = window.getAttributes();
      Intrinsics.checkExpressionValueIsNotNull((Object)d, "d");
      // Example: a 1080 by 1920 display gives a height of 768 and a width of 432, and the int cast
      // drops any fraction.
      attributes.height = (int)(0.4D * (double)d.getHeight());
      attributes.width = (int)(0.4D * (double)d.getWidth());
      Window currentWindow = this.getWindow();
      Intrinsics.checkExpressionValueIsNotNull((Object)currentWindow, "window");
      // The edited attributes only take effect once they are set back on the window.
      currentWindow.setAttributes(attributes);
   }


   private final void populateViews() {
      TextView versionView = (TextView)this.getView(R.id.tv_version);
      Intrinsics.checkExpressionValueIsNotNull((Object)versionView, "tv_version");
      versionView.setText((CharSequence)DeviceInfo.getVersionName((Context)this));
      TextView codeView = (TextView)this.getView(R.id.tv_activation_code);
      Intrinsics.checkExpressionValueIsNotNull((Object)codeView, "tv_activation_code");
      // When no activateCode preference is saved, the code text is empty.
      codeView.setText((CharSequence)PrefsManager.getInstance().getString("activateCode", ""));
      // The Google Play flavor shows no activation code.
      if(Intrinsics.areEqual((Object)this.getString(R.string.flavorType), (Object)Channel.GOOGLEPLAY.getValue())) {
         TextView codeTitleView = (TextView)this.getView(R.id.tvCodeTitle);
         Intrinsics.checkExpressionValueIsNotNull((Object)codeTitleView, "tvCodeTitle");
         // 8 is View.GONE, so the hidden title and code take no space in the layout.
         codeTitleView.setVisibility(8);
         TextView hiddenCodeView = (TextView)this.getView(R.id.tv_activation_code);
         Intrinsics.checkExpressionValueIsNotNull((Object)hiddenCodeView, "tv_activation_code");
         hiddenCodeView.setVisibility(8);
      }

      SpannableString agreementText = new SpannableString((CharSequence)this.getResources().getString(R.string.activation_user_agreement));
      String agreementUrl = "";
      Object agreementSpan = new URLSpan(agreementUrl);
      // The span runs over the whole string, with its end taken from a second lookup of the same
      // resource; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
      agreementText.setSpan(agreementSpan, 0, this.getResources().getString(R.string.activation_user_agreement).length(), 33);
      TextView agreementView = (TextView)this.getView(R.id.tv_user_agreement);
      Intrinsics.checkExpressionValueIsNotNull((Object)agreementView, "tv_user_agreement");
      agreementView.setText((CharSequence)agreementText);
      SpannableString updateText = new SpannableString((CharSequence)this.getResources().getString(R.string.more_update));
      String updateUrl = "";
      Object updateSpan = new URLSpan(updateUrl);
      updateText.setSpan(updateSpan, 0, this.getString(R.string.more_update).length(), 33);
      TextView updateView = (TextView)this.getView(R.id.tv_update);
      Intrinsics.checkExpressionValueIsNotNull((Object)updateView, "tv_update");
      updateView.setText((CharSequence)updateText);
      TextView updateVisibilityView = (TextView)this.getView(R.id.tv_update);
      Intrinsics.checkExpressionValueIsNotNull((Object)updateVisibilityView, "tv_update");
      // The update link shows only when the appUpdate preference is true; a missing value defaults
      // to false, so the link is hidden (0 is View.VISIBLE, 8 is View.GONE).
      Boolean appUpdate = PrefsManager.getInstance().getBoolean("appUpdate", false);
      Intrinsics.checkExpressionValueIsNotNull((Object)appUpdate, "SharePreferenceUtil.getI…lean(ID.APPUPDATE, false)");
      short visibility;
      if(appUpdate.booleanValue()) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      updateVisibilityView.setVisibility(visibility);
      RxViewThrottle updateThrottle = RxViewThrottle.Companion.getInstance();
      TextView updateClickView = (TextView)this.getView(R.id.tv_update);
      Intrinsics.checkExpressionValueIsNotNull((Object)updateClickView, "tv_update");
      Observable updateClicks = updateThrottle.throttleClicks(updateClickView);
      // A null click stream makes throwNpe throw a NullPointerException before anything
      // subscribes.
      if(updateClicks == null) {
         Intrinsics.throwNpe();
      }

      // Each throttled click is flatMapped into the network update request. retry() with no limit
      // resubscribes the whole chain after an error, so a failed request leaves the click stream
      // live for the next tap instead of ending it. A successful result opens an UpdateAppDialog.
      Disposable updateDis = updateClicks.flatMap((Function)UpdateInfoFetcher.INSTANCE).retry().subscribe((Consumer)(new Consumer<UpdateAppResult>() {
         @Override
         public final void accept(UpdateAppResult result) {
            Context context = (Context)AboutActivity.this;
            Intrinsics.checkExpressionValueIsNotNull((Object)result, "it");
            new UpdateAppDialog(context, result).show();
         }
      }), (Consumer)ErrorIgnorer.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull((Object)updateDis, "updateDis");
      // The subscription is passed to addDisposable, as the agreement subscription is below.
      this.addDisposable(updateDis);
      RxViewThrottle agreementThrottle = RxViewThrottle.Companion.getInstance();
      TextView agreementClickView = (TextView)this.getView(R.id.tv_user_agreement);
      Intrinsics.checkExpressionValueIsNotNull((Object)agreementClickView, "tv_user_agreement");
      Observable agreementClicks = agreementThrottle.throttleClicks(agreementClickView);
      if(agreementClicks == null) {
         Intrinsics.throwNpe();
      }

      // Agreement clicks need no network step; each throttled click opens the dialog directly.
      Disposable mAgreementDis = agreementClicks.subscribe((Consumer)(new Consumer<Object>() {
         @Override
         public final void accept(Object click) {
            AboutActivity.this.showUserAgreementDialog();
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull((Object)mAgreementDis, "mAgreementDis");
      this.addDisposable(mAgreementDis);
   }


   // Uses the online page for the current country, or the local html copy in the external files directory.
   private final void showUserAgreementDialog() {
      Resources resources = this.getResources();
      Intrinsics.checkExpressionValueIsNotNull((Object)resources, "resources");
      // The country comes from the resources configuration locale, whereas UpdateInfoFetcher reads
      // Locale.getDefault().
      Locale locale = resources.getConfiguration().locale;
      Intrinsics.checkExpressionValueIsNotNull((Object)locale, "resources.configuration.locale");
      String mlan = locale.getCountry();
      String url;
      if(NetworkUtils.INSTANCE.isNetworkConnected()) {
         HelpUrlProvider urlProvider = HelpUrlProvider.INSTANCE;
         Intrinsics.checkExpressionValueIsNotNull((Object)mlan, "mlan");
         // When connected, HelpUrlProvider maps the country code to the license page.
         url = urlProvider.getLicenseUrl(mlan);
      } else {
         StringBuilder schemeBuilder = (new StringBuilder()).append("file://");
         StringBuilder dirBuilder = schemeBuilder.append(this.getExternalFilesDir(""));
         String separator = File.separator;
         url = dirBuilder.append(separator).append(mlan).append(".html").toString();
      }

      UserAgreementDialog dialog = new UserAgreementDialog((Context)this, url);
      // Full screen is set before show so the dialog opens at that size.
      dialog.setFullScreen(true);
      dialog.show();
   }


   @Override
   public View getView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      // A missed lookup is stored even when findViewById returns null; a stored null still counts
      // as a miss, so the search runs again on the next call.
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
