/*
 * Display side of an activity: update result, message, string list, loading indicator and error
 * state.
 */
package com.soldevan.uboardmate.view.activity;

import com.soldevan.uboardmate.api.bean.UpdateAppResult;

import java.util.List;

public interface ActivityView {
   void showUpdate(UpdateAppResult result);

   void showMessage(String message);

   void showItems(List<String> items);

   void showLoading();

   void hideLoading();

   void showError();
}
