package com.soldevan.uboardmate.presenter;

/**
 * Groups action callback types for presenters.
 */
public interface ActionContracts {
    /**
     * Single deferred action run by whoever holds it.
     */
    public interface ActionCallback {
        void execute();
    }
}
