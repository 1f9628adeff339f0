/*
 * Static file helpers for the explorer: listing a folder's children newest first, building framed
 * thumbnails for images and videos, deleting folder trees and renaming files in place. Deletion
 * and renaming report success as a boolean, and thumbnail builders give null when no thumbnail
 * results.
 */
package com.soldevan.uboardmate.fileexplorer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    @SuppressLint("CheckResult")
    public static List<File> listSortedFiles(File file) {
        List<File> result = new ArrayList<>();
        // The chain has no scheduler, so subscribe runs every step on the calling thread and
        // result is filled before it is returned.
        Observable.just(file)
                .map(new Function<File, List<File>>() {
                    @Override
                    public List<File> apply(File file) {
                        return listChildren(file);
                    }

                    private List<File> listChildren(File file) {
                        // listFiles gives null for a path that is not a readable directory; that
                        // case becomes an empty list, so a plain file yields no children.
                        if (file.listFiles() != null) {
                            return new ArrayList<>(Arrays.asList(file.listFiles()));
                        }
                        return new ArrayList<>();
                    }
                })
                .map(new Function<List<File>, List<File>>() {
                    @Override
                    public List<File> apply(List<File> files) {
                        return sortByLastModified(files);
                    }

                    private List<File> sortByLastModified(List<File> files) {
                        Collections.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File lhs, File rhs) {
                                return compareLastModified(lhs, rhs);
                            }

                            // Newest first
                            private int compareLastModified(File lhs, File rhs) {
                                // The arguments are swapped to get descending order: lhs at 200
                                // and rhs at 100 gives Long.compare(100, 200) = -1, so lhs sorts
                                // first.
                                return Long.compare(rhs.lastModified(), lhs.lastModified());
                            }
                        });
                        return files;
                    }
                })
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) {
                        result.addAll(files);
                    }
                });
        return result;
    }

    public static Bitmap createImageThumbnail(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions into options; pixels are decoded in the
        // second pass below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int imgHeight = options.outHeight;
        int widthRatio = options.outWidth / width;
        int heightRatio = imgHeight / height;
        // Takes the smaller integer ratio so the sampled image stays at least as large as the
        // target on both sides; a 4000x3000 image with a 200x200 target gives ratios 20 and 15, so
        // scale is 15.
        int scale = widthRatio < heightRatio ? widthRatio : heightRatio;
        // An image smaller than the target gives a ratio of 0, which is raised to 1 so the image
        // is decoded at full size.
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Crops the centre to exactly width by height and recycles the input, so bitmap is not
        // used after this.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (thumb == null) return null;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#DFDFDF"));
        Canvas canvas = new Canvas(thumb);
        // The 4-pixel stroke is centred on the bitmap edge, so only about half of it lands inside
        // as a thin frame.
        canvas.drawRoundRect(0, 0, width, height, 1, 1, paint);
        return thumb;
    }

    public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
        // kind is passed to ThumbnailUtils to pick the frame size; the result is then cropped and
        // framed the same way as images.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (thumb == null) return null;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#DFDFDF"));
        Canvas canvas = new Canvas(thumb);
        canvas.drawRoundRect(0, 0, width, height, 1, 1, paint);
        return thumb;
    }

    public static boolean deleteRecursively(File file) {
        boolean result = true;
        // Gives false for null or a plain file and true when nothing exists, and stops at the
        // first child that fails, which can leave the tree partly deleted.
        if (file == null) return false;
        if (!file.exists()) return true;
        if (!file.isDirectory()) return false;

        File[] allFiles = file.listFiles();
        // Children that are neither files nor directories are skipped; while they remain, the
        // final delete fails.
        if (allFiles != null && allFiles.length != 0) {
            for (File child : allFiles) {
                if (child.isFile()) {
                    result = deleteIfExists(child);
                    if (!result) return false;
                } else if (child.isDirectory()) {
                    result = deleteRecursively(child);
                    if (!result) return false;
                }
            }
        }

        return file.delete();
    }

    public static boolean deleteIfExists(File file) {
        // Gives false for null or an existing directory; a missing file counts as already deleted
        // and gives true.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }


    public static boolean renameFile(File file, String newName) {
        if (file == null) return false;
        if (!file.exists()) return false;
        if (TextUtils.isEmpty(newName)) return false;
        // The same name succeeds without touching the disk.
        if (newName.equals(file.getName())) return true;

        // The target stays in the same parent folder, so renaming b.txt to c.txt keeps its
        // directory; an existing target gives false instead of being overwritten.
        File newFile = new File(file.getParent() + File.separator + newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

}
