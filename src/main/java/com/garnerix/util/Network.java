package com.garnerix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnerix.webService.SystemServiceClient;

public class Network {
	/**
	 * 功能:判断手机网络是否连接
	 * 
	 * @param context
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 功能:检查搭车宝服务是否可用(心跳测试有应答即可用)
	 */
	public static boolean rc7Status() {
		return SystemServiceClient.testHeartbeat().length() > 0;
	}
}
