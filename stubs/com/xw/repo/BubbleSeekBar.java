// Stand-in for the bubble seek bar library (com.xw.repo.BubbleSeekBar), which no registry serves:
// a plain android.widget.SeekBar (its range comes from android:min / android:max in the layout)
// that reports to an OnProgressChangedListener. a: the progress changed (by a drag or by
// setProgress); b: the finger was lifted; c: the progress is final (after b, and after each
// setProgress).
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) {
                    return;
                }
                listener.a(BubbleSeekBar.this, progress, progress);
                if (!fromUser) {
                    listener.c(BubbleSeekBar.this, progress, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.b(BubbleSeekBar.this, getProgress(), getProgress());
                    listener.c(BubbleSeekBar.this, getProgress(), getProgress());
                }
            }
        });
    }

    public void setProgress(float progress) {
        // Rounds to a whole step, so a fractional progress is lost, unlike the library, whose
        // float mode keeps it.
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangedListener {

        /** The progress changed. */
        void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        /** The finger was lifted from the bar. */
        void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        /** The progress is final. */
        void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
