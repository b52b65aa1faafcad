package com.alnevio.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 注册 --- 设置头像 (可跳过). 注册信息 (和选好的头像) 交给 RegisterSucceed, 收到 "RegisterPhoto" 广播时关闭
 */
public class RegisterPhoto extends BaseActivity implements View.OnClickListener {
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册选择
	private ImageView iv_registerphoto_head;

	/**
	 * Closes this screen on the "RegisterPhoto" broadcast. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_photo);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.ll_registerphoto_exit).setOnClickListener(this);
		findViewById(R.id.tv_registerphoto_choose).setOnClickListener(this);
		findViewById(R.id.tv_registerphoto_skip).setOnClickListener(this);
		iv_registerphoto_head = (ImageView) findViewById(R.id.iv_registerphoto_head);
		iv_registerphoto_head.setOnClickListener(this);
		registerReceiver(broadcastReceiver, new IntentFilter("RegisterPhoto"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_registerphoto_exit:
			finishAcToRight();
			break;
		case R.id.iv_registerphoto_head:
		case R.id.tv_registerphoto_choose:
			// Opens the gallery for the external images collection. The chosen image comes back in
			// onActivityResult under PHOTO_REQUEST_GALLERY.
			Intent intent = new Intent(Intent.ACTION_PICK, null);// 相册选取
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.tv_registerphoto_skip:
			next();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves the screen as it is.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				iv_registerphoto_head.setImageBitmap(photo);
				// 头像 (300x300, 同 Album_Graph 的截取) 随注册信息交给 RegisterSucceed, 登录后由 Album_Graph 上传
				getIntent().putExtra("data", ThumbnailUtils.extractThumbnail(photo, 300, 300));
				next();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 进入注册成功页面 (登录), 注册信息原样传递 */
	private void next() {
		Bundle bundle = getIntent().getExtras();
		// With no registration extras there is nothing to pass on, so the screen just closes.
		if (bundle != null) {
			startAcToLeft(RegisterSucceed.class, bundle);
		} else {
			finishAcToRight();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
	}
}
