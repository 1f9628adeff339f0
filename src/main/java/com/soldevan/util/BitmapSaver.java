/*
 * Decodes images at reduced size, crops a bitmap to a circle, and writes bitmaps to storage as
 * WebP or PNG. The file and stream decoders share a two-pass pattern. A bounds-only decode fills
 * outWidth and outHeight, calculateInSampleSize turns them into a subsample factor on the same
 * options object, and a second decode reads the pixels. Both save methods create the target
 * through FileUtils and return true on success. When writing throws, they delete the file and
 * return false.
 */
package com.soldevan.util;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapSaver {
    public static final BitmapSaver INSTANCE = new BitmapSaver();

    private BitmapSaver() {
    }

    /**
     * Takes the smaller of the two rounded ratios, so the less-reduced side decides. For example,
     * a 4000x3000 image with a 1000x1000 request gives heightRatio 3 and widthRatio 4, so
     * inSampleSize is 3. An image no larger than the request in both dimensions keeps 1.
     */
    public static BitmapFactory.Options calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Intrinsics.checkParameterIsNotNull(options, "options");
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        options.inSampleSize = inSampleSize;
        // Clearing inJustDecodeBounds turns the bounds-query options into real decode options, so
        // the returned object goes straight into the second decode.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Opens the raw resource and hands it to decodeStream, so the result is stretched to exactly
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Intrinsics.checkParameterIsNotNull(res, "res");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream inputStream = res.openRawResource(resId);
        Intrinsics.checkExpressionValueIsNotNull(inputStream, "`is`");
        return decodeStream(inputStream, null, reqWidth, reqHeight);
    }

    public static Bitmap decodeFile(String pathName, int reqWidth, int reqHeight) {
        Intrinsics.checkParameterIsNotNull(pathName, "pathName");
        BitmapFactory.Options query = new BitmapFactory.Options();
        query.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, query);
        // No final scaling happens here, so the aspect ratio is kept and the size is cut only by
        // inSampleSize. If the file cannot be decoded, the null check throws instead of returning
        // null.
        Bitmap decodeFile = BitmapFactory.decodeFile(pathName, calculateInSampleSize(query, reqWidth, reqHeight));
        Intrinsics.checkExpressionValueIsNotNull(decodeFile, "BitmapFactory.decodeFile(pathName, options)");
        return decodeFile;
    }

    /**
     * Unlike decodeFile, the result is always scaled to exactly reqWidth x reqHeight, so the
     * aspect ratio can change. The stream is marked before the bounds pass and reset after it, so
     * the real decode reads the same bytes again.
     */
    public static Bitmap decodeStream(InputStream inputStream, Rect outPadding, int reqWidth, int reqHeight) {
        Intrinsics.checkParameterIsNotNull(inputStream, "is");
        // Wrapping in BufferedInputStream makes mark and reset work. The Integer.MAX_VALUE limit
        // keeps the mark valid however many bytes the bounds pass reads.
        if (!inputStream.markSupported()) {
            inputStream = new BufferedInputStream(inputStream);
        }
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.Options query = new BitmapFactory.Options();
        query.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, outPadding, query);
        try {
            inputStream.reset();
        } catch (IOException e) {
            // A failed reset means the bounds pass cannot be replayed, so it surfaces as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        Bitmap scr_bitmap = BitmapFactory.decodeStream(inputStream, outPadding, calculateInSampleSize(query, reqWidth, reqHeight));
        Bitmap dst_bitmap = Bitmap.createScaledBitmap(scr_bitmap, reqWidth, reqHeight, true);
        Intrinsics.checkExpressionValueIsNotNull(dst_bitmap, "Bitmap.createScaledBitma\u2026eqWidth, reqHeight, true)");
        return dst_bitmap;
    }

    /**
     * Crops a square whose side is the shorter dimension and masks it with a circle. The variable
     * top holds the corner radius, half that side, which makes the rounded rectangle a circle. A
     * 300x200 image gives left 50, right 250, radius 100 and a centred 200x200 output. A portrait
     * 200x300 image uses its top rows 0 to 200.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float left = 0.0f;
        float right = 0.0f;
        float top = 0.0f;
        float bottom = 0.0f;
        if (width <= height) {
            left = 0.0f;
            right = (float) width;
            top = (float) (width / 2);
            bottom = (float) width;
        } else {
            left = (float) ((width - height) / 2);
            right = (float) (width - ((int) left));
            top = (float) (height / 2);
            bottom = (float) height;
            width = height;
        }
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) 0.0f, (int) right, (int) bottom);
        Rect dst = new Rect((int) 0.0f, (int) 0.0f, (int) bottom, (int) bottom);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, top, top, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, which produces the
        // round cut-out.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        Intrinsics.checkExpressionValueIsNotNull(output, "output");
        return output;
    }

    public static boolean saveAsWebp(Bitmap srcBitmap, String fileName) throws IOException {
        Intrinsics.checkParameterIsNotNull(srcBitmap, "srcBitmap");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Matrix matrix = new Matrix();
        // Shrinks to 30% in each dimension before encoding, so 1000x800 becomes 300x240, then
        // writes WebP at quality 80.
        matrix.setScale(0.3f, 0.3f);
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        File file = new File(fileName);
        FileUtils.INSTANCE.createOrExistsFile(file);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, outputStream);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            // The scaled copy is recycled on every path, while srcBitmap stays with the caller. An
            // error from close still propagates as IOException.
            bitmap.recycle();
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public static boolean saveAsPng(Bitmap bitmap, String file) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(file, "file");
        File outFile = new File(file);
        if (!outFile.exists()) {
            FileUtils.INSTANCE.createOrExistsFile(outFile);
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            AppContext.INSTANCE.getApplication().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            outFile.delete();
            return false;
        } finally {
            if (outputStream != null) {
                // closeIO swallows close errors, so unlike saveAsWebp this method does not throw
                // them.
                StreamUtils.INSTANCE.closeIO(outputStream);
            }
        }
    }
}
