package com.soldevan.uboardmate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.cache.BitmapCache;
import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.model.operation.Paste;
import com.soldevan.uboardmate.model.shape.model.Curve;
import com.soldevan.uboardmate.presenter.CurrentPresenter;

import java.util.LinkedList;

/**
 * Draws any page, not only the one on the board, onto a canvas the caller gives, as the board
 * shows it: the page background, then its items in the order they were added.
 */
public final class PageRenderer {

    private PageRenderer() {
    }

    /**
     * The background picture is centred on the board's size, which the presenter of the board
     * knows, as on the board itself. Items that are deleted or still selected are left out, and an
     * erased stroke is drawn as the pieces the eraser left of it.
     */
    public static void drawPage(CurrentPresenter presenter, ItemPageData page, Canvas canvas) {
        canvas.drawColor(page.getMBgColor());
        String bgCacheKey = page.getMBgCacheKey();
        if (!TextUtils.isEmpty(bgCacheKey)) {
            Bitmap background = BitmapCache.getInstance().getBitmap(bgCacheKey);
            if (background != null) {
                canvas.drawBitmap(background,
                        (presenter.getScreenWidth() - background.getWidth()) / 2f,
                        (presenter.getScreenHeight() - background.getHeight()) / 2f, null);
            }
        }
        for (DataType dataType : page.getMAllDatas()) {
            if (dataType instanceof AddOperation) {
                drawItem(page, (AddOperation) dataType, canvas);
            } else if (dataType instanceof Paste) {
                for (AddOperation operation : ((Paste) dataType).getPasteDatas()) {
                    drawItem(page, operation, canvas);
                }
            }
        }
    }

    private static void drawItem(ItemPageData page, AddOperation operation, Canvas canvas) {
        if (operation.getAddType() == AddOperation.AddType.CURVE) {
            drawCurve(page, page.getMAllPaths().get(operation.getPosition()), canvas);
        } else {
            DrawData item = page.getMShapeAndPhoto().get(operation.getPosition());
            if (!item.isErase() && !item.isSelect() && !item.isDelete()) {
                item.onDraw(canvas);
            }
        }
    }

    private static void drawCurve(ItemPageData page, Curve curve, Canvas canvas) {
        if (!curve.isErase() && !curve.isSelect() && !curve.isDelete()) {
            curve.onDraw(canvas);
        } else if (curve.isErase() && curve.isDelete() && !curve.isSelect()) {
            // The pieces are indexes into the page's strokes, and a piece may be erased in turn.
            LinkedList<Integer> pieces = curve.getMEraserPaths();
            for (Integer piece : pieces) {
                drawCurve(page, page.getMAllPaths().get(piece), canvas);
            }
        }
    }
}
