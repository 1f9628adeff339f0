/*
 * Encodes text into a QR code with ZXing and paints its dark modules black on a transparent
 * bitmap. It then crops the bitmap to the bounding box of the dark modules, which drops the quiet
 * margin. Callers use the shared INSTANCE, and any encoding or bitmap failure gives a null result.
 */
package com.soldevan.uboardmate.micro_server.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

import java.util.Hashtable;
import java.util.Map;

/**
 * Describe: generate QR code
 */
public final class QrCodeGenerator {

    private static int DEFAULT_SIZE = 50;

    public static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    private QrCodeGenerator() {
    }

    public final Bitmap createQrCode(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // Default edge length of 500 pixels before cropping.
        return createQrCode(text, 500);
    }

    public final Bitmap createQrCode(String text, int size) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        try {
            Hashtable hints = new Hashtable();
            //设置字符编码
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
            // The writer scales the code to fill a size-by-size matrix, margin included.
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size, (Map) hints);
            // Row-major pixel buffer: pixel (x, y) lives at y * size + x.
            int[] pixels = new int[size * size];
            // t_width and r_width start at size and shrink to the smallest x and y of any dark
            // module; t_height and r_height start at 0 and grow to the largest x and y.
            int t_width = size;
            int r_width = size;
            int t_height = 0;
            int r_height = 0;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean isBlack = matrix.get(x, y);
                    if (isBlack) {
                        int color = Color.BLACK;
                        pixels[y * size + x] = color;
                        if (x < t_width) {
                            t_width = x;
                        }
                        if (x > t_height) {
                            t_height = x;
                        }
                        if (y < r_width) {
                            r_width = y;
                        }
                        if (y > r_height) {
                            r_height = y;
                        }
                    } else {
                        pixels[y * size + x] = Color.TRANSPARENT;
                    }
                }
            }
            Bitmap qrbitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrbitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // Example: with size 500 and dark modules spanning x 40..459 and y 40..459, the crop
            // starts at (40, 40) and is 419 by 419 pixels.
            Bitmap resultBitmap = Bitmap.createBitmap(qrbitmap, t_width, r_width, t_height - t_width, r_height - r_width);
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
