/*
 * Collects a salesperson's photo for a development plan application and uploads it before moving
 * on to the ID card step. A gallery pick (PHOTOZOOM) or camera shot (PHOTOHRAPH) leads to the
 * system crop screen (startPhotoZoom). Its result (PHOTORESOULT) is saved as a JPEG under
 * filePath, and filename and imagePath are set. On submit, a worker thread calls upload, which
 * sends the JPEG by FTP and stores paths in shared preferences, or posts code 1 or 101 to the
 * handler. When the "updateInfo" extra is present, earlier data is loaded through
 * DevPlan.updateSalesManInfo and the earlier server photo can be reused without a new upload.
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

/**
 * 业务员发展计划申请图片上传
 * @category 发展计划 -业务员信息图片上传
 * */
public class SalesManActivity extends Activity {
	
	private Button selectPicbtn;//从相册任意选择照片按钮
	private Button takePhotobtn;//拍摄照片按钮
	private Button surebtn;//确定提交上传按钮
	/**
	 * Spinner shown during submission; the handler cancels it on errors, and it is also cancelled
	 * just before moving on to the next screen.
	 */
	private ProgressDialog dialog;
	/**
	 * Ends with a slash, so filePath + filename is a full file path.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";//用户头像所在路径.
	/**
	 * Null until a photo is chosen; upload uses null to mean no new photo, so nothing is sent.
	 */
	private String filename;// 用户头像文件名称（以手机ID+年月日时分秒.jpg组合而成）
    /**
     * Same value as Activity.RESULT_CANCELED, so onActivityResult uses it to ignore cancelled
     * results.
     */
    public static final int NONE = 0;
    /**
     * Request code for the camera, and also the getFileName mode that builds a fresh name and path
     * under filePath.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * Request code for the gallery pick; its result is then sent to the crop screen.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Request code for the crop screen, whose bitmap is saved and shown.
     */
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*"; 
    private ImageView imgV;//用户头像Layout
	private String teleId;//手机唯一标识ID
	/**
	 * Holds JPEG bytes at quality 75; rebuilt by each crop result and again inside upload before
	 * sending.
	 */
	private InputStream input;//用户头像所在文件流
	private String  mobile = "";//用户手机号
	/**
	 * Server-relative photo path from valueArr[0] in update mode; stays empty otherwise, and
	 * submit treats empty as no earlier photo.
	 */
	private String ImageabslPath = "";
	private SharedPreferences  sp;//SharedPreferences对象
	private SharedPreferences.Editor  editor;//SharedPreferences内容编辑器
	/**
	 * Local path of the photo to upload; set by getFileName or the crop result, or restored from
	 * the LocalSalesManPic preference.
	 */
	private String imagePath;//用户头像所在绝对路径以及文件名（绝对路径+文件名）
	/**
	 * Result of DevPlan.updateSalesManInfo; index 0 is read as the photo path, and the whole array
	 * is forwarded as "picArr".
	 */
	private String []   valueArr;
	/**
	 * The value "4" selects the update branch on submit.
	 */
	private String updateInfo = ""; 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applydvpplan_salesman);
		dialog = new ProgressDialog(SalesManActivity.this);
		selectPicbtn = (Button) findViewById(R.id.selectpic_salesman_btn);//发展计划业务员人员信息页面
		takePhotobtn = (Button) findViewById(R.id.takePhoto_salesman_btn);//发展计划业务员人员信息页面
		surebtn = (Button) findViewById(R.id.commit_salesmanapply_btn);//发展计划业务员人员信息页面
		imgV = (ImageView) findViewById(R.id.salesman_apply_imgV);//发展计划业务员人员信息页面
		
		SharedPreferences sp1 = getSharedPreferences("com.northdoo.garnerix", 0);
		// The saved mobile number is the key passed to DevPlan.updateSalesManInfo.
		mobile = sp1.getString("mobile_no","");
		SharedPreferences sharedPreferences = getSharedPreferences("com.northdoo.garnerix",Activity.MODE_PRIVATE);
		// This editor later writes SalesManPic (server path) and LocalSalesManPic (local path)
		// after a successful submission.
		editor = sharedPreferences.edit();
		if(sharedPreferences.getString("LocalSalesManPic","")!=null||sharedPreferences.getString("LocalSalesManPic", "")!=""){
			imagePath = sharedPreferences.getString("LocalSalesManPic", "");
			// decodeFile returns null for a missing or unreadable file, which leaves the image
			// view empty.
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}
		if(getIntent().getStringExtra("updateInfo")!=null){
			updateInfo = getIntent().getStringExtra("updateInfo");
			// Submit stays disabled until valueArr is loaded, so it is not forwarded before the
			// fetch ends.
			surebtn.setEnabled(false);//申请信息加载后才能下一步
			new Thread() {
				public void run() {
					// Network call on a worker thread; UI changes are sent back with
					// runOnUiThread.
					valueArr = DevPlan.updateSalesManInfo(mobile, SalesManActivity.this);
					runOnUiThread(new Runnable() {
						public void run() {
							surebtn.setEnabled(true);
			
							// Only a non-empty result with a photo path starts the second
							// download.
							if(valueArr!=null&&valueArr[0]!=null){
								ImageabslPath = valueArr[0];
								new Thread() {
									public void run() {
										SystemSetting uRLbiz = new SystemSetting();//服务器地址设置辅助类
										String serviceurl = uRLbiz.getImageServerUrl();//获得服务器地址设置
										// The relative path is appended as is, so any separator
										// must come from the server URL.
										String url = serviceurl + ImageabslPath;//拼接图片地址
										final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
										runOnUiThread(new Runnable() {
											public void run() {
												// A failed download leaves whatever image is already
												// shown.
												if(bitmap!=null){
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
		surebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//设置加载圈圈条的样式
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				//设置标题
				dialog.setTitle("进度状态");
				//显示的内容
				dialog.setMessage("正在提交您的信息...");
				//是否是一个确定比例的进度条
				dialog.setIndeterminate(false);
				//是否可以用"返回键"取消
				dialog.setCancelable(true);
				//显示出来
				dialog.show();
				// Blocks a second submit while this one runs; the handler enables it again on
				// codes 1 and 101.
				surebtn.setEnabled(false);				
				new Thread() {
					public void run() {
						  //判断用户Photo路径以及用户头像文件名称是否存在
						  if(updateInfo!=null&&updateInfo.equals("4")){
							 // With no new photo in update mode, the earlier server path is
							 // reused. An empty path means nothing was loaded, so code 1 asks the
							 // user to choose a photo; otherwise that path is saved as SalesManPic
							 // and the user moves on with the loaded data.
							 if((imagePath==null&&filename==null)||imagePath==""||filename==""||ImageabslPath==null){
								 if("".equals(ImageabslPath)){
									    Message msg = new Message();
									    msg.what = 1;
									    handler.sendMessage(msg);
								 }else{
									   dialog.cancel();
								  	   editor.putString("SalesManPic", ImageabslPath);
							           editor.commit();//存储SharedPreferences对象
							           Intent intent = new Intent();
										intent.setClass(SalesManActivity.this, SalesManIdCardPicActivity.class);  
										intent.putExtra("picArr", valueArr);
										intent.putExtra("updateInfo", "4");
										startActivity(intent);
										finish();
							           
								 }					 
							 }else{
								 // Type 1 makes upload forward valueArr and the "4" flag to the
								 // next screen.
								 upload(1);
							 }
						  }else{
							  // A new application needs a chosen photo; otherwise code 1 asks for
							  // one.
							  if((imagePath==null&&filename==null)||imagePath==""||filename==""||ImageabslPath==null){
								    Message msg = new Message();
								    msg.what = 1;
								    handler.sendMessage(msg);
							  }else{
								  upload(0);
							  }
						  }
					}
				}.start();
			}
		});
		
		/**
		 * 从相册任意选择照片
		 */
		selectPicbtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// The pick result comes back under PHOTOZOOM and then goes to cropping.
				Intent   intent=new Intent("android.intent.action.PICK",null);   
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);   
                startActivityForResult(intent, PHOTOZOOM); 		
			}		
		});
		
		/**
		 * 拍摄照片
		 */
		takePhotobtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Builds filename and imagePath first, because the camera is told to write its
				// full-size image to filePath + filename.
				getFileName(PHOTOHRAPH,null);
				 //调用系统的拍照功能   
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, filename)));  
                startActivityForResult(intent, PHOTOHRAPH); 
			}		
		});
	  		
	}
    
    /**
     * Runs on the submit worker thread. It decodes imagePath, compresses it again as JPEG, uploads
     * it, saves both paths and opens the ID card screen; failures post code 101 and return. A type
     * of 1 also forwards the update extras.
     */
    private void upload(int type){
    		//获得图片流
    		if(filename!=null){
		    	// A missing or unreadable file gives null here, which is reported as an upload
		    	// failure.
		    	Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
		    	if(bm == null){
		    		Message msg = new Message();
		    		msg.what = 101;
		    		handler.sendMessage(msg);
		    		return;
		    	}
		    	                ByteArrayOutputStream   outputByteArray   =   new   ByteArrayOutputStream();   
		    	                bm.compress ( Bitmap.CompressFormat.JPEG, 75, outputByteArray);   
				    		    input = new   ByteArrayInputStream(outputByteArray.toByteArray());
				    		    try {
								  outputByteArray.flush();
								  outputByteArray.close();
					    		} catch (IOException e) {
								  e.printStackTrace();
				    		    }
				    		    if(input!=null){
				    		    SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");//获得年月日
				    			// One folder per day: "photos/" followed by eight digits for year,
				    			// month and day.
				    			String createFile ="photos/"+getyear.format(new Date());
				    		    String ftphost = "upload.example";//ftp 地址
				    		    // Port 21 is the standard FTP control port.
				    		    int port = 21;//ftp端口
				    		    String username = "photos";//ftp空间上传用户名
				    		    String  password = "FTP_PASSWORD";//ftp空间上传密码
				    		    //上传到ftp服务器
				    		    boolean ifSuccess = UploadingToFTP.uploadFile(ftphost, port, username, password, createFile, filename, input); 
					    		if(ifSuccess==true){
					    			// A local variable; the field of the same name is left
					    			// unchanged. It adds a fixed top folder before the dated
					    			// folder and file name.
					    			String ImageabslPath = "garnerix/"+createFile+"/"+filename;//相对路径
					    			editor.putString("SalesManPic", ImageabslPath);
				    		    	// Saving the local path lets onCreate show this photo again
				    		    	// next time.
				    		    	editor.putString("LocalSalesManPic", imagePath);
				    		    	editor.commit();//存储SharedPreferences对象
				    		    	dialog.cancel();		
				    				Intent intent = new Intent(SalesManActivity.this,SalesManIdCardPicActivity.class);  
				    				if(type==1){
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
				    		    
				    		}else{
				    			// Reached when no new file name exists, for example when only a
				    			// photo restored from preferences is present. Nothing is uploaded,
				    			// and the user moves on.
				    			dialog.cancel();	
			    				Intent intent = new Intent(SalesManActivity.this,SalesManIdCardPicActivity.class);  
			    				if(type==1){
			    					intent.putExtra("picArr", valueArr);
			    					intent.putExtra("updateInfo", "4");
			    				}
			    				startActivity(intent);
			    				finish();  
				    		}

    }

	//发展计划业务员人员信息提交进度圈.
    private void showDialog(){
		//设置加载圈圈条的样式.
    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		//设置标题.
        dialog.setTitle("进度状态");
        //显示的内容.
        dialog.setMessage("正在提交您的信息...");
        //是否是一个确定比例的进度条.
        dialog.setIndeterminate(false);
        //是否可以用"返回键"取消.
        dialog.setCancelable(true);
        //显示出来.
        dialog.show();

    }

    /**
	 * 调用系统截图功能 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
    	
    	// The system crop screen; with "return-data" true, the cropped bitmap comes back in the
    	// result extras under "data".
    	Intent intent = new Intent("com.android.camera.action.CROP"); 
    	//设置想要截取的目标文件格式
    	String type = IMAGE_UNSPECIFIED;
        intent.setDataAndType(uri, type);
        intent.putExtra("crop", "true"); 
        //X轴比例参数.
        intent.putExtra("aspectX", 1); 
        //Y放大比例参数.
        intent.putExtra("aspectY", 1); 
        //X裁切图片宽.
        intent.putExtra("outputX", 380); 
        //Y裁切图片高.
        intent.putExtra("outputY", 340); 
        //获取Bitmap.
        intent.putExtra("return-data", true); 	  
        // The result is handled in the PHOTORESOULT branch of onActivityResult.
        startActivityForResult(intent, PHOTORESOULT); 
    }
	
	/**
     * 获取用户头像文件名称
     */
	private void getFileName(int cameraState,Intent data){
    	//判断是否有文件存在,若不存在则创建文件
	    File file = new File(filePath); 
	    // mkdir creates only the last folder, so its parent folder must already exist.
	    if (!file.exists()) { 
	    	 file.mkdir();  
	    }
    	//根据不同相机类型创建文件名称
    	switch(cameraState){
    	   //系统自带相机
    	   case PHOTOHRAPH:
    			//创建一个TelephonyManager对象
    			TelephonyManager tm = (TelephonyManager)getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    			//获取手机ID
    			teleId = String.valueOf(tm.getDeviceId());
    			// Single M and d drop leading zeros, so month 3 day 7 gives "37" while month 12
    			// day 25 gives "1225", and name lengths vary.
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");//获得年月日时分秒
    			filename = teleId + sdf.format(new Date())+".jpg";//拼接获得用户头像文件名称
    			imagePath = filePath + filename;//拼接获得用户头像文件绝对路径
    	         break;
    	   //其他相机
    	   default:
    			// 获得图片的uri 
                Uri originalUri = data.getData();  
                String[] colName = new String[1];
                colName[0] =  MediaStore.Images.Media.DATA;
                // 查询所选图片的媒体数据库记录
                Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);   
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                if(cursor.moveToFirst()){
                	 for (int i = 0; i < cursor.getColumnCount(); i++) {
	            		if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
	            			// imagePath now points to the original gallery file, while filename is
	            			// a new name; the crop result later replaces both.
	            			imagePath = cursor.getString(i);	
	            			//创建一个TelephonyManager对象
	            			TelephonyManager tm1 = (TelephonyManager)getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
	            			//获取手机ID
	            			teleId = String.valueOf(tm1.getDeviceId());
	            			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMdHHmmss");//获得年月日时分秒
	            			filename = teleId + sdf1.format(new Date())+".jpg";//拼接获得用户头像文件名称
	            			break;
	            		}                    	
	            	}               	
                }
    	}

     
 	}
     
    /**
     * 接收系统截图功能返回的截图内容以及...
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Any cancelled result is ignored, leaving the current photo and paths as they were.
        if(resultCode == NONE) return;  
        // 照相获取用户头像
        if (requestCode == PHOTOHRAPH) {
        	// The camera wrote here because filename was set before launch; the crop screen then
        	// reads this file.
        	File tempFile = new File(filePath + filename);
            //调用截图功能   
            startPhotoZoom(Uri.fromFile(tempFile));   

        }  
        // Only results that carry an intent are handled below; the camera branch above does not
        // need one.
        if (null != data) { 
            // 读取相册缩放图片 
            if (requestCode == PHOTOZOOM) { 
            	Uri uri = data.getData();
                	    //获取手机型号
            	        String model = android.os.Build.MODEL.toString();//获得正式型号
            	        String testModel = "";//测试型号
            	        // Only the first six characters of the model name are compared, and
            	        // shorter names never match.
            	        if(model.length()>=6){//获得测试型号.
                	       testModel = model.substring(0, 6);
            	        }
            	        //小米one型号  MI-ONE
            	        if(testModel.equals("MI-ONE")){
            	        	// On this model the picked URI's path is read as a file directly and
            	        	// copied into a new file under filePath, and that copy is cropped.
            	        	getFileName(PHOTOHRAPH,null);
            	        	    File  newFile = new File(uri.getPath()); 
            	            InputStream  ips;
							try {
								ips = new FileInputStream(newFile);
							 
							ByteArrayOutputStream  baos = new ByteArrayOutputStream();
							              byte[]     buffer   =   new   byte[1024];
							              int     ret   =   -1;
								              while((ret =   ips.read(buffer,   0,   1024))   != -1){
								                          baos.write(buffer,   0,   ret);
							              }
								              byte[]     dataByte   =   baos.toByteArray();
								              // Opened in append mode; the file name was just
								              // created, so the copy normally starts an empty
								              // file.
								              FileOutputStream f   =   new   FileOutputStream(imagePath,   true);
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
                    		startPhotoZoom(Uri.fromFile(new File(imagePath)));
            	        }else{
            	        	// Other devices resolve the path through the media database and crop
            	        	// the original content URI.
            	        	getFileName(PHOTOZOOM,data);
                    		startPhotoZoom(data.getData());
            	        }

                }   
            // 处理结果
            if (requestCode == PHOTORESOULT) { 
                Bundle extras = data.getExtras();   
                // The crop screen returns the bitmap in the "data" extra because startPhotoZoom
                // sets return-data.
                if (extras != null && extras.getParcelable("data") != null) {   
                    Bitmap photo = extras.getParcelable("data"); 
                    ByteArrayOutputStream   outputByteArray   =   new   ByteArrayOutputStream();   
                    photo.compress ( Bitmap.CompressFormat.JPEG, 75, outputByteArray);   
		    		    input = new   ByteArrayInputStream(outputByteArray.toByteArray());
		    		    File file = new File(filePath); 
		    		    if (!file.exists()) { 
			    			 file.mkdir();  
			    		}
		    		    Context context=getWindow().getContext();
		    		    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    			teleId = String.valueOf(tm.getDeviceId());
		    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");//获得年月日时分秒
		    			// Gives the cropped image its own new name, so imagePath now points to
		    			// this saved copy and not to the gallery or camera file.
		    			filename = teleId + sdf.format(new Date())+".jpg";//拼接获得用户头像文件名称
		    			imagePath = filePath + filename;//拼接获得用户头像文件绝对路径
		    			byte[] bytes = outputByteArray.toByteArray();
						try {
							outputByteArray.flush();
							outputByteArray.close();
		    		    } catch (IOException e) {
							e.printStackTrace();
		    		    }
		    			// 将字节写入文件
		    			try {
		    				// Writes the same JPEG bytes that input holds; if writing fails, the
		    				// preview below is still shown.
		    				FileOutputStream fos = new FileOutputStream(imagePath, true);
		    				fos.write(bytes);
		    				fos.flush();
		    				fos.close();
		    			} catch (FileNotFoundException e) {
		    				e.printStackTrace();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
                    imgV.setImageBitmap(photo);   
              
                }
            } 
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    }
    
    /**
	 * 发展计划业务员人员信息提交结果处理
	 */
	private Handler handler = new Handler(){
		// Created while the activity is built on the main thread, so these UI changes run there
		// even when the messages come from worker threads.
		public void handleMessage(Message msg) {
			// Every code closes the spinner first.
			dialog.cancel();
			switch(msg.what){
			    // Code 1 means no photo was chosen; submit is enabled again so the user can choose
			    // one and retry.
			    case 1:
					surebtn.setEnabled(true);
					Toast.makeText(SalesManActivity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
	            	break;
        	   // Code 101 covers both an unreadable local file and a failed FTP upload.
        	   case 101:
        		    surebtn.setEnabled(true);
        		    Toast.makeText(SalesManActivity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
        		    break;
			}
	    }
	};

}
