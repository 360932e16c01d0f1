/*
 * Lets the user supply a photo by camera or gallery, crops it, saves the cropped image locally,
 * uploads it over FTP and then opens CarApplyCar_twoActivity. The take and select buttons start
 * external activities whose results arrive in onActivityResult, which requests a crop and finally
 * writes the returned bitmap to filePath under a freshly generated filename. The next button runs
 * a worker thread that either skips the upload, reuses the server path already known, or calls
 * upload(). The fields filename, imagePath, input, ImageabslPath, valueArr and updateInfo are
 * shared between UI callbacks and that thread, and the handler carries outcomes back to the main
 * thread.
 */
package com.garnerix.activity.myDCB.devPlan.car;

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

/***
 * 车辆资料-行驶证件
 */
public class CarApplyCar_one_drivingcertificateActivity extends Activity {

	private Button returnBtn,nextBtn,selectPhotoBtn,takePhotoBtn;
	private String filename,teleId;
	/**
	 * An empty string means no server image is known, which the editing branch of the next button
	 * treats as nothing to reuse.
	 */
	private String ImageabslPath="";	//服务器上的图片路径
	
	/**
	 * Folder for captured and cropped photos, created on demand before files are written into it.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	/**
	 * Absolute local path of the current photo; upload() decodes the file at this path.
	 */
	private String imagePath;
	private ImageView imgV;

	private ProgressDialog dialog;
	
	/**
	 * Request codes 1 to 3 tell the camera, gallery and crop results apart in onActivityResult;
	 * NONE is 0, the same value as Activity.RESULT_CANCELED.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照  
	public static final int PHOTOZOOM = 2; // 相册选择  
	public static final int PHOTORESOULT = 3;// 结果  
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	public static final int NONE = 0;  
	
	/**
	 * JPEG bytes of the current photo; upload() rebuilds it and sends it only when it is non-null.
	 */
	private InputStream input;
	
	/**
	 * The value "3" marks editing mode, in which index 2 of valueArr holds this photo's server
	 * path.
	 */
	private String updateInfo="";
	private String[] valueArr;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**定义进入点，通过handler来进行显示提示.*/
	private Handler handler = new Handler(){  
		// The dialog is cancelled before any branch runs: what 0 reports a failed upload and
		// re-enables the next button, what 1 only shows a prompt, and what 5 moves on to the next
		// step, forwarding picArr and updateInfo.
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
				case 0:
					nextBtn.setEnabled(true);	//Button可用
					Toast.makeText(CarApplyCar_one_drivingcertificateActivity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
					break;
					
				case 1:
					Toast.makeText(CarApplyCar_one_drivingcertificateActivity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
					break;
				case 5:
					dialog.cancel();
					Intent intent=new Intent();
					intent.setClass(CarApplyCar_one_drivingcertificateActivity.this, CarApplyCar_twoActivity.class);
					intent.putExtra("picArr", valueArr);
					intent.putExtra("updateInfo", updateInfo);
					startActivity(intent);
					CarApplyCar_one_drivingcertificateActivity.this.finish();
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_applycar_one_drivingcertificate);
		
		imgV=(ImageView)findViewById(R.id.imgv_ccertificate_showpic);

		// The same preferences file holds the server path and the local path, and the local path
		// is read back here so a preview can be shown.
		sp=this.getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		editor=sp.edit();
		
		if((sp.getString("LocalCAplDrivingCertificate", "")!=null)||(sp.getString("LocalCAplDrivingCertificate", "")!="")){
			imagePath=sp.getString("LocalCAplDrivingCertificate", "");
			Bitmap bm=BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}

		//Get传送的值
		if(getIntent().getStringArrayExtra("picArr")!=null){
			updateInfo=getIntent().getStringExtra("updateInfo");
			valueArr=getIntent().getStringArrayExtra("picArr");
			if(valueArr[2]!=null){
				ImageabslPath=valueArr[2];
				// The network fetch runs off the main thread, and the bitmap is handed back
				// through runOnUiThread because views may only be touched there.
				new Thread() {
					public void run() {
						SystemSetting uRLbiz=new SystemSetting();
						String serviceurl=uRLbiz.getImageServerUrl();
						String url = serviceurl+ImageabslPath;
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
		
		//下一步
		nextBtn=(Button) this.findViewById(R.id.btn_nxtto_insure);
		nextBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Showing the dialog and disabling the button before the thread starts blocks a
				// second submission; only handler case 0 turns the button back on.
				showDialog();
				nextBtn.setEnabled(false);
				new Thread(){
					public void run() {
						if(updateInfo!=null && updateInfo.equals("3")){
							if((imagePath==null && filename==null) || imagePath=="" || filename=="" || ImageabslPath==null){
								// With no new photo, an empty server path just advances through
								// what 5; otherwise the existing server path is stored and the
								// next step opens with updateInfo "3".
								if(ImageabslPath==""){
									Message msg=new Message();
									msg.what=5;
									handler.sendMessage(msg);
								}else{
									editor.putString("CAplDrivingCertificate", ImageabslPath);
									editor.commit();
									
									dialog.cancel();
									Intent intent=new Intent();
									intent.setClass(CarApplyCar_one_drivingcertificateActivity.this, CarApplyCar_twoActivity.class);
									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "3");
									startActivity(intent);
									CarApplyCar_one_drivingcertificateActivity.this.finish();
								}
							}else{
								// Passing 1 makes upload() forward picArr and the "3" editing
								// flag.
								upload(1);
							}
						}else if((imagePath==null && filename==null) || imagePath=="" || filename==""){
							Message msg=new Message();
							msg.what=5;
							handler.sendMessage(msg);
						}else{
							upload(0);
						}
					}
				}.start();
			}
		});
		
		//从本地选择照片
		selectPhotoBtn=(Button) this.findViewById(R.id.btn_ccertificate_selectpic);
		selectPhotoBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);    
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		});
		
		//拍照上传
		takePhotoBtn=(Button) this.findViewById(R.id.btn_ccertificate_takephoto);
		takePhotoBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The filename is generated before launching the camera so that EXTRA_OUTPUT and
				// the later crop in onActivityResult point to the same file under filePath.
				getFileName(PHOTOHRAPH,null);
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath, filename)));
		        startActivityForResult(intent, PHOTOHRAPH);
			}
		});
	}

	/**照片上传.*/
	private void upload(int i){
		// A null filename means no photo was taken or picked, so nothing is uploaded.
		if(filename!=null){
			//生成可直接写入FTP的流数据
			try{
				// The stored photo is re-encoded as JPEG at quality 75 into a memory stream that
				// feeds the upload.
				Bitmap bm=BitmapFactory.decodeFile(imagePath, null);
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream.toByteArray()); 
				stream.flush();
				stream.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(input!=null){
				// Uploads go into one folder per day, such as "files/" followed by an eight-digit
				// yyyyMMdd value.
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile="files/"+getyear.format(new Date());

				boolean ifSuccess=UploadingToFTP.uploadFile("photos.example", 21, "photos","FTP_PASSWORD", createFile, filename, input);	
				if(ifSuccess){
					// This local variable shadows the field; the stored server path is a fixed
					// prefix, then the day folder, then the filename.
					String ImageabslPath="garnerix"+"/"+createFile+"/"+filename;
					editor.putString("CAplDrivingCertificate", ImageabslPath);
					
					//保存本地图片路径,用于显示本地图片
					editor.putString("LocalCAplDrivingCertificate", imagePath);
					editor.commit();
					
					dialog.cancel();
					Intent intent=new Intent();
					intent.setClass(CarApplyCar_one_drivingcertificateActivity.this, CarApplyCar_twoActivity.class);
					// Only editing mode (i == 1) forwards picArr and the "3" flag; a new
					// application opens the next step without extras.
					if(i==1){
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "3");
					}
					startActivity(intent);
					CarApplyCar_one_drivingcertificateActivity.this.finish();
				}else{
					//上传失败
					Message msg=new Message();
					msg.what=0;
					handler.sendMessage(msg);
				}
			}else{
				Message msg=new Message();
				msg.what=0;
				handler.sendMessage(msg);
			}
		}else{
			//如果没有修改图片则直接跳转至下一页
			dialog.cancel();
			Intent intent=new Intent();
			intent.setClass(CarApplyCar_one_drivingcertificateActivity.this, CarApplyCar_twoActivity.class);
			if(i==1){
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "3");
			}
			startActivity(intent);
			CarApplyCar_one_drivingcertificateActivity.this.finish();
		}
	}

	/**显示上传进度.*/
	private void showDialog(){
		// Each call builds a new dialog and replaces the field, which the handler and the upload
		// paths later cancel.
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	//裁剪图片
	public void startPhotoZoom(Uri uri) {  
		// The crop asks for a 1:1 selection but a 380x340 output, and return-data makes the
		// cropped bitmap arrive under the "data" extra read in the PHOTORESOULT branch.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
			        
	    intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);// 输出是X方向的比例  
		intent.putExtra("aspectY", 1);// 输出是Y方向的比例  
		intent.putExtra("outputX", 380);  
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, PHOTORESOULT);
	}  
	
	/**获取图片名称*/
	private void getFileName(int op,Intent data){
		// Names are device id plus the time in "yyyyMdHHmmss" plus ".jpg"; month and day are not
		// padded, so March 5th at 14:07:09 contributes the year followed by "35140709". The camera
		// case points imagePath at a new file in filePath, while the gallery case points it at the
		// picked image's own file.
		switch (op){
			case PHOTOHRAPH:			//拍照上传
				Context imgContext=getWindow().getContext();
				TelephonyManager teleManager=(TelephonyManager)imgContext.getSystemService(Context.TELEPHONY_SERVICE);
				teleId=String.valueOf(teleManager.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				filename=teleId+simpleDate.format(new Date())+".jpg";
				new File(filePath).mkdirs();
				imagePath = filePath+filename;
				break;
			default:					//图片上传(2)
				Uri uri=data.getData();

				Cursor cursor=getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				// Scans the columns until it reaches the MediaStore DATA column, whose value is
				// the file path of the picked image.
				for(int i=0;i<cursor.getColumnCount();i++){
					if(i==cursor.getColumnIndex(MediaStore.Images.Media.DATA)){
						imagePath=cursor.getString(i);
						Context getContext=getWindow().getContext();
						TelephonyManager TMManager=(TelephonyManager)getContext.getSystemService(Context.TELEPHONY_SERVICE);
						teleId=String.valueOf(TMManager.getDeviceId());
						SimpleDateFormat simpleDates = new SimpleDateFormat("yyyyMdHHmmss");
						filename=teleId+simpleDates.format(new Date())+".jpg";
						break;
					}
				}
				break;
		}
	}
	
	/**上传图片判断： 
	 * 1.相机拍摄图片 
	 * 2.本地所选图片
	 * 3.裁剪后的图片*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 means the user cancelled, so nothing changes.
		if (resultCode == NONE) 
			return; 
		// 拍照 
		if (requestCode == PHOTOHRAPH) { 
			// 裁剪拍摄的照片 
			startPhotoZoom(Uri.fromFile(new File(filePath+filename)));
			}
		// Camera results usually carry no data because the output went to EXTRA_OUTPUT; the crop
		// has already been launched at this point.
		if (data == null) 
			return; 
		// 读取相册缩放图片 
		if (requestCode == PHOTOZOOM){
			Uri uri=data.getData();
			// Only the first six characters of the model are compared, so models with shorter
			// names never match.
			String model=Build.MODEL.toString();
			String testModel="";
			if(model.length()>=6){
				testModel=model.substring(0, 6);
			}
			//为MI-ONE做特殊处理
			if(testModel.equals("MI-ONE")){
				// On that model the URI path is read as a plain file path and copied into a new
				// file under filePath, and the crop then uses this copy.
				getFileName(PHOTOHRAPH,null);
				try {
					File newFile=new File(uri.getPath());
					InputStream ips=new FileInputStream(newFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();    
			        byte[] buffer = new byte[1024];    
		            int ret = -1;    
		            while ((ret = ips.read(buffer, 0, 1024)) != -1) { 
		            	baos.write(buffer, 0, ret);    
		            } 
		            byte[] dataByte = baos.toByteArray();    
		            
		        	FileOutputStream f;
					try {
						// The file is opened in append mode, but the name was just generated, so
						// it normally starts out empty.
						f = new FileOutputStream(imagePath, true);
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
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			}else{
				// Records the gallery file as imagePath and gives it a new upload filename before
				// cropping the original URI.
				getFileName(PHOTOZOOM,data);
				startPhotoZoom(data.getData());
				}
			} 
		// 处理结果 
		if (requestCode == PHOTORESOULT) { 
			// The cropped bitmap replaces any earlier path: it gets yet another generated
			// filename, and imagePath then points at this local JPEG, which is what upload() later
			// sends.
			Bundle extras = data.getExtras(); 
			if (extras != null && extras.getParcelable("data") != null) { 
				Bitmap photo = (Bitmap) extras.getParcelable("data"); 
				ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream); 
				imgV.setImageBitmap(photo);
				
				 //生成可直接写入FTP的流数据
				input = new ByteArrayInputStream(stream.toByteArray()); 
				//把文件存入本地
				File dirs=new File(filePath);
				// mkdir creates only the last folder level, so this relies on the parent storage
				// directory already existing.
				if(!dirs.exists()){
					dirs.mkdir();
				}
				Context imgContext=getWindow().getContext();
				TelephonyManager teleManager=(TelephonyManager)imgContext.getSystemService(Context.TELEPHONY_SERVICE);
				teleId=String.valueOf(teleManager.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				filename=teleId+simpleDate.format(new Date())+".jpg";
				imagePath = filePath+filename;
				byte[] dataByte = stream.toByteArray();
				try {
					stream.flush();
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				} 
	        	FileOutputStream f;
				try {
					f = new FileOutputStream(imagePath, true);
		            f.write(dataByte);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
			} 
		} 
		super.onActivityResult(requestCode, resultCode, data); 
	} 
	
}
