/*
 * Lets a driver review and edit their profile: a worker thread loads the current record for the
 * stored mobile number, the form is filled with age, home area, sex and four photos, and the
 * edited record is sent back. Each photo slot (driver, ID card, licence, insurance) can be picked
 * from the gallery or taken with the camera. Either way the image goes through a crop step in
 * onActivityResult, which saves the cropped JPEG locally and records it in driverPlan through
 * showImageInView. switchNo says which slot is in use. On submit, validate uploads every photo
 * whose URL differs from the one loaded at start, then the record is sent as a single-quoted
 * JSON-like string; worker threads report back only through handler message codes.
 */
package com.garnerix.activity.myDCB.updateInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.Driver;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.util.HttpServicePhoto;
import com.garnerix.util.Network;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 修改司机信息 activity
 */
public class DriverInfoActivity extends Activity {

	/**
	 * Preview views for the driver, ID card, licence and insurance photos; both the crop result
	 * and the download in setTextValue draw into them.
	 */
	private ImageView drvv;
	private ImageView idcardv;
	private ImageView licv;
	private ImageView insv;

	private Button drvSlcpicBtn;
	private Button drvTkpBtn;
	private Button idcSlcpicBtn;
	private Button idcTkpBtn;
	private Button licSlcpicBtn;
	private Button licTkpBtn;
	private Button insSlcpicBtn;// 保险
	private Button insTkpBtn;// 保险
	private Button commitBtn;
	private EditText d_sexEdt;
	private EditText d_driverAgeEdt;
	private EditText d_idCardAreaEdt;// 户口
	private RadioButton maleRb;
	private RadioButton femaleRb;

	// driver picture
	private String drvPic;
	// idcard picture
	private String idcardPic;
	// driverLicense picture
	private String licPic;
	// insurance picture
	private String insPic;

	private String id;// driverId
	private String mobile;
	/**
	 * Record edited in place: the fetch thread replaces it, showImageInView and validate rewrite
	 * its photo URL fields, and the submit string reads it field by field.
	 */
	private Driver driverPlan = new Driver();
	/**
	 * Holds only the most recent progress dialog; showDialog replaces it, and handleMessage
	 * cancels whatever it holds at that moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Local folder for camera shots and cropped files; it ends in a slash, so names are joined as
	 * filePath + filename.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
	/**
	 * Last generated name: the device id, the time as yyyyMdHHmmss, then .jpg. Each crop result
	 * overwrites it, and showImageInView copies it into the upload name of the slot just shown.
	 */
	private String filename;
	/**
	 * Set to the compressed crop bytes; validate only tests it for null, while the uploads read
	 * the saved file through photo.
	 */
	private InputStream input;
	/**
	 * Photo URLs as loaded from the server; validate uploads a slot only when its current URL
	 * differs from this baseline.
	 */
	private String idcpicshow;// idcard picture show
	private String drvpicshow;// driver picture show
	private String licpicshow;// driver license picture show
	private String inspicshow;// insurance picture show
	/**
	 * Sent as-is in the submit string: "1" for male and "0" for female, kept in step by the radio
	 * button listeners and by setTextValue.
	 */
	private String sex = "1";// 01性别
	private String teleId;
	/**
	 * Path of the image file being worked on: either the new camera or crop target, or the gallery
	 * file resolved by getFileName.
	 */
	private String imagePath;
	/**
	 * Each photo button sets this before it launches the picker or camera, and it is read after
	 * the crop returns. 00 is octal zero, which falls to the default branch of showImageInView and
	 * changes nothing.
	 */
	private int switchNo = 00;// '看是哪个case,101代表drv,102代表idcard,103代表drivelicense,104代表insurance'

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Same value as Activity.RESULT_CANCELED (0), so onActivityResult stops when the user backs
	 * out.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for camera, gallery pick and crop; both picker paths end in a crop request,
	 * and the bitmap arrives with the crop result.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * Continues only when the network is reachable and Network.rc7Status passes; otherwise an
	 * alert offers only an exit. The load dialog shown here is cancelled by message 5 or 6 from
	 * the fetch thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedvpplan_driverinfo);

		boolean networkStatus = Network.isNetworkAvailable(this);
		if (networkStatus) {
			boolean rc7Status = Network.rc7Status();
			if (rc7Status) {

				dialog = new ProgressDialog(DriverInfoActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("进度状态");
				dialog.setMessage("正在获取数据...");
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
				dialog.show();

				// The mobile number from private preferences keys both the fetch and the submit;
				// an empty string is passed to DevPlan.getDriverPlan unchanged.
				SharedPreferences preferences = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE); // 私有数据
				mobile = preferences.getString("mobile_no", "");

				// initiataion widget
				initWidget();

				// check driverPlan and fill in the views
				new Thread() {
					// Runs off the UI thread. A null record sends 5 (a toast, then finish); any
					// record sends 6, which fills the form via setTextValue. handler only runs
					// after onCreate returns, so the listeners below are attached before
					// setTextValue checks a radio button.
					public void run() {
						driverPlan = DevPlan.getDriverPlan(mobile);
						if (driverPlan == null) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);

						}
					};
				}.start();

				// radiobutton，性别选择
				maleRb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					// Both listeners write sex, and switching fires one uncheck and one check that
					// agree: male to female sets "0" twice, female to male sets "1" twice.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sex = "1";
						} else {
							sex = "0";
						}

					}
				});
				femaleRb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sex = "0";
						} else {
							sex = "1";
						}

					}
				});
				drvSlcpicBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 选择司机照片，直接从相册获取

						switchNo = 101;

						// Gallery pick of any image type; the result comes back as PHOTOZOOM and
						// is routed to the crop step.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				idcSlcpicBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 选择身份证照片，直接从相册获取

						switchNo = 102;
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				licSlcpicBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 选择驾驶证照片，直接从相册获取

						switchNo = 103;
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				// 增加保险
				insSlcpicBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 选择保险照片，直接从相册获取

						switchNo = 104;
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				drvTkpBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 拍照录入司机照片

						switchNo = 101;
						// Generates filename and imagePath and creates the folder before the
						// camera writes to filePath + filename. onActivityResult crops that same
						// file, so filename must not change while the camera is open.
						getFileName(1, null);
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath,
										filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				idcTkpBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 拍照录入司机身份证

						switchNo = 102;
						getFileName(1, null);
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath,
										filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				licTkpBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 拍照录入驾驶证

						switchNo = 103;// '代表驾驶证的拍照'
						getFileName(1, null);
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath,
										filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				// 保险
				insTkpBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 拍照录入保险

						switchNo = 104;// '代表insurance的拍照'
						getFileName(1, null);
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath,
										filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				commitBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 提交信息
						showDialog();

						// Validation, uploads and the submit call run off the UI thread; each
						// outcome reaches the UI only as a handler message, which also cancels the
						// submit dialog.
						new Thread() {
							public void run() {
								// validate returns true when something is missing or an upload
								// failed, so false means ready to send; it also rewrites the photo
								// URLs that the string below reads.
								boolean isVali = validate();
								if (isVali == false) {
									// Built by hand as single-quoted JSON, with only id_card_area
									// escaped. Backslashes are doubled before quotes are escaped,
									// so a'b becomes a\'b and a\b becomes a\\b. Reversing the
									// order would double the backslash just added before each
									// quote. source_channel is always the literal '3'.
									String Strpeople = "{'id_card_area':'"
											+ driverPlan.getId_card_area()
													.replace("\\", "\\\\")
													.replace("'", "\\'")
											+ "','driver_age':'"
											+ driverPlan.getDriver_age()
											+ "','sex':'" + sex
											+ "','photo_url_1':'"
											+ driverPlan.getPhoto_url_1()
											+ "','cert_photo_url_1':'"
											+ driverPlan.getCert_photo_url_1()
											+ "','cert_photo_url_2':'"
											+ driverPlan.getCert_photo_url_2()
											+ "','id':'" + driverPlan.getId()
											+ "','cert_photo_url_3':'"
											+ driverPlan.getCert_photo_url_3()
											+ "','source_channel':'3'}";
									SharedPreferences preferences = getSharedPreferences(
											"com.northdoo.garnerix",
											MODE_PRIVATE); // 私有数据
									// The mobile number is read again here; an empty value skips
									// the call and reports failure as message 1.
									String mobile = preferences.getString(
											"mobile_no", "");
									if (!mobile.equals("")) {
										String state = DevPlan
												.applyJoinDriver(mobile,
														Strpeople);
										String result = "";
										// A reply that cannot be read as JSON with a code sends 3
										// and stops. Code "2" counts as success (0, which finishes
										// the screen), and any other code counts as failure (1).
										try {
											result = new JSONObject(state)
													.getString("code")
													.toString();
										} catch (JSONException e) {
											e.printStackTrace();
											Message msg = new Message();
											msg.what = 3;
											handler.sendMessage(msg);
											return;
										}
										if (result.equals("2")) {
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									} else {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}
								} else {
									// Message 2 arrives after any 101–104, 202 or 203 messages
									// that validate has already sent.
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}

						}.start();
					}
				});
			} else {
				// Reachable network but a failed service check: the alert closes the screen.
				networkErrorExitSystem("搭车宝服务调用失败!");
			}

		} else {
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		}
	}

	/**
	 * showDialog
	 * 
	 * @return void
	 */
	private void showDialog() {
		// Overwrites the dialog field, so the handler cancels this submit dialog rather than the
		// earlier load dialog.
		dialog = new ProgressDialog(DriverInfoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	// 打开图片裁剪的程序，
	// 然后点击裁剪的button，可以在onActivityResult中得到bitmap
	// 在onActivityResult中实现图片显示
	// 直接启动图片裁剪程序
	public void startPhotoZoom(Uri uri) {

		// Asks the crop activity for a 1:1 selection scaled to 380 by 340. Because "return-data"
		// is true, the bitmap comes back inline under the "data" extra, which onActivityResult
		// reads under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);

	}

	// 根据设备号和当前时间生成图片文件名，并记录图片路径
	private void getFileName(int type, Intent data) {
		// Type 1 names a new file for the camera. Any other type needs the gallery result intent
		// and resolves the picked image's file path from MediaStore.
		switch (type) {
		// 拍照时生成文件名
		case 1: {
			// The device id comes from TelephonyManager; String.valueOf turns a null id into the
			// text "null". In yyyyMdHHmmss, M and d are not zero-padded.
			TelephonyManager teleManager = (TelephonyManager) getWindow()
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			// 使用系统当前日期作为照片的名称
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + sdf.format(new Date()) + ".jpg";
			// mkdirs creates the folder if needed; imagePath is the full path that the camera and
			// crop use.
			new File(filePath).mkdirs();
			imagePath = filePath + filename;
			break;
		}
		// 从相册选择时读取图片路径
		default: {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			// Moves to the row for the picked image before the columns are read.
			cursor.moveToFirst();
			// Scans for the MediaStore DATA column. If it is absent, imagePath keeps its earlier
			// value; if it is found, a fresh filename is also generated for the later crop output.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					imagePath = cursor.getString(i);// 获得用户选择的图片的路径
					TelephonyManager teleManagers = (TelephonyManager) getWindow()
							.getContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					teleId = String.valueOf(teleManagers.getDeviceId());
					SimpleDateFormat sdfs = new SimpleDateFormat("yyyyMdHHmmss");
					filename = teleId + sdfs.format(new Date()) + ".jpg";
					break;
				}

			}
			cursor.close();
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers, cameras and crops end here with no state change.
		if (resultCode == NONE)
			return;
		// 拍照

		if (requestCode == PHOTOHRAPH) {

			// The camera wrote to the filePath + filename set before launch, so that file is
			// cropped. If the returned intent is null, the check below ends the method here.
			startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {

			Uri uri = data.getData();
			// When the first six characters of Build.MODEL match one specific model, the picked
			// URI's path is read as a file and copied to a new local file, and that copy is
			// cropped. On other devices getFileName resolves the path and the picked URI is
			// cropped directly.
			String model = Build.MODEL.toString();
			String testModel = model.length() >= 6 ? model.substring(0, 6)
					: model;
			if (testModel.equals("MI-ONE")) {
				getFileName(1, null);
				// 把相册中的图片复制到本地路径后再裁剪
				try {
					// Reads 1024-byte chunks into memory, then appends the whole array to
					// imagePath. I/O errors are only printed, and the crop is still requested
					// afterwards.
					File newFile = new File(uri.getPath());
					InputStream ips = new FileInputStream(newFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int ret;
					while ((ret = ips.read(buffer, 0, 1024)) != -1) {
						baos.write(buffer, 0, ret);
					}
					ips.close();
					byte[] data1 = baos.toByteArray();
					FileOutputStream f = new FileOutputStream(imagePath, true);
					f.write(data1);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			} else {
				getFileName(2, data);
				startPhotoZoom(data.getData());
			}
		}

		if (requestCode == PHOTORESOULT) {
			// 返回的resut

			Bundle extras = data.getExtras();

			// Only a crop that returned a bitmap under "data" is saved and shown; any other result
			// changes nothing.
			if (extras != null && extras.getParcelable("data") != null) {

				Bitmap photo = extras.getParcelable("data");

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				// JPEG at quality 75; the same bytes fill input and are written to the saved file.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream.toByteArray());
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}
				// "phone" is the value of Context.TELEPHONY_SERVICE. A new timestamped name is
				// generated, so photo later uploads this cropped file for the slot, not the camera
				// or gallery original.
				Context c = getWindow().getContext();
				teleId = String.valueOf(((TelephonyManager) c.getSystemService("phone"))
						.getDeviceId());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMdHHmmss");
				filename = teleId + sdf.format(new Date()) + ".jpg";
				imagePath = filePath + filename;
				byte[] data2 = stream.toByteArray();
				try {
					FileOutputStream f = new FileOutputStream(imagePath, true);
					f.write(data2);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The switchNo set by the button that started this flow picks which view and field
				// receive the crop.
				showImageInView(switchNo, photo);

			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * switchno selects the slot (101 driver, 102 ID card, 103 licence, 104 insurance). The slot's
	 * upload name becomes filename, and its URL becomes a remote path ending in
	 * photos/<yyyyMMdd>/<filename>. That new URL differs from the loaded baseline, which is what
	 * makes validate upload it.
	 */
	private void showImageInView(int switchno, Bitmap bitmap) {
		SimpleDateFormat getyear;
		String createFile;
		getyear = new SimpleDateFormat("yyyyMMdd");
		createFile = "garnerix/photos/" + getyear.format(new Date()) + "/"
				+ filename; // FTP服务器上的路径
		switch (switchno) {
		case 101:
			// 司机头像显示
			drvv.setImageBitmap(bitmap);
			drvPic = filename;
			driverPlan.setPhoto_url_1(createFile);

			break;
		case 102:
			// idcard_showpic
			idcardv.setImageBitmap(bitmap);
			idcardPic = filename;
			driverPlan.setCert_photo_url_1(createFile);

			break;
		case 103:
			// drivinglicense_showpic
			licv.setImageBitmap(bitmap);
			licPic = filename;
			driverPlan.setCert_photo_url_2(createFile);

			break;
		case 104:
			// insure_showpic
			insv.setImageBitmap(bitmap);
			insPic = filename;
			driverPlan.setCert_photo_url_3(createFile);

			break;
		default:
			break;
		}
	}

	/**
	 * 某张照片裁剪后保存的文件(每张照片上传自己的文件,不用最后裁剪的那一张)
	 */
	private InputStream photo(String name) {
		// Opens a saved crop by name; a missing file yields null, which is handed straight to the
		// uploader.
		try {
			return new FileInputStream(filePath + name);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * @Title: replaceBlank
	 * @Description:(去除字符串中的空白字符)
	 * @param str
	 * @return String 返回类型
	 *
	 */

	public static String replaceBlank(String str) {
		// Removes all whitespace, including inside the text: " 1 5 " gives "15". The \s* branch
		// also matches empty runs, and replacing those with nothing leaves other characters
		// untouched. Null input gives an empty string.
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * @discription:validate all parameters, upload changed pictures; returns
	 *                       true if any required value is missing
	 */
	public boolean validate() {

		// true means failure. Driver, ID card and licence photos are required: a null URL for any
		// of them sends 101, 102 or 103 and marks the result failed, but checking continues so
		// every problem is reported.
		boolean isVali = false;
		drvv.getDrawable();
		if (driverPlan.getPhoto_url_1() == null) {
			// 司机头像
			Message msg = new Message();
			msg.what = 101;
			handler.sendMessage(msg);
			isVali = true;
		} else {
			// A URL that differs from the baseline while input is set means a new crop exists.
			// That file is uploaded into photos/<yyyyMMdd> and the URL is set to the remote path.
			// A failed upload marks the result failed and sends no message.
			if (((driverPlan.getPhoto_url_1() != null && !driverPlan
					.getPhoto_url_1().equals(drvpicshow)) && input != null)) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "photos/" + getyear.format(new Date()); // FTP服务器上的路径
				// A blocking upload on this worker thread; changed photos go up one at a time, in
				// the order driver, ID card, licence, insurance.
				boolean ifSuccessCard = UploadingToFTP.uploadFile("ftp.example", 21,
						"ftpuser", "FTP_PASSWORD", createFile, drvPic, photo(drvPic));
				if (ifSuccessCard) {
					String ImageabslPath = "garnerix/" + createFile + "/" + drvPic;
					driverPlan.setPhoto_url_1(ImageabslPath);
				} else {
					isVali = true;
				}
			}
		}

		idcardv.getDrawable();
		if (driverPlan.getCert_photo_url_1() == null) {
			// 身份证
			Message msg = new Message();
			msg.what = 102;
			handler.sendMessage(msg);
			isVali = true;
		} else {
			if ((driverPlan.getCert_photo_url_1() != null && !driverPlan
					.getCert_photo_url_1().equals(idcpicshow))
					&& input != null) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "photos/" + getyear.format(new Date()); // FTP服务器上的路径
				boolean ifSuccessCard = UploadingToFTP.uploadFile("ftp.example", 21,
						"ftpuser", "FTP_PASSWORD", createFile, idcardPic, photo(idcardPic));
				if (ifSuccessCard) {
					String ImageabslPath = "garnerix/" + createFile + "/" + idcardPic;
					driverPlan.setCert_photo_url_1(ImageabslPath);
				} else {
					isVali = true;
				}
			}
		}

		licv.getDrawable();
		if (driverPlan.getCert_photo_url_2() == null) {
			// 驾驶证
			Message msg = new Message();
			msg.what = 103;
			handler.sendMessage(msg);
			isVali = true;
		} else {
			if ((driverPlan.getCert_photo_url_2() != null && !driverPlan
					.getCert_photo_url_2().equals(licpicshow)) && input != null) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "photos/" + getyear.format(new Date()); // FTP服务器上的路径
				boolean ifSuccessCard = UploadingToFTP.uploadFile("ftp.example", 21,
						"ftpuser", "FTP_PASSWORD", createFile, licPic, photo(licPic));

				if (ifSuccessCard) {
					String ImageabslPath = "garnerix/" + createFile + "/" + licPic;
					driverPlan.setCert_photo_url_2(ImageabslPath);
				} else {
					isVali = true;
				}
			}
		}

		// ImageView insv
		insv.getDrawable();
		// Insurance is optional: a null URL becomes an empty string and sends no message.
		// Uploading also needs insPic, which is set only after an insurance crop.
		if (driverPlan.getCert_photo_url_3() != null) {
			if ((driverPlan.getCert_photo_url_3() != null && !driverPlan
					.getCert_photo_url_3().equals(inspicshow))
					&& input != null && insPic != null) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "photos/" + getyear.format(new Date()); // FTP服务器上的路径
				boolean ifSuccessCard = UploadingToFTP.uploadFile("ftp.example", 21,
						"ftpuser", "FTP_PASSWORD", createFile, insPic, photo(insPic));

				if (ifSuccessCard) {
					String ImageabslPath = "garnerix/" + createFile + "/" + insPic;
					driverPlan.setCert_photo_url_3(ImageabslPath);
				} else {
					isVali = true;
				}
			}

		} else {
			driverPlan.setCert_photo_url_3("");
		}

		// 驾龄
		if (TextUtils.isEmpty(d_driverAgeEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 202;
			handler.sendMessage(msg);
			isVali = true;
		} else {
			// Whitespace is stripped before parsing, so " 1 2 " becomes 12. Integer.parseInt
			// throws NumberFormatException for non-numeric text, and nothing here catches it.
			String agestr = replaceBlank(d_driverAgeEdt.getText().toString());
			int age = Integer.parseInt(agestr);
			driverPlan.setDriver_age(age);
		}

		// 户口所在地
		if (TextUtils.isEmpty(d_idCardAreaEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 203;
			handler.sendMessage(msg);
			isVali = true;
		} else {
			// Stored with all whitespace removed, including spaces between words.
			driverPlan.setId_card_area(replaceBlank(d_idCardAreaEdt.getText()
					.toString()));
		}
		return isVali;
	}

	/**
	 * setTextValue 方法描述：用driverPlan中的数据填充界面
	 */

	private void setTextValue() {
		// 设置司机头象
		drvpicshow = driverPlan.getPhoto_url_1();
		// 设置身份证
		idcpicshow = driverPlan.getCert_photo_url_1();
		// 驾驶证
		licpicshow = driverPlan.getCert_photo_url_2();
		// 保险
		inspicshow = driverPlan.getCert_photo_url_3();
		// 照片在子线程中从图片服务器下载,在UI线程显示
		new Thread() {
			// Downloads the four loaded photos one after another, each URL being the image server
			// prefix from SystemSetting plus the stored path, then posts them to the UI thread. A
			// null bitmap leaves that view as it was.
			public void run() {
				SystemSetting URLbiz = new SystemSetting();
				String serviceurl = URLbiz.getImageServerUrl();
				String url = serviceurl + drvpicshow;
				final Bitmap bitmap5 = HttpServicePhoto.getHttpBitmap(url);
				final Bitmap bitmap1 = HttpServicePhoto.getHttpBitmap(serviceurl
						+ idcpicshow);
				final Bitmap bitmap6 = HttpServicePhoto.getHttpBitmap(serviceurl
						+ licpicshow);
				final Bitmap bitmap3 = HttpServicePhoto.getHttpBitmap(serviceurl
						+ inspicshow);
				runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap5 != null)
							drvv.setImageBitmap(bitmap5);
						if (bitmap1 != null)
							idcardv.setImageBitmap(bitmap1);
						if (bitmap6 != null)
							licv.setImageBitmap(bitmap6);
						if (bitmap3 != null)
							insv.setImageBitmap(bitmap3);
					}
				});
			}
		}.start();

		// 驾龄
		Integer age = driverPlan.getDriver_age();
		// A null age shows an empty field instead of the text "null".
		String drvAge = age == null ? "" : String.valueOf(age);
		d_driverAgeEdt.setText(drvAge);
		// 身份证地址
		d_idCardAreaEdt.setText(driverPlan.getId_card_area());
		// 性别
		if (!TextUtils.isEmpty(driverPlan.getSex())) {
			// Only a non-empty stored sex replaces the default "1". "0" checks female and any
			// other value checks male; either check fires the listeners attached in onCreate.
			sex = driverPlan.getSex();
			if (sex.equals("0")) {
				femaleRb.setChecked(true);
			} else {
				maleRb.setChecked(true);
			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. Codes: 0 submit
	 * succeeded (finish), 1 submit failed, 2 invalid input, 3 unreadable reply, 5 load failed
	 * (finish), 6 load succeeded, 101–104 missing-photo alerts, 202/203 field errors.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// One submit can send several messages; each one cancels the same dialog, and cancels
			// after the first have no further effect.
			dialog.cancel();
			switch (msg.what) {
			case 0:
				Toast.makeText(DriverInfoActivity.this, "提交信息成功!",
						Toast.LENGTH_LONG).show();
				finish();// 返回上一级
				break;
			case 1:
				Toast.makeText(DriverInfoActivity.this, "提交信息失败,请重试!",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(DriverInfoActivity.this, "请填写正确信息！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DriverInfoActivity.this, "服务器连接失败啦!",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(DriverInfoActivity.this, "服务器繁忙,请稍候再取数据!",
						Toast.LENGTH_SHORT).show();
				finish();// 返回上一级
				break;
			case 6:
				setTextValue();
				break;

			case 101:
				new AlertDialog.Builder(DriverInfoActivity.this)
						.setTitle("温馨提醒")
						.setMessage("您还未选择司机照片哦!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;

			case 102:
				new AlertDialog.Builder(DriverInfoActivity.this)
						.setTitle("温馨提醒")
						.setMessage("您还未选择身份证照片哦!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;

			case 103:
				new AlertDialog.Builder(DriverInfoActivity.this)
						.setTitle("温馨提醒")
						.setMessage("您还未选择驾驶证照片哦!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;

			// 保险
			case 104:
				new AlertDialog.Builder(DriverInfoActivity.this)
						.setTitle("温馨提醒")
						.setMessage("您还未选择常规保险照片哦!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			case 201:
				d_sexEdt.setError("司机性别不能为空！");
				break;
			case 202:
				d_driverAgeEdt.setError("驾龄不能为空！");
				break;
			case 203:
				d_idCardAreaEdt.setError("户口所在地不能为空！");
				break;
			default:
				break;
			}
		};
	};

	// 控件初始化
	private void initWidget() {
		// Must run after setContentView and before onCreate attaches any listener, since every
		// listener and the fetch result use these fields.
		commitBtn = (Button) findViewById(R.id.btn_updateDriverInfo_commit);
		drvv = (ImageView) findViewById(R.id.imgv_updateDriverInfo_driver_showpic);
		idcardv = (ImageView) findViewById(R.id.imgv_updateDriverInfo_idcard_showpic);
		licv = (ImageView) findViewById(R.id.imgv_updateDriverInfo_drivinglicense_showpic);
		insv = (ImageView) findViewById(R.id.imgv_updateDriverInfo_insure_selectpic);
		drvSlcpicBtn = (Button) findViewById(R.id.btn_updateDriverInfo_driver_selectpic);
		drvTkpBtn = (Button) findViewById(R.id.btn_updateDriverInfo_driver_takephoto);
		idcSlcpicBtn = (Button) findViewById(R.id.btn_updateDriverInfo_idcard_selectpic);
		idcTkpBtn = (Button) findViewById(R.id.btn_updateDriverInfo_idcard_takephoto);
		licSlcpicBtn = (Button) findViewById(R.id.btn_updateDriverInfo_drivinglicense_selectpic);
		licTkpBtn = (Button) findViewById(R.id.btn_updateDriverInfo_drivinglicense_takephoto);
		insSlcpicBtn = (Button) findViewById(R.id.btn_updateDriverInfo_insure_selectpic);
		insTkpBtn = (Button) findViewById(R.id.btn_updateDriverInfo_insure_showpic);
		d_driverAgeEdt = (EditText) findViewById(R.id.edt_updateDriverInfo_driverAgeEdt);
		d_idCardAreaEdt = (EditText) findViewById(R.id.edt_updateDriverInfo_idCardAreaEdt);
		maleRb = (RadioButton) findViewById(R.id.rb_male);
		femaleRb = (RadioButton) findViewById(R.id.rb_female);
	}

	/**
	 * 网络错误提示，并关闭当前页面 networkErrorExitSystem
	 *
	 * @return void
	 */
	public void networkErrorExitSystem(String errMessage) {
		// The only button finishes the activity. On this path onCreate has attached no listeners,
		// so the alert is all the screen offers.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DriverInfoActivity.this.finish();
					}
				}).create();
		alert.show();
	}
}
