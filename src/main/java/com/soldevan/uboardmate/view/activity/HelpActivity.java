/*
 * Hosts help fragments in one container, starting with HelpOneFragment, and leaves for
 * MainActivity when openMainActivity is called. The language extra is read and passed to
 * LanguageManager before the layout is set, and the same value is forwarded to MainActivity.
 * switchFragment swaps pages by hiding the current fragment rather than removing it.
 * openMainActivity also passes on the open-file flag and file path from this activity's own
 * intent.
 */
package com.soldevan.uboardmate.view.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.BaseActivity;
import com.soldevan.uboardmate.model.OpenFileHelper;
import com.soldevan.uboardmate.presenter.LanguageManager;
import com.soldevan.uboardmate.view.fagement.HelpOneFragment;

import java.util.HashMap;

public final class HelpActivity extends BaseActivity {
   /**
    * Language code from the launching intent, set in initLanguage; reading it before then makes
    * the uninitialized-property check throw.
    */
   public String mLocalLanguage;
   private HashMap viewCache;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initLanguage();
      this.setContentView(R.layout.activity_help);
      FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
      int containerId = R.id.fragment_container;
      Fragment fragment = (Fragment)(new HelpOneFragment());
      // replace empties the container before the first page goes in.
      transaction.replace(containerId, fragment).commit();
   }


   public final void switchFragment(Fragment target, Fragment current) {
      FragmentTransaction transaction;
      // If either fragment is null, nothing happens.
      if(target != null && current != null) {
         if(target.isAdded()) {
            // When the target is already added, the current fragment is only hidden, so its state
            // and views survive a later switch back.
            transaction = this.getFragmentManager().beginTransaction().hide(current).show(target);
            transaction.commit();
         } else {
            // On a first visit the target is added into the container and then shown.
            this.getFragmentManager().beginTransaction().hide(current).add(R.id.fragment_container, target).show(target).commit();
         }
      }
   }


   private final void initLanguage() {
      LanguageManager languageManager = new LanguageManager((Context)this);
      String language = this.getIntent().getStringExtra(SplashActivity.Companion.getLanguageKey());
      // A launch without the language extra fails here, since the check throws on a null value.
      Intrinsics.checkExpressionValueIsNotNull((Object)language, "intent.getStringExtra(SplashActivity.LANGUAGE)");
      this.mLocalLanguage = language;
      String localLanguage = this.mLocalLanguage;
      if(localLanguage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLocalLanguage");
      }

      languageManager.setLanguage(localLanguage);
   }


   public final void openMainActivity() {
      String openFileKey = OpenFileHelper.INSTANCE.getOPEN_FILE();
      // Missing extras give false and null, which are forwarded to MainActivity unchanged.
      boolean openFile = this.getIntent().getBooleanExtra(openFileKey, false);
      String filePathKey = OpenFileHelper.INSTANCE.getFILE_PATH();
      String filePath = this.getIntent().getStringExtra(filePathKey);
      Intent intent = new Intent((Context)this, MainActivity.class);
      String openFileExtra = OpenFileHelper.INSTANCE.getOPEN_FILE();
      intent.putExtra(openFileExtra, openFile);
      String filePathExtra = OpenFileHelper.INSTANCE.getFILE_PATH();
      intent.putExtra(filePathExtra, filePath);
      String languageKey = SplashActivity.Companion.getLanguageKey();
      String localLanguage = this.mLocalLanguage;
      if(localLanguage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLocalLanguage");
      }

      intent.putExtra(languageKey, localLanguage);
      this.startActivity(intent);
      // finish() drops the help screen before MainActivity takes over.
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
