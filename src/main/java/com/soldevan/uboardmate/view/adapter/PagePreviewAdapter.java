/*
 * Binds page preview cards. Each row marks its background selected when it matches
 * selectedPosition, shows a thumbnail decoded from the path in its ItemPageData, and forwards
 * clicks on the close, add, copy and content views, plus long presses on the content, to the
 * optional ActionListener. Click handlers are attached once per holder and look up the holder's
 * current layout position when fired. Clicking the content changes the selection without a
 * refresh, while selectAndRefresh changes it and rebinds every row.
 */
package com.soldevan.uboardmate.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.model.ItemPageData;

import java.io.File;
import java.util.List;

public final class PagePreviewAdapter extends BaseRecyclerAdapter<ItemPageData> {
    public static final PagePreviewAdapter.Companion Companion = new PagePreviewAdapter.Companion();
    /**
     * May stay null; every handler checks it when fired, so it can be set after rows are bound.
     */
    private PagePreviewAdapter.Companion.ActionListener listener;
    /**
     * Defaults to 0, so the first page shows as selected until changed.
     */
    private int selectedPosition;

    public final void setListener(PagePreviewAdapter.Companion.ActionListener listener) {
        this.listener = listener;
    }

    public final PagePreviewAdapter.Companion.ActionListener getListener() {
        return this.listener;
    }

    /**
     * This does not redraw anything; use selectAndRefresh when the highlight must move at once.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public PagePreviewAdapter(Context context, List<ItemPageData> mDatas) {
        super(context, R.layout.activity_main_preview_item, mDatas);
    }

    @Override
    public void convert(final BaseViewHolder holder, ItemPageData item, final int position) {
        final ImageButton closeButton = (ImageButton) holder.findView(R.id.ib_close);
        final ImageButton addButton = (ImageButton) holder.findView(R.id.ib_add);
        final ImageButton copyButton = (ImageButton) holder.findView(R.id.ib_copy);
        final ImageView pageContent = (ImageView) holder.findView(R.id.iv_page_content);
        ImageView background = (ImageView) holder.findView(R.id.iv_background);
        ImageView mIvBackground = background;
        mIvBackground.setSelected(this.selectedPosition == position);
        String imgPath = this.data.get(position).getMThumbImg();
        File file = new File(imgPath);
        // The thumbnail is set only when the file exists. Otherwise the image is cleared so a
        // recycled holder does not show another page.
        if (file.exists()) {
            // createFromPath returns null when the file cannot be decoded, which leaves the image
            // empty.
            Drawable bitmapDrawable = Drawable.createFromPath(imgPath);
            pageContent.setImageDrawable(bitmapDrawable);
        } else {
            pageContent.setImageDrawable(null);
        }
        // Holders are recycled, so this guard adds each click listener only once per holder.
        // Handlers read holder.getLayoutPosition() when fired rather than the bound position, so
        // they stay right after rebinding or removals.
        if (!closeButton.hasOnClickListeners()) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Companion.ActionListener actionListener = PagePreviewAdapter.this.getListener();
                    if (actionListener != null) {
                        ImageButton button = closeButton;
                        actionListener.onButtonClick(button, holder.getLayoutPosition());
                    }

                }
            });
        }

        if (!addButton.hasOnClickListeners()) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Companion.ActionListener actionListener = PagePreviewAdapter.this.getListener();
                    if (actionListener != null) {
                        ImageButton button = addButton;
                        int layoutPosition = holder.getLayoutPosition();
                        ItemPageData pageData = PagePreviewAdapter.this.data.get(holder.getLayoutPosition());
                        actionListener.onButtonClickWithData(button, layoutPosition, pageData);
                    }

                }
            });
        }

        // Uses the same callback as the add button; the listener tells them apart by the view
        // argument.
        if (!copyButton.hasOnClickListeners()) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Companion.ActionListener actionListener = PagePreviewAdapter.this.getListener();
                    if (actionListener != null) {
                        ImageButton button = copyButton;
                        int layoutPosition = holder.getLayoutPosition();
                        ItemPageData pageData = PagePreviewAdapter.this.data.get(holder.getLayoutPosition());
                        actionListener.onButtonClickWithData(button, layoutPosition, pageData);
                    }

                }
            });
        }

        if (!pageContent.hasOnClickListeners()) {
            pageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The selection is recorded before the callback, but nothing is redrawn here;
                    // the listener can call selectAndRefresh to update the highlight.
                    PagePreviewAdapter.this.setSelectedPosition(holder.getLayoutPosition());
                    Companion.ActionListener actionListener = PagePreviewAdapter.this.getListener();
                    if (actionListener != null) {
                        ImageView contentView = pageContent;
                        int layoutPosition = holder.getLayoutPosition();
                        ItemPageData pageData = PagePreviewAdapter.this.data.get(holder.getLayoutPosition());
                        actionListener.onButtonClickWithData(contentView, layoutPosition, pageData);
                    }

                }
            });
        }

        // Set on every bind, replacing the previous long-click listener.
        pageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                Companion.ActionListener actionListener = PagePreviewAdapter.this.getListener();
                if (actionListener != null) {
                    actionListener.onItemLongClick(holder.getLayoutPosition());
                }

                // Returning false leaves the long press unconsumed, so Android still delivers the
                // content click when the finger lifts.
                return false;
            }
        });
    }

    /**
     * Rows after position shift down, so the whole list is refreshed. selectedPosition is not
     * adjusted: removing 1 while 3 is selected leaves 3 selected, which is now the former row 4.
     */
    public final void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public final void notifyChanged(int position) {
        notifyItemChanged(position);
    }

    public final ItemPageData getItem(int position) {
        ItemPageData item = data.get(position);
        return item;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes need a notify call to show.
     */
    public final List<ItemPageData> getDatas() {
        return data;
    }

    /**
     * Rebinding every row clears the old highlight and draws the new one.
     */
    public final void selectAndRefresh(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Has a private constructor; its single instance lives in the static Companion field and only
     * groups the listener type.
     */
    public static final class Companion {
        private Companion() {

        }

        /**
         * Close clicks call onButtonClick, add, copy and content clicks call onButtonClickWithData
         * with the current item, and a content long press calls onItemLongClick.
         */
        public interface ActionListener {
            void onButtonClick(View view, int position);

            void onButtonClickWithData(View view, int position, ItemPageData item);

            void onItemLongClick(int position);
        }
    }
}
