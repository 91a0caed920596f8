/*
 * Static helpers whose only shared state is three cached strings: peer id, app version and IMEI
 * are each computed once from the first non-null context and reused after that. The other methods
 * are independent conversions, file and storage checks, view helpers and thin wrappers over
 * platform calls.
 */
package com.cyvolio.kankan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版看看的公共工具: 日志, 提示, 设备信息, 文件, 格式转换
 */
public class Util {
	private static final String TAG = "Util";
	private static String sPeerid;
	private static String sAppVersion;
	private static String sImei;

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void printLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** 字节数转为带单位的文字, decimals为小数位数, 如 1572864 -> "1.50MB" */
	public static String convertFileSize(long size, int decimals) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = size;
		int unit = 0;
		// Divides by 1024 until below 1024 or at TB, so 1023 with 2 decimals stays 1023.00B and
		// anything from 1024 TB up is still shown in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%." + decimals + "f", value) + units[unit];
	}

	/** 显示或隐藏输入法 */
	public static void setSoftInputWindow(View view, boolean show, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			view.requestFocus();
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 非数字(含null)为0 */
	public static int parseInt(String str) {
		try {
			// trim allows surrounding spaces, e.g. " 42 " gives 42; null, non-numeric or
			// out-of-range text all fall to 0 through the catch.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 本机标识(16位大写十六进制), 首次需传入context, 之后可传null */
	public static String getPeerid(Context context) {
		if (sPeerid == null && context != null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			id = (id == null ? "" : id).toUpperCase(Locale.US);
			// Pads with zeros and cuts to 16 characters, so a 16-character ANDROID_ID is kept
			// whole and a 14-character one gains two trailing zeros.
			sPeerid = (id + "0000000000000000").substring(0, 16);
		}
		return sPeerid == null ? "" : sPeerid;
	}

	/** 本应用版本名, 首次需传入context, 之后可传null */
	public static String getSelfAppVersion(Context context) {
		if (sAppVersion == null && context != null) {
			try {
				sAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				sAppVersion = "";
			}
		}
		return sAppVersion == null ? "" : sAppVersion;
	}

	/** 设备号(无法读取IMEI, 用本机标识代替), 首次需传入context, 之后可传null */
	public static String getIMEI(Context context) {
		if (sImei == null && context != null) {
			sImei = getPeerid(context);
		}
		return sImei == null ? "" : sImei;
	}

	public static String getOSVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** 网页地址附加的屏幕参数, 如 "pf=480" */
	public static String getUrlPF(Context context) {
		return "pf=" + context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 刷新按钮开始旋转 */
	public static void startRefresh(Activity activity, ImageButton refresh) {
		if (refresh == null) {
			return;
		}
		// Pivot at half width and half height spins the button about its center, one turn per
		// second, until stopRefresh clears it.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		refresh.startAnimation(rotate);
	}

	public static void stopRefresh(ImageButton refresh) {
		if (refresh != null) {
			refresh.clearAnimation();
		}
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录 */
	public static String getSDCardDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** SD卡可用空间(字节) */
	public static long getAvailableExternalMemorySize() {
		if (!isSDCardExist()) {
			return 0;
		}
		StatFs stat = new StatFs(getSDCardDir());
		// Long getters keep block count times block size from overflowing int on storage past 2
		// GB.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** SD卡可用空间(MB) */
	public static long getSdCardAvailaleSize() {
		return getAvailableExternalMemorySize() / (1024 * 1024);
	}

	/** 去掉首尾空白, null仍为null */
	public static String filterSpace(String str) {
		return str == null ? null : str.trim();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean ensureDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 确保文件存在(含上级目录) */
	public static boolean ensureFile(String path) {
		File file = new File(path);
		try {
			// Creates missing parent directories before the file; an existing file returns true
			// without touching disk, and a failed parent creation skips createNewFile.
			return file.exists() || ((file.getParentFile() == null || ensureDir(file.getParent())) && file.createNewFile());
		} catch (IOException e) {
			return false;
		}
	}

	/** 秒数转为 时:分:秒 */
	public static String getFormatTime(int seconds) {
		seconds = Math.max(0, seconds);
		// E.g. 3725 seconds gives 01:02:05; hours do not wrap, so 90000 gives 25:00:00, and
		// negatives are clamped to 00:00:00 first.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 毫秒数转为 时:分:秒 */
	public static String mToStr(long millis) {
		// Truncates to whole seconds, e.g. 1999 ms gives 00:00:01.
		return getFormatTime((int) (millis / 1000));
	}

	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getShortDateTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
	}

	/** 会员到期日(yyyy-MM-dd)已过去则为true, 日期无法识别时视为已过期 */
	public static boolean isVipExpired(String expireDate) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expireDate.trim());
			// Adding one day keeps the whole expiry day valid: day D parses to its local midnight
			// and expires only at the midnight starting D+1. A null date throws in trim and is
			// caught as expired.
			return end.getTime() + 24L * 3600 * 1000 <= System.currentTimeMillis();
		} catch (ParseException | RuntimeException e) {
			return true;
		}
	}

	/** 5到11位数字, 不以0开头 */
	public static boolean isQQNum(String str) {
		return str != null && str.matches("[1-9]\\d{4,10}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 非WLAN网络时提示用户去设置网络(同一时间只显示一个对话框) */
	public static void showNotWifiNotic(Context context) {
		NetworkHelper.showNotWifiNotic(context);
	}

	/** 用系统邮件程序发送mailto:地址 */
	public static void showMailDialg(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/** 字符串(UTF-8)转为大写十六进制 */
	public static String string_2_hex(String str) {
		StringBuilder sb = new StringBuilder();
		for (byte b : str.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
			// exactly two digits, e.g. é encodes to C3A9.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** 读出输入流的全部内容(UTF-8) */
	public static String inputStream2String(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// Reads 4 KB chunks until end of stream; a read error keeps whatever was read so far,
			// and the stream is left open for the caller.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** 处理器信息(/proc/cpuinfo), 读取失败为null */
	public static String getCpuInfo() {
		// try-with-resources closes the file; read errors are swallowed inside inputStream2String,
		// so only open or close failures give null.
		try (InputStream in = new FileInputStream("/proc/cpuinfo")) {
			return inputStream2String(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** 下载网络图片, 失败为null */
	public static Bitmap returnBitMap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** 本地文件的缩略图: 视频取一帧, 否则按图片解码 */
	public static Bitmap creatBitmap(String path) {
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		// Tries a video frame first and decodes the path as an image when no frame is produced.
		return bm != null ? bm : BitmapFactory.decodeFile(path);
	}

	/** 把src复制到dst的offset处(超出部分丢弃) */
	public static void copyByte(byte[] dst, byte[] src, int offset) {
		// Length is capped by the room left in dst, e.g. dst of 10 bytes and offset 8 copy only
		// the first two bytes of src.
		System.arraycopy(src, 0, dst, offset, Math.min(src.length, dst.length - offset));
	}

	/** 整数数组按小端序转为字节数组 */
	public static byte[] convertIntArr2ByteArr(int[] arr) {
		byte[] out = new byte[arr.length * 4];
		for (int i = 0; i < arr.length; i++) {
			for (int b = 0; b < 4; b++) {
				// Byte b of each int goes to position i*4+b, lowest byte first, e.g. 0x01020304
				// becomes 04 03 02 01.
				out[i * 4 + b] = (byte) (arr[i] >> (8 * b));
			}
		}
		return out;
	}

	/** 通过服务的下载引擎上报点击统计，没有服务时不上报 */
	public static void dataReport(com.cyvolio.kankan.service.KankanService service, com.cyvolio.kankan.misc.StatClickStatData data) {
		if (service != null) {
			service.reportClickEventStat(data);
		}
	}
}
