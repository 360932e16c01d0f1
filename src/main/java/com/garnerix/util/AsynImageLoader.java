package com.garnerix.util;

import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 异步加载列表中的图片:图片地址是ImageView的tag。后台线程下载,
 * 再通过界面的Handler(post,不发消息)设到ImageView上;下载过的图片留在内存中。
 */
public class AsynImageLoader {
	private Handler handler;
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public AsynImageLoader(Handler handler) {
		this.handler = handler;
	}

	/** 先显示默认图片,下载成功且ImageView仍是这个地址时换成下载的图片 */
	public void loadBitmap(final ImageView iv, Bitmap defaultBitmap) {
		final String url = (String) iv.getTag();
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			return;
		}
		iv.setImageBitmap(defaultBitmap);
		new Thread() {
			public void run() {
				final Bitmap loaded = HttpServicePhoto.getHttpBitmap(url);
				if (loaded == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(iv.getTag())) {
							iv.setImageBitmap(loaded);
						}
					}
				});
			}
		}.start();
	}
}
