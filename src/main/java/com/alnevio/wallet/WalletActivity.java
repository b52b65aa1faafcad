/*
 * Shows the signed-in user's wallet: the balance and the status of three services, each with an
 * expandable purchase panel. onCreate applies the stored language and wires the views. If a
 * network is available it calls getHttpData, which fetches wallet info on a worker thread and
 * posts a message to mHandler. On the UI thread, message 0 passes the stored mJSONObject to
 * disposeData, and message 1 switches to the no-network layout. onClick handles exit, navigation
 * to other wallet screens, accordion toggling of the three panels, and a retry that repeats the
 * network check.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
	private ScrollView ll_wallet_internet;
	private RelativeLayout include_wallet;
	private RelativeLayout rl_wallet_exit;
	private TextView tv_walletservce_recommend;
	private TextView tv_wallet_balance;
	private TextView tv_wallet_newhandan, tv_wallet_newhandan_count,
			tv_wallet_newhandan_days;
	private ImageView iv_wallet_newhandan;
	private RelativeLayout rl_wallet_common_goumai, rl_wallet_newhandan_goumai,
			rl_wallet_high_goumai;
	private TextView tv_wallet_newhandan_goumai_btn;
	private TextView tv_wallet_common_goumai_content, tv_wallet_common_goumai_btn;

	private TextView tv_wallet_common;
	private ImageView iv_wallet_common_jiantou;
	private LinearLayout ll_register_exit2;
	private TextView tv_wallet_high_count, tv_wallet_high_days;
	private TextView tv_wallet_high;
	private ImageView iv_wallet_high;
	private TextView tv_wallet_high_goumai_btn;
	/**
	 * Read when the activity is constructed, so ImApplication.userInfo must already hold the user
	 * before this screen starts.
	 */
	private String uid = ImApplication.userInfo.getUserID();
	/**
	 * Static, so the last chosen purchase type (1 or 2) is shared by every instance of this
	 * activity.
	 */
	private static int type;
	private TextView tv_alnevio_wallet;
	private ImageView iv_alnevio_wallet;
	private String balance;
	/**
	 * Request parameters for the wallet call, rebuilt on each getHttpData.
	 */
	private Map<String, String> params;
	/**
	 * The worker thread sets this before it posts message 0, and disposeData reads it afterwards
	 * on the UI thread.
	 */
	private JSONObject mJSONObject;
	private HttpUtil httpUtil = ImApplication.getClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alnevio_wallet);
		// Sets the sliding menu's shared refreshType to 5 each time this screen is created.
		SlidingMenuFragment.refreshType=5;
		String languagrType = new SharePreferencesUtil(WalletActivity.this).get(
				"User_Language");
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		// "0", "1" and "2" select English, Simplified Chinese and Traditional Chinese; any other
		// stored value keeps the current locale. setContentView ran before this change, so only
		// strings fetched later through getResources, as in disposeData, use the chosen locale.
		if (languagrType.equals("0")) {
			config.locale = Locale.ENGLISH;
		} else if (languagrType.equals("1")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languagrType.equals("2")) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(config, dm);
		ll_wallet_internet = (ScrollView) findViewById(R.id.ll_wallet_internet);
		include_wallet = (RelativeLayout) findViewById(R.id.include_wallet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		rl_wallet_exit = (RelativeLayout) findViewById(R.id.rl_wallet_exit);
		tv_walletservce_recommend = (TextView) findViewById(R.id.tv_walletservce_recommend);
		ll_register_exit2 = (LinearLayout) findViewById(R.id.ll_register_exit2);
		// Of the two exit controls only ll_register_exit2 is shown; both lead to finishAcToRight
		// in onClick.
		ll_register_exit2.setVisibility(View.VISIBLE);
		rl_wallet_exit.setVisibility(View.GONE);
		rl_wallet_exit.setOnClickListener(this);
		ll_register_exit2.setOnClickListener(this);
		tv_walletservce_recommend.setOnClickListener(this);
		initViews();
		// With a network, the wallet content is shown and loaded. Without one, the include_wallet
		// layout with its refresh button is shown and nothing is fetched.
		if (InternetUtil.hasNet(WalletActivity.this)) {
			ll_wallet_internet.setVisibility(View.VISIBLE);
			include_wallet.setVisibility(View.GONE);
			getHttpData();
		} else {
			ll_wallet_internet.setVisibility(View.GONE);
			include_wallet.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		 // The translucent status bar is applied only on API 19 and later, where the flag exists.
		 if (Build.VERSION.SDK_INT >= 19) {
		        Window window = getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    }
		// Each section header toggles its panel and each goumai button starts a purchase; onClick
		// handles both.
		findViewById(R.id.tv_wallet_chongzhi).setOnClickListener(this);
		findViewById(R.id.rl_wallet_recordlist).setOnClickListener(this);
		tv_wallet_balance = (TextView) findViewById(R.id.tv_wallet_balance);
		findViewById(R.id.ll_wallet_newhandan).setOnClickListener(this);
		tv_wallet_newhandan = (TextView) findViewById(R.id.tv_wallet_newhandan);
		tv_wallet_newhandan_count = (TextView) findViewById(R.id.tv_wallet_newhandan_count);
		tv_wallet_newhandan_days = (TextView) findViewById(R.id.tv_wallet_newhandan_days);
		iv_wallet_newhandan = (ImageView) findViewById(R.id.iv_wallet_newhandan);
		rl_wallet_newhandan_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_newhandan_goumai);
		tv_wallet_newhandan_goumai_btn = (TextView) findViewById(R.id.tv_wallet_newhandan_goumai_btn);
		tv_wallet_newhandan_goumai_btn.setOnClickListener(this);

		findViewById(R.id.ll_wallet_common).setOnClickListener(this);
		tv_wallet_common = (TextView) findViewById(R.id.tv_wallet_common);
		iv_wallet_common_jiantou = (ImageView) findViewById(R.id.iv_wallet_common_jiantou);
		rl_wallet_common_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_common_goumai);
		tv_wallet_common_goumai_content = (TextView) findViewById(R.id.tv_wallet_common_goumai_content);
		tv_wallet_common_goumai_btn = (TextView) findViewById(R.id.tv_wallet_common_goumai_btn);
		tv_wallet_common_goumai_btn.setOnClickListener(this);

		findViewById(R.id.ll_wallet_highhuiyuan).setOnClickListener(this);
		tv_wallet_high = (TextView) findViewById(R.id.tv_wallet_high);
		tv_wallet_high_count = (TextView) findViewById(R.id.tv_wallet_high_count);
		tv_wallet_high_days = (TextView) findViewById(R.id.tv_wallet_high_days);
		iv_wallet_high = (ImageView) findViewById(R.id.iv_wallet_high);
		rl_wallet_high_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_high_goumai);
		tv_wallet_high_goumai_btn = (TextView) findViewById(R.id.tv_wallet_high_goumai_btn);
		tv_wallet_high_goumai_btn.setOnClickListener(this);
	}
	// 获取当前用户钱包信息
		private void getHttpData() {
			// LinkedHashMap keeps uid ahead of usig in insertion order when the parameters reach
			// httpUtil.
			params = new LinkedHashMap<String, String>();
			params.put("uid", uid);
			params.put("usig", httpUtil.getUsig());
			// The handler closes this dialog on either message, so every path of the worker thread
			// must post 0 or 1.
			showDialog(1, null, false);
			// The request runs off the UI thread; views are touched only through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
			      mJSONObject=new JSONObject(httpUtil.getString("/wallet/uinfo", params, "UTF-8"));
						// Only a response with status 0 posts message 0. A missing or non-zero
						// status posts message 1, which closes the loading dialog.
						if (mJSONObject.has("status")) {
							int status = mJSONObject.getInt("status");
							if (status == 0) {
					 
								Message message = mHandler.obtainMessage();
								message.what = 0;
								mHandler.sendMessage(message);

							}}
						// For example, {"status":0} posts only message 0, while {"status":2} or a
						// body without status posts only message 1.
						if (!mJSONObject.has("status") || mJSONObject.getInt("status") != 0) {
							mHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						Message message = mHandler.obtainMessage();
						message.what = 1;
						mHandler.sendMessage(message);
						e.printStackTrace();
					}

				}
			}).start();
		}
		/**
		 * Fills the views from mJSONObject. Its "data" value is a JSON string holding balance and
		 * three objects, hd, vm and pm, each with res and days.
		 */
		private void disposeData() {
			try {
				// All parsing finishes before the first setText, so any missing key throws into
				// the catch and leaves every view unchanged; only the balance field may already
				// have been assigned.
				JSONObject json=new JSONObject(mJSONObject.getString("data"));
				balance=json.getString("balance");
				JSONObject newhandan_json=new JSONObject(json.getString("hd"));
				int newhandan_res=newhandan_json.getInt("res");
				int newhandan_days=newhandan_json.getInt("days");
				JSONObject member_json=new JSONObject(json.getString("vm"));//VIP会员
				int member_res=member_json.getInt("res");
				int member_days=member_json.getInt("days");
				JSONObject common_json=new JSONObject(json.getString("pm"));//普通会员
				int common_res=common_json.getInt("res");
				// pm's days is read and discarded, but a missing days still aborts the whole
				// update.
				common_json.getInt("days");
				tv_wallet_balance.setText(balance);
				// res 0 means not bought and 1 means bought; any other value leaves the section as
				// it was. For example, hd {"res":1,"days":12} shows the remaining-date text with
				// count 12 and the days label visible.
				if (newhandan_res==0) { // 未购买新手操盘
					tv_wallet_newhandan.setText(this.getResources().getString(R.string.WalletNewNoText));
					tv_wallet_newhandan_count.setVisibility(View.GONE);
					tv_wallet_newhandan_days.setVisibility(View.GONE);
					iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_newhandan_goumai_btn.setVisibility(View.VISIBLE);
					tv_wallet_newhandan_goumai_btn
							.setText(this.getResources().getString(R.string.Settingfuwugoumai));
				} else if (newhandan_res==1) { // 已购买新手操盘
					tv_wallet_newhandan.setText(this.getResources().getString(R.string.class_shengyu_date));
					tv_wallet_newhandan_count.setVisibility(View.VISIBLE);
					tv_wallet_newhandan_days.setVisibility(View.VISIBLE);
					tv_wallet_newhandan_count.setText(String.valueOf(newhandan_days));
					iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_newhandan_goumai_btn.setVisibility(View.VISIBLE);
					tv_wallet_newhandan_goumai_btn.setText(this.getResources().getString(R.string.Settingfuwugoumai));
				}
				// vm decides the other two sections. When vm res is 1, the common section shows
				// the premium text and hides its button whatever pm says; pm is consulted only
				// when vm res is 0.
				if (member_res==0) { // 非会员
					tv_wallet_high.setText(this.getResources().getString(R.string.WalletNoPText));
					iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_high_count.setVisibility(View.GONE);
					tv_wallet_high_days.setVisibility(View.GONE);
					if (common_res==0) { // 非会员
						tv_wallet_common.setText(this.getResources().getString(R.string.WalletNoMemText));
						iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
						tv_wallet_common_goumai_content.setText(this.getResources().getString(R.string.WalletCommunityText));
						tv_wallet_common_goumai_btn.setText(this.getResources().getString(R.string.JoinNowTextFgw));
					}	else if (common_res==1	) { // 已开通普通会员
						tv_wallet_common.setText(this.getResources().getString(R.string.open));
						iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
						tv_wallet_common_goumai_content.setText(this.getResources().getString(R.string.WalletNeedText));
						tv_wallet_common_goumai_btn.setVisibility(View.GONE);
					}
				} else if (member_res==1) { // 是会员
					tv_wallet_high.setText(this.getResources().getString(R.string.class_shengyu_date));
					tv_wallet_high_count.setVisibility(View.VISIBLE);
					tv_wallet_high_days.setVisibility(View.VISIBLE);
					tv_wallet_high_count.setText(String.valueOf(member_days));
					iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_common.setText(this.getResources().getString(R.string.WalletPermiumText));
					iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_common_goumai_content.setText(this.getResources().getString(R.string.WalletMeText));
					tv_wallet_common_goumai_btn.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}

		}
		/**
		 * Starts WalletBuyMember with the given type (1 from the newhandan button, 2 from the high
		 * button) and type_space 2, then plays the slide-left transition.
		 */
		private void intentClass(int type) {
			Intent intent = new Intent();
			intent.setClass(WalletActivity.this, WalletBuyMember.class);
			intent.putExtra("type", type);
			intent.putExtra("type_space", 2);
			startActivity(intent);
			AnimationUtil.AnimationPushToLeft(WalletActivity.this);
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rl_wallet_exit: // 退出
				finishAcToRight();
				break;
			case R.id.ll_register_exit2: // 退出
				finishAcToRight();
				break;
			case R.id.tv_walletservce_recommend: // 服务推荐
				intent = new Intent();
				intent = new Intent(WalletActivity.this, WalletIntroduce.class);
				startActivity(intent);
				AnimationUtil.AnimationPushToLeft(WalletActivity.this);
				break;
			case R.id.rl_wallet_recordlist: // 交易记录
				intent = new Intent();
				intent = new Intent(WalletActivity.this, WalletRecordList.class);
				// Only the record list is started with FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				AnimationUtil.AnimationPushToLeft(WalletActivity.this);
				break;
			// The three panels act as an accordion: opening one hides the other two and resets
			// their arrows to new_bottom_jiantou. For example, tapping this header while its panel
			// is GONE shows the panel with new_top_jiantou; tapping again hides it and restores
			// the bottom arrow.
			case R.id.ll_wallet_newhandan: // 新手操盘布局
				rl_wallet_common_goumai.setVisibility(View.GONE);
				rl_wallet_high_goumai.setVisibility(View.GONE);
				iv_wallet_common_jiantou
						.setBackgroundResource(R.drawable.new_bottom_jiantou);
				iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
				if (rl_wallet_newhandan_goumai.getVisibility() == View.GONE) {
					rl_wallet_newhandan_goumai.setVisibility(View.VISIBLE);
					iv_wallet_newhandan.setBackgroundResource(R.drawable.new_top_jiantou);

				} else {
					rl_wallet_newhandan_goumai.setVisibility(View.GONE);
					iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
				}
				break;
			case R.id.tv_wallet_newhandan_goumai_btn: // 新手操盘购买
				type = 1;

				intentClass(type);
				break;
			case R.id.ll_wallet_common: // 普通会员布局
				rl_wallet_newhandan_goumai.setVisibility(View.GONE);
				rl_wallet_high_goumai.setVisibility(View.GONE);
				iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
				iv_wallet_newhandan
						.setBackgroundResource(R.drawable.new_bottom_jiantou);
				if (rl_wallet_common_goumai.getVisibility() == View.GONE) {
					rl_wallet_common_goumai.setVisibility(View.VISIBLE);
					iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_top_jiantou);

				} else {
					rl_wallet_common_goumai.setVisibility(View.GONE);
					iv_wallet_common_jiantou
							.setBackgroundResource(R.drawable.new_bottom_jiantou);
				}
				break;
			case R.id.tv_wallet_common_goumai_btn: // 普通会员购买
				// Hands off through ProbabilitySearch.skipto(1) and closes this screen without a
				// transition.
				ProbabilitySearch.skipto(1);
				finish();
				break;

			case R.id.ll_wallet_highhuiyuan: // VIP会员布局
				rl_wallet_newhandan_goumai.setVisibility(View.GONE);
				rl_wallet_common_goumai.setVisibility(View.GONE);
				iv_wallet_newhandan
						.setBackgroundResource(R.drawable.new_bottom_jiantou);
				iv_wallet_common_jiantou
						.setBackgroundResource(R.drawable.new_bottom_jiantou);
				
				if (rl_wallet_high_goumai.getVisibility() == View.GONE) {
					rl_wallet_high_goumai.setVisibility(View.VISIBLE);
					iv_wallet_high.setBackgroundResource(R.drawable.new_top_jiantou);
				} else {
					rl_wallet_high_goumai.setVisibility(View.GONE);
					iv_wallet_high
							.setBackgroundResource(R.drawable.new_bottom_jiantou);
				}
				break;
			case R.id.tv_wallet_high_goumai_btn: // VIP会员购买
				type = 2;
				intentClass(type);
				break;
			case R.id.tv_wallet_chongzhi://充值
			  // The recharge screen receives type_space 6 in a Bundle passed to the BaseActivity
			  // helper startAcToLeft.
			  Bundle bundle=new Bundle();
			  bundle.putInt("type_space",6);
				startAcToLeft(WalletPayPal.class, bundle);
				break;
			// Retry repeats onCreate's network check, so a successful retry reloads the data
			// behind a fresh loading dialog.
			case R.id.tv_nointernet_refresh:
				if (InternetUtil.hasNet(WalletActivity.this)) {
					ll_wallet_internet.setVisibility(View.VISIBLE);
					include_wallet.setVisibility(View.GONE);
					getHttpData();
				} else {
					ll_wallet_internet.setVisibility(View.GONE);
					include_wallet.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		@SuppressLint("HandlerLeak")
		class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The loading dialog is closed before the views are filled.
					cancelDialog(3);
					disposeData();
					break;
				case 1:
					// Every failed load, including a non-zero status, shows the same no-network
					// layout, and its refresh button retries.
					ll_wallet_internet.setVisibility(View.GONE);
					include_wallet.setVisibility(View.VISIBLE);
					cancelDialog(3);
					break;
				}
			}
		}

		/**
		 * Created when the activity is instantiated, so messages posted from getHttpData's worker
		 * thread are handled on the UI thread.
		 */
		private MyHandler mHandler = new MyHandler();
}
