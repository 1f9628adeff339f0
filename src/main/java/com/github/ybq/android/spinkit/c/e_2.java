/*
 * Builds a ring of twelve child items, each starting fully transparent and each given a value from
 * its index, with a separate branch for API level 24 and above.
 */
package com.github.ybq.android.spinkit.c;

import android.animation.ValueAnimator;
import android.os.Build;

public class e_2 extends com.github.ybq.android.spinkit.b.a_2 {

  @Override
  public com.github.ybq.android.spinkit.b.f[] s() {
    // Child 5, for example, gets 500 on API 24 and up, and -700 below it.
    a_2[] children = new a_2[12];
    for (int i = 0; i < children.length; i++) {
      children[i] = new a_2();
      if (Build.VERSION.SDK_INT >= 24) {
        children[i].g(i * 100);
      } else {
        children[i].g(i * 100 - 1200);
      }
    }
    return children;
  }

  private class a_2 extends com.github.ybq.android.spinkit.b.b_2 {

    a_2() {
      setAlpha(0);
    }

    @Override
    public ValueAnimator a() {
      // The fractions pair by index with the values below: 0 and 0.39 map to 0, 0.4 maps to 255,
      // and 1 maps back to 0.
      float[] fractions = new float[]{0f, 0.39f, 0.4f, 1f};
      return new com.github.ybq.android.spinkit.a.d_2(this)
        .a(fractions,
          new Integer[]{0, 0, 255, 0})
        .a(1200L)
        .a(fractions).a();
    }
  }
}
