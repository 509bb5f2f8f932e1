/*
 * Downloads an update package on a background thread and reports progress in one ongoing
 * notification. onStartCommand reads a DownloadItemBean from the "download" extra and calls
 * startDownload, which shows the notification and starts downloadRunable. That thread streams the
 * URL through downloadApkFile and posts PROGRESS, SUCCESS or FAILED to handler, which updates the
 * notification. The static isDownloading flag blocks a second download, and tapping the
 * notification broadcasts UPDATE_STATUS_ACTION so NotificationReceiver can start a failed download
 * again.
 */
package com.evvinia.xueshahao.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.DownloadItemBean;
import com.evvinia.xueshahao.util.FileUtils;
import com.evvinia.xueshahao.util.SpocketHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service {
	
	public static final String UPDATE_STATUS_ACTION = "UpdateVersionService.UPDATE_STATUS_ACTION";
	/**
	 * Set in onCreate and cleared in onDestroy, so getUpdateVersionServiceInstance returns null
	 * whenever the service is not running.
	 */
	private static UpdateVersionService service;
	/**
	 * True from startDownload until handler processes SUCCESS or FAILED; onStartCommand and
	 * NotificationReceiver both skip starting a download while it is set.
	 */
	public static boolean isDownloading=false;
	private Notification notification;
	private DownloadItemBean apkInfo;
	private NotificationManager notificationManager;
	private int []lock=new int[0];
	private final int PROGRESS=0x00;
	private final int SUCCESS=PROGRESS+1;
	private final int FAILED=SUCCESS+1;
	private NotificationReceiver notificationReceiver;
	public class NotificationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action=intent.getAction();
			if(UPDATE_STATUS_ACTION.equals(action))
			{
				// After a failure the flag is false, so a tap downloads the same apkInfo again,
				// matching the retry text that the FAILED branch shows.
				if(!isDownloading)
				{
					startDownload();
				}
			}
		}
		
	}
	public static UpdateVersionService getUpdateVersionServiceInstance() {
		return service;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override  
    public void onCreate() {
        super.onCreate();
		service=this;
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.download_item);
		Log.i("onCreate Notification", "notification.flags"+notification.flags);
		notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR|Notification.FLAG_FOREGROUND_SERVICE;
		Intent intent = new Intent(UPDATE_STATUS_ACTION);
		// Tapping sends a broadcast to UPDATE_STATUS_ACTION rather than opening an activity, which
		// is what lets NotificationReceiver retry; SUCCESS later replaces this with the install
		// intent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, 
		        PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		registerMessageReceiver();
	}
	@Override
	public void onDestroy(){
		service=null;
		if(notificationReceiver!=null)
		{
			unregisterReceiver(notificationReceiver);
		}
		super.onDestroy();
	}
	public void registerMessageReceiver() {
		notificationReceiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(200);
		filter.addAction(UPDATE_STATUS_ACTION);
		registerReceiver(notificationReceiver, filter);
	}
	
	private class downloadRunable implements Runnable{

		public void run() {
			File temp=null;
			try {
				final File save=new File(apkInfo.save_path);
				// The download goes to a temp file and is renamed to save_path only after the
				// full-size check below, so a partial file is not placed at save_path.
				temp=FileUtils.createTempFile("IS", ".tmp");
				long download_size=downloadApkFile(apkInfo.url, temp);
				// downloadApkFile catches its own network errors and returns the bytes written so
				// far, so this size comparison is what detects a truncated transfer; on a mismatch
				// the temp file is deleted and the code falls through to FAILED.
				if(apkInfo.total_size==download_size){
					if(!save.getParentFile().exists())
					{
						save.getParentFile().mkdirs();
					}
					if(temp.renameTo(save))
					{
						// Progress messages stop at 99 (see downloadApkFile), so the bar is set to
						// full here before SUCCESS is posted.
						notification.contentView.setProgressBar(R.id.download_progressbar,100,100, false);
						handler.sendEmptyMessage(SUCCESS);
						return;
					}
				}
				else
				{
					temp.delete();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(FAILED);
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try{
				switch(msg.what)
				{
					case PROGRESS:
						notification.contentView.setProgressBar(R.id.download_progressbar,100, msg.arg1, false);
						notification.contentView.setTextViewText(R.id.download_progress,msg.arg1+"%");
						break;						
					case SUCCESS:
						UpdateVersionService.isDownloading = false;
						notification.tickerText = "下载完成";
						notification.contentView.setTextViewText(R.id.download_progress,"点击安装");
						Uri uri = Uri.fromFile(new File(apkInfo.save_path));
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
						// The tap action now opens the downloaded package with the package-archive
						// MIME type instead of broadcasting a retry.
						PendingIntent pendingIntent = PendingIntent.getActivity(UpdateVersionService.this,0, installIntent, 0);
						notification.flags = Notification.FLAG_SHOW_LIGHTS|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR|Notification.FLAG_FOREGROUND_SERVICE;
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.ledARGB = Color.BLUE;
						notification.ledOnMS =5000;
						notification.contentIntent = pendingIntent;
						notification.when = System.currentTimeMillis();
						SpocketHelper.openApk(uri, UpdateVersionService.this);
						Intent intent = new Intent();
						intent.setAction("UpdateVersionService.UPDATE_SUCCESS_ACTION");
						UpdateVersionService.this.sendBroadcast(intent);
						break;
					case FAILED:
						UpdateVersionService.isDownloading = false;
						notification.tickerText = "下载失败";
						notification.when = System.currentTimeMillis();
						notification.ledARGB = Color.BLUE;
						notification.ledOnMS =5000;
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.contentView.setTextViewText(R.id.download_progress,"点击重试");
						Intent intent2 = new Intent();
						intent2.setAction("UpdateVersionService.UPDATE_FAIL_ACTION");
						UpdateVersionService.this.sendBroadcast(intent2);
						break;
				}
				// Every message, each PROGRESS step included, republishes the notification under
				// id 0, the same id startDownload uses, so the one notification is replaced in
				// place.
				notificationManager.notify(0, notification);
				// Only success stops the service; after a failure it keeps running with its
				// receiver registered, so a tap can retry.
				if(msg.what==SUCCESS)
				{
					stopSelf();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	private void startDownload(){
		// Without apkInfo there is nothing to fetch, so the flag is cleared and no notification is
		// shown.
		if(apkInfo!=null)
		{
			isDownloading = true;
			notification.tickerText="准备下载";
			notification.contentView.setTextViewText(R.id.download_title,apkInfo.title);
			notification.contentView.setTextViewText(R.id.download_progress,"准备下载");
	        notification.contentView.setProgressBar(R.id.download_progressbar,100, 0, false);
	        notification.flags = Notification.FLAG_SHOW_LIGHTS|Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_FOREGROUND_SERVICE;
	        notification.defaults=Notification.DEFAULT_LIGHTS;
	        notification.ledARGB = Color.BLUE;
	        notification.ledOnMS =5000;
	        notification.when = System.currentTimeMillis();
			notificationManager.notify(0, notification);
			new Thread(new downloadRunable()).start();
		}
		else
		{
			isDownloading = false;
		}
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		 try{
			// While a download runs, a new start request is only logged and its extra is not read,
			// so apkInfo stays the item being fetched.
			synchronized (lock) {
				if(!isDownloading){
					Log.i("onStartCommand", "download now");
					apkInfo = (DownloadItemBean) intent.getSerializableExtra("download");
					startDownload();
				}		
				else
				{
					Log.i("onStartCommand", "is downloading");
				}
			}
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
		 }
		 return Service.START_STICKY_COMPATIBILITY;
    }
	private long downloadApkFile(String url,File save) throws Exception{
		HttpURLConnection conn = null;
		InputStream instream = null;
        FileOutputStream fos=null;
        long totalSize=0;
        try
        {
            URL apkUrl = new URL(url);
            conn= (HttpURLConnection) apkUrl.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            if (totalSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + totalSize + "-");
            }
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            // The server's Content-Length is used when it is positive, otherwise the expected size
            // from apkInfo; this is the denominator for the progress percentage.
            int updateTotalSize = conn.getContentLength() > 0 ? conn.getContentLength() : (int) apkInfo.total_size;
            int downloadCount=0;//意思是进度
            Log.i("downloadApkFile", "apk total size:"+updateTotalSize);
            // A 404 throws, and the catch below logs it, so the method returns 0 and the caller's
            // size check fails.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            instream = conn.getInputStream();
            fos = new FileOutputStream(save, false);
            byte[] buffer = new byte[4096];
            int readsize = 0;
            while ((readsize = instream.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃系统资源
                // 只有当下载进度发生改变时才通知
                if (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) -1 > downloadCount) { 
                	// downloadCount rises by at most one per read, and only while it trails the
                	// real percentage minus one. With 100000 bytes in total, the first 4096-byte
                	// read reports 1 and the second (8192 bytes, 8%) reports 2, so the value
                	// catches up step by step and can never exceed 99.
                	downloadCount+=1;
                	Log.i("downloadApkFile", "downloadCount:"+downloadCount);
                	Message msg =handler.obtainMessage();
                	msg.what=PROGRESS;
        			msg.arg1=downloadCount;
        			handler.sendMessage(msg);
                }
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally 
        {
            // Resources are released here even after a caught error; a failing close in this block
            // is the only exception that leaves the method.
            if (conn != null) {
                conn.disconnect();
            }
            if (instream != null) {
                instream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }
}
