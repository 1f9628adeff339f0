/*
 * Callbacks for going to splash or activation, or showing a network failure.
 */
package com.soldevan.uboardmate.view.activity;

public interface LoginView {
   void navigateToSplash();

   void navigateToActivate();

   void showNetworkError();
}
