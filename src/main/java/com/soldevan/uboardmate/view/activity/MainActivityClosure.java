/*
 * AspectJ around-closure: run unpacks the saved state in a fixed order (activity, bitmap, join
 * point), calls MainActivity.showShotPreview with them and returns null.
 */
package com.soldevan.uboardmate.view.activity;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivityClosure extends AroundClosure {
   public MainActivityClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      MainActivity activity = (MainActivity)closureState[0];
      Bitmap bitmap = (Bitmap)closureState[1];
      JoinPoint joinPoint = (JoinPoint)closureState[2];
      MainActivity.showShotPreview(activity, bitmap, joinPoint);
      return null;
   }
}
