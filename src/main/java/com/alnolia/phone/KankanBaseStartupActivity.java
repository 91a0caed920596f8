/*
 * Starts the app once per process from whichever startup screen is created first, and offers
 * shared helpers for a loading dialog and a toolbar. onCreate runs the application's firstInit if
 * it has not run yet, then calls initBaseData. initBaseData uses the static initialized flag so
 * that only the first instance calls secondInit and launches initTask. initTask runs the AppUtils
 * lookups and starts DataInitTask and StartupTask off the main thread. onDestroy dismisses the
 * dialog and cancels that task.
 */
package com.alnolia.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.task.DataInitTask;
import com.alnolia.phone.task.TaskExecutor;
import com.alnolia.phone.util.AppUtils;
import com.cyvolio.common.base.XLLog;

public class KankanBaseStartupActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances of this class and its subclasses in the process;
     * nothing here clears it once set, so later screens skip initialization.
     */
    private static boolean initialized = false;

    private ProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only while the application reports firstInited as false; the static instance and
        // context are set before firstInit is called.
        if (!PhoneKankanApplication.firstInited) {
            PhoneKankanApplication.instance = (PhoneKankanApplication)this.getApplication();
            PhoneKankanApplication.appContext = this.getApplicationContext();
            PhoneKankanApplication.instance.firstInit();
        }
        initBaseData(this);
    }

    /**
     * Each instance has its own task, but only the instance that passes the initialized check
     * executes it; an AsyncTask can be executed only once.
     */
    private AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
            initAppServices();
            initBackgroundTasks();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onInitFinished(result);
        }

        protected void onInitFinished(Void result) {
        };
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initBaseData(Activity context) {

        XLLog.d("BaseStartupActivty", "initBaseData,context:" + context);
        if (initialized) {
            XLLog.d("BaseStartupActivty", "IS_SECOND_INITED");
        }else{
            initialized = true;
            initApplicationData(context);
            // Before Honeycomb plain execute is used because executeOnExecutor needs API 11; from
            // Honeycomb on, the thread pool executor runs this task in parallel with other
            // AsyncTasks instead of on the serial default executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                initTask.execute();
            } else {
                initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * The return values are discarded; these calls are made only for their effects inside
     * AppUtils.
     */
    private void initAppServices() {
        AppUtils.getMacAddress2();
        AppUtils.getCachedVersionName();
        AppUtils.getDeviceId();
    }

    private void initBackgroundTasks() {
        TaskExecutor.getInstance().execute(new DataInitTask());
        new StartupTask().start();
    }

    private void initApplicationData(Activity context){

        PhoneKankanApplication ka = (PhoneKankanApplication)context.getApplication();
        XLLog.d("BaseStartupActivty", "initApplicationData,ka:" + ka);
        ka.secondInit();
    }

    @Override
    protected void onDestroy() {
       try {
            dismissLoadingDialog();
            super.onDestroy();

            // Cancelling with true interrupts the background thread if it is still running, and
            // nulling the field makes a repeated destroy skip this block.
            if (initTask != null) {
                initTask.cancel(true);
                initTask = null;
            }

        } catch (Exception e) {
        }
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The screen's own toolbar as its action bar, with a back button that closes the screen. */
    public void setupToolbar(android.support.v7.widget.Toolbar toolbar) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.xiangchao.kankan.R.drawable.app_back_selector);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
