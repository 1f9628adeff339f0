/*
 * Turns each click on the update link into a network update check; it is the flatMap step of the
 * chain built in AboutActivity. The language sent is the saved language preference, or the
 * device's default country when none is saved.
 */
package com.soldevan.uboardmate.view.activity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.prefs.PrefsManager;

import java.util.Locale;

final class UpdateInfoFetcher implements Function {
   public static final UpdateInfoFetcher INSTANCE = new UpdateInfoFetcher();


   @Override
   public Object apply(Object it) {
      return this.fetchUpdateInfo(it);
   }


   public final Observable<UpdateAppResult> fetchUpdateInfo(Object it) {
      // A null item throws; otherwise the item's value plays no part in the request.
      Intrinsics.checkParameterIsNotNull(it, "it");
      NetworkManager networkManager = NetworkManager.Companion.getLazyInstance();
      PrefsManager prefs = PrefsManager.getInstance();
      Locale locale = Locale.getDefault();
      Intrinsics.checkExpressionValueIsNotNull((Object)locale, "Locale.getDefault()");
      String language = prefs.getString("language", locale.getCountry());
      Intrinsics.checkExpressionValueIsNotNull((Object)language, "SharePreferenceUtil.getI…ale.getDefault().country)");
      return networkManager.checkUpdate(language);
   }
}
