package com.soldevan.uboardmate.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the camera comparison grid: stills taken from the camera, side by side with the
 * live camera in the last cell. The grid shows two cells side by side, or four in two rows
 * (toggleGrid). The live cell's button takes a still; a still's button removes it.
 */
public class CameraCompareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The live cell is always last; every other position is a still.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;

    /** What the camera page does when the live cell changes. */
    public interface CompareListener {
        /** The live view is about to move to another cell: its preview stops. */
        void onPreviewNeeded();

        /** The live cell is on screen: the camera can be connected. */
        void onCaptureReady();

        /** The cells changed size or number: the preview restarts in the live cell. */
        void onSlotsChanged();
    }

    private final Context context;
    private final TextureView cameraView;
    private final CompareListener listener;
    /**
     * Oldest first. takeStill and toggleGrid keep it at most maxStills(), so together with the
     * live cell it fills the grid exactly: 1 + 1, or 3 + 1.
     */
    private final List<Bitmap> stills = new ArrayList<>();
    private boolean fourCells;
    /**
     * Set on attach, and used for the cell height; null before that.
     */
    private RecyclerView recyclerView;

    public CameraCompareAdapter(Context context, TextureView cameraView, CompareListener listener) {
        this.context = context;
        this.cameraView = cameraView;
        this.listener = listener;
    }

    /** The live cell's view. */
    public View getCameraView() {
        return cameraView;
    }

    /** The camera's picture now, to show in full. */
    public Bitmap getFullscreenBitmap() {
        // A new bitmap of the view's size on each call; null while the view has no surface.
        return cameraView.getBitmap();
    }

    /** Switches between two cells side by side and four in two rows. */
    public void toggleGrid() {
        fourCells = !fourCells;
        // Two cells leave room for one still: the latest one stays.
        while (stills.size() > maxStills()) {
            stills.remove(0);
        }
        // Every cell is bound again, because each cell's height depends on the number of rows.
        notifyDataSetChanged();
        listener.onSlotsChanged();
    }

    private int maxStills() {
        // One cell of each grid is always the live view.
        return fourCells ? 3 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra one is the live cell, which is there even when there are no stills.
        return stills.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The live cell sits right after the stills, at index stills.size().
        return position == stills.size() ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setBackgroundColor(Color.BLACK);
        LinearLayout tools = new LinearLayout(context);
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        tools.addView(button);
        FrameLayout.LayoutParams toolParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // The live cell is built without the camera view; onBindViewHolder moves the view in, so
        // only one cell ever holds it.
        if (viewType == TYPE_CAMERA) {
            ImageView still = new ImageView(context);
            still.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Hidden until showPreview lays a frozen frame over the live view.
            still.setVisibility(View.GONE);
            cell.addView(still, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            cell.addView(tools, toolParams);
            button.setImageResource(android.R.drawable.ic_menu_camera);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeStill();
                }
            });
            return new SurfaceViewHolder(cell, still, tools);
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cell.addView(tools, toolParams);
        button.setImageResource(android.R.drawable.ic_menu_delete);
        final ImageViewHolder holder = new ImageViewHolder(cell, image, tools);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because removals shift the cells. It is
                // NO_POSITION during a relayout, and the live cell's index is never a still.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < stills.size()) {
                    stills.remove(position);
                    notifyDataSetChanged();
                    listener.onSlotsChanged();
                }
            }
        });
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cells share the grid's height: one row of two, or two rows.
        int rows = fourCells ? 2 : 1;
        // Before the first layout the height is 0, so cells wrap their content until the next
        // bind. Example: a grid 1000 high with four cells gives 500 per cell.
        int gridHeight = recyclerView != null ? recyclerView.getHeight() : 0;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                gridHeight > 0 ? gridHeight / rows : RecyclerView.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(params);
        if (holder instanceof SurfaceViewHolder) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it leaves its old cell first. Binding the same
            // cell again leaves the preview running.
            if (cameraView.getParent() != cell) {
                listener.onPreviewNeeded();
                if (cameraView.getParent() != null) {
                    ((ViewGroup) cameraView.getParent()).removeView(cameraView);
                }
                // Index 0 puts the live view under the still and the button, so both stay visible
                // and clickable.
                cell.addView(cameraView, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            ((ImageViewHolder) holder).image.setImageBitmap(stills.get(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof SurfaceViewHolder) {
            // Runs each time the live cell comes onto the screen again, not only the first time.
            listener.onCaptureReady();
        }
    }

    /** Puts the camera's picture now in a cell of its own, before the live cell. */
    private void takeStill() {
        // Null while the view has no surface yet; then no still is added.
        Bitmap still = cameraView.getBitmap();
        if (still == null) {
            return;
        }
        // When the cells are full, the oldest still makes room.
        if (stills.size() >= maxStills()) {
            stills.remove(0);
        }
        stills.add(still);
        notifyDataSetChanged();
        listener.onSlotsChanged();
    }

    /** The live cell. */
    public class SurfaceViewHolder extends RecyclerView.ViewHolder {
        /** A still of the camera, shown over the live view while the grid is exported. */
        public final ImageView mCameraPic;
        public final View tools;

        SurfaceViewHolder(View itemView, ImageView cameraPic, View tools) {
            super(itemView);
            this.mCameraPic = cameraPic;
            this.tools = tools;
        }

        /** Shows the camera's picture now as a still in place of the live view. */
        public void showPreview() {
            // Takes the frame of this moment; later frames do not update it.
            mCameraPic.setImageBitmap(cameraView.getBitmap());
            mCameraPic.setVisibility(View.VISIBLE);
        }
    }

    /** A cell with a still. */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        public final View tools;

        ImageViewHolder(View itemView, ImageView image, View tools) {
            super(itemView);
            this.image = image;
            this.tools = tools;
        }
    }
}
