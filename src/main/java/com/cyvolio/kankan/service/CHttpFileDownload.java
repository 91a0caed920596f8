/*
 * Downloads one file over HTTP on its own thread into a TDDOWNLOAD/DOWNLOAD folder under the SD
 * card directory, showing progress in a notification and then offering the file to the package
 * installer. run builds the progress notification and calls startDownload, which reads the stream
 * in 1 MB chunks and posts progress, cancel, completion or failure messages to two Handlers bound
 * to the thread that constructed the object. Those handlers update or cancel the notification,
 * show toasts and open the file. Each instance takes a number from a static counter and adds it to
 * its notification ids, while the NotificationManager is shared statically; the owning service, if
 * given, is told when a download starts (1) and finishes (2).
 */
package com.cyvolio.kankan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class CHttpFileDownload extends Thread
{
	private static final String TAG = " CHttpFileDownload ";

    private KankanService mService;
    /**
     * Handles failures: 0 for a malformed URL or any unexpected exception, 1 for an IOException,
     * which the toast reports as the file missing on the server. Both then remove the progress
     * notification, whose id is m_currentThread + NOTIFY_DOW_ID.
     */
    private Handler handMessage = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0: 
                {
                    Toast.makeText(m_Context, "服务器连接失败，请稍后再试!", Toast.LENGTH_SHORT) .show(); 
                    break;
                }
                case 1: 
                {
                    Toast.makeText(m_Context, "下载失败:服务器端" + m_appName + "文件不存在", Toast.LENGTH_SHORT).show(); 
                    break;
                }
                default: 
                {
                    break;
                }
            }
            
            if( null != m_NotificationManager )
            {
                m_NotificationManager.cancel(m_currentThread + 1);
            }
        }
    };
    
	public CHttpFileDownload(String appName,String url,String savePath,Context context,KankanService service)
    {
	    this.mService = service;
		this.m_Context = context;
		// The manager is static, so only the first instance that finds it null looks it up and
		// later instances reuse it.
		if (m_NotificationManager == null)
		{
			m_NotificationManager = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		this.m_appDownLoadUrl 	= url;
		this.m_appName			= appName;
		this.m_fileName			= savePath;
		// The first instance gets 1, so its progress notification id is 2 and its completion id is
		// 10001.
		m_currentThread = ++m_countThread;
	}

	public void StopDownload()
	{
		// Only sets the interrupt flag; the loop in startDownload checks it after each read, so
		// the download stops at the next chunk.
		interrupt();
		// Once the state is 2 the completion notification is showing, and it is left in place.
		if (2 != m_downloadstate)
		{
			m_NotificationManager.cancel(m_currentThread + 1);
		}
	}

	public void run()
	{
		super.run();
		createNotification(NOTIFY_DOW_ID);
		startDownload(this.m_fileName, this.m_appDownLoadUrl);
	}

	public synchronized void start()
	{
		super.start();
	};

	/**
	 * Handles what startDownload and sendMessage post from the worker thread, so every
	 * notification change and the installer launch happen on the constructing thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWNLOAD_OK:
			{
				m_NotificationManager.cancel(m_currentThread + 1);
				createNotification(NOTIFY_OK_ID);
				openFile(m_downFile);
				break;
			}
			case DWONLOAD_UPDATE_PROGESS:
			{
				// Relies on m_Notification still being the progress notification built by
				// createNotification(NOTIFY_DOW_ID), so it edits the same view and re-posts under
				// the same id.
				RemoteViews contentView = m_Notification.contentView;
				contentView.setTextViewText(R.id.rate, msg.arg1+"%");
				contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
				m_NotificationManager.notify(m_currentThread + 1, m_Notification);
				break;
			}
			case DWONLOAD_CANCAL:
			{
				m_NotificationManager.cancel(m_currentThread + 1);
				break;
			}
			default:
			{
				break;
			}
			}
		}
	};

	private void startDownload(String localpath, String DownLoadUrl)
	{
		m_downloadstate = 1;
		m_fileSize 		= 0;
		m_readSize 		= 0;
		m_downSize 		= 0;
		m_progress		= 0;
		
		FileOutputStream out 	= null;
		InputStream input 		= null;
		String dowUrl 			= DownLoadUrl;
		
		try
		{
			URL myURL = new URL(dowUrl);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// getContentLength gives -1 when the server sends no length; then sendMessage posts
			// nothing and the bar stays empty until completion.
			m_fileSize = conn.getContentLength();
			input = conn.getInputStream();
			if (input == null)
			{
			    Util.log(TAG, "startDownload is == null");
                throw new RuntimeException("stream is null");
			}
	
			String filepath = Util.getSDCardDir();
			// If getSDCardDir returns "/sdcard/" and localpath is "a.apk", the path becomes
			// "/sdcard/TDDOWNLOAD/DOWNLOAD/a.apk"; without the trailing slash one is inserted.
			if(filepath.endsWith("/"))
			{
			    filepath += "TDDOWNLOAD/DOWNLOAD" +"/"+localpath;
			}
			else
			{
			    filepath += "/"+"TDDOWNLOAD/DOWNLOAD"+"/"+localpath;
			}
			
			Util.ensureFile(filepath);
			m_downFile = new File(filepath);
			out = new FileOutputStream(m_downFile);
			byte[] buffer = new byte[1024 * 1024];
			
			while((m_readSize = input.read(buffer)) > 0) 
			{
				// The check follows the read, so the chunk just read is not written and the
				// partial file is left on disk; finally still closes both streams.
				if (isInterrupted())
				{
					handler.sendEmptyMessage(DWONLOAD_CANCAL);
					return;
				}
				out.write(buffer, 0, m_readSize);
				m_downSize += m_readSize;
				sendMessage(DWONLOAD_UPDATE_PROGESS);
			}
			
			// Sent only when read returns -1 and the loop ends normally, not after a cancel.
			handler.sendEmptyMessage(DOWNLOAD_OK);
		} 
		catch (MalformedURLException error) 
		{
			handMessage.sendEmptyMessage(0);
			Util.log(TAG, " startDownload MalformedURLException error msg : " + error.getMessage());
		}
		catch (IOException error) 
		{
			handMessage.sendEmptyMessage(1);
			Util.log(TAG, " startDownload IOException error msg : " + error.getMessage());
		} 
		catch (Exception error) 
		{
			handMessage.sendEmptyMessage(0);
			Util.log(TAG, " startDownload Exception error msg : " + error.getMessage());
		} 
		finally 
		{
		    try
		    {
    			if (out != null) 
    			{
    				out.flush();
    				out.close();
    			}
    
    			if (input != null)
    			{
    				input.close();
    			}
		    }
		    catch(IOException e)
		    {
		        e.printStackTrace();
		    }
		}
	}

	/**
	 * Computes the percentage in double, so the product cannot overflow int. With a size of 1000,
	 * 25 bytes give 2, which beats 0 + 1 and is posted; 30 bytes give 3, not above 2 + 1, so
	 * nothing is sent; 40 bytes give 4 and are posted.
	 */
	private void sendMessage(int what)
	{
		if (m_fileSize> 0)
		{
			int num = (int) (((double) m_downSize / (double) m_fileSize) * 100);
			if (num > m_progress + 1)
			{
				m_progress = num;
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.arg1 = m_progress;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Posts under id m_currentThread + notifyId, so the progress notification matches the cancel
	 * calls (+1) and the completion one sits at +10000. The progress notification is ongoing; the
	 * completion one clears itself when tapped, and tapping it opens the file as a package.
	 */
	private void createNotification(int notifyId)
	{
		switch (notifyId)
		{
		case NOTIFY_DOW_ID:
		{
			m_downloadstate = 1;
			int icon = R.drawable.download;
			CharSequence tickerText = "开始下载:";
			long when = System.currentTimeMillis();
			m_Notification = new Notification(icon, tickerText + m_appName, when);
			m_Notification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(m_Context.getPackageName(), R.layout.app_download_notification_layout);
			contentView.setTextViewText(R.id.fileName, "正在下载：" + m_appName);
			m_Notification.contentView = contentView;
			Intent intent = new Intent(m_Context, m_Context.getClass());
			PendingIntent contentIntent = PendingIntent.getActivity(m_Context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			m_Notification.contentIntent = contentIntent;
			if(mService != null)
			{
			    mService.report_downloaded_app(m_appDownLoadUrl, m_appName, m_fileName, 1);
			}
			else
			{
			    Util.log(TAG, "Sorry, mService is nulllllllll");
			}
			break;
		}
		case NOTIFY_OK_ID:
		{
			// State 2 tells StopDownload to leave the completion notification alone.
			m_downloadstate = 2;
			int icon = R.drawable.download;
			CharSequence tickerText = "下载完毕";
			long when = System.currentTimeMillis();
			m_Notification = new Notification(icon, tickerText, when);
			m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(m_downFile), "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(m_Context, 0, intent, 0);
			m_Notification.setLatestEventInfo(m_Context, "下载完成,点击安装", m_appName + "已下载完毕", contentIntent);
			Toast.makeText(m_Context, m_appName + "下载完成", Toast.LENGTH_SHORT).show();
            if(mService != null)
            {
                mService.report_downloaded_app(m_appDownLoadUrl, m_appName, m_fileName, 2);
            }
            else
            {
                Util.log(TAG, "Sorry, mService is nulllllllll");
            }
            
			break;
		}
		}
		m_NotificationManager.notify(m_currentThread + notifyId, m_Notification);
	}

	private void openFile(File f)
	{
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a context that is not an activity,
		// such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		m_Context.startActivity(intent);
	}

	private int m_progress 		= 0;
	/**
	 * 0 before run, 1 while downloading, 2 after the completion notification is built.
	 */
	private int m_downloadstate = 0;
	private int m_fileSize 		= 0;
	/**
	 * Bytes returned by the latest read, used as the write length.
	 */
	private int m_readSize 		= 0;
	private int m_downSize 		= 0;
	private File m_downFile     = null;
	private String m_appDownLoadUrl = null;
	private String m_appName 	= null;
	private String m_fileName 	= null;
	private Context m_Context 	= null;
	private Notification m_Notification = null;
	/**
	 * Static and shared, so handlers of every instance post through one manager and keep apart
	 * only through m_currentThread offsets.
	 */
	private static NotificationManager m_NotificationManager = null;
	private static int m_countThread = 0;
	private int m_currentThread = 0;

	private static final int DOWNLOAD_BEGIN 		= 1;
	private static final int DOWNLOAD_OK 			= 2;
	private static final int DOWNLOAD_ERROR 		= 3;
	private static final int DWONLOAD_UPDATE_PROGESS= 4;
	private static final int DWONLOAD_CANCAL 		= 5;
	/**
	 * Offsets added to m_currentThread to form notification ids, not ids on their own.
	 */
	private static final int NOTIFY_DOW_ID 			= 1;
	private static final int NOTIFY_OK_ID 			= 10000;
}
