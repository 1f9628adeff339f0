package com.soldevan.uboardmate.view.activity;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so one shared instance serves every subscription.
 */
final class ErrorIgnorer implements Consumer<Throwable> {

   public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();


   // Errors of the update request are ignored.
   @Override
   public final void accept(Throwable error) {
   }
}
