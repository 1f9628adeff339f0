/*
 * Thin wrappers over Android's ThumbnailUtils: one grabs a micro-size video frame, the other
 * scales and center-crops a bitmap to an exact size.
 */
package com.soldevan.uboardmate.micro_server.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class ThumbnailHelper
{
	public static Bitmap createVideoThumbnail(String filePath)
	{
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
	}

	public static Bitmap extractThumbnail(Bitmap source, int width, int height)
	{
		return ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
