/*
 * Lets the user crop a picture from a file path to a fixed square, then saves it as a 200x200 JPEG
 * and, depending on the "from" extra, returns its path to the caller or uploads it as an avatar.
 * On create, the file from the intent is decoded with downsampling, rotated by its EXIF tag when
 * "type" is 1, enlarged if a side is under 100 px, and shown in the crop view. Tapping submit
 * crops the image, disables the button and hands the crop to a background task that scales and
 * saves it. On the main thread, the task's result then picks between setResult and an upload.
 * Bitmaps held in fields are recycled in onDestroy.
 */
package com.alnolia.phone.tab.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.alnolia.storage.StorageHelper;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CropPicActivity extends KankanToolbarActivity implements OnClickListener {
	private static final String TAG = "CropPicActivity";
	/**
	 * Decode bounds in pixels: decodeSampledBitmap fits portrait sources into 600x800 and
	 * landscape ones into 800x600 before choosing a sample size.
	 */
	private static final int WIDTH = 600;
	private static final int HEIGHT = 800;
	/**
	 * Smallest side, in pixels, a decoded image may have; a shorter image is enlarged so that side
	 * becomes 100.
	 */
	private static final int SCALE = 100;

    private Button submitButton;
    private CropImageView cropView;
	/**
	 * Holds the image shown for cropping (decoded, rotated, possibly enlarged), not the crop
	 * itself; onDestroy recycles it.
	 */
	private Bitmap croppedBitmap;
    /**
     * Keeps the image as it was before enlargement when the small-image branch replaces
     * croppedBitmap, so onDestroy can still recycle it.
     */
    private Bitmap scaledBitmap;
    private Bitmap originalBitmap;
	/**
	 * Value of the "from" extra: 11 returns the saved path through setResult, and 12 uploads the
	 * file as an avatar.
	 */
	private int sourceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_picture);
		initAppServices();
		// Must run after initAppServices, which sets cropView before this step calls
		// setImageBitmap on it.
		initBackgroundTasks();
	}

	private void initAppServices() {
		toolbar.setTitle("");
		cropView = (CropImageView) findViewById(R.id.civ_crop);
		submitButton = (Button) findViewById(R.id.btn_crop_submit);
		
		// Sets the aspect ratio to 1/1.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(1, 1);
        // Turns the guidelines off.
        cropView.setGuidelines(0);

		submitButton.setOnClickListener(CropPicActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Cropping can throw OutOfMemoryError on large images; that and any other exception are
		// only logged, so the bitmap stays null and nothing is submitted.
		Bitmap cropedBitmap = null;
		try {
			if (cropView != null) {
				cropedBitmap = cropView.getCroppedImage();
			}
		} catch (OutOfMemoryError e) {
			if (e != null) {
				XLLog.e("CropPicActivity", e.getMessage());
			}
		} catch (Exception e) {
			if (e != null) {
				XLLog.e("CropPicActivity", e.getMessage());
			}
		}
		if (cropedBitmap != null) {
			SaveCroppedImageTask task = new SaveCroppedImageTask();
			// Before Honeycomb execute() already ran tasks in parallel; later versions need
			// THREAD_POOL_EXECUTOR for that instead of the serial default.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute(new Bitmap[] {cropedBitmap});
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[] {cropedBitmap});
			}
			// Blocks repeat submits while the save runs; only the no-network branch of
			// handleResult makes the button clickable again.
			submitButton.setClickable(false);
		}

	}

	private void initBackgroundTasks() {
		Intent intent = getIntent();
		// The field takes "from", which later routes the saved result; the local of the same name
		// takes "type", where 1 marks a camera photo that may need EXIF rotation.
		sourceType = intent.getIntExtra("from", 0);
		int sourceType = intent.getIntExtra("type", 0);
		String filePath = intent.getStringExtra("filePath");

		if (sourceType == 1) {
			originalBitmap = decodeSampledBitmap(filePath, WIDTH, HEIGHT);
			
			// 拍照生成图片有90度旋转的问题的处理
			if (originalBitmap != null) {
				// Example: an EXIF tag of ROTATE_90 gives 90, and rotateBitmap turns a 600x800
				// decode into 800x600.
				int rotation = getExifRotation(filePath);
				croppedBitmap = rotateBitmap(originalBitmap, rotation);
			}
		} else {
			croppedBitmap = decodeSampledBitmap(filePath, WIDTH, HEIGHT);
		}
		// 如果bitmap不符合要求
		// 将bitmap调整成符合要求的bitmap
		if (croppedBitmap != null) {
			int width = croppedBitmap.getWidth();
			int height = croppedBitmap.getHeight();
			if (width < SCALE || height < SCALE) {

				// Example: for a 50x80 image the width is the shorter side, so it becomes 100 and
				// the height becomes 80*100/50 = 160, which keeps the aspect ratio.
				int scaleWidth = SCALE;
				int scaleHeight = SCALE;
				if (width < height) {// 缩放宽到100px
					scaleHeight = (int) ((float) height * SCALE / width);
				} else {// 缩放高到100px
					scaleWidth = (int) ((float) width * SCALE / height);
				}

				scaledBitmap = croppedBitmap;
				croppedBitmap = scaleBitmap2(scaledBitmap, scaleWidth,
						scaleHeight);
			}

			if (croppedBitmap != null) {
				cropView.setImageBitmap(croppedBitmap);
			} else {
				// A null from decoding, rotating or scaling ends the screen with an error toast.
				ToastUtil.showToast("Opps!出错了，您可以联系客服反馈哦~",
						Toast.LENGTH_SHORT);
				finish();
			}
		} else {
			ToastUtil.showToast("Opps!出错了，您可以联系客服反馈哦~",
					Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			originalBitmap.recycle();
		}
		if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
			if (cropView != null) {
				// Putting a drawable in the view first keeps it from drawing a bitmap that is
				// about to be recycled.
				cropView.setImageResource(R.drawable.my_center_default_avater);
			}
			croppedBitmap.recycle();
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}
	}

	private Bitmap decodeSampledBitmap(String pathName, int width, int height) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// 通过设置 inJustDecodeBounds 为 true， 在 decode 的过程中允许我们查询options中的参数而又不占用内存。
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);

		int originWidth = opts.outWidth;
		int originHeight = opts.outHeight;
		
		// The box follows the source orientation. For portrait sources width and height swap here,
		// and the crosswise comparison below then limits the source to 600 wide by 800 high;
		// landscape sources get 800 by 600.
		if (originWidth <= originHeight) {
			int temp = width;
			width = height;
			height = temp;
		}
		
		XLLog.d(TAG, "originWidth = " + originWidth + " , originHeight = " + originHeight);

		Bitmap bitmap = null;
		// 如果源图片都小于要求值，则按照源图片大小加载进内存
		if (originWidth <= height && originHeight <= width) {
			bitmap = BitmapFactory.decodeFile(pathName);
		} else {
			// Example: a 3000x4000 photo gives 3000/600 = 5 and 4000/800 = 5, and the smaller
			// value, 5, is odd, so it becomes 6. The integer division can give 0 for a source just
			// over the box, and BitmapFactory treats that as no sampling.
			int rw = originWidth / height;
			int rh = originHeight / width;
			int radio = rw > rh ? rh : rw;

			// 为保证降采样倍数必须是2的倍数，若是奇数修正为偶数
			radio = radio % 2 == 1 ? radio + 1 : radio;

			XLLog.d(TAG, "radio = " + radio);

			// 后面的decodeFile()
			// 会再次访问文件，所以最后一定要把该标志置回来,否则拿不到图片，返回值为NULL
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = radio;

			try {
				bitmap = BitmapFactory.decodeFile(pathName, opts);

				// If the decode returns null, getWidth throws, and the Exception catch leaves the
				// result null.
				int scaledWidth = bitmap.getWidth();
				int scaledHeight = bitmap.getHeight();
				
				XLLog.d(TAG, "after sample , Width = " + scaledWidth + " , Height = " + scaledHeight);
			} catch (OutOfMemoryError oome) {
				XLLog.e(TAG, oome.getMessage());
			} catch (Exception e) {
				XLLog.e(TAG, e.getMessage());
			}
		}
		return bitmap;
	}
	
	/**
	 * 获取图片旋转角度
	 */
	private int getExifRotation(String path) {
		
		int orientation = 0;
		
		try {
			ExifInterface exif = new ExifInterface(path);
			
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			// Only the three pure rotation tags map to degrees; any other tag value, or a file
			// ExifInterface cannot read, yields 0.
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
				break;
			}
		
		} catch (Exception e) {
			XLLog.e(TAG, e.getMessage());
		}
		return orientation;
	}
	
	private Bitmap rotateBitmap(Bitmap originBm, int degree) {
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotateBitmap = null;
		
		try {
			// Filtering is on for a smoother result; on OutOfMemoryError null is returned, which
			// initBackgroundTasks treats as an error.
			rotateBitmap = Bitmap.createBitmap(originBm, 0, 0,
					originBm.getWidth(), originBm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			XLLog.e(TAG, e.getMessage());
		} 
		
		return rotateBitmap;
	}

	private Bitmap scaleBitmap2(Bitmap originBm, int scaleWidth, int scaleHeight) {

		Bitmap bitmap = null;
		if (originBm != null) {

			int originWidth = originBm.getWidth();
			int originHeight = originBm.getHeight();

			Matrix matrix = new Matrix();
			// The scale factor is set separately for each axis, so the output is scaleWidth by
			// scaleHeight up to rounding.
			float scaleX = (float) scaleWidth / originWidth;
			float scaleY = (float) scaleHeight / originHeight;
			matrix.postScale(scaleX, scaleY);

			try {
				bitmap = Bitmap.createBitmap(originBm, 0, 0,
						originBm.getWidth(), originBm.getHeight(), matrix, true);
				
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				
				XLLog.d(TAG, "scaleBitmap() returned originWidth = " + originWidth);
				XLLog.d(TAG, "scaleBitmap() returned scaleWidth = " + width);
			} catch (OutOfMemoryError e) {
				XLLog.d(TAG, e.getMessage());
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
			}
		}

		return bitmap;
	}
	
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity to the front and closes the activities above
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private String createFileName() {
		
        String dateFormat = "yyyyMMddhhmmss";
        SimpleDateFormat timeFormat = new SimpleDateFormat(dateFormat);
        String dateName = timeFormat.format(new java.util.Date());
        // The name is IMG_ plus the time to the second, and getSavePath places it in
        // StorageHelper's image directory.
        String fileName = "IMG_" + dateName + ".jpg";
        
        return fileName;
	}
	
	private String getSavePath() {
		
		return  StorageHelper.getImageDirectory(this) + File.separator + createFileName();
	}
	
	private String saveBitmap(Bitmap bitmap) {

		FileOutputStream fout = null;

		if (bitmap != null && !bitmap.isRecycled()) {
			String path = getSavePath();

			File file = new File(path);

			try {
				// The result of createNewFile is not checked; the stream then writes the file
				// whether it was new or already existed.
				file.createNewFile();
				fout = new FileOutputStream(file);
				// JPEG at quality 100; any exception returns null, and the finally block still
				// closes the stream.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
			} catch (Exception e) {
				if (e != null) {
					XLLog.e(TAG, e.getMessage());
				}
				return null;
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
						XLLog.e(TAG, e.getMessage());
					}
				}
			}
			
			return path;
		}
		return null;
	}

	private class SaveCroppedImageTask extends AsyncTask {

        /**
         * These share their names with the activity's fields but are separate; they hold the crop
         * and its 200x200 copy, which handleResult recycles.
         */
        private Bitmap scaledBitmap;
        private Bitmap originalBitmap;

		@Override
		protected Object doInBackground(Object[] params) {
            return scaleAndSave((Bitmap[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}
		
		protected String scaleAndSave(Bitmap... params) {
            String path = null;

            // scale bitmap
            originalBitmap = params[0];
            // The crop view keeps a fixed 1:1 ratio, so scaling to 200x200 keeps the crop's shape.
            scaledBitmap = scaleBitmap2(originalBitmap, 200, 200);

            if (scaledBitmap != null) {
                path = saveBitmap(scaledBitmap);
            }
			return path;
		}
		
		protected void handleResult(String filePath) {
            super.onPostExecute(filePath);
            // Both bitmaps are recycled before branching, because from here on only the file on
            // disk is used.
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }

            // An empty or null path means scaling or saving failed.
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showToast("Opps!出错了，您可以联系客服反馈哦~", Toast.LENGTH_SHORT);
                returnToMain();
                return;
            }
			
			if (sourceType == 11) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				setResult(RESULT_OK, intent);
				finish();
			} else if (sourceType == 12) {
				XLLog.d(TAG, "onPostExecute() returned filePath : " + filePath);
				
				// Without a network the upload is skipped and the button is re-enabled, so the
				// user can retry with the same crop.
				if (!NetworkTipHelper.getInstance().isNetworkAvailable()) {
	            	ToastUtil.showToast("网络不可用，请检查网络连接", Toast.LENGTH_SHORT);
	            	submitButton.setClickable(true);
	            } else {
					ToastUtil.showToast("正在更新，请稍后...", Toast.LENGTH_SHORT);
					AvatarUploader.getInstance().uploadAvatar(CropPicActivity.this, filePath,
							new AvatarUploader.UpdateCallback() {

								@Override
								public void onSuccess(int statusCode, String result) {
									XLLog.d("update avatar callback", " result : "
											+ result);
									// A successful callback whose body lacks status 200 gets the
									// too-frequent-operation message instead of the success toast.
									if (isUploadSuccess(result)) {
										ToastUtil.showToast("更新成功，棒棒哒~",
												Toast.LENGTH_SHORT);
									} else {
										ToastUtil
												.showToast("亲，您的操作太频繁了，请稍后再试",
														Toast.LENGTH_SHORT);
									}

									// 更新完后返回到首页
									returnToMain();
								}

								@Override
								public void onFailure(String result) {
									XLLog.d("update avatar onFailure", " result : "
											+ result);
									ToastUtil.showToast("Opps!出错了，您可以联系客服反馈哦~", Toast.LENGTH_SHORT);

									// 更新完后返回到首页
									returnToMain();
								}
								
							});
	            }
			}
		}

	}
	
	private boolean isUploadSuccess(String result) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// optInt returns 0 when "status" is missing, so only an explicit 200 counts as
				// success; malformed JSON also yields false.
				int status = json.optInt("status");
				if (status == 200) {
					isSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
