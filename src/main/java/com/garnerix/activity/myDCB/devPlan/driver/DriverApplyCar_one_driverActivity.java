/*
 * Collects the driver's photo for a car application from the camera or the gallery, crops it to a
 * 360×360 square, keeps a local JPEG copy and uploads it by FTP before opening the driving-licence
 * step. Camera and gallery results pass through onActivityResult, which starts the crop and then
 * writes the cropped bitmap to a new file whose name and path land in filename and imagePath;
 * upload later re-reads that file. When the intent carries updateInfo, the existing application is
 * loaded in the background and its stored server photo can be reused without a new upload. Shared
 * preferences keep the server path under DAplDriver and the local path under LocalDAplDriver, and
 * the local path is shown again on the next launch.
 */
package com.garnerix.activity.myDCB.devPlan.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.util.HttpServicePhoto;
import com.garnerix.util.UploadingToFTP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DriverApplyCar_one_driverActivity extends Activity {
	/**
	 * Compared against resultCode in onActivityResult; 0 is the value of RESULT_CANCELED, so a
	 * cancelled camera, pick or crop is ignored.
	 */
	public  static final int NONE = 0;
	public  static final int PHOTOHRAPH = 1;// 拍照
	public  static final int PHOTOZOOM = 2; // 缩放
	public  static final int PHOTORESOULT = 3;// 结果
	public  static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * JPEG bytes of the current photo, set both by the crop result and by upload.
	 */
	private InputStream input;
	private Button returnBtn,nextBtn,selectPhotoBtn,takePhotoBtn;
	private String filename,teleId;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Bundle bundle;
	/**
	 * Directory for the camera file, the gallery copy and every cropped file.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	private ImageView imgV;
	private ProgressDialog dialog;
	/**
	 * ImageabslPath is the photo path on the server from loaded application data, with "" meaning
	 * none; updateInfo "2" marks an edit of an existing application.
	 */
	private String imagePath,ImageabslPath="",mobile,updateInfo="";
	/**
	 * Result of loading the existing application; passed on unchanged as the picArr extra.
	 */
	private String[] valueArr;    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_applycar_one_driver);
		mobile = this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE).getString("mobile_no", "");
		imgV = (ImageView) findViewById(R.id.driverImgV_driver);     
		dialog = new ProgressDialog(this);
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		editor = sp.edit();
		
		if(sp.getString("LocalDAplDriver", "")!=null || sp.getString("LocalDAplDriver", "")!="" ){
			// Shows the local file recorded by the last successful upload; decodeFile returns null
			// for a path it cannot read, leaving the view blank.
			imagePath = sp.getString("LocalDAplDriver", "");				
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}
		
		if(this.getIntent().getStringExtra("updateInfo") != null){
			updateInfo = this.getIntent().getStringExtra("updateInfo");
			new Thread() {
				public void run() {
					valueArr = DevPlan.updateDriverApplyInfo(mobile, DriverApplyCar_one_driverActivity.this);
					// The posted runnable runs only after onCreate has returned on the main
					// thread, so nextBtn is already assigned when it is enabled here.
					runOnUiThread(new Runnable() {
						public void run() {
							nextBtn.setEnabled(true);
							if(valueArr != null && valueArr[0] != null){
								ImageabslPath = valueArr[0];//拼接整个URL，取值并赋值imgView
								new Thread() {
									public void run() {
										// A second worker thread is needed because the image
										// download is network I/O, which must stay off the main
										// thread; the server base URL is prefixed to the stored
										// relative path.
										SystemSetting systemSetting = new SystemSetting();
										String serviceurl = systemSetting.getImageServerUrl();
										String url = serviceurl + ImageabslPath;
										final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
										runOnUiThread(new Runnable() {
											public void run() {
												if(bitmap != null){
													imgV.setImageBitmap(bitmap);
												}
											}
										});
									}
								}.start();
				
							}
						}
					});
				}
			}.start();
		}
		//提交 按钮
		nextBtn = (Button)findViewById(R.id.nextStep_driverApply_driver);
		nextBtn.setEnabled(getIntent().getStringExtra("updateInfo") == null);// 修改时，申请信息加载后才能下一步
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				showDialog();
				nextBtn.setEnabled(false);
	   			new Thread(){
	   				public void run(){
	   					// Editing an existing application.
	   					if(updateInfo != null && updateInfo.equals("2")){
	   						// True when no new photo was picked or taken in this session.
	   						if((imagePath==null&&filename==null) || imagePath=="" || filename=="" || ImageabslPath==null){
			    				// With no new photo and no stored server photo there is nothing to
			    				// submit, so the user is prompted.
			    				if("".equals(ImageabslPath)){
			    					Message msg = new Message();
					    			msg.what=1;
					    			handler.sendMessage(msg);
			    				}else{
			    					dialog.cancel();
				    				// Reuses the stored server path so the next step sees the
				    				// current photo without uploading again.
				    				editor.putString("DAplDriver", ImageabslPath);
				    				editor.commit();
				    				Intent intent = new Intent();
									intent.setClass(DriverApplyCar_one_driverActivity.this, DriverApplyCar_one_drivinglicenseActivity.class);
									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "2");
									startActivity(intent);
									finish();
			    				}
			    			}else{
			    				upload(2);
			    			}
	   					}else{
	   						// New application: a freshly chosen photo is required before upload.
	   						if((imagePath==null&&filename==null) || imagePath=="" || filename=="" || ImageabslPath==null){
			    				Message msg = new Message();
				    			msg.what=1;
				    			handler.sendMessage(msg);
			    			}else{
			    				upload(0);
			    			}
	   					}
	   					
	   				}
	   			}.start();	
			}
		});
		//点选已有照片
		selectPhotoBtn = (Button)findViewById(R.id.driverPic_driver);
		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// The gallery result comes back under PHOTOZOOM, which sends the image on to
				// cropping.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
		        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		        startActivityForResult(intent, PHOTOZOOM);				
			}
		});
		//拍照
		takePhotoBtn = (Button)findViewById(R.id.takePhoto_driver_driver);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Creates filename and imagePath before the camera starts, so the camera writes to
				// that file and onActivityResult can find it again via filePath plus filename.
				DriverApplyCar_one_driverActivity.this.getFileName(1,null);
                //调用系统相机
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                .fromFile(new File(filePath, filename)));
                startActivityForResult(intentCamera, PHOTOHRAPH);
			}
		});
	}
	/**
	 * 上传照片
	 */
	private void upload(int type){
		// A null filename means no photo was chosen, so the upload is skipped and the flow moves
		// straight on to the next step.
		if(filename!=null){
    		try {
    			// Re-encodes the cropped file as JPEG at quality 75; if decoding fails the
    			// exception is caught and input keeps whatever it held before.
    			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
    			input = new ByteArrayInputStream(baos.toByteArray());
    			baos.flush();    
    			baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		if(input!=null){
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "photos/"+getyear.format(new Date());
				// Uploads into a per-day folder, photos/ followed by the yyyyMMdd date.
				boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", createFile,filename,input);			
				if(ifSuccess){			
					// For filename X.jpg the stored path becomes garnerix/photos/<yyyyMMdd>/X.jpg.
					String ImageabslPath = "garnerix/"+createFile+"/"+filename;
					editor.putString("DAplDriver", ImageabslPath);//保存要显示的ImageabslPath
					editor.putString("LocalDAplDriver", imagePath);//保存刚保存的照片路径
		    		editor.commit();
		    		dialog.cancel();
					Intent intent = new Intent();
					intent.setClass(DriverApplyCar_one_driverActivity.this, DriverApplyCar_one_drivinglicenseActivity.class);
					// Only the edit flow (type 2) forwards the loaded application data to the next
					// screen.
					if(type == 2){
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "2");
						
					}
					startActivity(intent);
					finish();
				}else{
					// Code 0 makes the handler show the upload-failure toast and re-enable the
					// button.
					Message msg = new Message();
		    		msg.what=0;
		    		handler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what=0;
				handler.sendMessage(msg);
			}
    	}else{
    		dialog.cancel();
			Intent intent = new Intent();
			intent.setClass(DriverApplyCar_one_driverActivity.this, DriverApplyCar_one_drivinglicenseActivity.class);
			if(type == 2){
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "2");
			}
			startActivity(intent);
			finish();
    	}
	}
	
	/**
     * 提交上传时显示进度条
     */
    private void showDialog() {
    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置圆圈进度条，无刻度
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);//设置进度条是否不明确 
		dialog.setCancelable(true);
		dialog.show();
    }
	/**
	 * 处理上传结果提示
	 */
	private Handler handler = new Handler(){
		// The handler was created on the main thread, so messages sent from the worker threads are
		// handled there; every message first closes the progress dialog.
		public void handleMessage(Message msg){
			dialog.cancel();
			switch (msg.what) {
			case 0:
				nextBtn.setEnabled(true);
				Toast.makeText(DriverApplyCar_one_driverActivity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nextBtn.setEnabled(true);
		    	Toast.makeText(DriverApplyCar_one_driverActivity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/** 
	 * 启动手机裁剪界面
	 */
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		// Makes the crop return the bitmap itself in the data extra, which the PHOTORESOULT branch
		// reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
		
	}
	/**
	 * 生成照片名称以及保存路径
	 */
	private void getFileName(int type,Intent data){
		// Type 1 builds a new local file name; any other type reads the picked image's path from
		// the content provider row.
		switch (type) {
		case 1:
			TelephonyManager teleManager = (TelephonyManager)DriverApplyCar_one_driverActivity.this.getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = getTeleId(teleManager);		
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			// Device id plus timestamp; month and day are not zero-padded, so the 7th of March at
			// 09:05:04 yields yyyy followed by 37090504.
			filename = teleId+simpleDate.format(new Date())+".jpg";		
			// Creates the directory so the camera or copy can write into it.
			new File(filePath).mkdirs();
        	imagePath = filePath + filename;
			break;
		default:
			Uri uri = data.getData();
			Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			// The _data column of the first row is taken as the picked image's file path. Without
			// that column imagePath and filename stay as they were.
			for(int i=0; i< cursor.getColumnCount(); i++){
				if(i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)){
					imagePath = cursor.getString(i);				
					// imagePath stays the gallery file while a fresh filename is made for the
					// upload.
					TelephonyManager teleManagers = (TelephonyManager)DriverApplyCar_one_driverActivity.this.getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
					teleId = getTeleId(teleManagers);		
					
					SimpleDateFormat simpleDates = new SimpleDateFormat("yyyyMdHHmmss");
					filename = teleId+simpleDates.format(new Date())+".jpg";
					break;
				}
			}
			cursor.close();
			break;
		}
	}

	/**
	 * Returns "" when no device id is available or permission is denied, so file names are then
	 * only the timestamp.
	 */
	private String getTeleId(TelephonyManager teleManager){
		String id = null;
		try {
			id = teleManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return id != null ? id : "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns before any state changes when the user cancelled.
		if (resultCode == NONE) return;           				
		//从相机中照片出来的处理 
        if (requestCode == PHOTOHRAPH) {
        	// Started before the data null check, since a camera given EXTRA_OUTPUT may return no
        	// intent data; the photo is read from the file named before capture.
        	startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
        }
		if(data != null){   
	        //若为相册进入裁剪程序的处理                         
	        if (requestCode == PHOTOZOOM) {
	        	Uri uri = data.getData();
	        	// Only models whose name starts with MI-ONE take the copy path; names shorter than
	        	// six characters leave testModel empty and use the normal branch.
	        	String model = Build.MODEL.toString();       	
	        	String testModel="";
	        	if(model.length() >= 6){
	        		testModel = model.substring(0, 6);
	        	}
				if (testModel.equals("MI-ONE")) {
					// Copies the picked file into a new local file and crops that copy instead of
					// the returned URI.
					getFileName(1, null);       	
					//将图片以流的形式写入到指定的路径  				
					try {
						File newFile = new File(uri.getPath());
						InputStream ips = new FileInputStream(newFile);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						while (true) {
							int ret = ips.read(buffer, 0, 1024);
							if (ret == -1)
								break;
							baos.write(buffer, 0, ret);//将输入流读入到输出流缓存
						}
						byte[] dataByte = baos.toByteArray();//直接转换成字节数组
						//写入file文件
						FileOutputStream f = new FileOutputStream(imagePath,true);
						f.write(dataByte);
						f.flush();
						f.close();
						ips.close();
						baos.flush();
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The local copy written above is what gets cropped.
					startPhotoZoom(Uri.fromFile(new File(imagePath)));
				}else {
					//其他平台正常进入       	
					getFileName(2, data);
					// Records the gallery path and a new file name, then crops the URI returned by
					// the gallery.
					startPhotoZoom(data.getData());
				}	            
	        }          
			//取得裁剪后的图片    
			if (requestCode == PHOTORESOULT) {  				
				Bundle extras = data.getExtras();    				
				// Without the data extra nothing is saved and the earlier photo stays selected.
				if (extras != null && extras.getParcelable("data") != null) {    					
					Bitmap photo = extras.getParcelable("data");  					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();    					
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);    					
					// Sets input from the cropped bitmap directly.
					input = new ByteArrayInputStream(stream.toByteArray());   
					// Creates only the last directory level, unlike mkdirs in getFileName.
					File file = new File(filePath); 
	            	if(!file.exists()){
	            		file.mkdir();
	            	}
	            	
	            	Context context = DriverApplyCar_one_driverActivity.this.getWindow().getContext();  
	            	TelephonyManager teleManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					teleId = getTeleId(teleManager);		
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
					filename = teleId+simpleDate.format(new Date())+".jpg";		
					// From here imagePath and filename name the cropped copy, which upload decodes
					// and sends.
					imagePath = filePath + filename;
					byte[] dataByte = stream.toByteArray();
					try {
						stream.flush();
						stream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					FileOutputStream f;
					try {
						f = new FileOutputStream(imagePath,true);
						//写入file文件    				
						f.write(dataByte);    			
						f.flush(); 
						f.close(); 
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  
					
					imgV.setImageBitmap(photo);//设置image显示图片  					
					
				}    				        				
			}  
			// Reached only when data is not null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	
	}


}
