package com.alnevio.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地缓存目录（在应用自己的存储下）和图片保存
 */
public class FileUtil {

	private static final String ROOT = ImApplication.context.getFilesDir().getAbsolutePath();
	// 用户头像
	public static final String USER_HEAD = ROOT + "/head";
	// 上传前的头像缓存
	public static final String USER_HEAD_CACHE = ROOT + "/headcache";
	// 国旗图片
	public static final String USER_COUNTRY = ROOT + "/country";
	// 券商图片
	public static final String DEALER_PATH = ROOT + "/dealer";

	static {
		new File(USER_HEAD).mkdirs();
		new File(USER_HEAD_CACHE).mkdirs();
		new File(USER_COUNTRY).mkdirs();
		new File(DEALER_PATH).mkdirs();
	}

	/** 把图片保存为 dir/name（JPEG），返回该文件 */
	public static File saveFile(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
}
