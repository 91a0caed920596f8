/*
 * Conversion helpers from dp to px and from drawables to bitmaps.
 */
package com.cyvolio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 常用转换工具
 */
public class Utility {

	/** dip值转为像素值(四舍五入) */
	public static int formatDipToPx(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dip at density 2.75 gives
		// 27.5 + 0.5, so 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Drawable转为位图, drawable为空时返回null */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Returns the drawable's own bitmap, not a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so they are rendered at 1x1; setBounds
		// changes the drawable's own bounds.
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
