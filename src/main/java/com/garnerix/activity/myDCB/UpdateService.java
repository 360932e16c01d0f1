/*
 * Downloads an update APK in the background and reports progress through a single notification.
 * onStartCommand takes a serialized Version from the intent, sets the target file under the
 * external storage root, posts a starting notification and launches updateRunnable.
 * downloadUpdateFile streams the file, updating the notification roughly every ten percent. When
 * the thread finishes it posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler on the main
 * thread. Completion points the notification at the package installer, and either outcome stops
 * the service.
 */
package com.garnerix.activity.myDCB;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garnerix.R;
import com.garnerix.activity.MainActivity;
import com.garnerix.util.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	
	private String appName;
	private Version version;
	/**
	 * Folder name under the external storage root where the APK is saved.
	 */
	private String downloadDir = "/garnerix";
	private File updateDir 			= null;
	private File updateFile 		= null;
	
	private NotificationManager updateNotificationManager 	= null;
	private Notification updateNotification 				= null;
	
	private Intent updateIntent 			= null;
	private PendingIntent updatePendingIntent 	= null;
	
    //定义下载相关常量
    private static final int DOWNLOAD_COMPLETE = 0;
    /**
     * Message codes passed from updateRunnable to updateHandler.
     */
    private static final int DOWNLOAD_FAIL     = 1;
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent. With nothing to download it stops and
		// asks not to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		appName= this.getResources().getString(R.string.app_name);
		//实例化版本Version对象
		version = (Version)intent.getSerializableExtra("version");
		
        //在SD卡上创建文件
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	updateDir = new File(Environment.getExternalStorageDirectory(),downloadDir);
        	updateFile = new File(updateDir.getPath(),version.getApkFile());
        }
		
        //创建通知
        updateNotificationManager 	= (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        updateNotification 			= new Notification();
        
        //设置通知图标、文字
        updateIntent 				 = new Intent(this,MainActivity.class);
        // Until the download completes, tapping the notification opens MainActivity.
        updatePendingIntent = PendingIntent.getActivity(this,0,updateIntent,0);

        updateNotification.icon 			= R.drawable.ic_launcher;
        updateNotification.tickerText 		= this.getResources().getString(R.string.lblDownloadStart);
        // Notification id 0 is used everywhere, so each notify replaces this same notification.
        updateNotification = Notification.Builder.recoverBuilder(this, updateNotification).setContentTitle(appName).setContentText("0%").setContentIntent(updatePendingIntent).build();
        updateNotificationManager.notify(0, updateNotification);
		
		//开启一个新的线程来下载文件
		new Thread(new updateRunnable()).start();//这个是下载的重点，是下载的过程
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	class updateRunnable implements Runnable{
		/**
		 * The message is taken when the runnable is created, and its what is set in run before
		 * sending.
		 */
		Message message = updateHandler.obtainMessage();//用于通知下载结果
		
		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				//需要权限<uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
				if(!updateDir.exists()){
					updateDir.mkdirs();
				}
				if(!updateFile.exists()){
					updateFile.createNewFile();
				}
				
				//下载函数
				long downloadSize = downloadUpdateFile(version.getDownloadServer() + version.getApkFile(), updateFile);
				// Only a positive byte count posts DOWNLOAD_COMPLETE; a zero-byte download sends
				// no message.
				if(downloadSize>0){
					//下载成功
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex){
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				//下载失败 
				updateHandler.sendMessage(message); 
			}
		}
	}
    
    /*
     * 从服务器中下载APK
     */
    public long downloadUpdateFile(String downloadUrl,File saveFile) throws Exception{
    	
    	int downloadCount = 0;
    	int currentSize = 0;
    	long totalSize = 0;
    	int updateTotalSize = 0;
    	HttpURLConnection httpConnection = null;
    	InputStream is 					 = null;
    	FileOutputStream fos 			 = null;
    	
    	try {
    		URL url 					 = new URL(downloadUrl);//下载地址
    		httpConnection 				 = (HttpURLConnection)url.openConnection();//打开网络中的一个连接，可以直接理解为一个网址链接相当于urlConn，一个实例URL可以返回一个URLConnection或者它的子类HttpURLConnection的实例
    		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");//设置请求http头的属性
    		if(currentSize>0){
    			httpConnection.setRequestProperty("RANGE", "bytes="+currentSize+"-");//分段请求时这样传递请求的范围 
    		}
    		 	
    		httpConnection.setConnectTimeout(10000);//建立连接的超时时间，一般10秒
    		httpConnection.setReadTimeout(20000);//连接已经建立，但数据读取超时
    		 
    		// getContentLength returns -1 when the length is unknown. The updateTotalSize > 0
    		// guard below then skips progress updates and avoids dividing by zero.
    		updateTotalSize = httpConnection.getContentLength();//返回内容长度，即文件的大小
    		
    		httpConnection.connect();//建立连接并发送请求，在你得到http响应码或是调用了getInputStream()，getOutputStream()了就算已经建立连接成功
    		is = httpConnection.getInputStream();//返回打开连接读取的输入流
    		// Opened with append false, so an earlier partial file is overwritten.
    		fos = new FileOutputStream(saveFile,false);//会覆盖存在文件
    		
    		byte buf[] = new byte[1024 * 4];
    		// Checked after the input stream has opened. A 404 throws, so the caller reports
    		// DOWNLOAD_FAIL.
    		if(httpConnection.getResponseCode() == 404){
    			throw new Exception("fail!");//得到的内容为404的错误说明这个连接已经死掉
    		}
    		do{
    			int numRead 		= is.read(buf);//读取数据
    			if(numRead<= 0 ){
    				break;
    			}else{
    				fos.write(buf, 0, numRead);
    				totalSize +=numRead ;
    				//为了防止频发的通知导致的应用吃紧，每下载10%进行一次更新
    				if (updateTotalSize > 0 && (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {
	    				downloadCount += 10;
	    				updateNotification = Notification.Builder.recoverBuilder(this, updateNotification).setContentTitle(this.getResources().getString(R.string.lblDownloading)).setContentText((int) (totalSize * 100 / updateTotalSize) + "%").setContentIntent(updatePendingIntent).build();
	    				updateNotificationManager.notify(0, updateNotification);
    				} 
    			}
    		}while(true);
    		
    	}finally{
    		// Cleanup runs on success and on failure, and any exception still propagates to
    		// updateRunnable.
    		if(httpConnection != null){
    			httpConnection.disconnect();
    		}if (is != null) {
                is.close();
            }
    		if (fos != null) {
                fos.close();
            }
    	}
    	
    	// Total bytes written, which updateRunnable tests to choose the outcome.
    	return totalSize;
	}
    
    //在下载线程结束后使用handler更新通知
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //点击安装PendingIntent     
                    Uri uri = Uri.fromFile(updateFile);              
					Intent installIntent = new Intent();
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);              
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");          
			        // Replaces the MainActivity target, so tapping the finished notification opens
			        // the installer for the saved file.
			        updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
	                updateNotification.defaults = Notification.DEFAULT_SOUND;//铃声提醒    
	                updateNotification = Notification.Builder.recoverBuilder(UpdateService.this, updateNotification).setContentTitle(appName).setContentText(UpdateService.this.getResources().getString(R.string.lblDownloadComplete)).setContentIntent(updatePendingIntent).build();          
	                updateNotificationManager.notify(0, updateNotification);  
	                //停止服务
	                stopSelf();
	                break;
                case DOWNLOAD_FAIL:
                    //下载失败     
                    //停止服务
                    stopSelf();
                    // Keeps the earlier pending intent, so tapping the failure notification still
                    // opens MainActivity.
                    updateNotification = Notification.Builder.recoverBuilder(UpdateService.this, updateNotification).setContentTitle(appName).setContentText("下载失败").setContentIntent(updatePendingIntent).build();
                    updateNotificationManager.notify(0, updateNotification);
                    break;
                default:
                    break;
            }
            //停止服务
            stopSelf();
        }

    };
    
}
