package com.soldevan.uboardmate.view.activity;

import a.a.d.Consumer;

final class ErrorIgnorer implements Consumer<Throwable> {

   public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();


   // Errors of the update request are ignored.
   @Override
   public final void a(Throwable error) {
   }
}
