package com.soldevan.uboardmate.view.activity;

import a.a.Observable;
import a.a.d.Function;

import b.d.b.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.prefs.SharePreferenceUtil;

import java.util.Locale;

final class UpdateInfoFetcher implements Function {
   public static final UpdateInfoFetcher INSTANCE = new UpdateInfoFetcher();


   @Override
   public Object apply(Object it) {
      return this.fetchUpdateInfo(it);
   }


   public final Observable<UpdateAppResult> fetchUpdateInfo(Object it) {
      Intrinsics.b(it, "it");
      NetworkManager networkManager = NetworkManager.Companion.getLazyInstance();
      SharePreferenceUtil prefs = SharePreferenceUtil.getInstance();
      Locale locale = Locale.getDefault();
      Intrinsics.a((Object)locale, "Locale.getDefault()");
      String language = prefs.getString("language", locale.getCountry());
      Intrinsics.a((Object)language, "SharePreferenceUtil.getI…ale.getDefault().country)");
      return networkManager.checkUpdate(language);
   }
}
