/*
 * Slides two views past each other in two chained phases by animating translationX. Each view's
 * first animator starts at once, and chain starts its second when the first ends, so each view
 * moves for 200 ms twice. Offsets come from getLeft, getRight and maxWidth at call time, so the
 * views must already be laid out. A collapse leaves the views swapped, and an expand returns both
 * to translation 0.
 */
package com.soldevan.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class SwipeAnimator {
    private static final int ANIMATION_DURATION = 200;
    public static final SwipeAnimator INSTANCE = new SwipeAnimator();

    private SwipeAnimator() {
    }

    public final int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Take maxWidth 1080, leftView at 0..540 and rightView at 540..1080. Expanding moves rightView
     * -540 to -1080, then 1080 to 0, and leftView 540 to 1620, then -540 to 0. Collapsing moves
     * rightView 0 to 540, then -1080 to -540, and leftView 0 to -540, then 1620 to 540, so the
     * views swap places.
     */
    public final void animate(boolean expand, View rightView, View leftView, int maxWidth) {
        int distance;
        ObjectAnimator startAni;
        ObjectAnimator endAni;
        ObjectAnimator rightstartAni;
        int distance2;
        Intrinsics.checkParameterIsNotNull(rightView, "rightView");
        Intrinsics.checkParameterIsNotNull(leftView, "leftView");
        if (expand) {
            distance = maxWidth;
            startAni = ObjectAnimator.ofFloat(rightView, "translationX", new float[]{-rightView.getLeft(), (float) (-distance)});
            endAni = ObjectAnimator.ofFloat(rightView, "translationX", new float[]{(float) distance, 0.0f});
            rightstartAni = ObjectAnimator.ofFloat(leftView, "translationX", new float[]{(float) (maxWidth - leftView.getRight()), (float) (distance + leftView.getRight())});
            // The zero end offset lands leftView back at its laid-out position in the second
            // phase.
            distance2 = (int) 0.0f;
            ObjectAnimator rightendAni = ObjectAnimator.ofFloat(leftView, "translationX", new float[]{(float) (-leftView.getRight()), (float) distance2});
            startAni.setDuration((long) ANIMATION_DURATION).start();
            rightstartAni.setDuration((long) ANIMATION_DURATION).start();
            Intrinsics.checkExpressionValueIsNotNull(startAni, "startAni");
            Intrinsics.checkExpressionValueIsNotNull(endAni, "endAni");
            chain(startAni, endAni);
            Intrinsics.checkExpressionValueIsNotNull(rightstartAni, "rightstartAni");
            Intrinsics.checkExpressionValueIsNotNull(rightendAni, "rightendAni");
            chain(rightstartAni, rightendAni);
            return;
        }
        int distance3 = maxWidth - rightView.getLeft();
        startAni = ObjectAnimator.ofFloat(rightView, "translationX", new float[]{0.0f, (float) distance3});
        // distance2 and distance are reused for rightView's left edge and for the gap between its
        // right edge and maxWidth. Their difference is its final offset.
        distance2 = rightView.getLeft();
        distance = maxWidth - rightView.getRight();
        endAni = ObjectAnimator.ofFloat(rightView, "translationX", new float[]{(float) (-maxWidth), (float) (distance - distance2)});
        rightstartAni = ObjectAnimator.ofFloat(leftView, "translationX", new float[]{0.0f, (float) (-leftView.getRight())});
        ObjectAnimator rightendAni = ObjectAnimator.ofFloat(leftView, "translationX", new float[]{(float) (leftView.getRight() + maxWidth), (float) (maxWidth - leftView.getRight() - leftView.getLeft())});
        startAni.setDuration((long) ANIMATION_DURATION).start();
        rightstartAni.setDuration((long) ANIMATION_DURATION).start();
        Intrinsics.checkExpressionValueIsNotNull(startAni, "startAni");
        Intrinsics.checkExpressionValueIsNotNull(endAni, "endAni");
        chain(startAni, endAni);
        Intrinsics.checkExpressionValueIsNotNull(rightstartAni, "rightstartAni");
        Intrinsics.checkExpressionValueIsNotNull(rightendAni, "rightendAni");
        chain(rightstartAni, rightendAni);
    }

    // Starts the next animator once the forward one has ended.
    private final void chain(ObjectAnimator forward, final ObjectAnimator next) {
        forward.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                // Sets the duration again so the second phase also lasts 200 ms. Animator.cancel
                // also reports onAnimationEnd, so a cancelled first phase still starts the second.
                next.setDuration((long) SwipeAnimator.INSTANCE.getAnimationDuration()).start();
            }

            public void onAnimationCancel(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            public void onAnimationRepeat(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }
        });
    }
}
