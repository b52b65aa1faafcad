/*
 * An activity that lists brokers for opening an account. onCreate sets isOver, wires the views and
 * starts one request to "/broker/blist" for the first page of 20 brokers of type "1" on a
 * background thread. On status 0 the thread posts to MyHandler, which calls showHttpData on the
 * main thread; that parses the "detail" array into SecurityBean objects and installs a
 * NewOpenAccountAdapter. Tapping a row expands or collapses its introduction. The static isOver is
 * true from onCreate until onDestroy, and NewOpenAccountAdapter reads it.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.bean.SecurityBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOpenAccount extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lv_newopenaccount;
	private HttpUtil httpUtil = ImApplication.getClient();// HTTP
	private Map<String, String> params;
	private JSONObject mJsonObject;
	private List<SecurityBean> lists;
	
	/**
	 * Sent as the "type" request parameter; only "1" is ever assigned here.
	 */
	private String type = "1";
	
	/**
	 * Static, so its value is shared by every instance and read by NewOpenAccountAdapter.
	 */
	public static boolean isOver;
	
	private MyHandler mHandler = new MyHandler();
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_newopenaccount);
		// Set before the list is built, so adapter clicks always see true while this activity
		// lives.
		isOver = true;
		initView();
		getHttpDate();
	}
	
	@SuppressLint("InlinedApi")
	private void initView(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent status bar flag exists only from KitKat on, hence the version check.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.ll_newopenaccount_exit).setOnClickListener(this);
		lv_newopenaccount = (ListView) findViewById(R.id.lv_newopenaccount);
		lv_newopenaccount.setOnItemClickListener(this);
	}

	private void getHttpDate(){
		params = new LinkedHashMap<String, String>();
		// Always page 1 with 20 items; no later pages are requested.
		params.put("currentpage", "1");
		params.put("lang", "1");
		params.put("pagesize", "20");
		params.put("type", type);
		showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Kept in a field because showHttpData reads it later on the main thread.
					mJsonObject = new JSONObject(httpUtil.getString("/broker/blist",params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							Message message = mHandler.obtainMessage();
							message.what = 0;
							mHandler.sendMessage(message);
						}
					}
					cancelDialog(3);
				} catch (Exception e) {
					// A failure only closes the dialog, and no error is shown. A nonzero status
					// likewise only closes the dialog.
					cancelDialog(3);
					Log.e("Exception",e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void showHttpData(){
		try {
			// "data" and its "detail" are JSON text parsed again; any parse error is logged and
			// the list gets no adapter.
			JSONObject data = new JSONObject(mJsonObject.getString("data"));
			JSONArray detail = new JSONArray(data.getString("detail"));
			lists = new ArrayList<SecurityBean>();
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				SecurityBean sercurity = new SecurityBean();
				if (item.has("id")) {
					sercurity.setId(item.getString("id"));
				}
				//The brokers
				if (item.has("name")) {
					sercurity.setName(item.getString("name"));
				}
				if (item.has("img")) {
					String imgPath = "http://res.tradeapp.example/broker/"+ item.getString("img");
					// An "img" of "b.png" becomes the fixed base address followed by "b.png";
					// NewOpenAccountAdapter caches by that final segment.
					sercurity.setImg(imgPath);
				}
				if (item.has("link")) {
					sercurity.setLink(item.getString("link"));
				}
				//Stock brokerage firm introduction
				if (item.has("introduce")) {
					sercurity.setIntroduction(item.getString("introduce"));
				}
				//The immediate investment brokerage shall prevail brokerage introduction
				if (item.has("desc")) {
					sercurity.setIntroduction(item.getString("desc"));
				}
				lists.add(sercurity);
			}
			// A new adapter replaces any earlier one each time this runs.
			NewOpenAccountAdapter adapter = new NewOpenAccountAdapter(this, lists);
			lv_newopenaccount.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showHttpData();
				break;
			default:
				break;
			}
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newopenaccount_exit:
			this.finishAcToRight();
			break;
		default:
			break;
		}
	}

	/**
	 * The container is expand the introduction of collapse
	 */
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		LinearLayout ll_security_intro = (LinearLayout) view.findViewById(R.id.ll_security_intro);
		// Rows start with this section GONE, so the first tap on a row shows it and the next tap
		// hides it again.
		if (ll_security_intro.getVisibility() == View.GONE) {
			ll_security_intro.setVisibility(View.VISIBLE);
		} else {
			ll_security_intro.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here so the adapter no longer finishes this activity.
		isOver = false;
	}
	
}
