/*
 * Lets a driver supply a driving-licence photo, then uploads it over FTP and moves on to
 * DriverApplyCar_twoActivity. The photo comes from the gallery or the camera and always passes
 * through the system crop screen. The cropped JPEG is saved under filePath, and imagePath and
 * filename record where it is. Result handlers fill those fields and input on the UI thread; the
 * Next button later reads them on a worker thread, and failures come back through handler. In edit
 * mode (updateInfo "2" with a picArr extra) the existing server image is shown, and it can be kept
 * without a new upload.
 */
package com.garnerix.activity.myDCB.devPlan.driver;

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

public class DriverApplyCar_one_drivinglicenseActivity extends Activity {

	/**
	 * NONE equals Activity.RESULT_CANCELED (0), so onActivityResult uses it to ignore cancelled
	 * results.
	 */
	public static final int NONE = 0;
	/**
	 * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT are request codes for the camera, gallery pick and
	 * crop screens; PHOTOHRAPH also selects the fresh-name branch in getFileName.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private Button selectPhotoBtn;
	private Button takePhotoBtn;
	private Button nextBtn;
	private Button returnBtn;

	/**
	 * Local folder where camera shots and cropped images are written; getFileName and the crop
	 * handler create it if it is absent.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	private String imagePath;
	private String filename;
	private String teleId;

	private ImageView imgV;
	private ProgressDialog dialog;
	/**
	 * Set from the cropped image and again by upload, which sends this stream to the FTP server.
	 */
	private InputStream input;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Holds "2" in edit mode, as passed in by the caller.
	 */
	private String updateInfo = "";
	private String[] valueArr;
	/**
	 * Server-relative path of the photo already on record in edit mode, taken from picArr[2];
	 * stays "" otherwise.
	 */
	private String ImageabslPath = "";
	private Bundle bundle;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.driver_applycar_one_drivinglicense);

		imgV = (ImageView) findViewById(R.id.imgv_ddrivinglicense_showpic);
		sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		editor = sp.edit();
		// Shows the locally saved licence photo from preferences; decodeFile yields null for a
		// missing or unreadable path, which leaves the preview empty.
		if (sp.getString("LocalDAplDrivingLicense", "") != null
				|| sp.getString("LocalDAplDrivingLicense", "") != "") {
			imagePath = sp.getString("LocalDAplDrivingLicense", "");
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			imgV.setImageBitmap(bm);
		}

		if (getIntent().getStringArrayExtra("picArr") != null)// 点击修改按钮传过来的图片路径
		{
			updateInfo = this.getIntent().getStringExtra("updateInfo");
			valueArr = this.getIntent().getStringArrayExtra("picArr");
			// picArr[2] is appended to the image server URL; the download runs off the UI thread,
			// and the bitmap is set back on it, only when non-null.
			if (valueArr[2] != null) {
				ImageabslPath = valueArr[2];
				new Thread() {
					public void run() {
						SystemSetting uRLbiz = new SystemSetting();
						String serviceurl = uRLbiz.getImageServerUrl();
						// 拼接图片绝对路径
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

		// 初始化下一步按钮
		nextBtn = (Button) findViewById(R.id.btn_nxtto_insure);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出提示对话框
				showDialog();
				// Disabled until the work finishes or handler re-enables it, so repeated taps
				// cannot start parallel uploads.
				nextBtn.setEnabled(false);

				new Thread() {

					public void run() {
						// In edit mode with no new photo, an empty server path counts as no photo;
						// otherwise that path is stored as DAplDrivingLicense and picArr is
						// forwarded without uploading.
						if (updateInfo != null && updateInfo.equals("2")) {
							if ((imagePath == null && filename == null)
									|| imagePath == "" || filename == ""
									|| ImageabslPath == null) {
								if ("".equals(ImageabslPath)) {
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									dialog.cancel();
									editor
											.putString(
													"DAplDrivingLicense",
													ImageabslPath);
									editor.commit();
									Intent intent = new Intent();
									intent.setClass(
											DriverApplyCar_one_drivinglicenseActivity.this,
											DriverApplyCar_twoActivity.class);

									intent.putExtra("picArr", valueArr);
									intent.putExtra("updateInfo", "2");
									startActivity(intent);
									finish();
								}
							} else
								upload(2);
						} else if ((imagePath == null && filename == null)
								|| imagePath == "" || filename == ""
								|| ImageabslPath == null) {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else
							upload(0);
					}

				}.start();

			}
		});

		// 从相册选择
		selectPhotoBtn = (Button) findViewById(R.id.btn_ddrivinglicense_selectpic);
		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		});

		// 拍照按钮点击事件
		takePhotoBtn = (Button) findViewById(R.id.btn_ddrivinglicense_takephoto);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the file name and path first, because the camera is told to write the shot
				// straight to filePath plus filename.
				DriverApplyCar_one_drivinglicenseActivity.this.getFileName(
						PHOTOHRAPH, null);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						filePath, filename)));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
	}

	/*
	 * 将选择图片上传到ftp服务器
	 */
	private void upload(int flag) {
		// A null filename means no new photo was chosen, so the upload is skipped and the flow
		// jumps to the next screen.
		if (filename != null) {
			try {
				/** *********设置图像的质量*************** */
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
				// 获取当前的年月日，并创建一个文件夹作为上传文件目录
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				// Uploads go into a per-day folder, "files/" followed by the yyyyMMdd date.
				String createFile = "files/" + getyear.format(new Date());

				// Returns true on success; on false, message 0 shows the retry toast.
				boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example",
						21, "photos", "FTP_PASSWORD", createFile, filename, input);

				if (ifSuccess) {
					// 上传后图片的相对路径
					String ImageabslPath = "garnerix/" + createFile + "/"
							+ filename;

					editor.putString("DAplDrivingLicense",
							ImageabslPath);
					// Both paths are kept: the server path for later steps and the local path for
					// the preview shown when this screen reopens.
					editor.putString("LocalDAplDrivingLicense",
							imagePath);
					editor.commit();

					Intent intent = new Intent();
					intent.setClass(this,
							DriverApplyCar_twoActivity.class);

					dialog.cancel();
					// Flag 2 carries the edit-mode extras on to the next screen.
					if (flag == 2) {
						intent.putExtra("picArr", valueArr);
						intent.putExtra("updateInfo", "2");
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
			Intent intent = new Intent();
			intent.setClass(this,
					DriverApplyCar_twoActivity.class);

			dialog.cancel();
			if (flag == 2) {
				intent.putExtra("picArr", valueArr);
				intent.putExtra("updateInfo", "2");
			}
			startActivity(intent);
			finish();

		}

	}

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
	 * Created with the activity on the UI thread, so handleMessage can touch views for the worker
	 * thread: 0 means the upload failed, 1 means no photo was chosen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				nextBtn.setEnabled(true);
				Toast.makeText(DriverApplyCar_one_drivinglicenseActivity.this,
						"上传照片失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nextBtn.setEnabled(true);
				Toast.makeText(DriverApplyCar_one_drivinglicenseActivity.this,
						"请先选择照片再进行下一步哦!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 截图
	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity to return the bitmap itself in the "data" extra, which the
		// PHOTORESOULT branch reads.
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	// 获取图片的绝对路径
	private void getFileName(int requestCode, Intent data) {
		// 通过requestCode来判断获取的图片是拍照已选择相册
		switch (requestCode) {
		// Camera case: builds a new name from the device ID and a yyyyMdHHmmss time stamp, so
		// month and day have no leading zero.
		case PHOTOHRAPH:
			// 获取手机唯一标识
			TelephonyManager teleManager = (TelephonyManager) getWindow()
					.getContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";
			new File(filePath).mkdirs();
			imagePath = filePath + filename;
			break;
		default:
			// Gallery case: queries the picked content URI and takes the file path from its DATA
			// column, then makes a new upload name the same way.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					// 选择相册图片
					imagePath = cursor.getString(i);

					// 获取手机唯一标识
					TelephonyManager teleManagers = (TelephonyManager) getWindow()
							.getContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					teleId = String.valueOf(teleManagers.getDeviceId());
					SimpleDateFormat simpleDates = new SimpleDateFormat(
							"yyyyMdHHmmss");
					filename = teleId + simpleDates.format(new Date()) + ".jpg";
					break;
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The camera branch comes before the data check because it reads the shot from the file
		// set in getFileName, not from data.
		if (resultCode != NONE) {

			if (requestCode == PHOTOHRAPH) {
				// 拍照完成后，将拍下的照片传入剪切
				startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
			}
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					Uri uri = data.getData();
					// 获取手机型号
					String model = Build.MODEL.toString();

					String testModel = "";
					// Models shorter than six characters keep testModel empty; "MI-ONE Plus"
					// becomes "MI-ONE", while a five-character model such as "ABC12" takes the
					// normal branch.
					if (model.length() >= 6) {
						testModel = model.substring(0, 6);
					}

					if (testModel.equals("MI-ONE")) {// 判断是否为小米手机,如果是就对图片进行特殊的处理;否则正常的更新方式

						// 设置文件保存路径
						this.getFileName(PHOTOHRAPH, null);
						try {
							File newFile = new File(uri.getPath());

							InputStream ips = new FileInputStream(newFile);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];

							while (true) {
								int ret = ips.read(buffer, 0, 1024);
								if (ret == -1) {
									break;
								}
								baos.write(buffer, 0, ret);
							}

							byte[] dataByte = baos.toByteArray();

							FileOutputStream f = new FileOutputStream(
									imagePath, true);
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
						// 获取图片路径和图片名称
						this.getFileName(PHOTOZOOM, data);
						// 读取相册缩放图片
						startPhotoZoom(data.getData());
					}
				}
				// Crop result: the bitmap is recompressed to JPEG at quality 75 and saved under a
				// new name, and imagePath then points at this cropped file for the upload.
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						// 剪切完的图片压缩后保存到本地
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						input = new ByteArrayInputStream(stream.toByteArray());

						File file = new File(filePath);
						// 判断文件夹是否存在
						if (!file.exists()) {
							file.mkdir();
						}
						// 获取图片路径和图片名称
						Context context = getWindow().getContext();
						// 获取手机唯一标识
						teleId = String.valueOf(((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId());
						SimpleDateFormat simpleDate = new SimpleDateFormat(
								"yyyyMdHHmmss");
						filename = teleId + simpleDate.format(new Date())
								+ ".jpg";
						imagePath = filePath + filename;
						byte[] dataByte = stream.toByteArray();
						// 关闭stream
						try {
							stream.flush();
							stream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						try {
							FileOutputStream f = new FileOutputStream(
									imagePath, true);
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

}
