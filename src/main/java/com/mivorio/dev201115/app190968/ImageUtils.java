/*
 * Decodes a drawable resource into an image view: the first pass reads only the size, then a
 * power-of-two sample size is picked so the bitmap fits the limits that MaxTextureSizeView
 * records.
 */
package com.mivorio.dev201115.app190968;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class ImageUtils {
	/**
	 * The largest bitmap that a canvas can draw; 0 until it is measured.
	 */
	public static int maxTextureWidth = 0;
	public static int maxTextureHeight = 0;

	/**
	 * Decodes the image, halved as often as it takes to fit the largest texture once that is known.
	 */
	public static void loadImage(ImageView imageView, Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		options.inSampleSize = 1;
		// A limit of 0 is skipped, so an image decoded before measuring is full size. With a 2048
		// limit, a 5000-pixel-wide image gives 5000, then 2500, then 1250, so inSampleSize ends at
		// 4.
		while ((maxTextureWidth > 0 && options.outWidth / options.inSampleSize > maxTextureWidth)
				|| (maxTextureHeight > 0 && options.outHeight / options.inSampleSize > maxTextureHeight))
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeResource(resources, resId, options));
	}
}
