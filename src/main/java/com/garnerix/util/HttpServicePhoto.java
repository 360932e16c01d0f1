package com.garnerix.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HttpServicePhoto {
	/**
	 * 功能:从图片服务器取图片,失败(地址有误、无应答、不是图片)时返回null
	 * 
	 * @param url
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 功能:照片的小图名:文件名的扩展名前加"_small2",
	 * 如 garnerix/photos/20120305/a.jpg → garnerix/photos/20120305/a_small2.jpg
	 * 
	 * @param path
	 *            照片在图片服务器上的路径
	 */
	public static String imageNameToSmall2(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf('/')) {
			return path + "_small2";
		}
		return path.substring(0, dot) + "_small2" + path.substring(dot);
	}
}
