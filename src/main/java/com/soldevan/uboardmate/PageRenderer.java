package com.soldevan.uboardmate;

import android.graphics.Canvas;

import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.presenter.CurrentPresenter;

/**
 * Draws any page, not only the one on the board, onto a canvas the caller gives, as the board's
 * presenter draws it: the page background, then its items in the order they were added.
 */
public final class PageRenderer {

    /**
     * Static helper only; never instantiated.
     */
    private PageRenderer() {
    }

    /**
     * Goes through the presenter, so a page drawn here matches the board for the same page.
     */
    public static void drawPage(CurrentPresenter presenter, ItemPageData page, Canvas canvas) {
        presenter.drawPage(page, canvas);
    }
}
