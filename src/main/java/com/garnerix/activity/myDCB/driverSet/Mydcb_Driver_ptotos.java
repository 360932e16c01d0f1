/*
 * Lets a driver edit their driver-service record (residence area, years of driving, sex and photo)
 * and submit it. On create it shows a locally cached cropped photo, if there is one, and loads the
 * current record from the server on a worker thread in ServiceIntfo; handler2 then fills the form.
 * A new photo comes from the camera or the gallery and goes through a crop activity. The cropped
 * bitmap is saved as a JPEG under filePath, and its path is cached in shared preferences.
 * Submitting validates the form with IkenTopStatus, then a worker thread builds a JSON body,
 * uploads the photo over FTP and posts the setting; results reach the UI thread as handler codes
 * 0, 2, 4, 5 and 6.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.MydcbDriverSetBean;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.MydcbDriverSet;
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
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机服务修改照片页面
 */
public class Mydcb_Driver_ptotos extends Activity {
	private Button drivce_set_two;// 返回
	private EditText eet4, eet5;// 户口所在地,驾龄;
	private RadioGroup radiogroup;// 设置性别的单选框
	private RadioButton radiobuttonone; // 男
	private RadioButton radiobuttontwo; // 女
	private Button photoall, reTakeBtn;
	private ImageView imgV;
	/**
	 * Does the server calls: searchDriverSetting reads the record in ServiceIntfo and
	 * updateDriverSetting writes it on submit.
	 */
	private MydcbDriverSet derivezir = new MydcbDriverSet();
	/**
	 * Replaced by the object the search returns; IkenTopStatus and uploadFTP then write the form
	 * values into it before the body is sent.
	 */
	private MydcbDriverSetBean drivcebean;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;//保存数据
	/**
	 * Decoded from the cached photo path in onCreate; handler2 downloads the server photo only
	 * while this is null.
	 */
	private Bitmap bm;
	private String mobile;
	private boolean ikken;
	/**
	 * 1 checks radiobuttonone and 0 checks radiobuttontwo; set from the server record and kept in
	 * step by the radio group listener.
	 */
	private int nanornv;
	private String networkphotot;// 服务器上的照片路径
	private String strdatejson;
	private Button nextbButton;
	private String idcarerea;
	private int driverage;// 驾龄
	private ProgressDialog dialog;
	private Message msg;
	private String state;// 提交修改司机照片的状态码
	private HashMap<String, Object> map;
	private Bundle bundle;
	/**
	 * Record id from the loaded record, sent as "id" in the update body; stays 0 if loading
	 * failed.
	 */
	private int id;
	private Bitmap photo;
	/**
	 * NONE is compared against resultCode, and 0 is Activity.RESULT_CANCELED; the other three are
	 * request codes for startActivityForResult.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;// 从相册选择
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private InputStream input;// 发送到服务器的流
	/**
	 * Null until a photo is taken, picked or cropped; while it is null, IkenTopStatus and
	 * uploadFTP keep the server photo path.
	 */
	private String filename; // 照片名称
	/**
	 * Ends with a slash, so filePath + filename is a full file path.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/"; // 照片的路径
	private String teleId;// 设备id
	private String imagePath; // 引用路径
	private LinearLayout driverphoto_progress;// 页面数据加载显示环
	private String idcar;
	// 处理提交结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread for the submit worker: 0 means a reply is in state, 2
			// success, 4 bad reply, 5 photo upload failed, 6 body or submit failed.
			switch (msg.what) {
			case 0:
				try {
					// state was set by the worker before it sent code 0; a "code" other than "2"
					// or "4" leads to no action here.
					JSONObject json = new JSONObject(state);
					String statecode = json.getString("code");
					if (statecode.equals("2")) {
						Message msg1 = new Message();
						msg1.what = 2;
						handler.sendMessage(msg1);
					}
					if (statecode.equals("4")) {
						dialog.cancel();
						Toast.makeText(Mydcb_Driver_ptotos.this, "搭车宝服务提交申请信息失败!",
								Toast.LENGTH_LONG).show();
						nextbButton.setEnabled(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, or has no "code" key, is reported as message 4.
					Message msg1 = new Message();
					msg1.what = 4;
					handler.sendMessage(msg1);
				}

				break;

			case 2:

				dialog.cancel();
				Toast.makeText(Mydcb_Driver_ptotos.this, "司机设置成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 4:
				dialog.cancel();
				nextbButton.setEnabled(true);
				Toast.makeText(Mydcb_Driver_ptotos.this, "搭车宝服务连接有误 ",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				dialog.cancel();
				nextbButton.setEnabled(true);
				Toast.makeText(Mydcb_Driver_ptotos.this, "上传照片失败,请重试 ",
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				dialog.cancel();
				nextbButton.setEnabled(true);
				Toast.makeText(Mydcb_Driver_ptotos.this, "数据提交失败,请检查网络 ",
						Toast.LENGTH_LONG).show();
				break;

			}
		}

	};

	final Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {// 处理

			// Code 1 is sent by ServiceIntfo after it copies the record into fields; code 2 when
			// no record came back.
			switch (msg.what) {
			case 1:
				idcarerea = drivcebean.getId_card_area();
				String driverageone = String.valueOf(driverage);
				eet4.setText(idcarerea);// 户口所在地地赋值
				eet5.setText(driverageone);// 驾龄的赋值

				// The loading ring stays visible when the record has no residence area.
				if (idcarerea != null) {
				driverphoto_progress.setVisibility(View.GONE); //取消页面数据加载显示环	
				}

				// setChecked also fires the group listener, which writes the same value back to
				// nanornv; a value other than 0 or 1 checks neither button.
				if (nanornv == 0) {
					radiobuttontwo.setChecked(true);
				}
				if (nanornv == 1) {
					radiobuttonone.setChecked(true);
				}
				// 本地没有照片时从服务器加载照片(子线程下载,UI线程显示)
				new Thread() {
					public void run() {
						SystemSetting URLbiz = new SystemSetting();
						String serviceurl = URLbiz.getImageServerUrl();
						String url = serviceurl + networkphotot;
						// The URL is the image server base plus the relative path from the record;
						// the download happens off the main thread.
						if (bm == null || bm.equals("")) {
							photo = HttpServicePhoto.getHttpBitmap(url);
							// The ImageView may only be changed on the UI thread, so the bitmap is
							// posted back here.
							runOnUiThread(new Runnable() {
								public void run() {
									imgV.setImageBitmap(photo);
								}
							});
						}
					}
				}.start();
				break;
			case 2:
				Toast.makeText(Mydcb_Driver_ptotos.this, "请检查手机网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_driver_photo_set);
		driverphoto_progress = (LinearLayout) findViewById(R.id.driverphoto_progress);
		// 0 is View.VISIBLE; the ring shows until handler2 hides it.
		driverphoto_progress.setVisibility(0);
		dialog = new ProgressDialog(Mydcb_Driver_ptotos.this);
		imgV = (ImageView) findViewById(R.id.driverImgV_driver_set);
		bundle = this.getIntent().getExtras();
		drivcebean = new MydcbDriverSetBean();
		eet4 = (EditText) this.findViewById(R.id.eet4);
		eet5 = (EditText) this.findViewById(R.id.eet5);
		radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radiobuttonone = (RadioButton) this.findViewById(R.id.radiobuttonone);
		radiobuttontwo = (RadioButton) this.findViewById(R.id.radiobuttontwo);
		sp = this.getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		editor=sp.edit();
		// Identifies the user for both server calls; an empty string if it was never stored.
		mobile = sp.getString("mobile_no", "");
		// Path of the last cropped photo, written in onActivityResult.
		String  sddriverPhoto=sp.getString("dirversetphoto", "");

		// When storage is not mounted, only the toast shows: no record is loaded and no button
		// gets a listener.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(Mydcb_Driver_ptotos.this, "请检查SD卡是否存在",
					Toast.LENGTH_LONG).show();
		} else {
			// decodeFile returns null for an empty or missing path, which leaves bm null so the
			// server photo is fetched.
			bm = BitmapFactory.decodeFile(sddriverPhoto, null);
			imgV.setImageBitmap(bm);
			// Both fields are null in a new activity, so the record is loaded here.
			if (imagePath == null && filename == null) {
				ServiceIntfo(); //获取司机服务的信息
			}
			// 清除缓存的照片路径
			editor.putString("dirversetphoto", "");
			editor.commit();
			// 返回 or 取消

			drivce_set_two = (Button) findViewById(R.id.drivce_set_two);
			drivce_set_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 性别
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == radiobuttonone.getId()) {
						nanornv = 1;
					}
					if (checkedId == radiobuttontwo.getId()) {
						nanornv = 0;
					}
				}
			});
			// 点击下一步

			nextbButton = (Button) this.findViewById(R.id.next_driverApply_driver);
			nextbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled before the dialog shows so a second tap cannot start
					// a second submit; every failure path enables it again.
					nextbButton.setEnabled(false);	
					showDialog();
					//先显示然后进行判断
					if (imagePath != ""&&filename !="") {
						// True means at least one input error is now shown on the EditTexts.
						boolean ikken = IkenTopStatus();
						if (ikken == false) {
							// 如果用户输入正确的话，开始上传数据
							new Thread() {
								public void run() {
									try {
										// Every value is sent as a string; they come from the bean
										// that IkenTopStatus just filled, and id comes from the
										// loaded record.
										JSONObject body = new JSONObject();
										body.put("driver_age", String.valueOf(drivcebean.getDriver_age()));
										body.put("sex", String.valueOf(drivcebean.getSex()));
										body.put("id", String.valueOf(id));
										body.put("photo_url_1", String.valueOf(drivcebean.getPhoto_url_1()));
										body.put("id_card_area", String.valueOf(drivcebean.getId_card_area()));
										strdatejson = body.toString();
									} catch (JSONException e) {
										e.printStackTrace();
										msg = new Message();
										msg.what = 6;
										handler.sendMessage(msg);
										return;
									}

									// ftp服务器提交图片，上传失败时不提交设置
									if (!uploadFTP()) {
										return;
									}
									// A blocking network call on the worker thread; the handler
									// reads state after message 0 arrives.
									state = derivezir.updateDriverSetting(mobile,
											strdatejson);

									// A null or empty reply is reported as message 6.
									if (state == null || state.length() <= 0) {
										msg = new Message();
										msg.what = 6;
										handler.sendMessage(msg);
									} else {
										msg = new Message();
										msg.what = 0;
										handler.sendMessage(msg);
									}
								};
							}.start();
						} else {
							// On a validation error the dialog closes and the button works again,
							// so the user can correct the field.
							dialog.cancel();
							nextbButton.setEnabled(true);
						}
					} else {
						
						// 如果没有选择图片进行判断
						dialog.cancel();
						nextbButton.setEnabled(true);
						 new AlertDialog.Builder(Mydcb_Driver_ptotos.this)
						  .setTitle("搭车宝提示")
						  .setMessage("请将选择照片再进行下一步")
						
						  .setPositiveButton("确定", new
						  DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
						  } }).show();
					}
				}
			});
			// 从相册选择照片
			photoall = (Button) this.findViewById(R.id.photoall);
			photoall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgV.setVisibility(View.VISIBLE);
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					// The picked image comes back in onActivityResult under PHOTOZOOM.
					startActivityForResult(intent, PHOTOZOOM);
				}
			});
			// 调用照相机拍照
			reTakeBtn = (Button) this
					.findViewById(R.id.takePhoto_driver_driver_set);
			reTakeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets filename and imagePath first so the camera writes to filePath/filename,
					// the file that onActivityResult then crops.
					getFileName(PHOTOHRAPH, null);
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(filePath, filename)));
					startActivityForResult(intent, PHOTOHRAPH);
				}
			});
		}
	}

	private void showDialog() {
		// Each submit makes a new dialog, replacing the one from onCreate; the handler cancels
		// whichever is current.
		dialog = new ProgressDialog(Mydcb_Driver_ptotos.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息");
		dialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss it while the worker keeps running.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 检查输入并填入司机信息，有错误时返回true
	 */
	public boolean IkenTopStatus() {

		// With a new photo, the stored path matches the one uploadFTP builds: filename "x.jpg" on
		// a day formatted D gives "garnerix/files/D/x.jpg".
		boolean iken = false;
		if(filename!=null){
      SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
  	  String createFile = "files/" + getyear.format(new Date());
  		String ImageabslPath = "garnerix/" + createFile + "/"+ filename;
  		drivcebean.setPhoto_url_1(ImageabslPath);
			}else{
			 drivcebean.setPhoto_url_1(networkphotot);	
			}	
		// The empty check runs before trimming, so whitespace-only input passes here and is stored
		// as "" after replaceBlank.
		if (TextUtils.isEmpty(eet4.getText().toString())) {
			eet4.setError("户口所在地不能为空");
			iken = true;
		} else {
			String str = replaceBlank(eet4.getText().toString().trim());
			drivcebean.setId_card_area(str);
		}
		if (TextUtils.isEmpty(eet5.getText().toString())) {
			eet5.setError("驾龄不能为空");
			iken = true;
		} else {
			String str = replaceBlank(eet5.getText().toString().trim());
			// Any integer up to 60 is stored; 61 shows the error and stores nothing.
			if (Integer.parseInt(str) > 60) {
				eet5.setError("驾龄输入错误");
				iken = true;
			} else {
				drivcebean.setDriver_age(Integer.parseInt(str));
			}

		}
		
		// Sex is copied with no check, from whichever radio button was last selected or from the
		// record.
		drivcebean.setSex(nanornv);
		
		// Errors accumulate rather than return early, so every invalid field shows its message in
		// one pass.
		return iken;
	}

	/**
	 * 去除空白字符
	 */

	public static String replaceBlank(String str) {
		// Null input yields "".
		String dest = "";
		if (str != null) {
			// \s covers tabs, CR and LF, so all whitespace is removed: " a b\n" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// 照片处理开始
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 380 by 340; return-data puts the bitmap in
		// the "data" extra read under PHOTORESOULT.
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

	private void getFileName(int requestCode, Intent data) {
		// mkdir creates only the last directory level, under the external storage root.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
		switch (requestCode) {
		case PHOTOHRAPH:
			TelephonyManager teleManager = (TelephonyManager) this.getWindow()
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// String.valueOf turns a null device id into "null"; the name is device id +
			// "yyyyMdHHmmss" time + ".jpg", with month and day not padded.
			teleId = String.valueOf(teleManager.getDeviceId());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";
			imagePath = filePath + filename;
			break;

		// Gallery case: the DATA column of the picked content URI gives the file path, but
		// filename is still newly generated, so it differs from the picked file's name.
		default:
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			// An empty cursor leaves imagePath and filename as they were.
			boolean ikehd = cursor.moveToFirst();
			if (ikehd) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
						imagePath = cursor.getString(i);
						TelephonyManager teleManagers = (TelephonyManager) this
								.getWindow().getContext()
								.getSystemService(Context.TELEPHONY_SERVICE);
						teleId = String.valueOf(teleManagers.getDeviceId());
						SimpleDateFormat simpleDates = new SimpleDateFormat(
								"yyyyMdHHmmss");
						filename = teleId + simpleDates.format(new Date())
								+ ".jpg";
						break;
					}
				}
			}
			break;
		}
	}

	/** 通过startActivityForResult(intent,requestCode)返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera, gallery or crop returns here and keeps the earlier photo state.
		if (resultCode == NONE) {
			return;
		}

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// Handled before the null-data check because a camera given EXTRA_OUTPUT may return no
			// Intent; the photo is already at filePath + filename.
			startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
		}

		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			Uri uri = data.getData();
			String model = Build.MODEL.toString();
			// On models whose name starts with "MI-ONE", the URI path is read as a file and copied
			// under filePath, and that copy is cropped; elsewhere the content URI is cropped
			// directly.
			if (model.startsWith("MI-ONE")) {
				getFileName(PHOTOHRAPH, null);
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
					FileOutputStream f = new FileOutputStream(imagePath, true);
					f.write(dataByte);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The crop starts even when the copy above threw and was only logged.
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			} else {
				getFileName(PHOTOZOOM, data);
				startPhotoZoom(data.getData());
			}
		}

		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			// Only a non-null "data" bitmap is handled; otherwise nothing changes.
			if (extras != null && extras.getParcelable("data") != null) {
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream.toByteArray());
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}

				Context context = this.getWindow().getContext();
				teleId = String.valueOf(((TelephonyManager) context
						.getSystemService(context.TELEPHONY_SERVICE))
						.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				// A new name replaces the camera or gallery name, so the file uploaded later is
				// this cropped JPEG at quality 75.
				filename = teleId + simpleDate.format(new Date()) + ".jpg";
				imagePath = filePath + filename;
				//把图片的链接存放到本地快速访问
				editor.putString("dirversetphoto", imagePath);
				editor.commit();
				byte[] dataByte = stream.toByteArray();
				try {
					// Write failures are only logged; if the file is missing, uploadFTP cannot
					// decode it and posts message 5.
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
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void ServiceIntfo() {

		// The search runs off the main thread; the results are copied into fields before message
		// 1, so handler2 reads them afterwards.
		new Thread() {// 开始加载数据
			public void run() {

				drivcebean = derivezir.searchDriverSetting(mobile);
				// A null result is reported to handler2 as message 2, and the form stays empty.
				if (drivcebean == null || drivcebean.equals("")) {
					msg = new Message();
					msg.what = 2;
					handler2.sendMessage(msg);
				} else {
					idcar = drivcebean.getId_card();
					networkphotot = drivcebean.getPhoto_url_1();
					System.out.println("  networkphotot  " + networkphotot);
					driverage = drivcebean.getDriver_age();// 驾龄
					id = drivcebean.getId();
					nanornv = drivcebean.getSex();
					msg = new Message();
					msg.what = 1;
					handler2.sendMessage(msg);
				}

			}
		}.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page; super.onKeyDown still runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 上传照片，失败时通知handler并返回false */
	public boolean uploadFTP() {

		// With no new photo, nothing is uploaded and true is returned, keeping the photo_url_1 set
		// by IkenTopStatus.
		if (filename != null) {
			// The saved file is decoded and re-compressed at quality 75, so the uploaded bytes are
			// a fresh JPEG encoding.
			Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
			if (bm == null) {// 照片无法读取时同上传失败
				Message msg1 = new Message();
				msg1.what = 5;
				handler.sendMessage(msg1);
				return false;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			input = new ByteArrayInputStream(stream.toByteArray());
			// 照片的上传
			if (input != null) {
				SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
				String createFile = "files/" + getyear.format(new Date());
				
				// The remote directory is "files/" plus the yyyyMMdd date and the remote name is
				// filename, on port 21.
				boolean isSuccess = UploadingToFTP.uploadFile("upload.example",21,
						"photos","FTP_PASSWORD",
						createFile, filename, input);
				if (isSuccess) {
					String ImageabslPath = "garnerix/" + createFile + "/"
							+ filename;
					// Writes the same relative path form that IkenTopStatus uses.
					drivcebean.setPhoto_url_1(ImageabslPath);
				} else {
					Message msg1 = new Message();
					msg1.what = 5;
					handler.sendMessage(msg1);
					return false;
				}
			} else {
				drivcebean.setPhoto_url_1(networkphotot);
			}
		}
		// Reached after a successful upload or when there was no new photo.
		return true;
	}
}
