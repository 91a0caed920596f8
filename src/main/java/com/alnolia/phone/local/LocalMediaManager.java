package com.alnolia.phone.local;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the videos on the device through the media store. A scan runs in the background and tells the listener
 * on the main thread when it is done.
 */
public class LocalMediaManager {
    public interface ScanListener {
        void onScanFinished(List<String> videoPaths);
    }

    private final Context context;
    private volatile boolean scanning = false;
    private ScanListener scanListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocalMediaManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void scan() {
        if (scanning) {
            return;
        }
        scanning = true;
        new Thread("LocalMediaScan") {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                } catch (Exception e) {
                    XLLog.e("LocalMediaManager", "scan failed: " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        if (scanListener != null) {
                            scanListener.onScanFinished(paths);
                        }
                    }
                });
            }
        }.start();
    }
}
