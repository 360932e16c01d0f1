/*
 * Lets the user attach one insurance photo, taken with the camera or picked from the gallery, and
 * uploads it over FTP before moving on to CarDriverApplyCar_twoActivity. Camera and gallery
 * results arrive in onActivityResult and go through startPhotoZoom, and the crop result is saved
 * as a timestamped JPEG under filePath. The fields imagePath, filename and ImageabslPath carry the
 * choice from those callbacks to the background thread started by the next button, which either
 * uploads or skips the upload. SharedPreferences keep the remote path under "CDAplInsure2" and the
 * local file under "LocalCDAplInsure2". When opened with a "picArr" extra, element 6 is treated as
 * an existing remote path and is shown and kept if no new photo is chosen.
 */
package com.garnerix.activity.myDCB.devPlan.carDriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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

public class CarDriverApplyCar_one_insure2Activity extends Activity {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop screen
	 * makes onActivityResult return at once.
	 */
	public static final int NONE = 0;  
    /**
     * Request codes chain as camera or gallery, then crop with PHOTORESOULT, whose result is the
     * file that gets uploaded.
     */
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 缩放  
    public static final int PHOTORESOULT = 3;// 结果  
    
    private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Camera shots, gallery copies and cropped images are all written into this one folder on
	 * external storage.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	private String teleId;
	/**
	 * Non-null only after a photo was taken, picked or cropped in this session; upload uses it as
	 * the remote file name and skips the FTP step when it is null.
	 */
	private String filename;
	/**
	 * Remote path of a photo uploaded earlier; it stays the empty literal unless picArr supplies
	 * element 6.
	 */
	private String ImageabslPath="";
	private String imagePath;
    
    private ImageView imgV;
    private Button selectpicbtn;
    private Button takephotobtn;
    private Button nextbtn;
    private Button returnbtn;
    /**
     * JPEG bytes handed to the FTP upload; set both by the crop result and by upload itself.
     */
    private InputStream input;
    private ProgressDialog dialog;
    private Bundle bundle;
	private String updateInfo="";
	/**
	 * Passed on unchanged to the next screen when editing.
	 */
	private String[] valueArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	    
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.cardriver_applycar_one_insure2);
		    
		    nextbtn= (Button)findViewById(R.id.btn_nxtto_insure2);
		    selectpicbtn=(Button)findViewById(R.id.btn_cdinsure_selectpic2);
		    takephotobtn = (Button)findViewById(R.id.btn_cdinsure_takephoto2);
		    imgV = (ImageView)findViewById(R.id.imgv_cdinsure_showpic2);
		    
		    sp = getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		    editor= sp.edit();
		    
		    // Restores the preview of the last saved local photo; decodeFile returns null for a
		    // path it cannot decode, which leaves the view empty.
		    if(sp.getString("LocalCDAplInsure2", "")!=null||sp.getString("LocalCDAplInsure2", "")!=""){
		    	imagePath = sp.getString("LocalCDAplInsure2", "");
		    	Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
		    	imgV.setImageBitmap(bm);
		    }
		    if(getIntent().getStringArrayExtra("picArr")!=null){
		    	updateInfo = getIntent().getStringExtra("updateInfo");
		    	valueArr = getIntent().getStringArrayExtra("picArr");
		    	// Element 6 is this screen's slot in the shared picture array.
		    	if(valueArr[6]!=null){
		    		ImageabslPath = valueArr[6];
		    		
		    		// The image is fetched on a worker thread, and only the view update is posted
		    		// back with runOnUiThread.
		    		new Thread() {
		    			@Override
		    			public void run() {
		    				SystemSetting systemSetting=new SystemSetting();
		    				String serviceurl=systemSetting.getImageServerUrl();
		    				String url = serviceurl + ImageabslPath;
		    				final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
		    				runOnUiThread(new Runnable() {
		    					public void run() {
		    						if(bitmap!=null){
		    							imgV.setImageBitmap(bitmap);
		    						}
		    					}
		    				});
		    			}
		    		}.start();
		    	}
		    }
		    nextbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Blocks repeated taps while the worker runs; the handler enables it again on
					// every outcome it reports.
					nextbtn.setEnabled(false);
					showDialog();
					new Thread() {
						@Override
						public void run() {
							// updateInfo "1" means an existing application is being edited.
							// Without a new photo, the earlier remote path is saved and forwarded.
							// If that path still holds its initial empty value, message 2 moves on
							// instead.
							if(updateInfo!=null&&(updateInfo.equals("1"))){
								if((imagePath==null&&filename==null)||(imagePath==""||filename=="")||(ImageabslPath==null)){
									if(ImageabslPath=="")
									{
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
									}
									else{
										editor.putString("CDAplInsure2", ImageabslPath);
									    editor.commit();
									    dialog.cancel();
							            Intent intent = new Intent();
							            intent.setClass(CarDriverApplyCar_one_insure2Activity.this, CarDriverApplyCar_twoActivity.class);
							            intent.putExtra("picArr", valueArr);
								  	    intent.putExtra("updateInfo", "1");
							            startActivity(intent);  
							            finish();
									}
								}
								else{
									//新拍或者相册上传
									upload(1);
								}
							}									
							else{
								// For a new application with no photo chosen, message 2 moves on
								// without uploading.
								if((imagePath==null&&filename==null)||(imagePath==""||filename=="")){
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
								else{
									upload(0);
								}
							}
						}
					}.start();
				}});
		    selectpicbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				  // The picked image comes back as PHOTOZOOM and is cropped before it is saved.
				  Intent intent = new Intent(Intent.ACTION_PICK, null);  
                  intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);  
                  startActivityForResult(intent, PHOTOZOOM);  
			}});
		    takephotobtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Sets filename and imagePath before launching the camera, so onActivityResult can
				// rebuild the same file Uri.
				getFileName(1,null);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                // 指定调用相机拍照后照片的储存路径  
                intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(filePath, filename)));  
                startActivityForResult(intent,PHOTOHRAPH);  
			}});
	}
	/**
	 * Created on the UI thread so worker threads can report here. Code 0 re-enables the button
	 * with a retry toast. Code 1 asks for a photo first. Code 2 opens the next screen with picArr
	 * and updateInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_insure2Activity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_insure2Activity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				dialog.cancel();
				nextbtn.setEnabled(true);
		         Intent risiIent = new Intent();
		         risiIent.setClass(CarDriverApplyCar_one_insure2Activity.this, CarDriverApplyCar_twoActivity.class);
		         risiIent.putExtra("picArr", valueArr);
		         risiIent.putExtra("updateInfo", updateInfo);
		         startActivity(risiIent);  
		         finish();
		        break;
			default:
				break;
			}
		}
	};
	
	//上传照片
	private void upload(int i) {
		// A null filename means no new photo this session, so the upload is skipped and the next
		// screen opens directly.
		if(filename!=null){
			try {
                // Re-encodes the file at imagePath as JPEG at quality 75. Any exception is only
                // printed, and the null check on input below decides the outcome.
                Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
    			input =  new ByteArrayInputStream(stream.toByteArray());
    			stream.flush();
    			stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    		if (input != null) {
    			// The remote folder is "files/" plus an eight-digit yyyyMMdd day, so each day's
    			// uploads share one folder.
    			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
    			String createFile = "files/" + getyear.format(new Date());
    			// A blocking network call, which is why upload runs on the worker thread started
    			// by the next button.
    			boolean ifSuccess = UploadingToFTP.uploadFile("ftp.upload.example", 21, "photos",
    					"FTP_PASSWORD", createFile, filename, input);
    			if(ifSuccess){
    				// This local variable shadows the field, so only the preferences and the next
    				// screen see the new remote path.
    				String ImageabslPath = "garnerix/"+ createFile + "/" + filename;
    				editor.putString("CDAplInsure2", ImageabslPath);
    				editor.putString("LocalCDAplInsure2", imagePath);
    				editor.commit();
    				
    				Intent intent = new Intent();
    				intent.setClass(this, CarDriverApplyCar_twoActivity.class);
    				// When editing (i == 1), picArr and updateInfo "1" are forwarded; a new
    				// application starts the next screen without extras.
    				if(i==1){
    					intent.putExtra("picArr", valueArr);
          				intent.putExtra("updateInfo", "1");
    				}
    				startActivity(intent);  
    				finish();
    			}
    			else
    			{
    				Message msg = new Message();
    				msg.what = 0;
    				handler.sendMessage(msg);
    			}
    		}else{
    			Message msg = new Message();
    			msg.what = 0;
    			handler.sendMessage(msg);
    		}
		}else{
			Intent intent = new Intent();
			intent.setClass(this, CarDriverApplyCar_twoActivity.class);
			dialog.cancel();
			//修改
			if(i==1){
				intent.putExtra("picArr", valueArr);
  				intent.putExtra("updateInfo", "1");
			}
			startActivity(intent);  
			finish();
		}	
	}
	
	//等待层
	private void showDialog() {
		// Each click creates a new dialog, and the handler or upload cancels it.
		dialog = new ProgressDialog(CarDriverApplyCar_one_insure2Activity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);// 设置进度条是否不明确
		dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialog.show();
	}
	
	/**
	 * The cropper is asked for a 1:1 selection scaled to 380 by 340. return-data makes it send the
	 * bitmap back in the "data" extra, which the PHOTORESOULT branch reads.
	 */
	public void startPhotoZoom(Uri uri) {  
            Intent intent = new Intent("com.android.camera.action.CROP");  
            intent.setDataAndType(uri, "image/*");  
            // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪  
            intent.putExtra("crop", "true");  
            // aspectX aspectY 是宽高的比例 
            intent.putExtra("aspectX", 1);  
            intent.putExtra("aspectY", 1);  
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 380);  
            intent.putExtra("outputY", 340);  
            intent.putExtra("return-data", true);  
            startActivityForResult(intent, PHOTORESOULT);  
	} 
	
	/**
	 * val 1 builds a new name and path inside filePath and creates the folder. Any other value
	 * reads the picked image's file path from the DATA column of data's Uri. Both name the file
	 * device id plus yyyyMdHHmmss plus ".jpg", with month and day not zero-padded.
	 */
	private void getFileName(int val, Intent data){
		TelephonyManager teleManager = null;
		switch(val){
		case 1:
			teleManager = (TelephonyManager) getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";
			new File(filePath).mkdirs();
			imagePath=filePath+filename;
			break;
		default:
		    // Scans the columns until the index matches DATA, then takes that column's value as
		    // imagePath and stops.
		    Uri uri = data.getData();  
		    ContentResolver resolver = getContentResolver();  
		    Cursor corsur = resolver.query(uri, null, null, null, null);  
		    corsur.moveToFirst();
		    int cols = corsur.getColumnCount();
		    for (int j = 0; j < cols; j++){
		      if(j==corsur.getColumnIndex(MediaStore.Images.Media.DATA)){
		    	  imagePath= corsur.getString(j);
		    	  teleManager = (TelephonyManager) getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		  		  teleId = String.valueOf(teleManager.getDeviceId());
		  		  SimpleDateFormat simpleDate1 = new SimpleDateFormat("yyyyMdHHmmss");
		  		  filename = teleId + simpleDate1.format(new Date()) + ".jpg";
		  		  break;
		      }
		    }
		    break;
		}
	}
        
	        @Override
	        protected void onActivityResult(int requestCode, int resultCode,  
	                Intent data) {  
	    if (resultCode == NONE)  
	                return;  
	            // 拍照  
	            if (requestCode == PHOTOHRAPH) { 
	                // The camera wrote to filePath plus filename, so this case is handled before
	                // the null check on data below.
	                startPhotoZoom(Uri.fromFile(new File(filePath + filename)));  
	            }  
	  
	            if (data == null)  
	                return;  
	  
	            // 读取相册缩放图片  
	            if (requestCode == PHOTOZOOM) {  
	            	Uri uri = data.getData();
	                // Only models whose name starts with "MI-ONE" have the Uri path read as a
	                // plain file and copied into a new file under filePath before cropping. Other
	                // devices pass the gallery Uri to the cropper directly.
	                String model = Build.MODEL.toString();
	                String testModel="";
	                if(model.length()>=6){
	                	testModel=model.substring(0, 6);
	                }
	                //捕获MI-ONE
		            if(testModel.equals("MI-ONE")){
		            	getFileName(1,null);
		            	try {
		            		File trueFile = new File(uri.getPath());
		            		InputStream ips = new FileInputStream(trueFile);
			                ByteArrayOutputStream baos = new ByteArrayOutputStream();
			                byte[] buffer = new byte[1024];
			                int ret;
			                while(true){
			                	ret = ips.read(buffer, 0, buffer.length);
			                	if (ret == -1){
			                		break;
			                	}
			                	baos.write(buffer, 0, ret);
			                }
			                byte[] datats = baos.toByteArray();
			                // The file is opened in append mode, and its name is freshly
			                // timestamped by getFileName just above.
			                FileOutputStream f = new FileOutputStream(imagePath, true); 
			                f.write(datats);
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
		            	startPhotoZoom(Uri.fromFile(new File(imagePath)));
		            }else{
		            	getFileName(2,data);
		            	startPhotoZoom(data.getData());  
		            }
	            }  	            
	            // 处理结果  
	            if (requestCode == PHOTORESOULT) {  
	                // The cropped bitmap is compressed to JPEG at quality 75 and written to a new
	                // timestamped file. That file becomes imagePath and filename for the next
	                // upload, and the bitmap is shown as the preview.
	                Bundle extras = data.getExtras();  
	                if (extras != null && extras.getParcelable("data") != null) {  
	                    Bitmap photo = (Bitmap) extras.getParcelable("data");  
	                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream); 
	        			input =  new ByteArrayInputStream(stream.toByteArray());
	        			File appDir = new File(filePath);
	        			if (!appDir.exists()) {
	        				 // mkdir creates only the last folder level, unlike the mkdirs used in
	        				 // getFileName.
	        				 appDir.mkdir();
	        			}
	                    Context context = getWindow().getContext();			                    
	                    TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            		teleId = String.valueOf(teleManager.getDeviceId());
	            		SimpleDateFormat simpleDate1 = new SimpleDateFormat("yyyyMdHHmmss");
	            		filename = teleId + simpleDate1.format(new Date()) + ".jpg";
	            		imagePath=filePath+filename;
	                    byte[] dataByte = stream.toByteArray();
			                try {
								stream.flush();
							    stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
			                try {
								FileOutputStream f = new FileOutputStream(imagePath, true); 
				                f.write(dataByte);
				                f.flush();
				                f.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
	                    imgV.setImageBitmap(photo);  
	                }  
	  
	            }  
	  
	            // Every request code that gets past the early returns reaches this super call.
	            super.onActivityResult(requestCode, resultCode, data);  
	        }  
	
	}
