/*
 * Edits and saves the trading strategy text of the account screen. The text arrives as the
 * trade_strategy extra. Saving sends it with the user's nickname on a background thread, and
 * MyHandler on the main thread either rebuilds the account view through
 * MySpace.refreshSpaceActivity and finishes, or shows a toast.
 */
package com.alnevio.myspace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

// 我的空间 -- 交易策略
public class MySpaceGame extends BaseActivity implements View.OnClickListener {
	private EditText et_tradespace_gametitle;
	private Intent mIntent;
	/**
	 * text holds the value read at save time, which the worker thread sends through params.
	 */
	private String trade_strategy, text;
	private JSONObject mJsonObject;
	private HttpUtil mHttpUtil = ImApplication.getClient();
	private MySpaceGame.MyHandler handler = new MyHandler();
	private Map<String, String> params;
	/**
	 * Read once at construction; the nickname is sent as the username parameter.
	 */
	private String username = ImApplication.userInfo.getNickName();

	/**
	 * The translucent status bar flag is added only on API 19 and above, where that flag exists.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_tradestrategy);

		// API level 不低于19时设置透明状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
	}

	private void initView() {
		mIntent = getIntent();
		trade_strategy = mIntent.getStringExtra("trade_strategy");
		findViewById(R.id.ll_myspacegame_exit).setOnClickListener(this);
		findViewById(R.id.tv_tradespace_history_save).setOnClickListener(this);
		et_tradespace_gametitle = (EditText) findViewById(R.id.et_tradespace_gametitle);
		// getString on a JSON null value gives the text "null", which is shown as the no-record
		// message.
		if (trade_strategy.equals("null")) {
			et_tradespace_gametitle.setText(getResources().getString(
					R.string.MySpaceJiaoNoRecord));

		} else {
			et_tradespace_gametitle.setText(trade_strategy);
		}

		// Moves the cursor to the end of the prefilled text.
		et_tradespace_gametitle.setSelection(et_tradespace_gametitle.getText()
				.toString().length());

	}

	// 保存数据
	private void getHttpData() {
		text = et_tradespace_gametitle.getText().toString();
		// Empty input returns without showing a dialog or sending a request.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		params = new LinkedHashMap<String, String>();
		params.put("text", text);
		params.put("username", username);
		// The dialog opened here is closed by both handler branches.
		showDialog(1, null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					mJsonObject = new JSONObject(mHttpUtil.getString(
							"/space/savestrategy", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						// Only status 0 finishes the screen. Other statuses send an error
						// message, so the dialog is closed.
						switch (status) {
						case 0:
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);

							break;

						default:
							handler.sendEmptyMessage(-1);
							break;
						}

					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = -1;
					handler.sendMessage(msg);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}

			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public MyHandler() {

		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			// The account view is rebuilt before finishing, so it shows the saved strategy.
			case 0:
				cancelDialog(3);
				MySpace.refreshSpaceActivity();
				finish();
				break;
			case -1:
				cancelDialog(3);
				showToast(MySpaceGame.this,
						getResources().getString(R.string.nointent));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_myspacegame_exit:
			// Closes the screen through the base activity without saving.
			finishAcToRight();

			break;
		case R.id.tv_tradespace_history_save:
			// Saving is attempted only when a network is present; otherwise a long toast appears.
			if (InternetUtil.hasNet(this)) {
				getHttpData();

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.nointent),
						Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}

	}
}
