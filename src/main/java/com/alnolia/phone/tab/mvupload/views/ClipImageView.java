/*
 * Draws a 16:9 crop frame over a dimmed surround and lets the user pan and pinch the image beneath
 * it. One Matrix holds the image transform. fitImage resets it to cover the frame when the bitmap
 * or the view size changes. Gestures add deltas to it, and applyMatrix clamps it so the frame
 * stays covered. getClipBorder recomputes the frame from the view size on every call, and drawing,
 * clamping and clip all share it.
 */
package com.alnolia.phone.tab.mvupload.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪图片：中间是 16:9 的裁剪框（左右各留 16dp），框外半透明遮罩；图片可拖动、双指缩放，始终盖满裁剪框。
 * clip() 按裁剪框取出图片，宽不超过 setMaxOutputWidth 给的宽度。
 */
public class ClipImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Rect clipBorder = new Rect();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int maxOutputWidth;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale step is applied around the midpoint between the fingers and then
                // clamped, so shrinking the image below the frame is undone at once.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    /** 裁剪框在视图中的位置 */
    public Rect getClipBorder() {
        // Example at density 2 on a 1080 by 1920 view: margin 32, width 1016, height 1016*9/16 =
        // 571 by integer division, and top (1920-571)/2 = 674.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        int width = Math.max(getWidth() - 2 * margin, 1);
        int height = width * 9 / 16;
        int top = (getHeight() - height) / 2;
        clipBorder.set(margin, top, margin + width, top + height);
        return clipBorder;
    }

    /** 图片当前的变换矩阵的 9 个值（Matrix.MSCALE_X 等为下标） */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** 图片按裁剪框缩放到刚好盖满并居中 */
    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout the width is 0, so fitting is skipped here and done again from
        // onSizeChanged.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Rect border = getClipBorder();
        // The larger ratio makes the image cover the frame both ways. A 2000 by 1000 image on a
        // 1016 by 571 frame gets 0.571 and becomes 1142 by 571, overhanging 63 pixels on each side
        // once centred.
        float scale = Math.max(border.width() / (float) d.getIntrinsicWidth(), border.height() / (float) d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(border.centerX() - d.getIntrinsicWidth() * scale / 2, border.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /** 把缩放和位移限制在图片盖满裁剪框的范围内，再交给 ImageView */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Rect border = getClipBorder();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float grow = Math.max(border.width() / rect.width(), border.height() / rect.height());
        // A factor above 1 means the image no longer covers the frame. Scaling up around the frame
        // centre restores cover, and the bounds are remapped for the shift check.
        if (grow > 1) {
            matrix.postScale(grow, grow, border.centerX(), border.centerY());
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        // Once the image is at least as large as the frame, each axis can have a gap on only one
        // side, and the shift moves that edge back onto the frame.
        float dx = rect.left > border.left ? border.left - rect.left : rect.right < border.right ? border.right - rect.right : 0;
        float dy = rect.top > border.top ? border.top - rect.top : rect.bottom < border.bottom ? border.bottom - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Dragging happens only with one finger and no pinch in progress. The last position is
        // recorded on every single-finger event, including the down, so the first move is measured
        // from the down point.
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // When one of two fingers lifts, the remaining finger becomes the drag origin, so the
            // image does not jump by the distance between the fingers.
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect border = getClipBorder();
        canvas.drawRect(0, 0, getWidth(), border.top, maskPaint);
        canvas.drawRect(0, border.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, border.top, border.left, border.bottom, maskPaint);
        canvas.drawRect(border.right, border.top, getWidth(), border.bottom, maskPaint);
        canvas.drawRect(border, borderPaint);
    }

    /** 裁剪框里的图片；宽超过最大输出宽度时等比缩小 */
    public Bitmap clip() {
        Drawable d = getDrawable();
        Rect border = getClipBorder();
        // Example: a frame 1016 wide with a maximum width of 720 gives scale 0.709 and a 720 by
        // 405 output; a maximum of 0 keeps scale 1.
        float scale = maxOutputWidth > 0 && border.width() > maxOutputWidth ? maxOutputWidth / (float) border.width() : 1f;
        Bitmap out = Bitmap.createBitmap(Math.round(border.width() * scale), Math.round(border.height() * scale), Bitmap.Config.ARGB_8888);
        if (d != null) {
            Canvas canvas = new Canvas(out);
            canvas.scale(scale, scale);
            // Canvas steps apply to each point in reverse order: the matrix places the image in
            // view coordinates, the translate moves the frame corner to the origin, and the scale
            // shrinks the result to the output size.
            canvas.translate(-border.left, -border.top);
            canvas.concat(matrix);
            d.draw(canvas);
        }
        return out;
    }
}
