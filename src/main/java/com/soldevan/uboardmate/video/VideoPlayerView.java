package com.soldevan.uboardmate.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.soldevan.uboardmate.cache.BitmapUtil;
import com.soldevan.uboardmate.editor.callback.EditorCallback;

/**
 * A video player floating on the board: the video, with a bar under it to play or pause, to take
 * the current frame onto the board, and to close the player. Dragging the bar moves the player.
 */
public class VideoPlayerView extends BaseView {

    /** Whether a player starts playing by itself once its video is ready. */
    private static boolean autoResume = true;

    public static void setAutoResume(boolean resume) {
        autoResume = resume;
    }

    private final RelativeLayout container;
    private final String videoPath;

    private VideoView videoView;
    private ImageButton playButton;

    /** How many frames were taken, which places each one in its own slot on the board. */
    private int frameCount;

    private float lastRawX;
    private float lastRawY;

    public VideoPlayerView(Context context, RelativeLayout layout, String videoPath, EditorCallback listener) {
        super(context, listener);
        this.container = layout;
        this.videoPath = videoPath;
        initViews();
    }

    @Override
    protected void initViews() {
        // Half the board in each direction, centred.
        int width = Math.max(container.getWidth() / 2, 1);
        int height = Math.max(container.getHeight() / 2, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setX((container.getWidth() - width) / 2f);
        setY((container.getHeight() - height) / 2f);
        setBackgroundColor(Color.BLACK);

        LinearLayout column = new LinearLayout(getMContext());
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        videoView = new VideoView(getMContext());
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        videoParams.gravity = Gravity.CENTER;
        column.addView(videoView, videoParams);

        LinearLayout bar = new LinearLayout(getMContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        column.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        playButton = addButton(bar, android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
        addButton(bar, android.R.drawable.ic_menu_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFrame();
            }
        });
        addButton(bar, android.R.drawable.ic_menu_close_clear_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                // The controller answers onStart by closing the player.
                getMBaseViewCallback().onStart();
            }
        });
        bar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drag(event);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Shows the first frame; playing waits for the play button unless auto resume is on.
                videoView.seekTo(1);
                if (autoResume) {
                    startPlayback();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        videoView.setVideoPath(videoPath);
    }

    private ImageButton addButton(LinearLayout bar, int iconResId) {
        ImageButton button = new ImageButton(getMContext());
        button.setImageResource(iconResId);
        button.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(button);
        return button;
    }

    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    /** Hands the frame on screen to the callback, which puts it on the board. */
    private void takeFrame() {
        long positionMs = videoView.getCurrentPosition();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (frame != null) {
            getMBaseViewCallback().onImageSaved(frame, BitmapUtil.md5(videoPath + "#" + positionMs), frameCount++);
        }
    }

    public void startPlayback() {
        videoView.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void pausePlayback() {
        videoView.pause();
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Width of the player on the board, in pixels. */
    public int getVidWidth() {
        return getWidth();
    }

    /** Height of the player on the board, in pixels. */
    public int getVidHeight() {
        return getHeight();
    }

    /** Where the player sits on the board: its left and top. */
    public float[] getLocation() {
        return new float[]{getX(), getY()};
    }
}
