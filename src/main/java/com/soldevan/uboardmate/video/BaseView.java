/*
 * Abstract RelativeLayout base that keeps the Context and EditorCallback given at construction and
 * hands them to subclasses through final getters and setters, so a subclass can swap either one
 * later.
 */
package com.soldevan.uboardmate.video;

import android.content.Context;
import android.widget.RelativeLayout;

import com.soldevan.uboardmate.editor.callback.EditorCallback;

public abstract class BaseView extends RelativeLayout {
    private Context mContext;
    private EditorCallback mBaseViewCallback;

    public BaseView(Context context, EditorCallback baseViewCallback) {
        super(context);
        mContext = context;
        mBaseViewCallback = baseViewCallback;
    }

    /**
     * Nothing in this class calls it, so a subclass has to invoke it itself.
     */
    protected abstract void initViews();

    protected final Context getMContext() {
        return mContext;
    }

    protected final EditorCallback getMBaseViewCallback() {
        return mBaseViewCallback;
    }

    protected final void setMContext(Context context) {
        mContext = context;
    }

    protected final void setMBaseViewCallback(EditorCallback editorCallback) {
        mBaseViewCallback = editorCallback;
    }
}
