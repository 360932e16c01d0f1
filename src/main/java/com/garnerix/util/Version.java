package com.garnerix.util;

import android.content.Context;

import com.garnerix.webService.SystemServiceClient;

import org.codehaus.jettison.json.JSONObject;

import java.io.Serializable;

/**
 * 软件版本:最新版本号、下载服务器地址(以"/"结尾)和apk文件名,由UpdateService下载
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	private String versionName;
	private String downloadServer;
	private String apkFile;

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadServer() {
		return downloadServer;
	}

	public String getApkFile() {
		return apkFile;
	}

	/**
	 * 功能:向服务器查询最新版本(系统参数app_version),比已安装的versionName新时返回它,否则(或出错时)返回null
	 */
	public static Version getNewVersion(Context context) {
		try {
			String reply = SystemServiceClient.getSystemSetting("app_version");
			JSONObject jo = new JSONObject(new JSONObject(reply).getString("app_version"));
			Version v = new Version();
			v.versionName = jo.getString("version_name");
			v.downloadServer = jo.getString("download_server");
			v.apkFile = jo.getString("apk_file");
			String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return isNewer(v.versionName, installed) ? v : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按"."分段逐段比较数字: "1.10" 比 "1.9" 新 */
	static boolean isNewer(String name, String installed) {
		String[] a = name.split("\\."), b = installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}
