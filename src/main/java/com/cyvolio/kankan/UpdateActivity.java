/*
 * Checks a remote server for a newer app version, offers it in a dialog, downloads the package to
 * app-specific external storage and hands it to the system installer. Network work runs on
 * background threads that report back through the handler. In these messages msg.what is always
 * SUCCESS, and arg1 carries the outcome: loaded, FAILURE, SDCARD_MOUNTED or DOWNLOAD_COMPLISHED.
 * The "AutoUpdate" extra selects a silent mode with no progress dialog while checking, where
 * failure or no update simply finishes the activity instead of showing a toast or dialog.
 * mProgressDialog is shared between the check, the download and the handler, which dismisses and
 * clears it on each result.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.KXml2DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.model.UpdateInfo;
import com.cyvolio.kankan.update.Config;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.Xml2ObjectHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class UpdateActivity extends Activity {
	private static final String TAG = "UpdateActivity";
	private static final int REQUEST_VERSION_INFO_CODE = 0;
	/**
	 * Serves both as the message what and as the arg1 meaning "version info loaded", since both
	 * uses are the value 0.
	 */
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	private static final int SDCARD_MOUNTED = 2;
	private static final int DOWNLOAD_COMPLISHED = 3;

	private UpdateInfo mUpdateInfo;
	private ProgressDialog mProgressDialog;
	private boolean mAutoUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		// In auto mode mProgressDialog stays null until the user accepts an update.
		mAutoUpdate = getIntent().getBooleanExtra("AutoUpdate", false);
		if (!mAutoUpdate) {
			mProgressDialog = createProgressDialog(
					getString(R.string.progress_tips),
					getString(R.string.getting_update_info));
			mProgressDialog.show();
		}
		loadVersionInfo();
	}

	private void downloadApk(final String url) {

		// The caller must have created mProgressDialog first; the update button does so just
		// before calling here.
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// Passing a null ProxySelector makes the planner fall back to the platform default
				// selector, so the request follows the system proxy settings.
				httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), null));
				HttpGet httpGet = new HttpGet(url);
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					HttpResponse response = httpclient.execute(httpGet);
					// Any status other than 200 counts as a failure and skips the download.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						handler.obtainMessage(SUCCESS, FAILURE, 0).sendToTarget();
						return;
					}
					HttpEntity he = response.getEntity();

					XLLog.d(TAG, "apkLength=" + he.getContentLength());

					is = he.getContent();
					if (is != null) {
						File file = new File(
								getExternalFilesDir(null),
								"kankan.apk");
						// Uses the same directory and file name that update() later hands to the
						// installer, so the two must change together.
						fos = new FileOutputStream(file);
						int count = 0;
						byte[] buffer = new byte[1024];
						while (true) {
							// Copies in 1024-byte chunks until read returns -1 at end of stream,
							// and count keeps the running total for the log.
							int transread = is.read(buffer);
							if (transread == -1)
								break;
							fos.write(buffer, 0, transread);
							count += transread;
							XLLog.d(TAG, "count=" + count);
						}
					}
					fos.flush();
					handler.obtainMessage(SUCCESS, DOWNLOAD_COMPLISHED, 0)
							.sendToTarget();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Opening the output file throws FileNotFoundException when external storage
					// is unavailable. This is reported as SDCARD_MOUNTED and shown as the
					// no-SD-card toast.
					handler.obtainMessage(SUCCESS, SDCARD_MOUNTED, 0)
							.sendToTarget();
				} catch (ClientProtocolException e) {
					handler.obtainMessage(SUCCESS, FAILURE, 0)
							.sendToTarget();
					e.printStackTrace();
				} catch (IOException e) {
					handler.obtainMessage(SUCCESS, FAILURE, 0)
							.sendToTarget();
					e.printStackTrace();
				} finally {
					if (null != fos)
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (null != is)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					// Releases the client's connections after every outcome, success or not.
					httpclient.getConnectionManager().shutdown();
					// the handler may already have dismissed and cleared it
					ProgressDialog progressDialog = mProgressDialog;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Dismisses the spinner for any result and nulls it, so later code must create a
				// fresh dialog before showing one.
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				switch (msg.arg1) {
				case SUCCESS:
					// The server flag decides the path. Null, blank or a number up to 0 means no
					// update: "0" leads to doNotUpdateDialog, or to finish in auto mode. "1" or
					// any larger number offers the update.
					String flag = mUpdateInfo.getValue();
					if (flag == null || "".equals(flag.trim())
							|| Integer.parseInt(flag) <= 0) {
						if (!mAutoUpdate) {
							doNotUpdateDialog();
						} else {
							finish();
						}
					} else {
						showIsUpdateDialog();
					}
					break;
				case FAILURE:
					if (!mAutoUpdate) {
						Util.showToast(
								UpdateActivity.this,
								getString(R.string.apk_update_failure),
								Toast.LENGTH_SHORT);
					}
					// Finishes after a failure in both modes; only the toast depends on auto mode.
					finish();
					break;
				case SDCARD_MOUNTED:
					if (!mAutoUpdate) {
						Util.showToast(UpdateActivity.this,
								getString(R.string.no_sdcard),
								Toast.LENGTH_SHORT);
					}
					finish();
					break;
				case DOWNLOAD_COMPLISHED:
					// The installer is launched only once a download has completed.
					update();
					break;
				}
				break;
			}
		}
	};

	private void showIsUpdateDialog() {
		StringBuffer msg = new StringBuffer();
		// The message shows the installed and latest version strings taken from the parsed update
		// info.
		msg.append("当前版本:").append(mUpdateInfo.getThisVersion())
				.append(", 发现新版本:").append(mUpdateInfo.getLastVersion())
				.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(UpdateActivity.this)
				.setTitle(getString(R.string.software_update))
				.setMessage(msg.toString())
				.setPositiveButton(getString(R.string.update),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mProgressDialog = createProgressDialog(
										getString(R.string.downloading),
										getString(R.string.download_tips));
								// With a null or blank URL the click only closes the dialog, and
								// nothing further starts.
								String url = mUpdateInfo.getLastestUrl();
								if (url != null && !"".equals(url.trim())) {
									downloadApk(url);
								}
							}
						})
				.setNegativeButton(getString(R.string.do_not_update),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).create();
		// Back and search keys are swallowed, so the user must pick a button to leave.
		dialog.setOnKeyListener(new DialogKeyListener());
		dialog.show();
	}

	private void doNotUpdateDialog() {
		String verName = Config.getVerName(this);
		StringBuffer msg = new StringBuffer();
		msg.append("当前版本:").append(verName).append(",\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(UpdateActivity.this)
				.setTitle(getString(R.string.software_update))
				.setMessage(msg.toString())
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		dialog.setOnKeyListener(new DialogKeyListener());
		dialog.show();
	}

	private void loadVersionInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sends only the first three characters of the OS release; for example,
					// "4.4.2" becomes "4.4" and "9" stays "9".
					String ios_ver = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length()));
					String address = "http://update.example/evc?ver="+Config.getVerName(UpdateActivity.this)
							+"&ios="+ios_ver+"&prouct_id=10";
					String xpath = "//version_control";
					// Fetches the address and extracts the version_control element as XML text
					// through the helper.
					String versionXml = loadVersionControl(address, xpath);
					parseVerControl2UpdateInfo(versionXml);
					// Reached only when fetching and parsing both succeeded; any exception,
					// including a parse error, is reported as FAILURE instead.
					handler.obtainMessage(SUCCESS, SUCCESS, 0).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(SUCCESS, FAILURE, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void parseVerControl2UpdateInfo(String versionControl) {
		XStream xStream = new XStream(new KXml2DomDriver(new NoNameCoder()));
		// Starts by denying all types, then allows null, primitives, UpdateInfo, String and
		// anything in UpdateInfo's package, so only those classes can be built from the server's
		// XML.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { UpdateInfo.class, String.class });
		xStream.allowTypesByWildcard(new String[] { UpdateInfo.class
				.getPackage().getName() + ".*" });
		// Reads UpdateInfo's XStream annotations so element names map onto its fields.
		xStream.processAnnotations(UpdateInfo.class);
		mUpdateInfo = (UpdateInfo) xStream.fromXML(versionControl);
	}

	private String loadVersionControl(String versionControlURL, String xpath)
			throws MalformedURLException {
		return Xml2ObjectHelper.subXml(versionControlURL, xpath);
	}

	private ProgressDialog createProgressDialog(String title, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		// Spinner style with no progress value, and back and search keys cannot close it.
		progressDialog.setIndeterminate(false);
		progressDialog.setOnKeyListener(new DialogKeyListener());
		return progressDialog;
	}

	private void update() {

		// Posted to the handler so the dialog and activity calls run on the main thread.
		handler.post(new Runnable() {
			public void run() {
				if (UpdateActivity.this.mProgressDialog != null) {
					UpdateActivity.this.mProgressDialog.cancel();
				}
				Intent intent = new Intent("android.intent.action.VIEW");
				File apkfile = null;
				try {
					apkfile = new File(
							UpdateActivity.this.getExternalFilesDir(null),
							"kankan.apk");
				} catch (Exception e) {
					handler.obtainMessage(SUCCESS, SDCARD_MOUNTED, 0);
					e.printStackTrace();
				}
				// The VIEW intent with the package-archive MIME type asks the system to open the
				// downloaded file for installation.
				intent.setDataAndType(Uri.fromFile(apkfile),
						"application/vnd.android.package-archive");
				UpdateActivity.this.finish();
				UpdateActivity.this.startActivity(intent);
			}
		});
	}

	class DialogKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes the key so the dialog stays open, while every other key
			// falls through to default handling.
			if (KeyEvent.KEYCODE_BACK == keyCode
					|| KeyEvent.KEYCODE_SEARCH == keyCode)
				return true;
			return false;
		}
	}

}
