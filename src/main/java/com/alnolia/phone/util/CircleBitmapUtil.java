/*
 * Cuts a square out of a bitmap and returns it as a circular ARGB_8888 image with transparent
 * corners. It draws an opaque filled circle into a new square bitmap, then draws the source square
 * over it with SRC_IN, so source pixels survive only inside the circle. Null or recycled input
 * returns null, and so does any failure, including out-of-memory errors.
 */
package com.alnolia.phone.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvolio.common.base.XLLog;

public class CircleBitmapUtil
{

    /**
     * 将图片转成圆角
     * 
     * @param bitmap 源图
     * @return 圆角图
     */
    public static Bitmap toCircle(Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }
        Bitmap targetBitmap = null;

        try
        {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int outerX = 0, outerY = 0;
            float innerLeft = 0, innerTop = 0, innerRight = 0, innerBottom = 0;
            float cornerRadius = 0;
            // For a tall or square source, the top width-by-width square is used. A wide source is
            // cut to a square centred horizontally: 200x100 gives src (50,0,150,100), a 100x100
            // result and radius 50.
            if (width <= height)
            {
                // This uses integer division, so an odd side of 101 gives a radius of 50.
                cornerRadius = width / 2;

                innerLeft = 0;
                innerTop = 0;

                innerRight = width;
                innerBottom = width;

                outerX = width;
                outerY = width;
            }
            else
            {
                cornerRadius = height / 2;

                innerLeft = (width - height) / 2;
                innerTop = 0;

                innerRight = width - innerLeft;
                innerBottom = height;

                outerX = height;
                outerY = height;
            }

            targetBitmap = Bitmap.createBitmap(outerX, outerY, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(targetBitmap);
            final Paint paint = new Paint();
            final Rect src = new Rect((int) innerLeft, (int) innerTop, (int) innerRight, (int) innerBottom);
            final Rect dst = new Rect(0, 0, outerX, outerY);
            final RectF dstF = new RectF(dst);

            paint.setAntiAlias(true);

            // Clears the new bitmap to fully transparent, so pixels outside the circle stay empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242); // 背景颜色
            canvas.drawRoundRect(dstF, cornerRadius, cornerRadius, paint);

            // The grey fill never shows: SRC_IN keeps the source's colours and only the circle's
            // coverage.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        catch (Exception e)
        {
            if (e != null)
            {
                XLLog.e("ImageUtil",e.getMessage());
            }
            return null;
        }
        catch (Error e)
        {
            if (e != null)
            {
                XLLog.e("ImageUtil",e.getMessage());
            }
            return null;
        }

        return targetBitmap;
    }
}
