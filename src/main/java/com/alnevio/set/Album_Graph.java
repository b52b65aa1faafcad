/*
 * Gets a square avatar bitmap and uploads it as the user's head image. The bitmap either comes in
 * the start intent or is taken from the camera or the gallery and then passed through the system
 * crop screen. onCreate picks the source, and onActivityResult chains the camera or gallery result
 * into startPhotoZoom and the crop result into sentPicToNext. sentPicToNext posts to
 * "/setting/ajaxavatar" on a thread. On success MyHandler saves the image, updates the avatar
 * views and stores its path. cacheFile is shared along this path: it is the camera's output, then
 * the uploaded file, and it is deleted on success or when no bitmap arrives.
 */
package com.alnevio.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.FileUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开系统相册
 */
public class Album_Graph extends BaseActivity {
	/**
	 * These request codes tell onActivityResult which step of the chain just returned.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍摄照片
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Built when the activity object is created, so ImApplication.userInfo must already be set by
	 * then.
	 */
	private File cacheFile = new File(FileUtil.USER_HEAD_CACHE,
			ImApplication.userInfo.getHead());// 缓存文件
	private Bitmap photo;
	private Map<String, Object> params;
	private HttpUtil httpUtil = ImApplication.getClient();
	private MyHandler mHandler = new MyHandler();
	private JSONObject mJsonObject;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must not be null here. A photo given as "data" is uploaded at once; otherwise
		// a type of 1 opens the camera and any other value opens the gallery.
		int type = bundle.getInt("type");
		if (bundle.getParcelable("data") != null) {// 注册时已选好的头像, 直接上传
			sentPicToNext(intent);
		} else if (type == 1) {
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cacheFile));// 设置缓存文件
			startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);// 打开相机—>拍摄照片
		} else {
			Intent intent1 = new Intent("android.intent.action.PICK", null);// 相册选取
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling or failing at any step closes the activity without uploading.
		if (resultCode != RESULT_OK) {
			finish();
		} else {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 拍摄照片
				// The camera wrote its picture to cacheFile through EXTRA_OUTPUT, so the crop
				// reads that file rather than the result intent.
				startPhotoZoom(Uri.fromFile(cacheFile));// 设置截取文件
				break;
			case PHOTO_REQUEST_GALLERY:// 相册
				// The gallery returns the chosen image as a URI in the result's data.
				if (data != null)
					startPhotoZoom(data.getData());// 开始截取
				break;
			case PHOTO_REQUEST_CUT:// 结果
				// Because of "return-data", the cropped bitmap is in the result extras under
				// "data". It is uploaded only when a network is available.
				if (data != null) {
					if (InternetUtil.hasNet(this)) {
						sentPicToNext(data);
					} else {
						showToast(this, getResources().getString(R.string.nointent));
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a 1:1 region scaled to 300 by 300 pixels, returned as a bitmap
		// in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 设置Data Extra为true
		intent.putExtra("aspectX", 1);// 图片高宽比
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 高宽值
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);// 不支持
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			if (photo == null) {
				// Without a bitmap nothing is uploaded, and the activity closes.
				cacheFile.delete();
				finish();
			} else {// 头像上传
				// The bitmap is written into the cache directory, and that file is sent as the
				// multipart "img" part.
				cacheFile = FileUtil.saveFile(photo, FileUtil.USER_HEAD_CACHE,
						ImApplication.userInfo.getHead());
				params = new LinkedHashMap<String, Object>();
				params.put("uid", ImApplication.userInfo.getUserID());
				params.put("img", cacheFile);
				params.put("usig", httpUtil.getUsig());
				showDialog(1, null, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A status of 0 maps to message 0 (success), any other status to 100,
							// and a missing status or any exception to -1.
							mJsonObject = new JSONObject(httpUtil
									.postMultipart("/setting/ajaxavatar",
											params, "UTF-8"));
							if (mJsonObject.has("status")) {
								int status = mJsonObject.getInt("status");
								if (status == 0) {
									Message message = mHandler
											.obtainMessage();
									message.what = 0;
									mHandler.sendMessage(message);
								} else {
									Message message = mHandler
											.obtainMessage();
									message.what = 100;
									mHandler.sendMessage(message);
								}
							} else {
								Message message = mHandler.obtainMessage();
								message.what = -1;
								mHandler.sendMessage(message);
							}
						} catch (Exception e) {
							Message message = mHandler.obtainMessage();
							message.what = -1;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * On -1 it closes the dialog, shows the no-network text and finishes. On 0 it saves the avatar
	 * and updates the screens. On 100 it just finishes.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				cancelDialog(3);
				showToast(Album_Graph.this,
						getResources().getString(R.string.nointent));
				finish();
				break;
			case 0:
				// The photo is saved again in the permanent USER_HEAD folder under the same name,
				// and then the cache copy is removed.
				File newFile = FileUtil.saveFile(photo,
						FileUtil.USER_HEAD, ImApplication.userInfo.getHead());
				cacheFile.delete();
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(
						Album_Graph.this,
						getResources().getString(R.string.ShareSucceed), 1)
						.show();
				if (Setting.iv_setting_headphone != null) {// 注册时上传的头像: 设置页面还没有打开过
					Setting.iv_setting_headphone.setImageBitmap(photo);
				}
				SlidingMenuFragment.iv_logined_userhead.setImageBitmap(photo);// 侧滑头像
				Map<String, String> map = new HashMap<String, String>();
				map.put("User_Head", newFile.getAbsolutePath());
				// Stores the new file's absolute path under "User_Head" so it can be read back
				// later.
				preferencesUtil.add(map);// 设置头像路径参数
				cancelDialog(3);
				finish();
				break;
			case 100:
				finish();
				break;
			}
		}
	}
}
