/*
 * Lets the user photograph or pick an ID-card image, crop it, keep the result as a local JPEG, and
 * then, on confirmation, upload it over FTP before opening SalesManInfoActivity. The camera and
 * gallery buttons fill imagePath and filename, through getFileName and onActivityResult. The crop
 * result then replaces both with a freshly written file. The confirm button runs a worker thread
 * that reads these fields, and ImageabslPath and updateInfo in edit mode, then calls upload or
 * moves on. Failures come back through the Handler as what codes 1 and 101. Paths are kept in
 * SharedPreferences under SalesManIdCardPic (server path) and LocalSalesManIdCardPic (local file).
 */
package com.garnerix.activity.myDCB.devPlan.salesMan;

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

public class SalesManIdCardPicActivity extends Activity {
    private Button selectPicbtn;
    private Button takePhotobtn;
    private Button surebtn;
    
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    private ImageView imgV;
    
    private ProgressDialog dialog;
    private InputStream input;
    private String filename;
    private String imagePath;
    private String teleId;
    /**
     * Working folder on external storage; every generated filename is joined to it, so imagePath
     * takes the form filePath + filename.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
    private int fileSize;
    /**
     * Server-relative path of an image already on the server, taken from picArr[1] in edit mode;
     * it starts empty, and the edit branch of the confirm handler treats empty as "no image yet".
     */
    private String ImageabslPath = "";
    
    //修改信息
    private String[] valueArr;
    /**
     * Edit-mode marker; the confirm handler only takes the edit branch when this equals "4".
     */
    private String updateInfo="";
    
    
    //拍照
    public static final int NONE = 0;  
    /**
     * Request codes for startActivityForResult; NONE is also compared with resultCode, where 0 is
     * Activity.RESULT_CANCELED.
     */
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 缩放  
    public static final int PHOTORESOULT = 3;// 结果 
    public static final String IMAGE_UNSPECIFIED = "image/*";  
    
    /**
     * Created as a field, so it handles messages on the thread that built the activity, the UI
     * thread. It cancels the progress dialog first, so showDialog must have run. Code 1 means no
     * image was chosen and 101 means decoding or upload failed; both re-enable the confirm button
     * that the click disabled.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 1:
				surebtn.setEnabled(true);
				Toast.makeText(SalesManIdCardPicActivity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();			
				break;	
			case 101:
				surebtn.setEnabled(true);
				Toast.makeText(SalesManIdCardPicActivity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT).show();			
				break;	
				
		     default:
		    	 break;
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.applydvpplan_filepic_salesman);
    	
    	selectPicbtn = (Button)this.findViewById(R.id.selectpic_salesman_btn);
    	takePhotobtn = (Button)this.findViewById(R.id.takePhoto_salesman_btn);
    	surebtn = (Button)this.findViewById(R.id.commit_salesmanapply_btn);
    	imgV = (ImageView)this.findViewById(R.id.salesman_apply_imgV);
    	
    	 //从本地存储文件获取信息
    	sp = getSharedPreferences("com.northdoo.garnerix",0);
		editor = sp.edit(); 
		// Redisplays the image this device last uploaded; decodeFile returns null for an empty or
		// unreadable path, which leaves the ImageView without a bitmap.
		if(sp.getString("LocalSalesManIdCardPic","") != null || sp.getString("LocalSalesManIdCardPic","") != ""){
			imagePath = sp.getString("LocalSalesManIdCardPic","");
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm); 
		}
		
		//修改
	  	 if(getIntent().getStringArrayExtra("picArr") != null)
	  	 {
	  		updateInfo = getIntent().getStringExtra("updateInfo");
	  		valueArr = getIntent().getStringArrayExtra("picArr");
	  		// Index 1 of picArr holds the server path; it is fetched on a background thread
	  		// because network calls are not allowed on the UI thread, and the bitmap is handed
	  		// back through runOnUiThread.
	  		if(valueArr[1] != null){	
	  			ImageabslPath = valueArr[1];
	  			new Thread(){
	  				public void run() {
	  					SystemSetting uRLbiz = new SystemSetting();
	  					String serviceurl = uRLbiz.getImageServerUrl();
	  					// The server base URL plus the stored relative path, which upload builds
	  					// as "garnerix/files/<yyyyMMdd>/<filename>".
	  					String url = serviceurl + ImageabslPath;
	  					final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
	  					runOnUiThread(new Runnable() {
	  						public void run() {
	  							if(bitmap != null)
	  								imgV.setImageBitmap(bitmap);
	  						}
	  					});
	  				}
	  			}.start();
	 
	  		}
	  	 }
    	
    	surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown and the button disabled before the thread starts, so
				// repeated taps do not start a second upload.
				showDialog();
				surebtn.setEnabled(false);
				new Thread(){
					public void run() {
						//修改
						
						if(updateInfo != null && updateInfo.equals("4")){
							if((imagePath == null && filename == null) || imagePath == ""|| filename == "" || ImageabslPath == null) 
							{
					        	 if("".equals(ImageabslPath))
					        	 {
					        		 Message msg = new Message();
									 msg.what = 1;
									 handler.sendMessage(msg);
					        	 }
					        	 else
					        	 {
		
					    	 	   dialog.cancel();
					    	 	    //保存至本地
					    	 	   editor.putString("SalesManIdCardPic", ImageabslPath);
					    	 	   editor.commit();
					    	 	   
					        	   Intent intent = new Intent();
					    		   intent.setClass(SalesManIdCardPicActivity.this, SalesManInfoActivity.class); 
					    		   // Passing picArr and "4" back keeps the info screen in edit
					    		   // mode.
					    		   intent.putExtra("picArr", valueArr);
					    		   intent.putExtra("updateInfo", "4");
					    		   startActivity(intent); 
					    		   finish();
					        	 }
							}	
							else
								upload(1);
						}
						else{
						// New application: when no image is set the handler prompts the user;
						// otherwise upload(0) runs on this worker thread.
						if((imagePath == null && filename == null) || imagePath == ""|| filename == "" || ImageabslPath == null) 
						{
							 Message msg = new Message();
							 msg.what = 1;
							 handler.sendMessage(msg);
					     }	
						else
							upload(0);
						}
					}
				}.start();
			}
		});
    	
    	selectPicbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
					    Intent intent = new Intent(Intent.ACTION_PICK,null);  
		                intent.setDataAndType(  
		                          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		                          IMAGE_UNSPECIFIED);  
		                startActivityForResult(intent, PHOTOZOOM);  
				}
		});
    	
    	takePhotobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFileName(PHOTOHRAPH,null);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的相机  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File (  
                        filePath, filename)));  
                startActivityForResult(intent, PHOTOHRAPH);  
			}
		});
    	
    }
    
    /**
     * Runs on the confirm worker thread, so the blocking FTP call stays off the UI thread. A type
     * of 1 adds the edit-mode extras to the next screen. A null filename skips uploading.
     * Otherwise the file at imagePath is decoded, re-encoded and uploaded; success stores both
     * paths and opens the info screen, and any failure posts 101.
     */
    private void upload(int type){
    	if(filename!=null){
    	//input file stream
    	   	Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
    	   	if(bm == null){
    	   		Message msg = new Message();
    	   		msg.what = 101;
    	   		handler.sendMessage(msg);
    	   		return;
    	   	}
    	   	ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
	        // Re-encoding at JPEG quality 75 means the uploaded bytes are a fresh encoding, not
	        // the file on disk.
	        bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
	        //回复stream
	        input = new ByteArrayInputStream(stream.toByteArray());
    		
			try {
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        
	        //FTP uploading
			if(input != null){
	        SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");//设置日期格式
	        // One remote folder per day, named by the yyyyMMdd pattern under "files/".
	        String createFile = "files/"+getyear.format(new Date());
	        boolean ifSuccess = UploadingToFTP.uploadFile("ftp.photos.example", 21, "photos","FTP_PASSWORD", createFile, filename, input);

	        if(ifSuccess){
			// This local variable shadows the field, so only the preference entry receives the new
			// server path.
			String ImageabslPath = "garnerix/"+createFile+"/"+filename;
	    	
	        //保存至本地
 	   	  editor.putString("SalesManIdCardPic", ImageabslPath);
 	   	  editor.putString("LocalSalesManIdCardPic", imagePath);
 	   	  editor.commit();
	    	
	        	dialog.cancel();
	      	    Intent intent = new Intent(SalesManIdCardPicActivity.this,SalesManInfoActivity.class); 
	      	    if(type == 1)
	    		{
	                intent.putExtra("picArr", valueArr);
	      	        intent.putExtra("updateInfo", "4");
	      	    }
	    		startActivity(intent); 
	    		finish();
	        }else{
				Message msg = new Message();
				msg.what = 101;
				handler.sendMessage(msg);
			}
			}
    	}
    	else 
        {
        	
      	  // Reached when imagePath is set, for example restored from preferences in onCreate, but
      	  // no file was named in this session; it moves on without uploading.
      	  dialog.cancel();
    	  Intent intent = new Intent(SalesManIdCardPicActivity.this,SalesManInfoActivity.class); 
    	  if(type == 1)
    	  {
                 intent.putExtra("picArr", valueArr);
      	        intent.putExtra("updateInfo", "4");
      	  }
    	  startActivity(intent); 
    	  finish();
    	  
        }
    }
    
    private void showDialog(){
		// A new dialog is built on each confirm tap; the handler and upload cancel it. Because it
		// is cancelable, Back hides it while the worker thread keeps running.
		dialog = new ProgressDialog(SalesManIdCardPicActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		
		// 设置ProgressDialog 的进度条是否不明确
		dialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		dialog.setCancelable(true); 
		dialog.show();
	}
    /**
     * Asks the system crop activity for a 1:1 crop with 380x340 output. Because return-data is
     * true, the cropped bitmap comes back in the "data" extra, which the PHOTORESOULT branch
     * handles.
     */
    public void startPhotoZoom(Uri uri) {  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");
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
     * mkdir creates only the last folder level. For PHOTOHRAPH it names a new file in the working
     * folder, the device id plus a timestamp plus ".jpg", for the camera to write into. For any
     * other type it reads the picked image's _data column as imagePath and builds a new filename,
     * which upload uses as the remote name.
     */
    private void getFileName(int type,Intent data){
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
		switch (type) {
		case PHOTOHRAPH:
			TelephonyManager teleManager = (TelephonyManager) getWindow()
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";
			imagePath = filePath + filename;
			
			
			break;
			
		default:
			Uri uri = data.getData();
			
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// 查询所有列,取_data列作为图片路径
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			// When the query returns no rows, imagePath and filename keep their previous values;
			// the loop stops at the column whose index matches _data.
			if (cursor.moveToFirst()) {
				
				for (int j = 0; j < cursor.getColumnCount(); j++) {

					if (j == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
						
						imagePath = cursor.getString(j);

						TelephonyManager teleManagers = (TelephonyManager) getWindow().getContext().getSystemService(
								Context.TELEPHONY_SERVICE);
						teleId = String.valueOf(teleManagers.getDeviceId());

						SimpleDateFormat simpleDates = new SimpleDateFormat("yyyyMdHHmmss");
						filename = teleId + simpleDates.format(new Date()) + ".jpg";
						break;
					}
				}
			}
			
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // A cancelled camera, picker or crop returns 0, so nothing changes.
        if (resultCode != NONE) {  
            // 拍照  
            if (requestCode == PHOTOHRAPH) { 
                    	// Sits outside the data check because the camera wrote to the EXTRA_OUTPUT
                    	// file and may return null data; it crops the file named before launch.
                    	startPhotoZoom(Uri.fromFile(new File (  
                                    filePath + filename)));
                
            }  
  
            if (data != null) {  
                // 读取相册缩放图片  
                if (requestCode == PHOTOZOOM) {  
                    Uri uri = data.getData(); 
                    
                    // Only models whose name starts with "MI-ONE" take this branch. The length
                    // check keeps substring from throwing on shorter names.
                    String model = Build.MODEL.toString();
                    String testModel = "";
                    if(model.length() >= 6)testModel = model.substring(0,6);
                    if(testModel.equals("MI-ONE"))
                    {
                    	
                        // Names a new file in the working folder; the bytes at the picked URI's
                        // path are copied into it, and that copy is cropped.
                        getFileName(PHOTOHRAPH,null);
						InputStream ips = null;
						ByteArrayOutputStream baos = null;
						FileOutputStream newOut = null;
		
						try {//URI地址--》真地址
							File f = new File(uri.getPath());
							ips = new FileInputStream(f);
							
							baos = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int ret = -1;
							while ((ret = ips.read(buffer, 0, buffer.length)) != -1) {
							     baos.write(buffer, 0, ret);
							}
							byte[] dataByte = baos.toByteArray();
							
							// Opened in append mode, but the timestamped name normally makes it a
							// new file.
							newOut = new FileOutputStream(imagePath, true);
							newOut.write(dataByte);
							
							ips.close();
							baos.flush();
							baos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						finally {
				            if (newOut != null) {
				            	try {
				            		newOut.flush();
				            		newOut.close();
				                } catch (IOException e) {
				                    e.printStackTrace();
				                }
				            }
				        }
					    
					    startPhotoZoom(Uri.fromFile(new File (  
	                            imagePath))); 
                        
                    }
                    else{
                    // On other devices imagePath becomes the gallery file's path and the picked
                    // URI is cropped directly.
                    getFileName(PHOTOZOOM,data);
                    startPhotoZoom(data.getData());  }
                }  
                // 处理结果  
                if (requestCode == PHOTORESOULT) {  
                    // The cropped bitmap is compressed at quality 75 and written to a newly named
                    // file, replacing imagePath and filename, so upload sends the cropped image
                    // rather than the source.
                    Bundle extras = data.getExtras();  
                    if (extras != null && extras.getParcelable("data") != null) {  
                        Bitmap photo = extras.getParcelable("data");  
  
                        ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        //回复stream
                        input = new ByteArrayInputStream(stream.toByteArray());
                        
                        File file = new File(filePath);
            			if (!file.exists()) {
            				file.mkdir();
            			}
            			Context context = getWindow().getContext();
            			TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            			teleId = String.valueOf(teleManager.getDeviceId());
            			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
            			filename = teleId + simpleDate.format(new Date()) + ".jpg";
            			imagePath = filePath + filename;
            			
            			byte[] data2 = stream.toByteArray();
            			try {
    						stream.flush();
    						stream.close();
    					} catch (IOException e1) {
    						e1.printStackTrace();
    					}
            			try {
    						FileOutputStream f = new FileOutputStream(imagePath, true);
    						f.write(data2);
    						f.flush();
    						f.close();
    					} catch (FileNotFoundException e) {
    					    e.printStackTrace();
    					    	
    					     	}
    					    catch (IOException e) {
    						e.printStackTrace();
    					}

                        // The preview shows the returned bitmap itself, not the file just written.
                        imgV.setImageBitmap(photo);  
                    }  
                }  
                // super is called only when data is non-null and the result was not cancelled.
                super.onActivityResult(requestCode, resultCode, data);  
            }  
        }  
    }  
}
