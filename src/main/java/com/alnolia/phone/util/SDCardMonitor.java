/*
 * Keeps one process-wide receiver for storage media broadcasts, paired with a LocalMediaManager
 * that scans local media. start builds the instance, which runs a first scan and registers the
 * receiver on the application context; getInstance returns null until start has run. Callers drive
 * the manager through isScanning, refresh and setListener, while broadcasts only show toasts
 * through ToastUtil.
 */
package com.alnolia.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.local.LocalMediaManager;

public class SDCardMonitor extends BroadcastReceiver
{
    private static SDCardMonitor instance = null;

    private LocalMediaManager localMedia = null;
    
    private String mountState = "";
    private String mountPath = "";
    private Context context = null;

    private SDCardMonitor(Context context)
    {
        this.context = context;
        // getInstance already returns this object while the constructor is still running the first
        // scan; start later assigns the same object again.
        instance = this;

        localMedia = new LocalMediaManager(context);
        localMedia.scan();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);

        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);

        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);

        filter.addAction(Intent.ACTION_MEDIA_SHARED);

        // Media broadcasts carry file: URIs, and a filter that has data schemes matches them only
        // when this scheme is listed.
        filter.addDataScheme("file");
        // The receiver is registered on the application context, so it is not tied to the context
        // passed in.
        PhoneKankanApplication.appContext.registerReceiver(this, filter);
    }

    public static void start(Context context)
    {
        instance = new SDCardMonitor(context);
    }

    public static SDCardMonitor getInstance()
    {
        return instance;
    }

    public boolean isScanning()
    {
        return localMedia.isScanning();
    }

    public void refresh()
    {
        localMedia.scan();
    }

    public void setListener(LocalMediaManager.ScanListener listener)
    {
        localMedia.setScanListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // No branch here rescans media, and EJECT and SHARED are received but ignored.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
        {
            ToastUtil.showToast("SD卡被拔出！", Toast.LENGTH_SHORT);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
        {
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED))
        {
            ToastUtil.showToast("SD卡已移除！", Toast.LENGTH_SHORT);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
        {
            ToastUtil.showToast("SD卡已插入！", Toast.LENGTH_SHORT);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
        {
            ToastUtil.showToast("SD卡未安装！", Toast.LENGTH_SHORT);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE))
        {
            ToastUtil.showToast("SD卡未安装！", Toast.LENGTH_SHORT);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED))
        {
        }
    }
}
