package com.soldevan.uboardmate.micro_server.thumbnail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.guaner.uboardmate.R;
import com.soldevan.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Builds small PNG thumbnails for files chosen by extension: APK icons, JPEG images, one shared
 * icon for all MP3 files, and frames of MP4 videos. The is* helpers pick the type by finding the
 * extension text in the path. getThumbnail turns a numeric type code into a bitmap. saveThumbnail
 * scales that bitmap to 96 by 96 and writes it as PNG into the directory returned by
 * getScreenshotDir. getThumbnail falls back to the launcher icon when an APK icon, a missing image
 * file or a video frame cannot be obtained.
 */
public class ThumbnailCache
{

	private static final String TAG = "b";
	/**
	 * The pattern formats with at most two fraction digits and no forced zeros, so 3.14159 gives
	 * "3.14" and 5.0 gives "5".
	 */
	public final static DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("####.##");
	/**
	 * Same idea with one fraction digit: 3.14159 gives "3.1".
	 */
	public final static DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("####.#");

	public static String getFileName(String fullPath)
	{
		if (fullPath == null || fullPath.equals(""))
		{
			return "";
		}
		// Returns everything after the last slash; with no slash lastIndexOf is -1, so the whole
		// string comes back, e.g. "a/b/c.jpg" gives "c.jpg".
		return fullPath.substring(fullPath.lastIndexOf("/") + 1);
	}

	public static String getScreenshotDir()
	{
		String dir;
		// When external storage is not mounted the method uses a fixed path under /mnt; both
		// results end in a slash so callers can append file names directly.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED))
		{
			dir = Environment.getExternalStorageDirectory()
					+ "/kc_screenshot/";
		}
		else
		{
			dir = "/mnt/kc_screenshot/";
		}
		return dir;
	}

	public static boolean isApk(String fullPath)
	{
		if (fullPath == null || fullPath.equals(""))
		{
			return false;
		}
		// The extension is matched anywhere after the first character, not only at the end, so
		// "x.apk.bak" counts as an APK; the other is* checks follow the same rule.
		return fullPath.lastIndexOf(".apk") > 0;
	}

	public static boolean isJpg(String fullPath)
	{
		if (fullPath == null || fullPath.equals(""))
		{
			return false;
		}
		// Both .jpg and .jpeg spellings match; the check is case-sensitive, so ".JPG" does not.
		return fullPath.lastIndexOf(".jpg") > 0
				|| fullPath.lastIndexOf(".jpeg") > 0;
	}

	public static boolean isMp3(String fullPath)
	{
		if (fullPath == null || fullPath.equals(""))
		{
			return false;
		}
		return fullPath.lastIndexOf(".mp3") > 0;
	}

	public static boolean isMp4(String fullPath)
	{
		if (fullPath == null || fullPath.equals(""))
		{
			return false;
		}
		return fullPath.lastIndexOf(".mp4") > 0;
	}

	/**
	 * type selects the source: 1 APK icon, 2 image file, 3 fixed launcher icon, 4 video frame; any
	 * other value returns null. Types 2 to 4 are scaled to 100 by 100.
	 */
	public static Bitmap getThumbnail(Context ctx, String filePath, int type)
	{
		Bitmap bitmap = null;
		switch (type)
		{
			case 1:
				Drawable drawable = getApkIcon(ctx, filePath);
				if (drawable != null)
					bitmap = drawableToBitmap(drawable);
				else
					bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
				break;
			case 2:
				Bitmap bmp = null;
				try
				{
					FileInputStream fis = new FileInputStream(new File(filePath));
					try
					{
						bmp = BitmapFactory.decodeStream(fis);
					}
					finally
					{
						// Closing in finally releases the file even when decoding throws.
						StreamUtils.INSTANCE.closeIO(fis);
					}
				}
				catch (FileNotFoundException e)
				{
					// Only a missing file falls back to the launcher icon; other exceptions are
					// not caught here.
					bmp = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
				}
				bitmap = ThumbnailHelper.extractThumbnail(bmp, 100, 100);
				break;
			case 3:
				bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
				bitmap = ThumbnailHelper.extractThumbnail(bitmap, 100, 100);
				break;
			case 4:
				Bitmap bmp1 = null;
				try
				{
					bmp1 = ThumbnailHelper.createVideoThumbnail(filePath);
				}
				catch (Exception e)
				{
					// Any failure while extracting the frame falls back to the launcher icon.
					bmp1 = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
				}
				bitmap = ThumbnailHelper.extractThumbnail(bmp1, 100, 100);
				break;
			default:
				break;
		}
		return bitmap;
	}

	/**
	 * Returns null for a null context, for an archive that cannot be parsed, or when any exception
	 * occurs while loading.
	 */
	public static Drawable getApkIcon(Context context, String apkPath)
	{
		if (context != null)
		{
			try
			{
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(apkPath,
						PackageManager.GET_ACTIVITIES);
				if (info != null)
				{
					ApplicationInfo appInfo = info.applicationInfo;
					// Pointing both source paths at the archive lets loadIcon read the icon
					// resources from that file without installing it.
					appInfo.sourceDir = apkPath;
					appInfo.publicSourceDir = apkPath;
					return appInfo.loadIcon(pm);
				}
			}
			catch (Exception e)
			{//ignore
			}
		}
		return null;
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable == null)
			return null;

		// The bitmap size follows the drawable's intrinsic size, which must be positive for
		// createBitmap to succeed.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Translucent drawables get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw so the drawable fills the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

	public static boolean hasThumbnail(String fileName)
	{
		// Looks for a file named exactly fileName in the screenshot directory.
		File f = new File(getScreenshotDir() + fileName);
		if (f.exists())
		{
			return true;
		}
		return false;
	}

	public static String getThumbnailPath(String fileName)
	{
		File destDir = new File(getScreenshotDir());
		if (!destDir.exists())
		{
			// Creates the directory on first use so callers can create the file right away.
			destDir.mkdirs();
		}
		// All MP3 files share this one thumbnail file.
		if (isMp3(fileName))
			return getScreenshotDir() + "mp3.png";

		// Every dot becomes an underscore and .png is appended, e.g. "a.b.mp4" becomes
		// "a_b_mp4.png" in the screenshot directory.
		return getScreenshotDir() + fileName.replace(".", "_") + ".png";
	}

	/**
	 * Synchronized on the class, so only one thumbnail is written at a time. The extension checks
	 * run in the order APK, JPEG, MP3, MP4, and the first match wins.
	 */
	public synchronized static void saveThumbnail(Context ctx, String filePath) throws IOException
	{
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		String fileName = ThumbnailCache.getFileName(filePath);
		if (isApk(filePath))
		{
			// The whole branch is skipped when hasThumbnail reports an existing file.
			if (!hasThumbnail(fileName))
			{
				File f = new File(getThumbnailPath(fileName));
				if (!f.exists())
					f.createNewFile();
				fos = new FileOutputStream(f);
				bitmap = drawableToBitmap(getApkIcon(ctx, filePath));
				// The icon is reduced to 96 by 96 before being written; PNG is lossless, so the
				// quality argument 100 has no effect.
				bitmap = ThumbnailHelper.extractThumbnail(bitmap, 96, 96);
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		}
		else if (ThumbnailCache.isJpg(filePath))
		{
			if (!hasThumbnail(fileName))
			{
				File f = new File(getThumbnailPath(fileName));
				if (!f.exists())
					f.createNewFile();
				fos = new FileOutputStream(f);
				// getThumbnail already scales the image to 100 by 100, and this second step brings
				// it to 96 by 96.
				bitmap = ThumbnailCache.getThumbnail(ctx, filePath, 2);
				bitmap = ThumbnailHelper.extractThumbnail(bitmap, 96, 96);
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		}
		else if (ThumbnailCache.isMp3(filePath))
		{
			// The shared MP3 thumbnail is rewritten on every call, with no existence check.
			File f = new File(getScreenshotDir() + "mp3.png");
			if (!f.exists())
				f.createNewFile();
			fos = new FileOutputStream(f);
			bitmap = ThumbnailCache.getThumbnail(ctx, filePath, 3);
			bitmap = ThumbnailHelper.extractThumbnail(bitmap, 96, 96);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		else if (ThumbnailCache.isMp4(filePath))
		{
			if (!hasThumbnail(fileName))
			{
				File f = new File(getThumbnailPath(fileName));
				if (!f.exists())
					f.createNewFile();
				fos = new FileOutputStream(f);
				bitmap = ThumbnailCache.getThumbnail(ctx, filePath, 4);
				bitmap = ThumbnailHelper.extractThumbnail(bitmap, 96, 96);
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		}
		else if (ThumbnailCache.isMp4(filePath))
		{
			File f = new File(getScreenshotDir() + "logo.png");
			if (!f.exists())
				f.createNewFile();
			fos = new FileOutputStream(f);
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
			bitmap = ThumbnailHelper.extractThumbnail(bitmap, 96, 96);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}

		// In each branch that produced them, the bitmap is recycled after writing to free its
		// pixel memory, and the stream is closed.
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		if (fos != null)
		{
			fos.close();
		}
	}
}
