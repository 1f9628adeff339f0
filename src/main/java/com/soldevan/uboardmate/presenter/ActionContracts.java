package com.soldevan.uboardmate.presenter;

/**
 * Groups action callback types for presenters.
 */
public interface ActionContracts {
    /**
     * The screen whose tool panels a five-finger hold hides or shows again (see PointerTracker).
     */
    public interface ActionCallback {
        void hideUtilsPanel();
    }
}
