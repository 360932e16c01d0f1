/*
 * Lets the user supply a vehicle licence photo from the gallery or the camera, crops it, saves the
 * cropped JPEG locally, uploads it and then opens the insurance step. Picker and camera results
 * arrive in onActivityResult, go through the crop request built by startPhotoZoom, and the crop
 * result sets imagePath and filename. The next button runs upload on a background thread, which
 * stores the remote and local paths in shared preferences before starting
 * CarDriverApplyCar_one_insure2Activity. Failures reach the UI as handler messages 0 and 1. When a
 * picArr extra is present, the existing remote image at valueArr[4] is downloaded for display and
 * can be passed on unchanged.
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
 * 行驶证照片
 */
public class CarDriverApplyCar_one_drivingcertificateActivity extends Activity {
	private Button nextbtn;
	private Button selectpicbtn, takephotobtn;
	private ImageView imgV;// 显示照片
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String teleId;
	/**
	 * Generated as device id plus timestamp plus ".jpg"; also used as the remote file name.
	 */
	private String filename;
	/**
	 * Full local path of the image that upload re-reads.
	 */
	private String imagePath;
	private ProgressDialog dialog;
	private String[] valueArr;
	private Bundle bundle;
	/**
	 * Ends with "/" so that filePath + filename forms a full path.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	private InputStream input;
	/**
	 * Remote relative path of the image already on file in update mode; empty means there was
	 * none.
	 */
	private String ImageabslPath = "";
	private String updateInfo = "";
	/**
	 * NONE is compared with resultCode; 0 is the value of Activity.RESULT_CANCELED, so cancelled
	 * pickers, cameras and crops are ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cardriver_applycar_one_drivingcertificate);
		nextbtn = (Button) findViewById(R.id.btn_nxtto_insure);
		selectpicbtn = (Button) findViewById(R.id.btn_cdcerfiticate_selectpic);
		takephotobtn = (Button) findViewById(R.id.btn_cdcerfiticate_takephoto);
		imgV = (ImageView) findViewById(R.id.imgv_cdcertificate_showpic);

		sp = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// Shows the photo whose local path the last successful upload saved.
		if (sp.getString("LocalCDAplDrivingCertificate", "") != null || sp
				.getString("LocalCDAplDrivingCertificate", "") != "") {
			imagePath = sp.getString("LocalCDAplDrivingCertificate", "");

			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}
		if (getIntent().getStringArrayExtra("picArr") != null) {

			this.updateInfo = getIntent().getStringExtra("updateInfo");
			this.valueArr = getIntent().getStringArrayExtra("picArr");
			// Index 4 of picArr holds the remote path of the licence image.
			if (valueArr[4] != null) {
				ImageabslPath = valueArr[4];
				// The download runs off the main thread, and only the view update is posted back
				// with runOnUiThread.
				new Thread() {
					@Override
					public void run() {
						SystemSetting uRLbiz = new SystemSetting();
						String serviceurl = uRLbiz.getImageServerUrl();

						// The server base URL and the relative path are joined by plain
						// concatenation, so the base must supply any separator.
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

		// 下一步
		nextbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Blocks repeated submits while the thread runs; the handler enables the button
				// again on either failure message.
				nextbtn.setEnabled(false);

				// The dialog is created here on the UI thread before the worker starts, so the
				// worker and the handler find it non-null.
				showDialog();
				new Thread() {
					@Override
					public void run() {
						// Update mode: an existing remote image may be kept if no new photo was
						// taken.
						if (updateInfo != null && updateInfo.equals("1")) {// 修改提交

							if ((imagePath == null && filename == null)
									|| imagePath == ""
									|| filename == ""
									|| ImageabslPath == null) {
								// No new photo and no earlier remote image, so message 1 asks the
								// user to pick one.
								if ("".equals(ImageabslPath)) {// 如果未选择照片之前没有照片
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {

									// Keeps the earlier remote image: its path is saved as the
									// certificate value and the update extras go on to the next
									// screen.
									dialog.cancel();
									editor.putString(
											"CDAplDrivingCertificate",
											ImageabslPath);
									editor.commit();
									Intent intent = new Intent();
									intent.setClass(
											CarDriverApplyCar_one_drivingcertificateActivity.this,
											CarDriverApplyCar_one_insure2Activity.class);
									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "1");
									startActivity(intent);
									finish();

								}
							} else {

								// Type 1 makes upload attach picArr and updateInfo "1" to the next
								// intent; type 0 below sends none.
								upload(1);
							}
						} else {// 未提交

							if ((imagePath == null && filename == null)
									|| imagePath == "" || filename == "") {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {// 有照片进行提交
								upload(0);
							}
						}
					}
				}.start();

			}
		});

		// 从相册选取一张
		selectpicbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent1, PHOTOZOOM);
			}
		});

		// 调用系统照相机
		takephotobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				getFileName(1,null);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 将拍照结果保存至指定的本地文件
				startActivityForResult(intent, PHOTOHRAPH);


			}
		});


	}

	/**
	 * Re-encodes the image at imagePath as JPEG quality 75, uploads it into a per-day folder and,
	 * on success, saves the remote and local paths and moves on. With filename null it skips the
	 * upload and opens the next screen directly.
	 */
	private void upload(int type) {

		if (filename != null) {

			try {

				Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				// The bytes are kept in the input field, and the check below uses that field to
				// decide whether to upload.
				this.input = new ByteArrayInputStream(stream.toByteArray());
				stream.flush();
				stream.close();

			} catch (Exception e1) {

				e1.printStackTrace();
			}

			if (this.input != null) {

				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				// Yields "files/" followed by eight digits of year, month and day, so each day's
				// uploads share one remote folder.
				String createFile = "files/" + getyear.format(new Date());
				boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21,
						"photos", "FTP_PASSWORD", createFile, filename, input);
				if (ifSuccess) {
					// This local variable shadows the field; the stored remote path is a fixed
					// prefix, the dated folder and the file name.
					String ImageabslPath = "garnerix/" + createFile + "/" + filename;
					editor.putString("CDAplDrivingCertificate", ImageabslPath);
					// Saved so onCreate can show this photo again on the next visit.
					editor.putString("LocalCDAplDrivingCertificate", imagePath);
					editor.commit();

					Intent intent = new Intent();
					intent.setClass(
							CarDriverApplyCar_one_drivingcertificateActivity.this,
							CarDriverApplyCar_one_insure2Activity.class);
					dialog.cancel();
					if (type == 1) {
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "1");
					}

					startActivity(intent);
					finish();
				} else {
					// Message 0 shows the upload-failure toast.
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
			Intent intent = new Intent();
			intent.setClass(CarDriverApplyCar_one_drivingcertificateActivity.this,
					CarDriverApplyCar_one_insure2Activity.class);
			dialog.cancel();
			if (type == 1) {
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "1");
			}

			startActivity(intent);
			finish();
		}
	}

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so it runs on the main thread; it closes
			// the dialog for both messages.
			dialog.cancel();
			switch (msg.what) {
			// Upload failed: short toast asking to retry.
			case 0:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_drivingcertificateActivity.this, "上传照片失败,请重试!", Toast.LENGTH_SHORT)
						.show();

				break;

			// No photo chosen: long toast asking for one first.
			case 1:
				nextbtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_one_drivingcertificateActivity.this, "请先选择照片再进行下一步哦!", Toast.LENGTH_LONG)
						.show();

				break;
			default:
				break;
			}
		}
	};

	// 进度条
	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Requests a 1:1 crop with a 380 by 340 output; return-data makes the crop activity put the
	 * bitmap in the "data" extra that the PHOTORESOULT branch reads.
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

	// 获得图片路径和文件名：urlorguid为1时生成新的本地存储路径，否则取传进来的数据中的图片路径
	private void getFileName(int urlorguid,Intent data) {
		// Both cases build filename from the "yyyyMdHHmmss" pattern, whose month and day are
		// unpadded, so the timestamp part is 12 to 14 digits long.
		switch (urlorguid) {
		case 1:
			// 获取唯一标志号+日期作为文件名
			TelephonyManager teleManager = (TelephonyManager) getWindow()
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new java.util.Date()) + ".jpg";
			// Creates the folder so the camera or the copy below can write into it.
			new File(filePath).mkdirs();
			imagePath = filePath + filename;
			break;

		default:
			// Gallery case: imagePath becomes the picked file's own path from the DATA column, so
			// the original is not copied.
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Scans the columns for the DATA index and stops once it is read.
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					imagePath = cursor.getString(i);
					// 获取唯一标志号+日期作为文件名
					TelephonyManager teleManagers = (TelephonyManager) getWindow()
							.getContext().getSystemService(Context.TELEPHONY_SERVICE);
					teleId = String.valueOf(teleManagers.getDeviceId());
					SimpleDateFormat simpleDates = new SimpleDateFormat("yyyyMdHHmmss");
					filename = teleId + simpleDates.format(new java.util.Date()) + ".jpg";
					break;
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped before any branch runs.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				// The camera wrote to filePath + filename set in the button handler; this runs
				// before the data check, so it does not depend on the returned intent.
				startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
			}

			if (data != null) {

				if (requestCode == PHOTOZOOM) {
					Uri uri = data.getData();
					InputStream ips;
					
					// MI-ONE机型选取图片时先复制到本地再裁剪
					String model=Build.MODEL.toString();
					String testModel="";
					// Guards substring against model names shorter than six characters.
					if (model.length()>= 6){
						testModel=model.substring(0,6);
					}
					if (testModel.equals("MI-ONE")) {
						getFileName(1,null); // 重新获得本地存储路径，
						try {
							
							// Treats the URI's path component as a file path.
							File newFile=new File(uri.getPath());
							ips = new FileInputStream(newFile);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
					        byte[] buffer = new byte[1024];
					        
					        while(true){
					            int ret = ips.read(buffer, 0, 1024);
					            if(ret == -1){
					                break;
					            }
					            baos.write(buffer, 0, ret);
					        }
					        
					        byte[] dataByte = baos.toByteArray(); // 得到二进制数据
					        // Opens in append mode, but the freshly generated name normally points
					        // at a new file.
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
						// Other models record the gallery path and crop the original URI.
						getFileName(2,data);
						startPhotoZoom(data.getData());
					}
				}
				// Crop result: the returned bitmap is re-encoded at quality 75 and written under a
				// new generated name, so imagePath and filename now point at the cropped copy that
				// upload will read.
				if (requestCode == PHOTORESOULT) {

					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {

						Bitmap photo = extras.getParcelable("data");

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

						this.input = new ByteArrayInputStream(
								stream.toByteArray());

						// 创建文件夹
						File file = new File(filePath);
						if (!file.exists()) {
							file.mkdir();
						}

						Context context = getWindow().getContext();
						teleId = String.valueOf(((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId());

						SimpleDateFormat simpleDate = new SimpleDateFormat(
								"yyyyMdHHmmss");
						filename = teleId + simpleDate.format(new java.util.Date())
								+ ".jpg";

						imagePath = filePath + filename;

						byte[] dataByte = stream.toByteArray(); // 得到二进制数据

						try {
							stream.flush();
							stream.close();

						} catch (IOException e1) {

							e1.printStackTrace();
						}
						try {
							FileOutputStream f = new FileOutputStream(imagePath,
									true);
							f.write(dataByte);
							f.flush();
							f.close();

						} catch (FileNotFoundException e) {

							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}

						// Previews the cropped bitmap straight from the extras rather than from
						// the saved file.
						imgV.setImageBitmap(photo);
					}
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
