/*
 * Lets the user supply an ID-card photo for a car application by taking a camera picture or
 * picking one from the gallery. The photo goes through the system crop screen, is saved to local
 * storage, then uploaded over FTP before the driving-certificate step opens. In edit mode, marked
 * by an "updateInfo" extra, a background thread first loads the existing application and shows its
 * stored image from the image server, and the next button stays disabled until that load ends. The
 * fields imagePath, filename and ImageabslPath carry the chosen photo from onActivityResult to the
 * next-button thread and upload. Failures travel through the handler, which cancels the progress
 * dialog and re-enables the button on the UI thread.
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

public class CarApplyCar_one_idcardActivity extends Activity {
	private Button selectPhotoBtn, takePhotoBtn,nextBtn,returnBtn;
	private ImageView imgV;
	private String[] valueArr;
	private String imagePath,mobile;
	private Bundle bundle;
	private ProgressDialog dialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Generated name of the photo to upload; it stays null until a photo is taken, picked or
	 * cropped, and upload skips the FTP step while it is null.
	 */
	private String filename;
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	private String teleId;
	/**
	 * Server-relative path of the image already stored for this application; it stays empty until
	 * the edit-mode load copies it from valueArr[1].
	 */
	private String ImageabslPath="";
	private String updateInfo = "";
	/**
	 * Holds the JPEG bytes of the photo; upload rebuilds it from imagePath before sending, so the
	 * copy made after cropping is replaced.
	 */
	private InputStream input;
	/**
	 * Compared with resultCode in onActivityResult; 0 is the value Android uses for a cancelled
	 * result, so cancelled screens are ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册选取
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_applycar_one_idcard);
		// The stored mobile number identifies whose application DevPlan loads in edit mode.
		SharedPreferences sharedPre=getSharedPreferences("com.northdoo.garnerix",Context.MODE_PRIVATE); 
		mobile = sharedPre.getString("mobile_no", "");
		imgV = (ImageView) this.findViewById(R.id.carImgV_car_licence);
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// Shows the local copy of the last uploaded ID-card photo, which upload saves under
		// LocalCAplIdCard.
		if(sp.getString("LocalCAplIdCard", "")!=null || sp.getString("LocalCAplIdCard", "")!="" ){			
			this.imagePath = sp.getString("LocalCAplIdCard", "");
			Bitmap bm = BitmapFactory.decodeFile(this.imagePath, null);
			imgV.setImageBitmap(bm);
		}
		
		if (this.getIntent().getStringExtra("updateInfo") != null) {
			updateInfo = this.getIntent().getStringExtra("updateInfo");
			new Thread() {
				public void run() {
					// Runs off the UI thread; index 1 of the result is read as the ID-card image
					// path, and the whole array is later passed on as picArr.
					valueArr = DevPlan.updateCarApplyInfo(mobile, CarApplyCar_one_idcardActivity.this);
					runOnUiThread(new Runnable() {
						public void run() {
							// The button is enabled once loading ends, even when no application
							// data came back.
							nextBtn.setEnabled(true);
							if (valueArr != null) {
								if (valueArr[1] != null) {
									ImageabslPath = valueArr[1];
									// 处理上传图片路径
									new Thread() {
										public void run() {
											SystemSetting uRLbiz = new SystemSetting();
											String serviceurl = uRLbiz.getImageServerUrl();
											// The full image URL is the configured image-server
											// base followed by the stored relative path.
											String url = serviceurl + ImageabslPath;
											final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
											runOnUiThread(new Runnable() {
												public void run() {
													if (bitmap != null) {
														imgV.setImageBitmap(bitmap);
													}
												}
											});
										}
									}.start();
								}
							}
						}
					});
				}
			}.start();
		}

		nextBtn = (Button) this.findViewById(R.id.nextStep__carApply_licence);
		// Disabled in edit mode until the application data has loaded, so valueArr is set before
		// it is forwarded.
		nextBtn.setEnabled(getIntent().getStringExtra("updateInfo") == null);// 修改时，申请信息加载后才能下一步
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is created here before the thread starts, because upload and the
				// handler both cancel it.
				showDialog();
				nextBtn.setEnabled(false);
				new Thread() {
					public void run() {
						// Edit mode "3": without a new photo the stored server path is reused and
						// nothing is uploaded; the user is asked to pick a photo only when no
						// stored path exists either.
						if (updateInfo != null && updateInfo.equals("3")) {
							if (imagePath == null && filename == null || imagePath == "" || filename == "" || ImageabslPath == null) {
								if ("".equals(ImageabslPath)) {
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									dialog.cancel();
									editor.putString("CAplIdCard", ImageabslPath);
									editor.commit();
									Intent intent = new Intent();
									intent.setClass(CarApplyCar_one_idcardActivity.this,CarApplyCar_one_drivingcertificateActivity.class);
									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "3");
									startActivity(intent);
									finish();
								}
							} else {
								// Type 1 forwards picArr and the "3" marker so the next screen
								// stays in edit mode.
								upload(1);
							}
						} else {
							if (imagePath== null && filename== null || imagePath=="" || filename=="") {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								upload(0);
							}
						}
					}
				}.start();
			}
			
		});

		selectPhotoBtn = (Button) this.findViewById(R.id.carPic_Licence);
		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				// 从相册选取照片
				startActivityForResult(intent, PHOTOZOOM);
			}
		});

		takePhotoBtn = (Button) this.findViewById(R.id.takePhoto_car_licence);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets filename and imagePath first, because the camera writes straight to that
				// file through EXTRA_OUTPUT.
				getFileName(1, null);
				// 用户存放拍照之后的原图
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, filename)));
				startActivityForResult(intent,PHOTOHRAPH);
			}
		});

	}

	/**
	 * Runs on the worker thread. It decodes imagePath, re-encodes it as JPEG at quality 75 and
	 * sends it to a folder named for the current day. On success it saves the server path and the
	 * local path to preferences and opens the next step. Failures go to the handler as what = 0.
	 * When filename is null it moves on without uploading.
	 */
	private void upload(final int type) {
		if (filename!=null) {
			try {
				Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream.toByteArray());
				stream.flush();
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (input != null) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				// The folder is files/ plus an eight-digit year-month-day date, so each day's
				// uploads share one folder.
				String dirPath = "files/" + getyear.format(new Date());
				boolean ifSuccess =UploadingToFTP.uploadFile("ftp.example",21, "photos", 
								"FTP_PASSWORD",dirPath, filename, input);

				if (ifSuccess == true) {
					// The saved path adds a fixed prefix ahead of the day folder and file name;
					// that full string goes to preferences.
					String ImageabslPath = "garnerix/" + dirPath + "/" + filename;
					editor.putString("CAplIdCard", ImageabslPath); 
					editor.putString("LocalCAplIdCard",imagePath);
					editor.commit();
					dialog.cancel();
					Intent intent = new Intent();
					intent.setClass(CarApplyCar_one_idcardActivity.this,CarApplyCar_one_drivingcertificateActivity.class);
					if (type == 1) {
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "3");
					}
					startActivity(intent);
					finish();
				} else {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		} else {
			dialog.cancel();
			Intent intent = new Intent();
			intent.setClass(CarApplyCar_one_idcardActivity.this,
					CarApplyCar_one_drivingcertificateActivity.class);
			if (type == 1) {
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "3");
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Created with the activity on the main thread, so messages posted from worker threads run on
	 * the UI thread. what 0 means the upload failed and 1 means no photo was chosen; both
	 * re-enable the next button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				nextBtn.setEnabled(true);
				Toast.makeText(CarApplyCar_one_idcardActivity.this,"上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nextBtn.setEnabled(true);
				Toast.makeText(CarApplyCar_one_idcardActivity.this,"请先选择照片再进行下一步哦!",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void showPic() {
		imagePath = bundle.getString("ImagePath");
		if (imagePath != null || imagePath != "") {
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}
	}
	/**
	 * Asks the system crop activity for a 1:1 selection scaled to 380×340. With return-data true,
	 * the cropped bitmap comes back in the "data" extra, which the PHOTORESOULT branch reads.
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
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 生成照片文件名和保存路径
	 * 
	 * @param type：1拍照;其他为从相册选取
	 */
	private void getFileName(int type, Intent mdata) {
		switch (type) {
		case 1:
			TelephonyManager telephonymanager = (TelephonyManager)getWindow().getContext().getSystemService("phone");
			teleId = String.valueOf(telephonymanager.getDeviceId());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId+sdf.format(new Date())+".jpg";
			new File(filePath).mkdirs();
			imagePath = filePath+filename;
			break;
	    default:
			Uri mUri = mdata.getData();
			Cursor cursor=CarApplyCar_one_idcardActivity.this.getContentResolver().query(mUri, null,null , null, null);
			cursor.moveToFirst();
			// Scans the columns until it reaches the DATA column, then stops; if that column is
			// absent, imagePath and filename stay unchanged.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if(i==cursor.getColumnIndex(MediaStore.Images.Media.DATA)){
				  imagePath = cursor.getString(i);
				  TelephonyManager telephonymanagers = (TelephonyManager)getWindow().getContext().getSystemService("phone");
				  teleId = String.valueOf(telephonymanagers.getDeviceId());
				  SimpleDateFormat sdfs = new SimpleDateFormat("yyyyMdHHmmss");
				  filename = teleId+sdfs.format(new Date())+".jpg";
				  break;
				 }
			   }
			break;
		}
	}

	/**
	 * 操作Activity返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// 结果码不等于取消时候
		if (resultCode != NONE) {
				if (requestCode == PHOTOHRAPH) {
				// Checked before the null test on data, because a camera asked for EXTRA_OUTPUT
				// may return no intent; the picture is already in filePath+filename.
				startPhotoZoom(Uri.fromFile(new File(filePath+filename)));
			}
			if(data==null)return;
			if (requestCode == PHOTOZOOM) {
				Uri mUri = data.getData();
				String model = Build.MODEL.toString();
				String testModel="";
				if(model.length()>=6)
					testModel=model.substring(0, 6);
				// On models whose name starts with "MI-ONE", the picked URI's path is read as a
				// plain file and copied to a new local file before cropping.
				if(testModel.equals("MI-ONE")){
					getFileName(1, null); 
					try {
						File newFile = new File(mUri.getPath());
						InputStream ips = new FileInputStream(newFile);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int ret = -1;
						while ((ret = ips.read(buffer, 0, buffer.length)) != -1) {
							baos.write(buffer, 0, ret);
						}
						byte[] dataByte = baos.toByteArray();

						// A fresh timestamped name is used for each copy, so opening it in append
						// mode starts from an empty file.
						FileOutputStream f = new FileOutputStream(imagePath, true);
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
					getFileName(2, data);
					startPhotoZoom(data.getData());
				}
			}
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				
				// Only the crop result carries a bitmap in the "data" extra, so empty results
				// leave the previous photo in place.
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					input = new ByteArrayInputStream(stream.toByteArray());
					File file = new File(filePath);
					if (!file.exists()) {
							file.mkdir();
					}
					Context appContext = getWindow().getContext();
					TelephonyManager teleManager = (TelephonyManager) appContext.getSystemService("phone");
					teleId = String.valueOf(teleManager.getDeviceId());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");
					// Each crop gets a new name, so the file uploaded is the cropped copy and not
					// the camera or gallery original.
					filename = teleId+sdf.format(new Date())+".jpg";
					// imagePath now points at the cropped file, which upload decodes again when
					// the user presses next.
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
					imgV.setImageBitmap(photo);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
