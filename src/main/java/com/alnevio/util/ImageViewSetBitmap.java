package com.alnevio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：先用缓存目录里的文件，没有则后台下载到缓存目录再显示，失败显示错误图片
 */
public class ImageViewSetBitmap {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void getBitmap(final String url, int loadingResId, final int errorResId,
			final ImageView imageView, String cacheDir) {
		if (url == null || url.lastIndexOf("/") + 1 >= url.length()) {
			imageView.setImageResource(errorResId);
			return;
		}
		final File file = new File(cacheDir, url.substring(url.lastIndexOf("/") + 1));
		Bitmap cached = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingResId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, file)
						? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(errorResId);
						}
					}
				});
			}
		}).start();
	}

	/** 下载到文件，成功返回true（失败时删除不完整的文件） */
	static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		}
	}
}
