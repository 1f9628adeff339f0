// Stand-in for the resource class of the AgentWeb library (com.just.library.R), which no registry
// serves: the app uses only its colour "white", which is Android's own white.
package com.just.library;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int white = android.R.color.white;

        private color() {
        }
    }
}
