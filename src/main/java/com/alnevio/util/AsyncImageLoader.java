package com.alnevio.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表图片异步加载：内存或缓存文件里有就直接返回，否则返回null并在后台下载，下载成功后回调
 * （失败时不回调，调用者的默认图片保留）
 */
public class AsyncImageLoader {

	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// A null URL, or one ending in "/", has no file name, so nothing is loaded and no callback
		// follows.
		if (imageUrl == null || imageUrl.lastIndexOf("/") + 1 >= imageUrl.length()) {
			return null;
		}
		SoftReference<Drawable> reference = imageCache.get(imageUrl);
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		// The cache file is named by the last path segment, so two URLs with the same file name
		// share one file.
		final File file = new File(ImApplication.context.getCacheDir() + "/images",
				imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
		// A cached file that cannot be decoded falls through to a new download.
		if (file.isFile()) {
			Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
			if (drawable != null) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				return drawable;
			}
		}
		// Each miss starts its own thread, so repeated calls for the same URL download it again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!ImageViewSetBitmap.download(imageUrl, file)) {
					return;
				}
				final Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
				if (drawable == null) {
					return;
				}
				// The cache write and the callback run on the main looper, so the callback may
				// update views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
