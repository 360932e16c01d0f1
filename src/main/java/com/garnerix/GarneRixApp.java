package com.garnerix;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class GarneRixApp extends Application {

	static GarneRixApp mInstance;
	public BMapManager mBMapMan = null;
	// 百度地图的授权Key(没有可用的Key)
	public String mStrKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	@Override
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.stop();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(mInstance, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mInstance, "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
		}
	}
}
