/*
 * Debounces taps with one static timestamp shared by both overloads. A call within 500 ms, or
 * within delay, of the previous call returns true, and every call, fast or not, restarts the
 * window.
 */
package com.soldevan.util;

public class ClickGuard {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    public static boolean isFastClick(long delay) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > delay) {
            lastClickTime = currentTime;
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }
}
