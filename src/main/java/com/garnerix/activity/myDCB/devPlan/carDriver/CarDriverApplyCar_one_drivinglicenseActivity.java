/*
 * Lets the user choose a driver's licence photo from the gallery or the camera, crops it and saves
 * it on the device. It then uploads the photo over FTP and opens the driving-certificate step.
 * onCreate shows the last local photo saved in shared preferences. When an "updateInfo" extra is
 * present, onCreate also loads the saved application and the server image on background threads.
 * onActivityResult chains the pick or camera request into the crop request PHOTORESOULT, which
 * sets imagePath and filename. The next button runs upload on a worker thread, which saves the
 * remote and local paths to preferences and starts the next activity, or reports failure through
 * the handler.
 */
package com.garnerix.activity.myDCB.devPlan.carDriver;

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
 * 提交司机驾驶证信息
 */
public class CarDriverApplyCar_one_drivinglicenseActivity extends Activity {
	private Button nextbtn;/* 下一步的按钮 */
	private Button returnbtn;/* 返回的按钮 */
	private Button selectpicbtn;/* 选择图片的按钮 */
	private Button takephotobtn;/* 拍照的按钮 */
	private Bundle bundle;
	/**
	 * Holds JPEG bytes of the current photo; the crop result writes it, upload overwrites it and
	 * then sends it to FTP.
	 */
	private InputStream input;
	private ProgressDialog dialog;/* 进度框 */
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;/* 拍照 */
	public static final int PHOTOZOOM = 2; /* 缩放 */
	public static final int PHOTORESOULT = 3;/* 结果 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Ends with a slash, so imagePath is always built as filePath + filename.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";/* 文件保存路径地址 */
	/**
	 * Device id, a timestamp and ".jpg"; upload also uses it as the remote file name.
	 */
	private String filename;/* 文件名字 */
	private String teleId;
	private String imagePath;/* 照片的路径 */
	/**
	 * Application fields from DevPlan; index 3 holds the server-relative licence image path, and
	 * the whole array is forwarded as "picArr".
	 */
	private String[] valueArr;/* 数组 */
	/**
	 * Stays empty until the update load finds a server image, so empty means no server photo is
	 * known.
	 */
	private String ImageabslPath = "";/* 从服务器上取回的图片路径 */
	/**
	 * The value "1" selects update mode in the next-button handler and upload.
	 */
	private String updateInfo = "";/* 控制是否进行更新数据 */
	private String mobile;/* 电话号码 */
	private ImageView imgV;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;/* 写入SP文件 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cardriver_applycar_one_drivinglicense);
		/* 初始化常用变量 */
		nextbtn = (Button) findViewById(R.id.nxtto_cd_drivercertificate);
		selectpicbtn = (Button) findViewById(R.id.btn_cd_selectpic);
		takephotobtn = (Button) findViewById(R.id.btn_cd_takephoto);
		SharedPreferences cdmobile = getSharedPreferences(
				"com.northdoo.garnerix", 0);
		// The mobile number is the key used to load the saved application in update mode.
		mobile = cdmobile.getString("mobile_no", "");
		imgV = (ImageView) findViewById(R.id.imgv_cddrivinglicense_showPic);
		/* 如果以前选择了照片，那么重新调用时候，照片默认显示上次的 */
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", 0);
		editor = sp.edit();

		/* 显示本地照片 */
		if (sp.getString("LocalCDAplDrivingLicense", "") != null
				|| sp.getString("LocalCDAplDrivingLicense", "") != "") {
			// Path stored by a previous successful upload; with nothing stored it is the empty
			// string.
			imagePath = sp.getString("LocalCDAplDrivingLicense", "");
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}
		/* 更新操作：取回服务器上已保存的照片并显示 */
		if (getIntent().getStringExtra("updateInfo") != null) {
			updateInfo = getIntent().getStringExtra("updateInfo");
			nextbtn.setEnabled(false);// 申请信息加载后才能下一步
			new Thread() {
				public void run() {
					// Network call on the worker thread; its result is applied on the UI thread
					// through runOnUiThread.
					valueArr = DevPlan.updateCarDriverApplyInfo(mobile,
							CarDriverApplyCar_one_drivinglicenseActivity.this);
					runOnUiThread(new Runnable() {
						public void run() {
							nextbtn.setEnabled(true);
							if (valueArr != null && valueArr[3] != null) {
								ImageabslPath = valueArr[3];
								/* 获取服务器的地址 */
								new Thread() {
									public void run() {
										// A second worker is needed because this code runs on the
										// UI thread; the URL is the image server base plus the
										// relative path from valueArr[3].
										SystemSetting uRLbiz = new SystemSetting();
										String serviceurl = uRLbiz.getImageServerUrl();
										String url = serviceurl + ImageabslPath;
										// On failure the bitmap is null and the view keeps the
										// locally restored image.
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
					});
				}
			}.start();
		}

		/* 进入下一个页面 */
		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second submit while the worker runs; the handler re-enables the button
				// on failure.
				nextbtn.setEnabled(false);
				showDialog();
				new Thread() {
					public void run() {
						/* 如果是更新操作 */
						if (updateInfo != null && updateInfo.equals("1")) {
							/* 没有选择新照片时：服务器上也没有照片则提示重新选择，否则沿用服务器上的照片 */
							if ((imagePath == null && filename == null)
									|| imagePath == "" || filename == ""
									|| ImageabslPath == null) {
								// The empty string is the initial value, so this means no server
								// image has been found yet.
								if ("".equals(ImageabslPath)) {
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									// Reuses the server photo under the same preference key that
									// upload writes, so later steps read it the same way.
									dialog.cancel();
									editor.putString("CDAplDrivingLicense",
											ImageabslPath);
									editor.commit();
									Intent intent = new Intent();
									intent.setClass(
											CarDriverApplyCar_one_drivinglicenseActivity.this,
											CarDriverApplyCar_one_drivingcertificateActivity.class);
									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "1");
									startActivity(intent);
									finish();
								}
							}
							/* 已选择照片时上传 */
							else {
								// Type 1 makes upload forward valueArr and the update flag.
								upload(1);
							}
						}
						/* 如果是新的申请 */
						else {
							/* 如果imagepath与filename的名字为空的时候，进行提示重新选择照片 */
							if ((imagePath == null && filename == null)
									|| imagePath == "" || filename == "") {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
							/* 已选择照片时上传 */
							else {
								// Type 0 starts the next step with no extras.
								upload(0);
							}
						}
					}
				}.start();
			}
		});

		/* 选择图片 */
		selectpicbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The picked image comes back to onActivityResult under PHOTOZOOM.
				startActivityForResult(intent, PHOTOZOOM);
			}
		});

		/* 拍照 */
		takephotobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 调用系统方法 */
				getFileName(PHOTOHRAPH, null);
				// getFileName must run first so the output URI has a name; the camera writes
				// directly into filePath + filename.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
	}

	/* 上传照片的方法 */
	private void upload(int type) {
		// A null filename means no photo was chosen in this session, so the else branch moves on
		// without uploading.
		if (filename != null) {
			/* 转换inputstream流 */
			try {
				// Re-encodes the file at JPEG quality 75 in memory; any exception here is caught
				// and printed.
				Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				input = new ByteArrayInputStream(baos.toByteArray());
				baos.flush();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (input != null) {
				/* 获取时间，作为服务器上文件夹的名字 */
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				// The remote folder is "files/" plus an eight-digit year-month-day, so all uploads
				// from one day share a folder.
				String createFile = "files/" + getyear.format(new Date());

				boolean ifSuccess = UploadingToFTP.uploadFile("upload.example",
						21, "ftp_user", "FTP_PASSWORD", createFile, filename, input);
				if (ifSuccess) {
					// Local variable; it adds the "garnerix/" prefix to folder and file name, and
					// the field loaded at start is not changed.
					String ImageabslPath = "garnerix/" + createFile + "/"
							+ filename;
					/* 进行SP保存 */
					editor.putString("CDAplDrivingLicense", ImageabslPath);
					// The local path is saved so onCreate can show this photo next time.
					editor.putString("LocalCDAplDrivingLicense", imagePath);
					editor.commit();
					/* 进入下一页 */
					Intent intent = new Intent();
					intent.setClass(
							CarDriverApplyCar_one_drivinglicenseActivity.this,
							CarDriverApplyCar_one_drivingcertificateActivity.class);
					dialog.cancel();

					// Only update mode passes the loaded application on to the next step.
					if (type == 1) {
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "1");
					}
					startActivity(intent);
					finish();
				} else {
					// Code 0 makes the handler show the upload-failure toast.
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
			/* 进入下一页 */
			Intent intent = new Intent();
			intent.setClass(CarDriverApplyCar_one_drivinglicenseActivity.this,
					CarDriverApplyCar_one_drivingcertificateActivity.class);
			dialog.cancel();
			if (type == 1) {
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "1");
			}
			startActivity(intent);
			finish();
		}
	}

	/* 设置进度框 */
	private void showDialog() {
		// A new dialog is made on each submit; upload or the handler cancels it.
		dialog = new ProgressDialog(
				CarDriverApplyCar_one_drivinglicenseActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		// Dismissing the dialog with back does not stop the worker thread.
		dialog.setCancelable(true);
		dialog.show();
	}

	/* 发送消息 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created as a field on the UI thread, so worker messages run here on the main looper;
			// both cases close the dialog and re-enable next.
			dialog.cancel();
			switch (msg.what) {
			case 0:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_drivinglicenseActivity.this,
						"上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_drivinglicenseActivity.this,
						"请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/* 裁剪照片 */
	public void startPhotoZoom(Uri uri) {
		// The crop result returns to onActivityResult under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		// Asks the crop activity to return the cropped bitmap in the result extras under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/* 初始化文件名字 */
	private void getFileName(int code, Intent intent) {
		switch (code) {
		/* 拍照的文件名，取得手机识别码 */
		case PHOTOHRAPH:
			Context context = this.getWindow().getContext();
			/* 取得唯一标识码，避免重复 */
			TelephonyManager teleManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// String.valueOf turns a null id into the text "null".
			teleId = String.valueOf(teleManager.getDeviceId());// 获取手机机器码
			// Month and day are not zero-padded: month 1 day 5 gives "15", while month 11 day 25
			// gives "1125".
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";
			// Creates the folder before the camera tries to write into it.
			new File(filePath).mkdirs();
			imagePath = this.filePath + this.filename;
			break;
		default:
			/* 选取手机相册当中的照片 */
			Uri uri = intent.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// If no DATA column exists, imagePath and filename keep their earlier values.
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					imagePath = cursor.getString(i);
					Context contextS = this.getWindow().getContext();
					teleId = String.valueOf(((TelephonyManager) contextS
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId());
					SimpleDateFormat simpleDates = new SimpleDateFormat(
							"yyyyMdHHmmss");
					filename = teleId + simpleDates.format(new Date()) + ".jpg";
					break;
				}
			}
			break;
		}
	}

	/* 选择动作，触发的方法 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE is 0, the value of RESULT_CANCELED, so a cancelled pick, shot or crop changes
		// nothing.
		if (resultCode == NONE) {
			return;
		} else {
			/* 拍照 */
			if (requestCode == PHOTOHRAPH) {
				// Crops the file named in the take-photo handler; this runs before the null check
				// because a camera result carrying EXTRA_OUTPUT may have no data.
				startPhotoZoom(Uri.fromFile(new File(this.filePath
						+ this.filename)));
			}
			if (data == null) {
				return;
			} else {
				/* 读取相簿缩放图片 */
				if (requestCode == PHOTOZOOM) {
					Uri uri = data.getData();
					String model = Build.MODEL.toString();// 定义测试机器型号
					String testModel = "";
					// Models shorter than six characters leave testModel empty and take the
					// generic branch.
					if (model.length() >= 6) {
						testModel = model.substring(0, 6);// 手机型号
					}
					/* 小米手机适配问题测试 */
					/* 小米手机实验,获取手机型号，小米集体使用MI-ONE */
					if (testModel.equals("MI-ONE")) {
						// Generates a new local file, copies the picked file (read from
						// uri.getPath()) into it in 1024-byte chunks, then crops the copy.
						this.getFileName(PHOTOHRAPH, null);
						try {
							File newFile = new File(uri.getPath());
							InputStream ips = new FileInputStream(newFile);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int ret = -1;
							while ((ret = ips.read(buffer, 0, buffer.length)) != -1) {
								baos.write(buffer, 0, ret);
							}
							byte[] dataByte = baos.toByteArray();
							FileOutputStream f = new FileOutputStream(imagePath,
									true);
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
					} else {
						/* 其他机型直接裁剪所选图片 */
						this.getFileName(PHOTOZOOM, data);
						// getFileName first points imagePath at the gallery file, then the
						// original URI is cropped.
						startPhotoZoom(data.getData());
					}
				}
				/* 处理结果 */
				if (requestCode == PHOTORESOULT) {
					/* extras为空是因为在请求URI中没有提供输出文件位置 */
					Bundle extras = data.getExtras();
					// Runs only when the crop returned a bitmap; otherwise the earlier imagePath
					// and filename stay.
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						/* 既然保存为ByteArray之后再通过FileOutputStream，其实可以直接通过FileOutputStream保存下来。 */
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						// Kept in input; upload later re-encodes from imagePath instead.
						this.input = new ByteArrayInputStream(baos.toByteArray());
						File file = new File(filePath);
						if (!file.exists()) {
							file.mkdir();
						}
						Context context = this.getWindow().getContext();
						this.teleId = String.valueOf(((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId());
						SimpleDateFormat simpleDate = new SimpleDateFormat(
								"yyyyMdHHmmss");

						// 定义当前路径名字
						filename = teleId + simpleDate.format(new Date())
								+ ".jpg";
						// A fresh name, so the cropped file replaces the picked or shot one as the
						// upload source.
						imagePath = this.filePath + this.filename;
						byte[] dataByte = baos.toByteArray();
						try {
							baos.flush();
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						/* 保存文件 */
						try {
							// Append mode, but the fresh timestamped name normally means a new
							// file.
							FileOutputStream f = new FileOutputStream(imagePath,
									true);
							f.write(dataByte);
							f.flush();
							f.close();
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						/* 显示图片 */
						imgV.setImageBitmap(photo);
					}
				}
				// Reached only when data is non-null.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
