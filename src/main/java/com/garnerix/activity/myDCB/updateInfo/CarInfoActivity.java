/*
 * Android screen for editing a user's saved car record. On start it fetches the record from a
 * remote service on a worker thread, fills five text fields, and downloads five photos into their
 * image views. Each photo slot can be replaced from the gallery or the camera. The image is then
 * passed through a crop activity, saved locally and shown in the slot that switchNo names. On
 * commit a worker thread validates the fields, uploads changed photos over FTP and posts the
 * record as JSON. Worker threads report back through one Handler whose message codes choose the
 * toast, alert or field error shown on the UI thread.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarPlan;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.util.HttpServicePhoto;
import com.garnerix.util.Network;
import com.garnerix.util.UploadingToFTP;
import com.garnerix.util.Validate;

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

public class CarInfoActivity extends Activity {
	/**
	 * Replaced wholesale by the background fetch in onCreate. Its five photo path fields also act
	 * as slot markers: validateIfNull treats null as a missing photo, and showImageInView
	 * overwrites them when a new image is cropped.
	 */
	private CarPlan carPlan = new CarPlan();
	private Button commitBtn;  //提交按钮
	private ImageView vehiclev; //车辆展示
	private ImageView idcardv; // 身份证展示
	private ImageView certificatev; // 行驶证展示
	private ImageView insurev;//常规保险照片随笔
	private ImageView insure2v;//客座保险照片随笔
	
	private EditText c_seatNumberEdt;
	private EditText c_carPriceEdt;
	private EditText c_carBrandEdt;
	private EditText c_carModelEdt;
	private EditText c_manufactureDateEdt;
	
	private Button vhcSlcpicBtn;//车辆照片选择
	private Button vhcTkpBtn;  //车辆照片拍照
	private Button idcSlcpicBtn; //身份证照片选择
	private Button idcTkpBtn;   //身份证 照片拍照
	private Button ctfSlcpicBtn;//行驶证照片选择
	private Button ctfTkpBtn;  //行驶证照片拍照
	private Button insSlcpicBtn;//常规保险照片选择
	private Button insTkpBtn;  //常规保险照片拍照
	private Button ins2SlcpicBtn;//客座保险照片选择
	private Button ins2TkpBtn;  //客座保险照片拍照
	/**
	 * Read from shared preferences with an empty default, and used as the key for the initial
	 * fetch.
	 */
	private String mobile;  //登录手机号
	private String id;
	
	private ProgressDialog dialog;
	public static final String IMAGE_UNSPECIFIED = "image/*";// 相片类型常量
    /**
     * Compared against resultCode in onActivityResult, where 0 is the platform's cancel result, so
     * a cancelled pick, capture or crop is ignored.
     */
    public static final int NONE = 0;
    /**
     * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT are request codes that route each activity result to
     * its branch in onActivityResult.
     */
    public static final int PHOTOHRAPH = 1;// img拍照定义常量
    public static final int PHOTOZOOM = 2; // 剪裁
    public static final int PHOTORESOULT = 3;// img结果
    /**
     * Ends with a slash so that plain string concatenation with filename, as in filePath +
     * filename, yields a valid path.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/";
    private String teleId;
    /**
     * Rewritten by getFileName and by the crop-result branch. It therefore always names the most
     * recently created local image, and showImageInView builds the slot's path from it.
     */
    private String filename;
    private String imagePath;
    /**
     * Local file names of the cropped image per slot, set in showImageInView. They are reused as
     * the remote file name and, through photo(), as the local file to upload.
     */
    private String vhcPic;
    private String idcardPic;
    private String ctfPic;
    private String insPic;
    private String ins2Pic;
    /**
     * Holds the last cropped JPEG. validateIfNull only checks it for null, so no upload happens
     * unless at least one crop finished in this session.
     */
    private InputStream input;
    
    /**
     * Paths loaded from the server in setTextValue. validateIfNull compares them with the current
     * carPlan paths to skip uploading slots the user did not change.
     */
    private String vhcpicshow;
    private String idcpicshow;
    private String ctfpicshow;
    private String inspicshow;
    private String ins2picshow;
    
    /**
     * Slot code from 101 to 105 (vehicle, ID card, driving licence, regular insurance, passenger
     * insurance). It is set before each pick or capture and read when the crop result arrives; the
     * same numbers are the handler's missing-photo alert codes.
     */
    private int switchNo = 0; //拍照和选取对象
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		setContentView(R.layout.updatedvpplan_carinfo);
		// Both the device connectivity check and the service check must pass. Otherwise only an
		// exit dialog is shown and no widgets or listeners are set up.
		boolean networkStatus = Network.isNetworkAvailable(this);
		if (networkStatus == true) {
			boolean rc7Status = Network.rc7Status();
			if (rc7Status) {
				// The same preference file and key are read again at commit time, so the submitted
				// mobile number always matches the stored one.
				SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", 0);
				mobile = sp.getString("mobile_no", "");
				// The spinner stays up until the handler receives code 5 or 6, because every
				// handled message cancels the dialog field.
				dialog = new ProgressDialog(CarInfoActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("进度状态");
				dialog.setMessage("正在获取数据...");
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
				dialog.show();
				// Must run before the listeners below are attached and before handler case 6
				// writes into the text fields. The fetch message is only handled on the main
				// thread after onCreate returns, so the widgets are ready by then.
				initWidget();
				new Thread() {
					@Override
					public void run() {
						// carPlan is assigned from this worker thread. A null result posts code 5,
						// which shows a toast and closes the screen; anything else posts code 6 to
						// fill the form.
						carPlan = DevPlan.getCarPlan(mobile);
						if (carPlan == null) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);
						}
					}
				}.start();
				vhcSlcpicBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// switchNo is set before launching the picker so the later crop result
						// lands in the vehicle slot. PHOTOZOOM routes the pick result into the
						// copy-and-crop branch.
						switchNo = 101;
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 再次调用图片库
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);// 初始化Uri路径
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				idcSlcpicBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 102;
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 再次调用图片库
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);// 初始化Uri路径
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				ctfSlcpicBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 103;
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 再次调用图片库
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);// 初始化Uri路径
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				insSlcpicBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 104;
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 再次调用图片库
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);// 初始化Uri路径
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				ins2SlcpicBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 105;
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 再次调用图片库
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);// 初始化Uri路径
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				vhcTkpBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switchNo = 101;
						// getFileName must run first: it creates the folder and the file name that
						// EXTRA_OUTPUT points at. onActivityResult later reopens filePath +
						// filename to crop the captured picture.
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				idcTkpBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 102;
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				ctfTkpBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 103;
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				insTkpBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 104;
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				ins2TkpBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchNo = 105;
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				commitBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// showDialog replaces the dialog field. The first handler message from
						// this submission is what closes the spinner.
						showDialog();
						new Thread() {
							@Override
							public void run() {
								// validateIfNull returns true when any check or upload failed. It
								// performs FTP uploads, which is why it runs here off the UI
								// thread.
								boolean isVali = validateIfNull();
								if (isVali != true) {
									String Strcar;
									try {
										// Built only after validateIfNull has written the
										// whitespace-stripped fields and any uploaded photo paths
										// into carPlan. String.valueOf turns a null reference into
										// the text null.
										JSONObject carJson = new JSONObject();
										carJson.put("seat_number", String.valueOf(carPlan.getSeat_number()));
										carJson.put("car_price", String.valueOf(carPlan.getCar_price()));
										carJson.put("car_drand", String.valueOf(carPlan.getCar_drand()));
										carJson.put("car_model", String.valueOf(carPlan.getCar_model()));
										carJson.put("manufacture_date", String.valueOf(carPlan.getManufacture_date()));
										carJson.put("photo_url_1", String.valueOf(carPlan.getPhoto_url_1()));
										carJson.put("cert_photo_url_1", String.valueOf(carPlan.getCert_photo_url_1()));
										carJson.put("id", String.valueOf(carPlan.getId()));
										carJson.put("cert_photo_url_2", String.valueOf(carPlan.getCert_photo_url_2()));
										carJson.put("cert_photo_url_3", String.valueOf(carPlan.getCert_photo_url_3()));
										carJson.put("cert_photo_url_4", String.valueOf(carPlan.getCert_photo_url_4()));
										carJson.put("source_channel", "3");
										Strcar = carJson.toString();
									} catch (JSONException e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
										return;
									}
									// An empty stored mobile number is reported with code 1, the
									// same generic failure toast as a rejected submission.
									SharedPreferences sp = getSharedPreferences(
											"com.northdoo.garnerix", 0);
									String mobile = sp.getString("mobile_no",
											"");
									if (mobile.equals("")) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										String state = DevPlan
												.applyJoinCar(mobile, Strcar);
										String result = "";
										try {
											// The service reply is parsed as JSON. A parse
											// failure, including a reply without a code key, is
											// reported as code 3.
											JSONObject jsonObj = new JSONObject(state);
											result = jsonObj
											.getString("code")
											.toString();
										} catch (JSONException e) {
											e.printStackTrace();
											Message msg = new Message();
											msg.what = 3;
											handler.sendMessage(msg);
											return;
										}
										// Only a returned code of "2" is treated as success:
										// handler code 0 shows a toast and closes the screen. Any
										// other code gives the retry toast.
										if (result.equals("2")) {
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}
								} else {
									// validateIfNull has already posted specific alerts or field
									// errors. Code 2 adds a general toast on top of them.
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}
						}.start();
					}
				});
			} else {
				networkErrorExitSystem("搭车宝服务调用失败!");
				
			}
		} else {
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		}
	}

	/**
	 * Creates a fresh dialog each time rather than reusing the one from onCreate, so repeated
	 * commits each get their own spinner.
	 */
	private void showDialog() {
		dialog = new ProgressDialog(CarInfoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Runs on the main thread, which lets worker threads change the UI only through these codes.
	 * 0–3 report the submission, 5–6 report the initial fetch, 101–105 warn about a missing photo
	 * per slot, and 201–206 put an error on one text field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancelled for every code, including the per-field validation codes, so the first
			// message from a commit closes the spinner.
			dialog.cancel();
			switch (msg.what) {
			case 0:
				Toast.makeText(CarInfoActivity.this, "提交信息成功!",
						Toast.LENGTH_LONG).show();
				CarInfoActivity.this.finish();
				break;
			case 1:
				Toast.makeText(CarInfoActivity.this, "提交信息失败,请重试!",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(CarInfoActivity.this, "请填写正确信息！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(CarInfoActivity.this, "服务器连接失败啦!",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(CarInfoActivity.this, "服务器繁忙,请稍候再取数据!",
						Toast.LENGTH_SHORT).show();
				CarInfoActivity.this.finish();
				break;
			case 6:
				setTextValue();
				break;
			case 101:
				new AlertDialog.Builder(CarInfoActivity.this).setTitle("温馨提醒")
				.setMessage("您还未选择车辆照片哦!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).show();
				break;
			case 102:
				new AlertDialog.Builder(CarInfoActivity.this).setTitle("温馨提醒")
				.setMessage("您还未选择身份证照片哦!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;
			case 103:
				new AlertDialog.Builder(CarInfoActivity.this).setTitle("温馨提醒")
				.setMessage("您还未选择行驶证照片哦!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;
			case 104:
				new AlertDialog.Builder(CarInfoActivity.this).setTitle("温馨提醒")
				.setMessage("您还未选择常规保险照片哦!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;
			case 105:
				new AlertDialog.Builder(CarInfoActivity.this).setTitle("温馨提醒")
				.setMessage("您还未选择客座保险照片哦!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;
			case 201:
				c_carBrandEdt.setError("汽车品牌不能为空！");
				break;
			case 202:
				c_carModelEdt.setError("汽车型号不能为空！");
				break;
			case 203:
				c_carPriceEdt.setError("汽车价格不能为空！");
				break;
			case 204:
				c_seatNumberEdt.setError("座位数不能为空！");
				break;
			case 205:
				c_manufactureDateEdt.setError("出厂日期不能为空！");
				break;
			case 206:
				c_manufactureDateEdt.setError("出厂日期时间格式不正确！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Launches the crop action with the given image. Because return-data is true, the cropped
		// bitmap comes back in the result extras under "data", which the PHOTORESOULT branch
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	private void getFileName(int type, Intent data) {
		// For PHOTOHRAPH a new local name is made from the telephony device id plus a timestamp
		// with seconds resolution. Other types look up the picked image's absolute path through
		// the content resolver and also make a fresh name.
		switch (type) {
		case PHOTOHRAPH: {
			TelephonyManager teleManager = (TelephonyManager) getWindow()
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			// In this pattern M and d are not zero-padded, so the length of the name depends on
			// the month and day.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + (simpleDate.format(new Date())) + ".jpg";
			// Creates the storage folder before the camera is told to write into it.
			new File(filePath).mkdirs();
			imagePath = filePath + filename;
			break;
		}
		// Reached with PHOTOZOOM and needs a non-null data intent carrying the picked image's
		// content URI.
		default: {
			// 获得被选图片的uri通过块来确定图片被选的路径地址
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			// 获取图片的绝对路径
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					imagePath = cursor.getString(i);
					TelephonyManager teleManagers = (TelephonyManager) getWindow()
							.getContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					teleId = String.valueOf(teleManagers.getDeviceId());
					SimpleDateFormat simpleDates = new SimpleDateFormat(
							"yyyyMdHHmmss");
					filename = teleId + (simpleDates.format(new Date()))
							+ ".jpg";
					break;
				}
			}
			cursor.close();
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result stops here, so a slot's existing image and path stay as they were.
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 将保存在本地的图片取出并裁剪
			startPhotoZoom(Uri.fromFile(new File(filePath + filename)));
		}
		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			Uri uri = data.getData();
			// Takes the first six characters of the device model, or the whole model if it is
			// shorter, and compares them with one fixed model string.
			String model = Build.MODEL.toString();
			String testModel = model.length() >= 6 ? model.substring(0, 6) : model;
			if(testModel.equals("MI-ONE")){
				// For the matching model, the picked URI's path is read as a plain file and copied
				// byte by byte into a newly named file under filePath. The crop is then run on
				// that copy instead of the gallery URI.
				getFileName(PHOTOHRAPH, null);
				try {
					File newFile = new File(uri.getPath());
					InputStream ips = new FileInputStream(newFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];  //设置读取大小
				    int ret = -1;
					while ((ret = ips.read(buffer, 0, 1024)) != -1) {
							baos.write(buffer, 0, ret);
					}
					ips.close();
					byte[] dataByte = baos.toByteArray(); 
				    // Append mode writes onto the freshly named file. An I/O failure is only
				    // printed, and the crop is still launched on imagePath.
				    FileOutputStream f = new FileOutputStream(imagePath,true);
					f.write(dataByte);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			}else{
				// Every other device resolves the picked file's path and name, then crops the
				// content URI directly.
				getFileName(PHOTOZOOM, data);
				startPhotoZoom(data.getData());
			}
		}

		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Handles the crop result only when a bitmap is present in the extras. Otherwise
			// nothing in the slot changes.
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Re-encoded as JPEG at quality 75. The same bytes are kept in input and written
				// to a new local file, so each slot uploads its own cropped file rather than the
				// picked or captured original.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream
						.toByteArray());
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}
				Context context = getWindow().getContext();
				TelephonyManager teleManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				teleId = String.valueOf(teleManager.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				// A new name is generated here, so filename and imagePath now point at the cropped
				// copy that showImageInView records for the slot.
				filename = teleId + (simpleDate.format(new Date())) + ".jpg";
				imagePath = filePath + filename;
				byte[] dataByte = stream.toByteArray(); 
				try {
					FileOutputStream f = new FileOutputStream(imagePath,true);
					f.write(dataByte);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// switchNo chooses the slot. For example, 103 shows the bitmap in the
				// driving-licence view and sets ctfPic and cert_photo_url_2.
				showImageInView(switchNo, photo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a server-relative path under a photos folder named by today's yyyyMMdd date and the
	 * current filename. Storing it in carPlan marks the slot as filled and as different from the
	 * loaded path, which makes validateIfNull upload it.
	 */
	private void showImageInView(int no, Bitmap bitmap) {
		SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
		String createFile = "garnerix/photos/"+(getyear.format(new Date()))+"/"+filename;
		switch (no) {
		case 101:
			vehiclev.setImageBitmap(bitmap);
			vhcPic = filename;
			carPlan.setPhoto_url_1(createFile);
			break;
		case 102:
			idcardv.setImageBitmap(bitmap);
			idcardPic = filename;
			carPlan.setCert_photo_url_1(createFile);
			break;
		case 103:
			certificatev.setImageBitmap(bitmap);
			ctfPic = filename;
			carPlan.setCert_photo_url_2(createFile);
		break;
		case 104:
			insurev.setImageBitmap(bitmap);
			insPic = filename;
			carPlan.setCert_photo_url_3(createFile);
			break;
		case 105:
			insure2v.setImageBitmap(bitmap);
			ins2Pic = filename;
			carPlan.setCert_photo_url_4(createFile);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after setContentView, since every lookup searches the layout set there.
	 */
	private void initWidget() {
		commitBtn = (Button) findViewById(R.id.btn_updateCarInfo_commit);
		vehiclev = (ImageView) findViewById(R.id.imgv_updateCarInfo_vehicle_selectpic);
		idcardv = (ImageView) findViewById(R.id.imgv_updateCarInfo_idcard_showpic);
		certificatev = (ImageView) findViewById(R.id.imgv_updateCarInfo_drivinglicense_showpic);
		insurev = (ImageView)findViewById(R.id.imgv_updateCarInfo_insure_showpic);
		insure2v = (ImageView)findViewById(R.id.imgv_updateCarInfo_insure2_showpic);
		
		vhcSlcpicBtn = (Button) findViewById(R.id.btn_updateCarInfo_vehicle_selectpic);
		vhcTkpBtn = (Button) findViewById(R.id.btn_updateCarInfo_vehicle_takephoto);
		idcSlcpicBtn = (Button) findViewById(R.id.btn_updateCarInfo_idcard_selectpic);
		idcTkpBtn = (Button) findViewById(R.id.btn_updateCarInfo_idcard_takephoto);
		ctfSlcpicBtn = (Button) findViewById(R.id.btn_updateCarInfo_drivinglicense_selectpic);
		ctfTkpBtn = (Button) findViewById(R.id.btn_updateCarInfo_drivinglicense_takephoto);
		insSlcpicBtn = (Button) findViewById(R.id.btn_updateCarInfo_insure_selectpic);
		insTkpBtn = (Button) findViewById(R.id.btn_updateCarInfo_insure_takephoto);
		ins2SlcpicBtn = (Button) findViewById(R.id.btn_updateCarInfo_insure2_selectpic);
		ins2TkpBtn = (Button) findViewById(R.id.btn_updateCarInfo_insure2_takephoto);
		

		c_seatNumberEdt = (EditText)findViewById(R.id.edt_updateCarInfo_seatNumberEdt);
		c_carPriceEdt = (EditText)findViewById(R.id.edt_updateCarInfo_carPriceEdt);
		c_carBrandEdt = (EditText)findViewById(R.id.edt_updateCarInfo_carBrandEdt);
		c_carModelEdt = (EditText)findViewById(R.id.edt_updateCarInfo_carModelEdt);
		c_manufactureDateEdt = (EditText)findViewById(R.id.edt_updateCarInfo_manufactureDateEdt);
	}
	
	/**
	 * Keeps the server paths in the *picshow fields for change detection. The five images are then
	 * downloaded one after another on a worker thread, while the text fields are filled
	 * immediately on the main thread.
	 */
	private void setTextValue(){
		vhcpicshow = carPlan.getPhoto_url_1();
		idcpicshow = carPlan.getCert_photo_url_1();
		ctfpicshow = carPlan.getCert_photo_url_2();
		inspicshow = carPlan.getCert_photo_url_3();
		ins2picshow = carPlan.getCert_photo_url_4();
		// 照片在子线程中从图片服务器下载,在UI线程显示
		new Thread() {
			@Override
			public void run() {
				// Each image URL is the image server base URL followed by the stored path.
				SystemSetting uRLbiz = new SystemSetting();
				String serviceurl = uRLbiz.getImageServerUrl();
				String url = serviceurl+vhcpicshow;
				final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
				final Bitmap bitmap1 = HttpServicePhoto.getHttpBitmap(serviceurl+idcpicshow);
				final Bitmap bitmap2 = HttpServicePhoto.getHttpBitmap(serviceurl+ctfpicshow);
				final Bitmap bitmap3 = HttpServicePhoto.getHttpBitmap(serviceurl+inspicshow);
				final Bitmap bitmap4 = HttpServicePhoto.getHttpBitmap(serviceurl+ins2picshow);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed download returns null and leaves that view showing whatever it
						// had before.
						if(bitmap != null){
							vehiclev.setImageBitmap(bitmap);
						}
						if(bitmap1 != null){
							idcardv.setImageBitmap(bitmap1);
						}
						if(bitmap2 != null){
							certificatev.setImageBitmap(bitmap2);
						}
						if(bitmap3 != null){
							insurev.setImageBitmap(bitmap3);
						}
						if(bitmap4 != null){
							insure2v.setImageBitmap(bitmap4);
						}
					}
				});
			}
		}.start();
		
		// The seat count is an int, so it is turned into text before being shown in its field.
		int seatNo = carPlan.getSeat_number();
		String no = String.valueOf(seatNo);
		c_seatNumberEdt.setText(no);
		String carPrice = carPlan.getCar_price();
		c_carPriceEdt.setText(carPrice);
		c_carBrandEdt.setText(carPlan.getCar_drand());
		c_carModelEdt.setText(carPlan.getCar_model());
		c_manufactureDateEdt.setText(carPlan.getManufacture_date());
	}
	/**
	 * 某张照片裁剪后保存的文件(每张照片上传自己的文件,不用最后裁剪的那一张)
	 */
	private InputStream photo(String name) {
		// Opens the cropped file saved under filePath for upload. A missing file gives null, which
		// is then passed on to the upload call.
		try {
			return new FileInputStream(filePath + name);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Removes every whitespace character, including spaces inside the text; "A B 3" becomes "AB3".
	 * A null input returns an empty string.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * Runs on a worker thread, so UI feedback goes out only as handler messages. Every check runs
	 * even after an earlier failure, so all problems are flagged in one pass. Returns true when
	 * anything failed or any upload was rejected.
	 */
	public boolean validateIfNull() {
		boolean isVali = false;
		boolean ifVl;
		vehiclev.getDrawable();
		// A null path means the slot was never filled, so alert 101 is posted. A path that differs
		// from the loaded one, after a crop this session, is uploaded to today's folder. On
		// success the path is rewritten into the same dated form that showImageInView built.
		if(carPlan.getPhoto_url_1()==null){
			Message msg = new Message();
			msg.what = 101;
			handler.sendMessage(msg);
			isVali = true;
		}else if(carPlan.getPhoto_url_1()!=null&&!carPlan.getPhoto_url_1().equals(vhcpicshow)&&!(input==null)){
			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
			String createFile = "photos/"+(getyear.format(new Date()));
			boolean ifSuccess = UploadingToFTP.uploadFile("www.example",
					21, "photos", "FTP_PASSWORD", createFile, vhcPic, photo(vhcPic));
			if(ifSuccess){
				String ImageabslPath = "garnerix/"+createFile+"/"+vhcPic;
				carPlan.setPhoto_url_1(ImageabslPath);
			}else{
				isVali = true;
			}
		}
		idcardv.getDrawable();
		// Same rule for the ID card slot, with alert 102.
		if(carPlan.getCert_photo_url_1()==null){
			Message msg = new Message();
			msg.what = 102;
			handler.sendMessage(msg);
			isVali = true;
		}else if(carPlan.getCert_photo_url_1()!=null&&!carPlan.getCert_photo_url_1().equals(idcpicshow)&&!(input==null)){
			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
			String createFile = "photos/"+(getyear.format(new Date()));
			boolean ifSuccess = UploadingToFTP.uploadFile("www.example",
					21, "photos", "FTP_PASSWORD", createFile, idcardPic, photo(idcardPic));
			if(ifSuccess){
				String ImageabslPath = "garnerix/"+createFile+"/"+idcardPic;
				carPlan.setCert_photo_url_1(ImageabslPath);
			}else{
				isVali = true;
			}
		}
		certificatev.getDrawable();
		// Same rule for the driving licence slot, with alert 103.
		if(carPlan.getCert_photo_url_2()==null){
			Message msg = new Message();
			msg.what = 103;
			handler.sendMessage(msg);
			isVali = true;
		}else if(carPlan.getCert_photo_url_2()!=null&&!carPlan.getCert_photo_url_2().equals(ctfpicshow)&&!(input==null)){
			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
			String createFile = "photos/"+(getyear.format(new Date()));
			boolean ifSuccess = UploadingToFTP.uploadFile("www.example",
					21, "photos", "FTP_PASSWORD", createFile, ctfPic, photo(ctfPic));
			if(ifSuccess){
				String ImageabslPath = "garnerix/"+createFile+"/"+ctfPic;
				carPlan.setCert_photo_url_2(ImageabslPath);
			}else{
				isVali = true;
			}
		}
		insurev.getDrawable();
		// Same rule for the regular insurance slot, with alert 104.
		if(carPlan.getCert_photo_url_3()==null){
			Message msg = new Message();
			msg.what = 104;
			handler.sendMessage(msg);
			isVali = true;
		}else if(carPlan.getCert_photo_url_3()!=null&&!carPlan.getCert_photo_url_3().equals(inspicshow)&&!(input==null)){
			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
			String createFile = "photos/"+(getyear.format(new Date()));
			boolean ifSuccess = UploadingToFTP.uploadFile("www.example",
					21, "photos", "FTP_PASSWORD", createFile, insPic, photo(insPic));
			if(ifSuccess){
				String ImageabslPath = "garnerix/"+createFile+"/"+insPic;
				carPlan.setCert_photo_url_3(ImageabslPath);
			}else{
				isVali = true;
			}
		}
		insure2v.getDrawable();
		// Same rule for the passenger insurance slot, with alert 105.
		if(carPlan.getCert_photo_url_4()==null){
			Message msg = new Message();
			msg.what = 105;
			handler.sendMessage(msg);
			isVali = true;
		}else if(carPlan.getCert_photo_url_4()!=null&&!carPlan.getCert_photo_url_4().equals(ins2picshow)&&!(input==null)){
			SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");
			String createFile = "photos/"+(getyear.format(new Date()));
			boolean ifSuccess = UploadingToFTP.uploadFile("www.example",
					21, "photos", "FTP_PASSWORD", createFile, ins2Pic, photo(ins2Pic));
			if(ifSuccess){
				String ImageabslPath = "garnerix/"+createFile+"/"+ins2Pic;
				carPlan.setCert_photo_url_4(ImageabslPath);
			}else{
				isVali = true;
			}
		}
		// The emptiness check runs on the raw text, but the stored value has all whitespace
		// stripped. A field holding only spaces therefore passes and is stored as an empty string.
		if (TextUtils.isEmpty(c_carBrandEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 201;
			handler.sendMessage(msg);
			isVali = true;
		}else {
			carPlan.setCar_drand(replaceBlank(c_carBrandEdt.getText().toString()));
		}
		if (TextUtils.isEmpty(c_carModelEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 202;
			handler.sendMessage(msg);
			isVali = true;
		}else {
			carPlan.setCar_model(replaceBlank(c_carModelEdt.getText().toString()));
		}
		if (TextUtils.isEmpty(c_carPriceEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 203;
			handler.sendMessage(msg);
			isVali = true;
		}else {
			carPlan.setCar_price(replaceBlank(c_carPriceEdt.getText().toString()));
		}
		if (TextUtils.isEmpty(c_seatNumberEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 204;
			handler.sendMessage(msg);
			isVali = true;
		}else {
			// After stripping, the text must be an integer that parseInt accepts. Anything else
			// throws NumberFormatException.
			int seatNumber = Integer.parseInt(replaceBlank(c_seatNumberEdt.getText().toString()));
			carPlan.setSeat_number(seatNumber);
		}
		if (TextUtils.isEmpty(c_manufactureDateEdt.getText().toString())) {
			Message msg = new Message();
			msg.what = 205;
			handler.sendMessage(msg);
			isVali = true;
		}else {
			// The trimmed, whitespace-free text must pass Validate.validateTime before it is
			// stored. Otherwise code 206 marks the date field.
			String str = replaceBlank(c_manufactureDateEdt.getText().toString().trim());
			ifVl = Validate.validateTime(str);
			if(ifVl == true){
				carPlan.setManufacture_date(replaceBlank(c_manufactureDateEdt.getText().toString()));
			}else{
				Message msg = new Message();
				msg.what = 206;
				handler.sendMessage(msg);
				isVali = true;
			}
		}
		return isVali;
	}
	
	/**
	 * Shows a dialog with one button that closes the activity. onCreate uses it when the network
	 * or service check fails, so the form is never wired up in that case.
	 */
	public void networkErrorExitSystem(String errMessage) {
		AlertDialog alert = null;
			alert = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(errMessage)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).create();
		alert.show();
	}
}
