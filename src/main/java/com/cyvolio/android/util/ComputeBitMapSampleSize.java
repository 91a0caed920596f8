/*
 * Picks a power-of-two decode divisor from the image size in the options.
 */
package com.cyvolio.android.util;

import android.graphics.BitmapFactory;

/**
 * 计算解码图片的缩放比例(inSampleSize)
 */
public class ComputeBitMapSampleSize {

	/**
	 * 取2的幂次缩放比例, 使缩小后的图片不超过maxNumOfPixels个像素(-1为不限), 且短边不小于minSideLength(-1为不限)
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		long w = options.outWidth, h = options.outHeight;
		int sampleSize = 1;
		while (true) {
			int next = sampleSize * 2;
			boolean tooManyPixels = maxNumOfPixels != -1 && (w / sampleSize) * (h / sampleSize) > maxNumOfPixels;
			boolean sideAllows = minSideLength == -1 || Math.min(w, h) / next >= minSideLength;
			// Stops at the current size once it fits the pixel cap, or when doubling would take
			// the short side below minSideLength or a side to zero. Example: 4000x3000 with a cap
			// of 1,000,000 tries 1 (12M pixels) and 2 (3M), then returns 4 (750,000).
			if (!tooManyPixels || !sideAllows || w / next == 0 || h / next == 0) {
				return sampleSize;
			}
			sampleSize = next;
		}
	}
}
