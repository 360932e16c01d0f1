/*
 * Lets a driver review and edit a previously submitted vehicle and driver plan, attach up to seven
 * photos, and resubmit it. onCreate checks the network and the service, then a worker thread loads
 * the plan for the mobile number saved in shared preferences and posts to the handler, which fills
 * the form through setTextValue on the main thread. Photo buttons record the target slot in
 * switchNo and start the gallery or camera; onActivityResult sends the image through the crop
 * activity, saves the cropped JPEG under filePath and hands it to showImageInView. On commit a
 * worker thread runs validateIfNull, which uploads changed photos and copies form values into the
 * shared carDriverPlan, and buildCarJson then serializes that object for
 * DevPlan.applyJoinDriverCar. Background threads report back only through handler message codes,
 * so every what value sent here must match a case in handleMessage.
 */
package com.garnerix.activity.myDCB.updateInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarDriverPlan;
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
 * 修改车辆司机计划页面,以及上传图片
 */
public class CarDriverInfoActivity extends Activity{

	
	/*
	 * 定义组件
	 */
	private ImageView vehiclev,drvv,idcardv,licv,certificatev,insurev,insure2v;
	// 上传汽车照片/司机照片/司机证件照/驾驶证照/行驶证照/常规保险照/客座保险照按钮
	private Button vhcTkpBtn,vhcSlcpicBtn,drvTkpBtn,drvSlcpicBtn,idcTkpBtn,idcSlcpicBtn,licTkpBtn,licSlcpicBtn,
	               ctfTkpBtn,ctfSlcpicBtn,insTkpBtn,insSlcpicBtn,ins2TkpBtn,ins2SlcpicBtn;
	// 提交按钮
	private Button commitBtn;
	// 输入框
	private EditText c_carPriceEdt,c_carBrandEdt,c_carModelEdt,c_carNumberEdt,c_seatNumberEdt,d_driverAgeEdt,idCardAreaEdt; // 座位数和驾龄必须是数字,其他是字符串
	// 男/女radioButn
	private RadioButton maleRb,femaleRb;
	/**
	 * Spinner shown while loading and while submitting; showDialog replaces it with a new instance
	 * for each submit, and handleMessage cancels whichever instance is current on every message it
	 * handles.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the string sent as the sex field, "1" for male and "0" for female; setTextValue
	 * overwrites it from the loaded plan and the radio listeners keep it in step with the checked
	 * button.
	 */
	private String mobile,sex="1"; // 性别:0表示女,1表示男,默认为男
	//定义上传用图片
	// 车辆 PHOTOHRAPH 1,PHOTOZOOM 2,PHOTORESOULT 3
	private String filePath = Environment.getExternalStorageDirectory() + "/garnerix/"; 
	/**
	 * teleId, filename and imagePath hold the name and full local path of the most recently
	 * generated photo file and are overwritten by every capture, pick or crop; vhcPic through
	 * ins2Pic keep the cropped file name per slot, which validateIfNull later opens through
	 * photo() and uploads.
	 */
	private String teleId,filename,imagePath,vhcPic,drvPic,idcardPic,licPic,ctfPic,insPic,ins2Pic;
	/**
	 * Photo paths exactly as loaded from the server; validateIfNull compares each current plan
	 * path with its copy here to tell an untouched photo, which is not uploaded again, from a
	 * newly cropped one.
	 */
	private String vhcpicshow,drvpicshow,idcpicshow,licpicshow,ctfpicshow,inspicshow,ins2picshow;
	/**
	 * Set to a stream over the JPEG bytes of the last crop result; validateIfNull only tests it
	 * for null, as a sign that at least one photo was cropped in this session, before any upload.
	 */
	private InputStream input;
	//定义车辆司机计划
	public CarDriverPlan carDriverPlan = new CarDriverPlan(); 
	//定义常量
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Request code for the gallery pick; its result is sent on to the crop activity rather than
	 * used directly.
	 */
	public static final int PHOTOZOOM = 2; // 缩放
	/**
	 * Request code for the crop activity; its result carries the cropped bitmap in the data extra.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Compared with resultCode, not a request code; 0 is the value of Activity.RESULT_CANCELED, so
	 * a cancelled camera, pick or crop is ignored.
	 */
	public static final int NONE = 0;// 无
	/**
	 * MIME type filter for the gallery pick intents, accepting any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	//定义区别上传图像的变量
	private int switchNo= 0;
	
	/*
	 * 定义handler进行消息处理
	 * 消息类型 5:服务器繁忙,请稍候 6:为页面组件赋值 101:未选择车辆照片 102:未选择司机照片 103:未选择身份证照片
	 * 104:未选择驾驶证照片 105:未选择行驶证照片 106:未选择常规保险照片 107:未选择客座保险照片 201:汽车品牌不能为空!
	 * 202:汽车型号不能为空! 203:汽车价格不能为空! 204:座位数不能为空! 205:车牌号不能为空! 206:驾龄不能为空! 207:所属地不能为空!
	 */
	private Handler handler = new Handler(){
		// Runs on the main thread because the Handler is built with the no-argument constructor
		// while the activity is constructed, so worker threads may send messages here and the
		// branches may touch views. Codes 0 to 5 come from the load and submit threads, 6 fills
		// the form, 101 to 107 name a missing photo slot using the same numbers as switchNo, and
		// 201 to 207 mark the matching empty text field.
		@Override
		public void handleMessage(Message msg) {
			// Cancelled for every code, validation codes included, so the spinner closes as soon
			// as the first message of a load or submit arrives.
			dialog.cancel();
			switch(msg.what){
			case 0:
				Toast.makeText(CarDriverInfoActivity.this, "提交信息成功!", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(CarDriverInfoActivity.this, "提交信息失败,请重试!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(CarDriverInfoActivity.this, "请填写正确信息！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(CarDriverInfoActivity.this, "服务器连接失败啦!", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(CarDriverInfoActivity.this, "服务器繁忙,请稍候再取数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// Code 6 is sent only after the load thread has stored a non-null plan in
				// carDriverPlan, which setTextValue reads.
				setTextValue(); // 调用方法给页面组件赋值
				break;
			case 101:
				// Each missing-photo alert has an OK button with an empty listener, so tapping it
				// just closes the dialog.
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择车辆照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 102:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择司机照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 103:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择身份证照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 104:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择驾驶证照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 105:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择行驶证照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 106:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择常规保险照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 107:
				new AlertDialog.Builder(CarDriverInfoActivity.this)
				.setTitle("温馨提醒")
				.setMessage("您还未选择客座保险照片哦!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case 201:
				// setError marks the field itself; one validation pass can post several of these
				// codes, since validateIfNull checks every field without stopping at the first
				// failure.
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
				c_carNumberEdt.setError("车牌号不能为空！");
				break;
			case 206:
				d_driverAgeEdt.setError("驾龄不能为空！");
				break;
			case 207:
				idCardAreaEdt.setError("所属地不能为空！");
				break;
			default:
				break;
			}
		}
	}; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initWidget looks up the views.
		setContentView(R.layout.updatedvpplan_cardriverinfo); // 引入布局文件
		// 测试移动网络是否可用
		boolean networkStatus = Network.isNetworkAvailable(this);
		// Both the network check and the service status check must pass; otherwise no views are
		// bound, no listeners are registered, and networkErrorExitSystem shows a dialog whose only
		// button closes the screen.
		if (networkStatus == true) {
			// 测试服务状态
			boolean rc7Status = Network.rc7Status();
			if (rc7Status == true) {
				//进度条初始化
				dialog = new ProgressDialog(this); 
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("进度状态");
				dialog.setMessage("正在获取数据...");
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
				// Shown before the load thread starts and cancelled by handleMessage when that
				// thread posts code 5 or 6.
				dialog.show();
				//从配置文件取出用户名作为查询参数
				SharedPreferences pre = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				// An absent key yields an empty string, which is still passed to
				// DevPlan.getCarDriverPlan; the submit path reads the preference again and checks
				// it.
				mobile = pre.getString("mobile_no", "");
				//初始化组件
				initWidget(); 
				//如没有计划数据就关闭页面,有数据就开线程设置组件值
				new Thread() {
					// The plan is fetched off the main thread and written to the shared
					// carDriverPlan field before the message is sent, so handleMessage sees the
					// loaded object.
					public void run() {
						carDriverPlan = DevPlan.getCarDriverPlan(mobile);
						//判断如果carDriverPlan对象为空,提示找不到相关数据,close页面
						if (carDriverPlan == null) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
							// A null plan leaves nothing to edit, so the screen is closed right
							// after code 5 is queued.
							finish(); // 没有相关数据,关闭界面
						} else {
							//调用handler给页面组件赋值
							Message msg = new Message();
							// Code 6 makes handleMessage call setTextValue, which must run on the
							// main thread because it sets view contents.
							msg.what = 6;
							handler.sendMessage(msg);
						}
					}
				}.start();
			    //commitBtn,按钮监听器,提交用户上传的信息
				commitBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//弹出提交进度条
						showDialog();
						// The spinner is shown on the main thread, then the checks, uploads and
						// network request run on this worker thread because the photo uploads and
						// applyJoinDriverCar block.
						new Thread(){
							public void run(){
								//调用方法逐一判断
								boolean isVali = validateIfNull();
								// validateIfNull returns true when something failed, so false is
								// the success case; it has already posted its own field-specific
								// messages, and code 2 is added on failure.
								if (isVali == false) {
									//验证成功后,上传计划信息
									SharedPreferences pre = getSharedPreferences(
											"com.northdoo.garnerix", MODE_PRIVATE);
									// The mobile number is read again from preferences rather than
									// taken from the field loaded in onCreate; an empty value is
									// reported with the generic failure code 1.
									String mobile = pre.getString("mobile_no", ""); // 获取用户名
									if (!mobile.equals("")) { //不为空可进行提交
										String result = "";
										try {
											// buildCarJson reads carDriverPlan after
											// validateIfNull has copied the form values and
											// uploaded photo paths into it, so this order must be
											// kept.
											String Strcar = buildCarJson();
											String state = DevPlan
													.applyJoinDriverCar(mobile,
															Strcar);
											// A response that is not JSON or lacks the code key
											// throws JSONException and is reported as a connection
											// failure, code 3, without closing the screen.
											JSONObject json = new JSONObject(state);
											result = json.getString("code").toString();
										} catch (JSONException e) {
											e.printStackTrace();
											Message msg = new Message();
											msg.what = 3;
											handler.sendMessage(msg); // 服务器连接失败
											return;
										}
										// Only the code string "2" counts as success; any other
										// value gives code 1 and leaves the screen open for
										// another attempt.
										if (result.equals("2")) {
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
											// The screen closes after a successful submit; the
											// success toast for code 0 was queued just before.
											finish();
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
									Message msg = new Message();
									msg.what = 2; // 请填写正确信息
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
	 * 生成提交的车辆司机计划JSON
	 */
	private String buildCarJson() throws JSONException {
		// Every value is sent as a string, including seat number and driving age; for
		// object-valued getters String.valueOf turns a null into the text null rather than leaving
		// the key out.
		JSONObject car = new JSONObject();
		car.put("seat_number", String.valueOf(carDriverPlan.getSeat_number()));
		car.put("car_price", String.valueOf(carDriverPlan.getCar_price()));
		car.put("car_drand", String.valueOf(carDriverPlan.getCar_drand()));
		car.put("car_model", String.valueOf(carDriverPlan.getCar_model()));
		car.put("car_number", String.valueOf(carDriverPlan.getCar_number()));
		car.put("driver_age", String.valueOf(carDriverPlan.getDriver_age()));
		car.put("photo_url_1", String.valueOf(carDriverPlan.getPhoto_url_1()));
		car.put("cert_photo_url_1", String.valueOf(carDriverPlan.getCert_photo_url_1()));
		car.put("cert_photo_url_2", String.valueOf(carDriverPlan.getCert_photo_url_2()));
		car.put("cert_photo_url_3", String.valueOf(carDriverPlan.getCert_photo_url_3()));
		car.put("id", String.valueOf(carDriverPlan.getId()));
		car.put("id_card_area", String.valueOf(carDriverPlan.getId_card_area()));
		// sex comes from the activity field rather than the plan, so the current radio selection
		// is what is submitted.
		car.put("sex", String.valueOf(sex));
		car.put("cert_photo_url_4", String.valueOf(carDriverPlan.getCert_photo_url_4()));
		car.put("driver_photo_url_1", String.valueOf(carDriverPlan.getDriver_photo_url_1()));
		car.put("driver_cert_photo_url_1", String.valueOf(carDriverPlan.getDriver_cert_photo_url_1()));
		// Fixed channel value added to every submission.
		car.put("source_channel", "3");
		return car.toString();
	}
	
	/**
	 * 进度条方法
	 */
	private void showDialog() {
		// A new dialog object replaces the one created in onCreate; handleMessage cancels
		// whichever instance is in the field.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 *  图片剪切
	 */
	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 裁剪框的比例，1：1
		intent.putExtra("crop", "true");
		// The crop box keeps a 1:1 ratio while the requested output size is 380 by 340 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片的长度和宽度
		intent.putExtra("outputX", 380);
		intent.putExtra("outputY", 340);
		// The crop app is asked to return the bitmap in the result extras instead of writing a
		// file; onActivityResult reads it from the data extra and saves it itself.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 *  生成文件名
	 */
	private void getFileName(int type, Intent data) {
		// PHOTOHRAPH builds a fresh target name for the camera; every other type treats data as a
		// gallery result and looks up the file path of the chosen image, so data must be non-null
		// there.
		switch (type) {
		case PHOTOHRAPH: // 拍照
			TelephonyManager teleManager = (TelephonyManager) getWindow().getContext().getSystemService(TELEPHONY_SERVICE);
			teleId = String.valueOf(teleManager.getDeviceId());
			// The name is the device id followed by a timestamp; the pattern yyyyMdHHmmss does not
			// zero-pad month and day, so the stamp length varies, and two names made in the same
			// second on one device are equal.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
			filename = teleId + simpleDate.format(new Date()) + ".jpg";// 照片命名
			// Creates the photo folder, with any missing parents, before the camera writes into
			// it.
			new File(filePath).mkdirs();
			imagePath = filePath + filename;
			break;
		default:
			// The picked image's URI is queried and the cursor moved to its first row, which
			// describes that image.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Only the MediaStore DATA column is read; it gives the image file path, stored in
				// imagePath, and a new file name is generated alongside it. If no column matches,
				// imagePath and filename keep their previous values.
				if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
					imagePath = cursor.getString(i);
					TelephonyManager teleManagers = (TelephonyManager) getWindow().getContext().getSystemService(TELEPHONY_SERVICE);
					teleId = String.valueOf(teleManagers.getDeviceId());
					SimpleDateFormat simpleDates = new SimpleDateFormat("yyyyMdHHmmss");
					filename = teleId + simpleDates.format(new Date())
							+ ".jpg";// 照片命名
					break;
				}
			}
			cursor.close();
			break;
		}
	}
	
	/**
	 *  重写OnActivityResult方法，处理拍照、相册和裁剪的返回结果
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A result code of 0 stops here for all three request codes.
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) { 
			// The camera wrote to filePath + filename, set by getFileName before the capture
			// intent was started, so that file is passed to cropping; the camera case goes no
			// further because the later branches test other request codes.
			startPhotoZoom(Uri.fromFile(new File(filePath+filename)));
		}
		// The pick and crop branches both need data; a missing intent ends the handling here.
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			String model = Build.MODEL.toString();
			// Devices whose model string starts with this prefix get the picked image copied byte
			// by byte into a new file with a freshly generated name, and that copy is cropped;
			// uri.getPath() is used directly as a file path.
			if (model.startsWith("MI-ONE")) {
				Uri uri = null;
				uri = data.getData();
				// 解决小米缩略图唯一文件名
				getFileName(PHOTOHRAPH, null);
				File oldFile = new File(uri.getPath());
				
				try {
					InputStream ips = new FileInputStream(oldFile);// 读取原文件
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];// 字节数组
					int ret = -1;// 读取的字节数
					while (true) {
						ret = ips.read(buffer, 0, 1024);
						if (ret == -1)
							break;
						baos.write(buffer, 0, ret);
					}
					ips.close();
					byte[] data1 = baos.toByteArray();
					// Opened in append mode, so if a file with this name already exists the bytes
					// are added to its end.
					FileOutputStream f = new FileOutputStream(imagePath,true);
					f.write(data1);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();// 找不到特定的文件异常
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs even when the copy failed, since the catch blocks above only print the
				// stack trace.
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			} else {
				// getFileName looks up the picked image's file path, while cropping is given the
				// original content URI.
				getFileName(PHOTOZOOM, data);			
				startPhotoZoom(data.getData());
			}
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// The bitmap arrives under the data extra because startPhotoZoom asked for
			// return-data; without it nothing is saved or shown.
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				// 将图片读入流
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Compressed once at JPEG quality 75; the same bytes feed both the input stream
				// and the file written below.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				input = new ByteArrayInputStream(stream.toByteArray());// 获得输入流
				// 生成本地文件
				File file = new File(filePath);
				// mkdir creates only the last folder, so it depends on the parent storage
				// directory already existing.
				if (!file.exists()) {
					file.mkdir();
				}
				Context context = this.getWindow().getContext();
				TelephonyManager teleManager = (TelephonyManager) context
						.getSystemService(TELEPHONY_SERVICE);
				teleId = String.valueOf(teleManager.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				// Each crop result gets its own new name, so the per-slot file name set by
				// showImageInView refers to this cropped copy, not to the camera or gallery
				// original.
				filename = teleId + simpleDate.format(new Date()) + ".jpg";// 照片命名
				imagePath = filePath + filename;
				byte[] data1 = stream.toByteArray();
				FileOutputStream f;
				try {
					f = new FileOutputStream(imagePath,true);
					f.write(data1);
					f.flush();
					f.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();// 找不到特定的文件异常
				} catch (IOException e) {
					e.printStackTrace();
				}
				// switchNo was set by the last photo button tapped, so the cropped photo goes to
				// that button's slot.
				showImageInView(switchNo, photo, filename);
			}
		} // end of if (requestCode == PHOTORESOULT)
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示图片并设置图片路径属性值
	 * */
	private void showImageInView(int no, Bitmap bitmap, String filename) {
		// The provisional server path is garnerix/photos/, then the current day as eight digits
		// yyyyMMdd, then a slash and the file name.
		SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd"); 
		//新文件夹及文件命名规则
		String createFile = "garnerix/photos/"+getyear.format(new Date())+"/"+filename;
		// Codes 101 to 107 match the switchNo values set by the buttons; each case shows the
		// bitmap, keeps the local file name for upload and writes the provisional path into the
		// plan. Because that path no longer equals the value loaded from the server,
		// validateIfNull treats the slot as changed and uploads it; any other code changes
		// nothing.
		switch (no) {
		case 101:
			vehiclev.setImageBitmap(bitmap);
		    vhcPic = filename;  //文件路径赋值			
		    carDriverPlan.setPhoto_url_1(createFile);
			break;
		case 102:
			drvv.setImageBitmap(bitmap);
		    drvPic = filename;
		    carDriverPlan.setDriver_photo_url_1(createFile);
			break;
		case 103:
			idcardv.setImageBitmap(bitmap);
		    idcardPic = filename;
		    carDriverPlan.setDriver_cert_photo_url_1(createFile);
			break;
		case 104:
			licv.setImageBitmap(bitmap);
		    licPic = filename;
		    carDriverPlan.setCert_photo_url_1(createFile);
			break;
		case 105:
			certificatev.setImageBitmap(bitmap);
		    ctfPic = filename;
		    carDriverPlan.setCert_photo_url_2(createFile);
			break;
		case 106:
			insurev.setImageBitmap(bitmap);
		    insPic = filename;
		    carDriverPlan.setCert_photo_url_3(createFile);
			break;
		case 107:
			insure2v.setImageBitmap(bitmap);
		    ins2Pic = filename;
		    carDriverPlan.setCert_photo_url_4(createFile);
			break;
		default:
			break;
		} // end of switch (no)
	}

	/**
	 * 初始化组件及监听器
	 */
	private void initWidget(){
		//初始化按钮组件
		commitBtn = (Button) findViewById(R.id.btn_updateCarDriver_commit);
		// Every view field is bound here, and onCreate needs commitBtn non-null before registering
		// its listener, so this must run first.
		vhcSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_vehicle_selectpic);
		vhcTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_vehicle_takephoto);
		drvSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_driver_selectpic);
		drvTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_driver_takephoto);
		idcSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_idcard_selectpic);
		idcTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_idcard_takephoto);
		licSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_drivinglicense_selectpic);
		licTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_drivinglicense_takephoto);
		ctfSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_certificate_selectpic);
		ctfTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_certificate_takephoto);
		insSlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_insure_selectpic);
		insTkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_insure_takephoto);
		ins2SlcpicBtn = (Button) findViewById(R.id.btn_updateCarDriver_insure2_selectpic);
		ins2TkpBtn = (Button) findViewById(R.id.btn_updateCarDriver_insure2_takephoto);
		
        //初始化输入框组件
		c_seatNumberEdt = (EditText) findViewById(R.id.btn_updcd_seatNumber);
		c_carPriceEdt = (EditText) findViewById(R.id.btn_updateCarDriver_carPriceEdt);
		c_carBrandEdt = (EditText) findViewById(R.id.btn_updateCarDriver_carBrandEdt);
		c_carModelEdt = (EditText) findViewById(R.id.btn_updateCarDriver_carModelEdt);
		c_carNumberEdt = (EditText) findViewById(R.id.btn_updateCarDriver_carNumberEdt);
		d_driverAgeEdt = (EditText) findViewById(R.id.btn_updcd_drverAge);
		idCardAreaEdt = (EditText) findViewById(R.id.cd_idCardAreaEdt);
		maleRb = (RadioButton) findViewById(R.id.rb_male);
		femaleRb = (RadioButton) findViewById(R.id.rb_female);
		
		//初始化照片组件
		vehiclev = (ImageView) findViewById(R.id.imgv_updateCarDriver_vehicle_showpic);
		drvv = (ImageView) findViewById(R.id.imgv_updateCarDriver_driver_showpic);
		idcardv = (ImageView) findViewById(R.id.imgv_updateCarDriver_idcard_showpic);
		licv = (ImageView) findViewById(R.id.imgv_updateCarDriver_drivinglicense_showpic);
		certificatev = (ImageView) findViewById(R.id.imgv_updateCarDriver_certificate_showpic);
		insurev = (ImageView) findViewById(R.id.imgv_updateCarDriver_insure_showpic);
		insure2v = (ImageView) findViewById(R.id.imgv_updateCarDriver_insure2_showpic);
		
		
		//初始化监听器
		//性别单选按钮监听器,改变相应的性别标志值
		maleRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			// Checking male sets "1" and unchecking it sets "0", so sex follows this button even
			// if the female listener does not fire.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					sex = "1";
				}else{
					sex ="0";
				}
			}
		});
		femaleRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			// Mirror of the male listener: checked gives "0" and unchecked gives "1".
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					sex = "0";
				}else{
					sex ="1";
				}
			}
		});
		
		
		// 上传车辆图片
		// 1.vhcSlcpicBtn,相册
		vhcSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// switchNo tells showImageInView which of the seven slots the next cropped photo
				// belongs to; the gallery result comes back with PHOTOZOOM and goes on to
				// cropping.
				switchNo = 101;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of vhcSlcpicBtn onclick
		// 上传司机照片
		// 1.drvSlcpicBtn,相册
		drvSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gallery flow as the vehicle picker, for slot 102.
				switchNo = 102;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of drvSlcpicBtn onclick
		// 上传司机身份证照片
		// 1.idcSlcpicBtn,相册
		idcSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 103;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of idcSlcpicBtn onclick
		// 上传司机驾驶证照片
		// 1.licSlcpicBtn,相册
		licSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 104;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of licSlcpicBtn onclick
		// 上传司机行驶证照片
		// 1.ctfSlcpicBtn,相册
		ctfSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 105;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of ctfSlcpicBtn onclick
		// 1.insSlcpicBtn,相册
		insSlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 106;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of insSlcpicBtn onclick
		// 2.ins2SlcpicBtn,相册
		ins2SlcpicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 107;
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});//end of ins2SlcpicBtn onclick

		// 1.vhcTkpBtn，拍照
		vhcTkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name must be generated before the intent is built, because EXTRA_OUTPUT
				// uses filePath and filename and onActivityResult later crops that same file.
				switchNo = 101;
				getFileName(PHOTOHRAPH, null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of vhcTkpBtn onclick
		// 1.drvTkpBtn，拍照
		drvTkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 102;
				getFileName(PHOTOHRAPH, null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of drvTkpBtn onclick
		// 2.idcTkpBtn，拍照
		idcTkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 103;
				getFileName(PHOTOHRAPH, null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of idcTkpBtn onclick
		// 1.licTkpBtn，拍照
		licTkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 104;
				getFileName(PHOTOHRAPH, null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of licTkpBtn onclick
		// 2.ctfTkpBtn，拍照
		ctfTkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchNo = 105;
				getFileName(PHOTOHRAPH, null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of ctfTkpBtn onclick
		// 1.insTkpBtn，拍照
		insTkpBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchNo = 106;
						getFileName(PHOTOHRAPH, null);
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath, filename)));
						// 根据意图请求代码启动活动
						startActivityForResult(intent, PHOTOHRAPH);

					}
				});//end of insTkpBtn onclick
		// 2.ins2TkpBtn，拍照
		ins2TkpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the capture name inline using the same device id and timestamp rule and
				// the same folder creation as getFileName(PHOTOHRAPH, null).
				switchNo = 107;
				Context context = CarDriverInfoActivity.this.getWindow().getContext();
				TelephonyManager teleManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
				teleId = String.valueOf(teleManager.getDeviceId());
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMdHHmmss");
				filename = teleId+simpleDate.format(new Date())+".jpg";//照片命名
				new File(filePath).mkdirs();
				imagePath=filePath+filename;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, filename)));
				// 根据意图请求代码启动活动
				startActivityForResult(intent, PHOTOHRAPH);

			}
		});//end of ins2TkpBtn onclick
	}
		
	/**
	 * 某张照片裁剪后保存的文件(每张照片上传自己的文件,不用最后裁剪的那一张)
	 */
	private InputStream photo(String name) {
		try {
			// Opens the cropped file saved for one slot under filePath; a missing file gives null
			// instead of an exception.
			return new FileInputStream(filePath + name);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	// 去除字符串中的所有的空格,回车,换行,制表符
	public static String replaceBlank(String str) {
        // Null input returns an empty string. The \s* branch of the pattern matches every
        // whitespace run, tabs, carriage returns and newlines included, so all whitespace is
        // removed; for example " A B\n" becomes "AB".
        String dest = "";
        if (str!=null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

	/**
	 * 验证方法
	 */
	public boolean validateIfNull() {
		// isVali is true when anything failed; every check runs even after a failure, so one call
		// can post several messages and still copy the valid fields into carDriverPlan.
		boolean isVali = false; // 默认是验证通过
		// The day stamp yyyyMMdd names the remote folder for uploads.
		SimpleDateFormat getyear = new SimpleDateFormat("yyyyMMdd");// 取当前系统系统时间
		// 1.车辆照片验证
		vehiclev.getDrawable(); // 界面的车辆照片
		// For each required photo slot: a null path means no photo was ever set, so a code from
		// 101 to 106 is posted; a path equal to the one loaded from the server means unchanged and
		// nothing is uploaded; any other path means a new crop, uploaded from the local file, with
		// the plan path rewritten to garnerix/ plus the remote folder plus the file name.
		if(carDriverPlan.getPhoto_url_1() == null){
			Message msg = new Message();
			msg.what = 101; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getPhoto_url_1().equals(vhcpicshow)){ // 修改,没上传图片
			//不进行处理 
		}else{
			// The upload runs only when at least one crop happened in this session; uploadFile
			// blocks, which is why this method runs on the submit worker thread. A failed upload
			// marks validation as failed without posting a message.
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "photos/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, vhcPic, photo(vhcPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+vhcPic;
			    	carDriverPlan.setPhoto_url_1(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		// 2.司机照片验证
		drvv.getDrawable(); // 界面的司机照片
		if(carDriverPlan.getDriver_photo_url_1() == null){
			Message msg = new Message();
			msg.what = 102; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getDriver_photo_url_1() != null 
				&& carDriverPlan.getDriver_photo_url_1().equals(drvpicshow)){ // 修改,没上传图片
			//不进行处理 
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "photos/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, drvPic, photo(drvPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+drvPic;
			    	carDriverPlan.setDriver_photo_url_1(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		// 3.司机身份证照片验证
		idcardv.getDrawable(); // 界面的司机身份证照片
		if(carDriverPlan.getDriver_cert_photo_url_1() == null){
			Message msg = new Message();
			msg.what = 103; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getDriver_cert_photo_url_1() != null 
				&& carDriverPlan.getDriver_cert_photo_url_1().equals(idcpicshow)){ // 修改,没上传图片
			//不进行处理 		
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "files/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, idcardPic, photo(idcardPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+idcardPic;
			    	carDriverPlan.setDriver_cert_photo_url_1(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		// 4.司机驾驶证验证
		licv.getDrawable(); // 界面的驾驶证
		if(carDriverPlan.getCert_photo_url_1() == null){
			Message msg = new Message();
			msg.what = 104; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getCert_photo_url_1() != null 
				&& carDriverPlan.getCert_photo_url_1().equals(licpicshow)){ // 修改,没上传图片
			//不进行处理  
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "files/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, licPic, photo(licPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+licPic;
			    	carDriverPlan.setCert_photo_url_1(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		// 5.司机行驶证验证
		certificatev.getDrawable(); // 界面的行驶证
		if(carDriverPlan.getCert_photo_url_2() == null){
			Message msg = new Message();
			msg.what = 105; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getCert_photo_url_2() != null 
				&& carDriverPlan.getCert_photo_url_2().equals(ctfpicshow)){ // 修改,没上传图片
			//不进行处理 
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "files/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, ctfPic, photo(ctfPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+ctfPic;
			    	carDriverPlan.setCert_photo_url_2(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		// 6.司机常规保险验证
		insurev.getDrawable(); // 界面的常规保险
		if(carDriverPlan.getCert_photo_url_3() == null){
			Message msg = new Message();
			msg.what = 106; 
			handler.sendMessage(msg);
			isVali = true;
		}else if(carDriverPlan.getCert_photo_url_3() != null 
				&& carDriverPlan.getCert_photo_url_3().equals(inspicshow)){ // 修改,没上传图片
			//不进行处理 
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "files/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, insPic, photo(insPic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+insPic;
			    	carDriverPlan.setCert_photo_url_3(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		//7.客座保险照验证，设置为非必填，默认为空字符串""
		insure2v.getDrawable(); // 界面的客座保险
		// The passenger insurance photo is optional: a null path becomes an empty string, so no
		// message is posted and the JSON carries an empty value.
		if(carDriverPlan.getCert_photo_url_4() == null){	
			carDriverPlan.setCert_photo_url_4("");
		}else if(carDriverPlan.getCert_photo_url_4() != null 
				&& carDriverPlan.getCert_photo_url_4().equals(ins2picshow)){ // 修改,没上传图片
			//不进行处理 
		}else{
			if(input != null){ //上传图片
				//上传照片到服务器
				String createFile = "files/"+getyear.format(new Date());			
			    boolean ifSuccess = UploadingToFTP.uploadFile("ftp.example", 21, "photos", "FTP_PASSWORD", 
			    		createFile, ins2Pic, photo(ins2Pic)); 
			    if(ifSuccess){
			    	//然后把绝对路径给到apply对象
			    	String ImageabslPath = "garnerix/"+createFile+"/"+ins2Pic;
			    	carDriverPlan.setCert_photo_url_4(ImageabslPath);
			    }else{
			    	isVali = true;
			    }
			}
		}
		
		//8.汽车品牌验证
		if(TextUtils.isEmpty(c_carBrandEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 201; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String c_carBrand = replaceBlank(c_carBrandEdt.getText().toString());
			carDriverPlan.setCar_drand(c_carBrand);
		}
		//9.汽车型号验证
		if(TextUtils.isEmpty(c_carModelEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 202; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String c_carModel = replaceBlank(c_carModelEdt.getText().toString());
			carDriverPlan.setCar_model(c_carModel);
		}
		//10.汽车价格验证
		if(TextUtils.isEmpty(c_carPriceEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 203; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String c_carPrice = replaceBlank(c_carPriceEdt.getText().toString());
			carDriverPlan.setCar_price(c_carPrice);
		}
		//11.座位数验证
		if(TextUtils.isEmpty(c_seatNumberEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 204; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String c_seatNumberStr = replaceBlank(c_seatNumberEdt.getText().toString());
			// parseInt runs on the text with all whitespace removed; text that is not a whole
			// number in int range throws NumberFormatException, which this method does not catch.
			int c_seatNumber = Integer.parseInt(c_seatNumberStr);
			carDriverPlan.setSeat_number(c_seatNumber);
		}
		//12.车牌号验证
		if(TextUtils.isEmpty(c_carNumberEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 205; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String c_carNumber = replaceBlank(c_carNumberEdt.getText().toString());
			carDriverPlan.setCar_number(c_carNumber);
		}
		//13.驾龄验证
		if(TextUtils.isEmpty(d_driverAgeEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 206; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String agestr= replaceBlank(d_driverAgeEdt.getText().toString().trim());
			// Same parsing rule as the seat number: the cleaned text must be a whole number or
			// parseInt throws.
			int age = Integer.parseInt(agestr);
			carDriverPlan.setDriver_age(age);
		}
		//14.所属地验证
		if(TextUtils.isEmpty(idCardAreaEdt.getText().toString())){
			Message msg = new Message();
			msg.what = 207; 
			handler.sendMessage(msg);
			isVali = true;
		}else{
			String str = replaceBlank(idCardAreaEdt.getText().toString().trim());
			carDriverPlan.setId_card_area(str);
		}
		
		// true means at least one check or upload failed.
		return isVali;
	}//end of method validateIfNull
	
	/**
	 * 给页面组件赋值
	 */
	private void setTextValue(){
		
		// These copies must be taken before any new photo is chosen, since validateIfNull compares
		// against them to detect unchanged slots.
		vhcpicshow = carDriverPlan.getPhoto_url_1();
		drvpicshow = carDriverPlan.getDriver_photo_url_1();
		idcpicshow = carDriverPlan.getDriver_cert_photo_url_1();
		licpicshow = carDriverPlan.getCert_photo_url_1();
		ctfpicshow = carDriverPlan.getCert_photo_url_2();
		inspicshow = carDriverPlan.getCert_photo_url_3();
		ins2picshow = carDriverPlan.getCert_photo_url_4();
		// 照片在子线程中从图片服务器下载,在UI线程显示
		new Thread() {
			// The seven downloads run one after another on this worker thread; each URL is the
			// image server base plus the stored relative path.
			public void run() {
				// 实例化SystemSetting
				SystemSetting uRLbiz = new SystemSetting();
				String serviceurl = uRLbiz.getImageServerUrl();
				String url = serviceurl + vhcpicshow;
				final Bitmap bitmap = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + drvpicshow;
				final Bitmap bitmap5 = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + idcpicshow;
				final Bitmap bitmap1 = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + licpicshow;
				final Bitmap bitmap6 = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + ctfpicshow;
				final Bitmap bitmap2 = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + inspicshow;
				final Bitmap bitmap3 = HttpServicePhoto.getHttpBitmap(url);
				url = serviceurl + ins2picshow;
				final Bitmap bitmap4 = HttpServicePhoto.getHttpBitmap(url);
				// Views may only be changed on the main thread; a null bitmap leaves that view as
				// it was.
				runOnUiThread(new Runnable() {
					public void run() {
						if(bitmap != null){
						   vehiclev.setImageBitmap(bitmap);
						}
						if(bitmap5 != null){
						   drvv.setImageBitmap(bitmap5);
						}
						if(bitmap1 != null){
						   idcardv.setImageBitmap(bitmap1);
						}
						if(bitmap6 != null){
						   licv.setImageBitmap(bitmap6);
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
		
		
		// Seat number and driving age are ints in the plan and are shown as text; validateIfNull
		// parses them back on submit.
		int seatNo = carDriverPlan.getSeat_number();
		String seatNum = String.valueOf(seatNo);
		c_seatNumberEdt.setText(seatNum);
		String carPrice = carDriverPlan.getCar_price();
		c_carPriceEdt.setText(carPrice);
		c_carBrandEdt.setText(carDriverPlan.getCar_drand());
		c_carModelEdt.setText(carDriverPlan.getCar_model());
		c_carNumberEdt.setText(carDriverPlan.getCar_number());
		int drvAge = carDriverPlan.getDriver_age();
		String drvageStr = String.valueOf(drvAge);
		d_driverAgeEdt.setText(drvageStr);
		idCardAreaEdt.setText(carDriverPlan.getId_card_area());
		//给性别按钮都做初始赋值
		if(!TextUtils.isEmpty(carDriverPlan.getSex())){
			sex = carDriverPlan.getSex();
			if(sex.equals("0")){
				femaleRb.setChecked(true);
			}else{
				maleRb.setChecked(true);
			}
		}
		
	}
	
	
	/*
	 * 网络不可用,关闭系统
	 */
	public void networkErrorExitSystem(String errMessage) {
		// Used when the network or service check fails in onCreate, before any view is bound; the
		// dialog's only button finishes the activity.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).create();
		alert.show();
	}
	
}
