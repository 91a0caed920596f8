/*
 * Draws a bitmap only while it exists and is not recycled, because drawing a recycled bitmap makes
 * Canvas throw.
 */
package com.cyvolio.android.basic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 包装一张位图的Drawable, 位图已被回收时不再绘制
 */
public class XLBitmapDrawable extends BitmapDrawable {

	public XLBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	public void draw(android.graphics.Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			super.draw(canvas);
		}
	}
}
