package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The file name field of the save dialogs.
 */
public class EditTextField extends EditText {

    /**
     * Behaves as a plain EditText; both constructors pass straight through.
     */
    public EditTextField(Context context) {
        super(context);
    }

    public EditTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
