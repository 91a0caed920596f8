/*
 * Static helpers for an Android app: cached app and device identifiers, size, date and duration
 * formatting, stream copying with progress messages, CPU capability probes, network checks with a
 * notification, and choosing where downloads are saved. The path flow works like this.
 * showDownloadPathChooser lists the internal and SD-card locations with free space from
 * getStorageSpace. On a pick it asks NativeProxyManager for waiting tasks and checks
 * hasEnoughSpace. It then creates the download directory, stores the type in AppPrefs and calls
 * the callback; downloadSwitchCallback re-creates the waiting tasks and reports through
 * showSwitchResult. Several values are computed on first use and kept in static fields for the
 * life of the process. isFastCpu only returns what the last detectFastCpu call stored, so
 * detection must run first.
 */
package com.alnolia.phone.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.version.AppVersion;
import com.alnolia.phone.update.DownloadStatus;
import com.alnolia.phone.setting.SettingFragment.SavePathOption;
import com.cyvolio.kankan.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

public class AppUtils {

	/**
	 * Filled once by getMacAddress2; stays null, and is retried on the next call, while Wi-Fi
	 * connection info is unavailable.
	 */
	private static String macAddress = null;
	private static String cachedText = null;
	/**
	 * Filled lazily by getCachedVersionName and kept for the process.
	 */
	private static String cachedVersionName = null;
	/**
	 * Filled by getDeviceId; holds a fixed all-zero string when the telephony service returns no
	 * id.
	 */
	private static String deviceId = null;

	static List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
	static int counter = 0;

	private static AlertDialog pathDialog = null;
	/**
	 * Three states used by isVersionChanged: -1 not checked yet, 0 version unchanged, 1 version
	 * differs from the stored one. It is set once per process.
	 */
	private static int decimalMode = -1;

	private static Set<String> pendingItems = new HashSet<String>();

	/**
	 * Result of the last detectFastCpu call, read by isFastCpu; false until detection has run.
	 */
	private static boolean fastCpu = false;
	/**
	 * Set by initTabletFlag from SmartBarUtil.hasSmartBar().
	 */
	private static boolean isReady = false;

	/**
	 * Called after showDownloadPathChooser has stored a new download path type in AppPrefs.
	 */
	public interface PathChangeCallback {
		public void onPathChanged();
	}

	private static class DownloadFlags {
		static boolean enabled = true;
	}

	/**
	 * Default path-change callback; it moves waiting native download tasks to the newly stored
	 * path and shows one toast with the overall result.
	 */
	public static PathChangeCallback downloadSwitchCallback = new PathChangeCallback() {

		@Override
		public void onPathChanged() {
			NativeProxyManager.getInstance().getWaitingTaskInfos(
					new NativeProxyManager.TaskListCallback() {

						@Override
						public void onResult(List<DownloadTaskInfo> result) {
							// Moves every waiting task to the new path by destroying it and then
							// re-creating it from its URL and file name; each batch has its own flag,
							// starting at true.
							if (result.size() > 0) {
								// Shared by all callbacks of one batch; any failed create clears
								// it, and a failed destroy leaves it untouched.
								final AtomicBoolean ok = new AtomicBoolean(true);
								// One count per task plus one held by the dispatch loop, so the
								// toast cannot fire while tasks are still being sent. With 3 tasks
								// it starts at 4.
								final AtomicInteger pending = new AtomicInteger(result.size() + 1);
								// Number of tasks whose destroy was requested; used after the loop
								// to release the counts of tasks never sent.
								int dispatched = 0;
								for (final DownloadTaskInfo info : result) {
									dispatched++;
									NativeProxyManager
											.getInstance()
											.destroyTask(
													info.id,
													new NativeProxyManager.IntResultCallback() {

														@Override
														public void onResult(
																int code) {
															// Only a successful destroy (code 0) is followed by
															// re-creation; otherwise the task just counts down.
															if (code == 0) {
																NativeProxyManager
																		.getInstance()
																		.createDownloadTask(
																				info.url,
																				info.fileName,
																				new NativeProxyManager.IntArrayCallback() {

																					@Override
																					public void onResult(
																							int[] result) {
																						// A create result counts as failed when it is null,
																						// has fewer than two entries, or its first entry is
																						// nonzero.
																						if (result == null
																								|| result.length < 2
																								|| result[0] != 0) {
																							ok.set(false);
																						}
																						// Whichever party brings the count to zero shows the
																						// toast: the last callback here or the loop below.
																						if (pending.decrementAndGet() == 0) {
																							showSwitchResult(ok.get());
																						}
																					}
																				});
															} else if (pending.decrementAndGet() == 0) {
																showSwitchResult(ok.get());
															}
														}

													});
									// The loop stops early only if a create callback has already
									// run and failed by this point; any result that arrives later
									// is still counted before the toast.
									if (!ok.get()) {
										break;
									}
								}
								// Tasks not dispatched are released here; the toast is shown once
								// every dispatched task has answered.
								if (pending.addAndGet(dispatched - result.size() - 1) == 0) {
									showSwitchResult(ok.get());
								}
							}
						}
					});

		}
	};

	/**
	 * Long toast reporting whether moving the waiting tasks succeeded.
	 */
	private static void showSwitchResult(boolean ok) {
		ToastUtil.showToast((ok ? "下载任务切换路径成功" : "下载任务切换路径失败"),
				Toast.LENGTH_LONG);
	}

	/**
	 * Reads the version fresh on every call, unlike getCachedVersionName. It returns an empty
	 * string when package info is null or the lookup throws.
	 */
	public static String getAppVersionName() {
		String versionName = "";
		String pkName = PhoneKankanApplication.instance.getPackageName();
		try {
			PackageInfo pinfo = PhoneKankanApplication.instance.getPackageManager()
					.getPackageInfo(pkName, 0);
			if (pinfo == null) {
				versionName = "";
			} else {
				versionName = pinfo.versionName;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return versionName;
	}

	/** 能否下载: 下载需要外部存储可用。 */
	public static boolean isDownloadSupported() {
		return isSdcardMounted();
	}

	/**
	 * The state is compared case-insensitively with MEDIA_MOUNTED only, so read-only storage
	 * yields false.
	 */
	public static boolean isSdcardMounted() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(status)) {
			return true;
		}
		return false;
	}

	/**
	 * Divides by 1024 until the value drops below 1024 to count unit steps in cc. It then formats
	 * the original value divided by that unit's size and trims decimals to length. Example: 1536
	 * with length 1 gives cc=1 and "1.5", which has one decimal, so the result is "1.5KB".
	 */
	public static String formatFileSize(long radio, int length) {
		double doubleVal = radio;
		int cc = 0;
		// Example: 5,000,000 becomes 4882 and then 4, so cc=2 and the unit is "M".
		while ((radio / 1024) > 0) {
			cc++;
			radio = radio / 1024;
		}

		String unit = "K";
		int temp = 1;

		switch (cc) {
		case 0:
			unit = "B";
			temp = 1;
			break;
		case 1:
			unit = "KB";
			temp = 1024;
			break;
		case 2:
			unit = "M";
			temp = 1024 * 1024;
			break;
		case 3:
			unit = "G";
			// 1024^3 still fits in an int.
			temp = 1024 * 1024 * 1024;
			break;
		case 4:
			unit = "M";
			temp = 1;
			break;
		default:
			unit = "M";
			temp = 1;
			break;
		}
		String result = Double.toString(doubleVal / temp);
		// Truncates rather than rounds: 2047 bytes is 1.999... KB and gives "1KB".
		if (length == 0) {
			// 完全不要小数位
			int indexOfPot = result.indexOf('.');
			if (-1 == indexOfPot) {
				result = result + unit;
			} else {
				result = result.substring(0, indexOfPot) + unit;
			}
		} else {
			// length表示要保留的小数位的个数
			// 有时小数的位数不够，所以此时length无效

			// 计算保留小数位的总长度
			// 小数点位置
			int indexOfPot = result.indexOf('.');
			if (-1 == indexOfPot) {
				// 没有小数位
				return result + unit;
			}
			// 小数点之后的长度(不包括小数点)
			int lengthOfPostPot = result.length() - indexOfPot - 1;
			// Values with fewer decimals than requested are returned unpadded.
			if (lengthOfPostPot <= length) {
				return result + unit;
			} else {
				// 保留一部分小数
				if (indexOfPot < 3) {
					indexOfPot++;
				}
				int totalLength = indexOfPot + length;
				// 总长度须小于6
				if (totalLength >= 6) {
					totalLength = indexOfPot;
				}
				return result.substring(0, totalLength) + unit;
			}
		}

		// Reached only on the length 0 path.
		return result;
	}

	/**
	 * Reads in chunks of up to 1 KB while status.state is 1, writing and flushing each chunk.
	 * Every 100 reads it sends message 123 with arg1 set to total bytes divided by 1024. It
	 * finally closes the buffered streams, which closes out, and then in.
	 */
	public static void copyStream(InputStream in, OutputStream out,
			Handler handler, DownloadStatus status) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		BufferedOutputStream bos = new BufferedOutputStream(out);
		byte[] buffer = new byte[1024];
		int cc = 0;
		int chunks = 0;
		int totalSize = 0;
		Message msg = null;
		// The state is checked before each read, so any value other than 1 stops the copy at the
		// next chunk and also skips the final progress message.
		while (status.state == 1) {
			cc = bis.read(buffer);
			if (cc == -1)
				break;
			bos.write(buffer, 0, cc);
			bos.flush();
			totalSize += cc;

			// report progress in KB every 100 chunks
			if (++chunks % 100 == 0) {
				if (handler != null) {
					msg = handler.obtainMessage(123);
					msg.arg1 = totalSize / 1024;
					handler.sendMessage(msg);
				}

			}

		}
		// When the count of reads is a multiple of 100, the last periodic message already carried
		// the final total, so no extra one is sent.
		if (status.state == 1 && chunks % 100 != 0) {
			if (handler != null) {
				msg = handler.obtainMessage(123);
				msg.arg1 = totalSize / 1024;
				handler.sendMessage(msg);
			}
		}
		bis.close();
		bos.close();
		in.close();
	}

	/**
	 * Creates or truncates the file and delegates to copyStream. The nested finally closes both
	 * streams even when the copy throws before its own closes.
	 */
	public static void copyStreamToFile(InputStream in, File file,
			Handler handler, DownloadStatus status) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			copyStream(in, fos, handler, status);
		} finally {
			try {
				fos.close();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Starts the command and collects its standard output byte by byte. It decodes the output with
	 * the platform default charset and returns null when starting or reading throws.
	 */
	public static String execCommand(String[] command) {
		ProcessBuilder pb = new ProcessBuilder(command);
		Process process = null;
		ByteArrayOutputStream fos = null;
		InputStream is = null;
		try {
			process = pb.start();
			fos = new ByteArrayOutputStream();
			is = process.getInputStream();
			int ch = 0;
			while (-1 != (ch = is.read())) {
				fos.write(ch);
			}
			return new String(fos.toByteArray());
		} catch (final Exception e) {

		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Built once from the Wi-Fi MAC with a fixed suffix, with colons, commas and dots removed;
	 * uppercased on every call. Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF004V".
	 */
	public static String getMacAddress2() {
		if (macAddress == null && PhoneKankanApplication.instance != null) {
			WifiManager wifi = (WifiManager) PhoneKankanApplication.instance
					.getSystemService(Context.WIFI_SERVICE);
			if (null != wifi && null != wifi.getConnectionInfo()) {
				macAddress = wifi.getConnectionInfo().getMacAddress() + "004V";
				macAddress = macAddress.replaceAll(":", "");
				macAddress = macAddress.replaceAll(",", "");
				macAddress = macAddress.replaceAll("[.]", "");
			}
		}
		if (!TextUtils.isEmpty(macAddress)) {
			macAddress = macAddress.toUpperCase();
		}
		return macAddress;
	}

	/**
	 * Cached after the first successful lookup; stays null, and is retried, if the app instance is
	 * missing or the package is not found.
	 */
	public static String getCachedVersionName() {
		if (cachedVersionName == null && PhoneKankanApplication.instance != null) {
			try {
				PackageInfo pinfo = PhoneKankanApplication.instance
						.getPackageManager().getPackageInfo(
								PhoneKankanApplication.instance.getPackageName(), 0);
				cachedVersionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return cachedVersionName;
	}

	/**
	 * Queries the telephony device id once. When none is returned, the zero fallback is cached, so
	 * later calls never query again.
	 */
	public static String getDeviceId() {
		if (deviceId == null && PhoneKankanApplication.instance != null) {
			TelephonyManager tmgr = (TelephonyManager) PhoneKankanApplication.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tmgr != null)
				deviceId = tmgr.getDeviceId();
			if (deviceId == null)
				deviceId = "000000000000000";
		}

		return deviceId;
	}

	/**
	 * The first call compares the stored "version" preference with AppVersion.getVersion() and
	 * stores the current name when they differ. The answer is cached in decimalMode, so later
	 * calls in the same process return the same result even though the preference is now updated.
	 */
	public static boolean isVersionChanged() {
		if (decimalMode == -1) {
			decimalMode = 0;
			SharedPreferences prefs = PhoneKankanApplication.instance
					.getSharedPreferences("settings",
							Context.MODE_PRIVATE);
			String lastVerName = prefs.getString("version", "");
			String curVerName = AppVersion.getVersion();
			if (!lastVerName.equals(curVerName)) {
				decimalMode = 1;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("version", curVerName);
				editor.commit();
			}
		}
		return decimalMode == 0 ? false : true;
	}

	/**
	 * Returns true only on the first call ever for this preferences file; that call stores false
	 * before returning.
	 */
	public static boolean isHistoryFirstLaunch() {
		SharedPreferences prefs = PhoneKankanApplication.instance
				.getSharedPreferences("settings",
						Context.MODE_PRIVATE);
		boolean isFirstRun = prefs.getBoolean("isHistoryFirstLaunch", true);
		if (isFirstRun) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isHistoryFirstLaunch", false);
			editor.commit();
		}
		return isFirstRun;
	}

	/**
	 * 
	 * @param date1
	 *            按format格式的日期
	 * @param date2
	 *            按format格式的日期
	 * @param format
	 *            日期格式
	 * @return -1 date1在date2前，0，date1和date2相同，1date1在date2之后;-2表示异常
	 */
	public static int compareDates(String date1, String date2, String format) {
		// Parses both strings with the same pattern and returns Date.compareTo, or -2 when either
		// fails to parse.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		try {
			return sdf.parse(date1).compareTo(sdf.parse(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -2;
	}

	/**
	 * The timestamp is in seconds and is multiplied by 1000 for milliseconds; formatting uses the
	 * default time zone.
	 */
	public static String formatDate(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp * 1000);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(calendar.getTime());
	}

	public static String formatDateTime(long timeStamp) {
		return formatTimestamp(timeStamp, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatTimestamp(long timestamp, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp * 1000);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * Hex form of the MD5 digest of the UTF-8 bytes, two lowercase digits per byte, so 32
	 * characters. A byte 0x0A becomes "0a". If the algorithm or charset is unavailable, hash stays
	 * empty and so does the result.
	 */
	public static String md5(String string) {
		byte[] hash = {};
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * True on armeabi-v7a when /proc/cpuinfo contains "neon" (case-sensitive), and on any x86
	 * device. False below Gingerbread, on other ABIs, or when reading fails.
	 */
	public static boolean hasNeonSupport() {
		boolean supportsNeon = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (Build.CPU_ABI.equals("armeabi-v7a")) {
				File cpuinfo = new File("/proc/cpuinfo");
				if (cpuinfo.exists()) {
					String content;
					StringWriter writer = new StringWriter();

					FileInputStream input = null;
					try {
						input = new FileInputStream(cpuinfo);
						IOUtils.copy(input, writer);
						content = writer.toString();
						supportsNeon = content.contains("neon");
					} catch (final IOException ignored) {
						// Ignore Exceptions
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (final IOException ignored) {

							}
						}
					}
				}
			} else if (Build.CPU_ABI.equals("x86")) {
				supportsNeon = true;
			}

		}

		final boolean hasNeonSupport = supportsNeon;
		return hasNeonSupport;
	}

	/**
	 * Same probe as hasNeonSupport but case-insensitive; the result is stored in fastCpu for
	 * isFastCpu and canUseHardwareDecode.
	 */
	public static boolean detectFastCpu() {
		boolean isOk = false;
		boolean isArm = false;
		boolean isX86 = false;
		boolean hasNeon = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (Build.CPU_ABI.toLowerCase().equals("armeabi-v7a")) {
				isArm = true;
				File cpuinfo = new File("/proc/cpuinfo");
				if (cpuinfo.exists()) {
					String content;
					StringWriter writer = new StringWriter();

					FileInputStream input = null;
					try {
						input = new FileInputStream(cpuinfo);
						IOUtils.copy(input, writer);
						content = writer.toString().toLowerCase();
						hasNeon = content.contains("neon");
					} catch (final IOException ignored) {
						// Ignore Exceptions
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (final IOException ignored) {

							}
						}
					}
				}

				cpuinfo = new File(
						"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
				if (cpuinfo.exists()) {
					String content;
					StringWriter writer = new StringWriter();

					FileInputStream input = null;
					try {
						input = new FileInputStream(cpuinfo);
						IOUtils.copy(input, writer);
						content = writer.toString().toLowerCase().trim();
						// The file holds kHz and is rounded up to MHz: 1200000 gives 1200, and
						// 1200001 gives 1201.
						int freq = (Integer.parseInt(content) + 999) / 1000; // MHZ
					} catch (final IOException ignored) {
						// Ignore Exceptions
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (final IOException ignored) {

							}
						}
					}
				}

			} else if (Build.CPU_ABI.toLowerCase().equals("x86")) {
				isX86 = true;
			}
			// Set for every device at Gingerbread or later, whatever its ABI.
			isOk = true;

		}

		// Example: armeabi-v7a without neon gives false; x86 gives true regardless of neon.
		fastCpu = isOk && (isArm && hasNeon || isX86);
		return fastCpu;
	}

	public static boolean isFastCpu() {
		return fastCpu;
	}

	public static boolean isTablet() {
		// Read from a resource, so its value depends on the resource qualifiers matching the
		// device.
		return PhoneKankanApplication.instance.getResources().getBoolean(
				R.bool.isTablet);
	}

	public static void initTabletFlag() {
		isReady = SmartBarUtil.hasSmartBar();
	}

	/**
	 * Milliseconds to mm:ss with minutes uncapped. 3725000 gives 3725 seconds, so 62 minutes and 5
	 * seconds, "62:05". Anything under 1000 gives "00:00".
	 */
	public static String formatDuration(int duration) {
		int min = 0;
		int sec = duration / 1000;
		if (sec >= 60) {
			min = sec / 60;
			sec = sec % 60;
		}
		return twoDigits(min) + ":" + twoDigits(sec);
	}

	private static String twoDigits(int i) {
		return (i < 10) ? ("0" + i) : ("" + i);
	}

	/**
	 * Depends on detectFastCpu having run, since isFastCpu only reads its stored result.
	 */
	public static boolean canUseHardwareDecode() {
		return AppUtils.isFastCpu()
				&& com.cyvolio.kankan.player.codec.HardwareDecoderSupport.isSupported();
	}

	/**
	 * Colors only the first case-insensitive match, using a color resource id. Indexes come from
	 * Locale.US lowercased copies but are applied to the original text. Empty content comes back
	 * unstyled.
	 */
	public static SpannableStringBuilder highlightKeyword(String content,
			String hightlightKeywords, int colorId) {
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		if (com.alnolia.common.StringUtil.isEmpty(content)) {
			return style;
		}
		// 记录开始位置
		int start = content.toLowerCase(Locale.US).indexOf(
				hightlightKeywords.toLowerCase(Locale.US));
		int end = -1;
		if (start != -1) {
			// 记录结束位置
			end = start + hightlightKeywords.length();
		}
		// 高亮部分keyword
		if (end != -1) {
			style.setSpan(
					new ForegroundColorSpan(PhoneKankanApplication.instance
							.getResources().getColor(colorId)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * Returns an empty string when the application instance is not set yet.
	 */
	public static String getAndroidId() {
		if (PhoneKankanApplication.instance == null) {
			return "";
		}
		return Settings.Secure.getString(
				PhoneKankanApplication.instance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Bracketed local time with zero-padded fields and milliseconds; one is added to the month
	 * because Calendar months start at 0.
	 */
	public static String getLogTimestamp() {
		GregorianCalendar grc = new GregorianCalendar();
		return "[" + String.format("%04d", grc.get(Calendar.YEAR)) + "/"
				+ String.format("%02d", grc.get(Calendar.MONTH) + 1) + "/"
				+ String.format("%02d", grc.get(Calendar.DAY_OF_MONTH)) + " "
				+ String.format("%02d", grc.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", grc.get(Calendar.MINUTE)) + ":"
				+ String.format("%02d", grc.get(Calendar.SECOND)) + "."
				+ String.format("%03d", grc.get(Calendar.MILLISECOND)) + "]";
	}

	/**
	 * True if any network reports CONNECTED; any exception counts as not connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return false;
			} else {
				NetworkInfo[] info = mgr.getAllNetworkInfo();
				if (null != info) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Checks only the active network and also counts a connecting state as connected.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
			return network.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE) {
			return network.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	/**
	 * Posts an auto-cancelling notification with the default sound and a custom layout; tapping it
	 * opens Wi-Fi settings. On API 10 and below it targets the wireless settings component
	 * directly. The layout id serves as notification id and request code, and
	 * cancelNetworkNotification relies on that id.
	 */
	public static void showNetworkUnavailableNotification(Context ctx) {
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews views = new RemoteViews(ctx.getPackageName(),
				R.layout.notify_network_unavailabel);
		Notification notify = new Notification();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_SOUND;
		notify.icon = R.drawable.icon;
		Intent intent = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		// The settings screen is started through the notification's PendingIntent, outside any
		// activity task of this app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pd = PendingIntent.getActivity(ctx,
				R.layout.notify_network_unavailabel, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notify.contentView = views;
		notify.contentIntent = pd;
		notify.tickerText = "网络连接已经断开";
		// The fixed id replaces any earlier copy instead of stacking notifications.
		manager.notify(R.layout.notify_network_unavailabel, notify);

	}

	public static void cancelNetworkNotification(Context ctx) {
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.layout.notify_network_unavailabel);
	}

	// type 77 is the internal storage, 47 the SD card
	private static boolean hasEnoughSpace(Context ctx, int type, long totalSize) {
		if (type != 77 && type != 47) {
			return false;
		}
		String path = type == 77 ? StoragePathUtil
				.getInternalPath(ctx) : StoragePathUtil.getSdCardPath(ctx);
		if (getStorageSpace(path)[1] - totalSize >= 150 * 1024 * 1024) {
			return true;
		}
		return false;
	}

	/**
	 * Options are added only for non-empty paths, so the dialog index maps into options, not into
	 * the string array. Picking the current type only dismisses. Otherwise the dialog closes at
	 * once while the task lookup and path change finish asynchronously.
	 */
	public static void showDownloadPathChooser(final Context context,
			final PathChangeCallback callback) {
		if (!StoragePathUtil.hasStorage(context)) {
			ToastUtil.showToast("请插入存储设备", Toast.LENGTH_SHORT);
			return;
		}
		// Needs at least two entries: index 0 labels internal storage and index 1 the SD card.
		String[] downloadPaths = context.getResources().getStringArray(
				R.array.download_path_choice);
		final List<SavePathOption> options = new ArrayList<SavePathOption>();
		String innerPath = StoragePathUtil.getInternalPath(context);
		String sdPath = StoragePathUtil.getSdCardPath(context);
		if (!TextUtils.isEmpty(innerPath)) {
			SavePathOption option = new SavePathOption();
			option.type = 77;
			option.label = downloadPaths[0]
					+ "："
					+ Formatter.formatFileSize(context,
							getStorageSpace(StoragePathUtil
									.getInternalPath(context))[1]) + "可用";
			option.path = innerPath;
			options.add(option);
		}
		if (!TextUtils.isEmpty(sdPath)) {
			SavePathOption option = new SavePathOption();
			option.type = 47;
			option.label = downloadPaths[1]
					+ "："
					+ Formatter.formatFileSize(context,
							getStorageSpace(StoragePathUtil
									.getSdCardPath(context))[1]) + "可用";
			option.path = sdPath;
			options.add(option);
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("离线缓存路径设置");
		// Generic arrays cannot be created directly, hence the unchecked cast of a raw Pair array.
		@SuppressWarnings("unchecked")
		Pair<String, String>[] items = (Pair<String, String>[]) new Pair[options
				.size()];
		for (int i = 0; i < options.size(); i++) {
			SavePathOption option = options.get(i);
			items[i] = new Pair<String, String>(option.label, "剩余:"
					+ Formatter.formatFileSize(context,
							getStorageSpace(option.path)[1]));
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final SavePathOption item = options.get(which);
				if (item.type != AppPrefs.getInstance().getDownloadPath()) {
					NativeProxyManager.getInstance().getWaitingTaskInfos(
							new NativeProxyManager.TaskListCallback() {

								@Override
								public void onResult(
										List<DownloadTaskInfo> tasks) {
									long totalSize = 0;
									if (null != tasks) {
										for (DownloadTaskInfo task : tasks) {
											totalSize += task.fileSize;
										}
									}
									if (hasEnoughSpace(context, item.type,
											totalSize)) {
										// Every branch creates the app's external files directory
										// first and then the download directory. It stores the new
										// type only if that succeeds, and then runs the callback.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
											// called for its side effect of creating the app's external files directory
											context.getExternalFilesDir(null);
											if (!AppUtils
													.ensureDirectory(item.path
															+ PhoneKankanApplication.downloadDir)) {
												ToastUtil.showToast("设置失败",
														Toast.LENGTH_SHORT);
												return;
											}
											AppPrefs.getInstance()
													.setDownloadPath(item.type);
											if (null != callback) {
												callback.onPathChanged();
											}
										} else {
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
												context.getExternalFilesDir(null);
											} else {
												// Creates the app's files directory on every
												// external volume, including removable ones.
												context.getExternalFilesDirs(null);
											}
											if (item.type == 77) {
												if (!AppUtils
														.ensureDirectory(item.path
																+ PhoneKankanApplication.downloadDir)) {
													ToastUtil.showToast(
															"设置失败",
															Toast.LENGTH_SHORT);
													return;
												}
												AppPrefs.getInstance()
														.setDownloadPath(77);
												if (null != callback) {
													callback.onPathChanged();
												}
											} else {
												if (!AppUtils
														.ensureDirectory(item.path
																+ PhoneKankanApplication.downloadDir)) {
													ToastUtil.showToast(
															"设置失败",
															Toast.LENGTH_SHORT);
													return;
												}
												AppPrefs.getInstance()
														.setDownloadPath(47);
												if (null != callback) {
													callback.onPathChanged();
												}
											}
										}
									} else {
										showLowStorageDialog(context);
									}

								}
							});

				}
				dialog.dismiss();
			}
		};
		// With both options present, index 0 (internal) is preselected on legacy storage,
		// otherwise index 1. With one option, index 0 is preselected.
		boolean isPrevious = StoragePathUtil.isLegacyStorage();
		if (options.size() >= 2) {
			if (isPrevious) {
				builder.setPairItems(items, 0, listener);
			} else {
				builder.setPairItems(items, 1, listener);
			}
		} else {
			builder.setPairItems(items, 0, listener);
		}
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * True when the path exists, even as a plain file, or mkdirs succeeds. The final isDirectory
	 * check also accepts a directory that appeared although mkdirs returned false.
	 */
	public static boolean ensureDirectory(final String path) {
		File file = new File(path);
		if (file.exists() || file.mkdirs() || file.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {total, available} in bytes, or {0, 0} for an empty path or when StatFs throws. The
	 * products are computed in long: 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
	 */
	public static long[] getStorageSpace(String path) {
		long[] paths = new long[] { 0, 0 };
		long total = 0;
		long freeSpace = 0;
		if (!TextUtils.isEmpty(path)) {
			try {
				StatFs fs = new StatFs(path);
				long blockCount = fs.getBlockCount();
				long blockAvailable = fs.getAvailableBlocks();
				long blockSize = fs.getBlockSize();
				total = blockCount * blockSize;
				freeSpace = blockAvailable * blockSize;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		paths[0] = total;
		paths[1] = freeSpace;
		return paths;
	}

	/**
	 * Tip dialog whose OK button only dismisses it; touching outside also cancels it.
	 */
	public static void showLowStorageDialog(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.tip);
		builder.setMessage("亲，存储空间不足，删减些文件后试试？");

		builder.setPositiveButton(context.getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 发出全部暂停/开始下载的广播
	 * @param context 上下文
	 * @param resume true全部开始/false全部暂停
	 */
	public static void sendResumeAllBroadcast(Context context, boolean resume) {
		// Sent through LocalBroadcastManager, so only receivers registered there for this action
		// in this process get it.
		final Intent intent = new Intent("action_all_downloadtasks_state_change");
		intent.putExtra("extra_resume_all", resume);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
