/*
 * Lets the user crop an image file and writes the crop as a JPEG to an output path, then returns
 * to the caller. A caller fills in ClipImageBuilder and calls start, which puts the paths and
 * maximum width in Intent extras; onCreate rebuilds the builder from those extras. loadImage then
 * shows an EXIF-rotated, downsampled preview in ClipImageView. The complete button runs cropBitmap
 * on a background task. It either clips the preview directly or, for a downsampled preview, maps
 * the clip border back to source pixels and decodes only that region, so loadImage's fields must
 * be set first.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.tab.mvupload.views.ClipImageView;
import com.alnolia.phone.util.IOUtils;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Activity implements View.OnClickListener {
    public static final int REQUEST_CODE = 2028;

    private ClipImageView clipImageView;
    /**
     * sampleSize is the power-of-two factor the preview was decoded with, and rotation is the EXIF
     * rotation in degrees. sourceWidth and sourceHeight are the stored bounds of the file before
     * rotation; loadImage writes all four and cropBitmap and rotateRect read them.
     */
    private int sampleSize,  rotation,  maxWidth,  sourceWidth,  sourceHeight;
    private String outputPath, inputPath;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
        TextView tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        // A missing maxWidth extra becomes 0, which cropBitmap treats as no width limit.
        ClipImageBuilder builder = ClipImageBuilder.fromIntent(getIntent());
        outputPath = builder.getOutputPath();
        inputPath = builder.getInputPath();
        maxWidth = builder.getMaxWidth();
        clipImageView.setMaxOutputWidth(maxWidth);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadImage();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在裁剪图片");
    }
    private void loadImage() {
        // Posted to the view's queue, so this runs on the main thread after onCreate returns and
        // the clip border size is read then.
        this.clipImageView.post(new Runnable() {
            @Override
            public void run() {
                clipImageView.setMaxOutputWidth(maxWidth);
                rotation = readExifRotation(inputPath);
                // A 90 or 270 degree rotation makes the stored height the displayed width, so the
                // sample size is judged against that side.
                boolean needSwap = (rotation == 90 || rotation == 270);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(inputPath, options);
                sourceWidth = options.outWidth;
                sourceHeight = options.outHeight;
                int sourceSize = needSwap ? options.outHeight : options.outWidth;
                sampleSize = calculateInSampleSize(sourceSize, clipImageView.getClipBorder().width());
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                // RGB_565 uses two bytes per pixel instead of four, halving the preview's memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap resultBitmap = BitmapFactory.decodeFile(inputPath, options);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, false);
                    // createBitmap may return the same instance, so the original is recycled only
                    // when a new bitmap was made.
                    if (rotatedBitmap != resultBitmap && !resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }
                    resultBitmap = rotatedBitmap;
                }
                clipImageView.setImageBitmap(resultBitmap);
            }
        });
    }
    /**
     * Doubles the factor while half the remaining size is above the threshold. Example: size 4000
     * and threshold 600 give halves 2000 and 1000 (factor 4), then 500 stops the loop, so 4 is
     * returned; a size of at most twice the threshold returns 1.
     */
    private static int calculateInSampleSize(int size, int threshold) {
        int sampleSize = 1;
        int half = size / 2;
        while (half > threshold) {
            sampleSize *= 2;
            half /= 2;
        }
        return sampleSize;
    }
    /**
     * Normal, missing, mirrored or unrecognised orientations, and an IOException, all yield 0
     * degrees.
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complete) {
            saveClippedImage();
        }
    }
    /**
     * Without an output path the activity just closes. Otherwise the file work runs off the main
     * thread behind the progress dialog, and onPostExecute closes the activity whether or not the
     * save succeeded.
     */
    private void saveClippedImage() {
        if (outputPath != null) {
            progressDialog.show();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    FileOutputStream outputStream = null;
                    try {
                        File outFile = new File(outputPath);
                        // A failure to create the file is only logged; opening the stream below is
                        // still attempted.
                        if (!outFile.exists()) {
                            try {
                                outFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        outputStream = new FileOutputStream(outFile.getPath());
                        Bitmap resultBitmap = cropBitmap();
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        if (!resultBitmap.isRecycled()) {
                            resultBitmap.recycle();
                        }
                        // RESULT_OK is set only after compress returns, and the original Intent
                        // goes back so the caller still has the paths in its extras.
                        setResult(RESULT_OK, getIntent());
                    } catch (Exception e) {
                        e.printStackTrace();
                        KKToast.showText("保存图片异常", Toast.LENGTH_SHORT);
                    } finally {
                        IOUtils.close(outputStream);
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    progressDialog.dismiss();
                    finish();
                }
            }.execute();
        } else {
            finish();
        }
    }
    /**
     * With no downsampling the preview holds every source pixel, so the view's clip is used.
     * Otherwise the border is mapped back: subtract the translation, divide by the scale, multiply
     * by sampleSize. Example: translateX -100, border left 50, scale 0.5 and sampleSize 4 give
     * (100 + 50) / 0.5 * 4 = 1200.
     */
    private Bitmap cropBitmap() {
        Bitmap outputBitmap = null;
        if (sampleSize <= 1) {
            outputBitmap = clipImageView.clip();
        } else {
            float[] matrixValues = clipImageView.getClipMatrixValues();
            float currentScale = matrixValues[Matrix.MSCALE_X];
            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            Rect clipBorder = clipImageView.getClipBorder();
            float cropLeft = (-translateX + clipBorder.left) / currentScale * sampleSize;
            float cropTop = (-translateY + clipBorder.top) / currentScale * sampleSize;
            float cropWidth = clipBorder.width() / currentScale * sampleSize;
            float cropHeight = clipBorder.height() / currentScale * sampleSize;
            RectF rectF1 = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
            // The crop rectangle is in the displayed orientation but the region decoder reads the
            // file as stored, so it is mapped back here and the matrix rotates the decoded region
            // forward again.
            Rect rect = rotateRect(rectF1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            // A crop wider than maxWidth is decoded with a power-of-two sample and the matrix
            // scales the rest. Example: cropWidth 2400 and maxWidth 600 give outputSampleSize 2, a
            // decoded width of 1200 and scale 600 / 1200 = 0.5, so the result is 600 wide.
            if (maxWidth > 0 && cropWidth > maxWidth) {
                int outputSampleSize = calculateInSampleSize((int) cropWidth, maxWidth);
                options.inSampleSize = outputSampleSize;
                float scale = maxWidth / (cropWidth / outputSampleSize);
                matrix.postScale(scale, scale);
            }
            BitmapRegionDecoder decoder = null;
            try {
                decoder = BitmapRegionDecoder.newInstance(inputPath, false);
                Bitmap decodeBitmap = decoder.decodeRegion(rect, options);
                // Drops the preview once the region is decoded; clearImage posts this because
                // cropBitmap runs on the background thread.
                clearImage();
                outputBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0, decodeBitmap.getWidth(), decodeBitmap.getHeight(), matrix, false);
            } catch (Exception e) {
                outputBitmap = clipImageView.clip();
            } finally {
                if (decoder != null && !decoder.isRecycled()) {
                    decoder.recycle();
                }
            }
        }
        return outputBitmap;
    }
    /**
     * Maps a displayed rectangle to stored coordinates. For 90 degrees, stored x is displayed y
     * and stored y is sourceHeight minus displayed x; 180 mirrors both axes; 270 is the inverse of
     * 90. Example: sourceHeight 3000, displayed left 100, top 200, right 500, bottom 800 gives
     * left 200, top 2500, right 800, bottom 2900.
     */
    private Rect rotateRect(RectF rectF) {
        Rect rect = null;
        switch(rotation) {
            case 90:
                rect = new Rect((int) rectF.top, (int) (sourceHeight - rectF.right), (int) rectF.bottom, (int) (sourceHeight - rectF.left));
                break;
            case 180:
                rect = new Rect((int) (sourceWidth - rectF.right), (int) (sourceHeight - rectF.bottom), (int) (sourceWidth - rectF.left), (int) (sourceHeight - rectF.top));
                break;
            case 270:
                rect = new Rect((int) (sourceWidth - rectF.bottom), (int) rectF.left, (int) (sourceWidth - rectF.top), (int) rectF.right);
                break;
            default:
                rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                break;
        }
        return rect;
    }
    private void clearImage() {
        this.clipImageView.post(new Runnable() {
            @Override
            public void run() {
                clipImageView.setImageBitmap(null);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The back key reports RESULT_CANCELED, while the back arrow in onCreate only calls
        // finish.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }
    public static ClipImageBuilder builder() {
        return new ClipImageBuilder();
    }
    public static class ClipImageBuilder {
        private String inputPath, outputPath;
        private int maxWidth;
        private ClipImageBuilder() {
        }
        public ClipImageBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }
        public ClipImageBuilder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }
        public ClipImageBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }
        public int getMaxWidth() {
            return maxWidth;
        }
        String getInputPath() {
            return inputPath;
        }
        String getOutputPath() {
            return outputPath;
        }
        /**
         * Throws IllegalArgumentException before launching if either path is null or empty; the
         * result comes back under the given request code.
         */
        public void start(Activity activity, int requestCode) {
            validate();
            Intent intent = new Intent(activity, ClipImageActivity.class);
            intent.putExtra("maxWidth", this.maxWidth);
            intent.putExtra("inputPath", this.inputPath);
            intent.putExtra("outputPath", this.outputPath);
            activity.startActivityForResult(intent, requestCode);
        }
        private void validate() {
            if (TextUtils.isEmpty(inputPath)) {
                throw new IllegalArgumentException("The input path could not be empty");
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new IllegalArgumentException("The output path could not be empty");
            }
        }
        static ClipImageBuilder fromIntent(Intent intent) {
            return new ClipImageBuilder().setMaxWidth(intent.getIntExtra("maxWidth", 0)).setInputPath(intent.getStringExtra("inputPath")).setOutputPath(intent.getStringExtra("outputPath"));
        }
    }
}
