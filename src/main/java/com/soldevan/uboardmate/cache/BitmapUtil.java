/*
 * Helpers for the bitmap cache: picking a cache directory, reading the app version code, hashing
 * strings to hex, compressing a bitmap to a PNG stream, and decoding a stream shrunk to fit the
 * screen. BitmapCache uses the directory and version to open its disk cache, PNG streams to write
 * entries, and the scaled decode to read them.
 */
package com.soldevan.uboardmate.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.soldevan.util.DisplayConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtil {
    public BitmapUtil() {
        super();
    }

    public static File getCacheDir(Context c) {
        String path;
        // The external cache directory is used when storage is mounted or not removable and the
        // context reports one. Otherwise the path falls back to a Caches folder under the external
        // storage root.
        boolean storageAvailable = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
        if (storageAvailable & (c.getExternalCacheDir() != null)) {
            path = c.getExternalCacheDir().getPath() + File.separator + "Caches";
        } else {
            File env = Environment.getExternalStorageDirectory();
            path = env.getPath() + File.separator + "Caches";
        }
        File cRoot = new File(path);

        return cRoot;
    }

    public static int getVersionCode(Context c) {
        // Stays 1 if the package lookup fails.
        int version = 1;
        try {
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
                version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0..255, and single digits are zero-padded: byte -1 becomes ff and byte
            // 10 becomes 0a, so each byte yields two characters.
            int i = b & 0xFF;
            String hex = Integer.toHexString(i);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    public static String md5(String s) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            return BitmapUtil.toHex(messageDigest);

        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result is the decimal string of hashCode instead of a 32-character
            // hex digest.
            hash = s.hashCode() + "";
        }
        return hash;
    }

    public static InputStream toPngStream(Bitmap btm) {
        ByteArrayOutputStream bOs = new ByteArrayOutputStream();
        btm.compress(Bitmap.CompressFormat.PNG, 100, bOs);
        InputStream bIs = new ByteArrayInputStream(bOs.toByteArray());

        return bIs;
    }

    public static Bitmap decodeScaled(InputStream is, Context context) {
        Bitmap b = BitmapFactory.decodeStream(is);
        float scaleWidth = 1;
        float scaleHeight = 1;

        int sw = DisplayConfig.getScreenWidth();
        int sh = DisplayConfig.getScreenHeight();
        float bw = b.getWidth();
        float bh = b.getHeight();

        // Each axis is shrunk on its own, and only when it exceeds the screen, so the aspect ratio
        // can change. For example, a 2000x1000 bitmap on a 1080x1920 screen gets scaleWidth 0.54
        // and scaleHeight 1, giving 1080x1000.
        if (bw > sw || bh > sh) {
            if(bw > sw) scaleWidth = sw / bw;
            if(bh > sh) scaleHeight = sh / bh;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            b = Bitmap.createBitmap(b, 0, 0, (int) bw, (int) bh, matrix, true);
        }

        return b;
    }
}
