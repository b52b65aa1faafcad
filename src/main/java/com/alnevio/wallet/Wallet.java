/*
 * Builds a wallet screen as a RelativeLayout inside a sliding-menu activity. It applies the saved
 * language, inflates the layout, wires click handlers and, when a network is available, fetches
 * the user's wallet info on a background thread. The worker thread stores the reply in mJSONObject
 * and posts message 0 or 1 to MyHandler. Message 0 fills the balance and three expandable sections
 * through disposeData, and message 1 swaps in the no-network view. onClick opens one section's
 * purchase panel while closing the other two, and starts other screens; every method reaches the
 * activity through the static slidingActivity.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.community.Communityjoin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Three sections, each a header row, an arrow image, count and days texts and a hidden purchase
 * panel with a buy button. One ScrollView holds the wallet content and another layout holds the
 * no-network view, and exactly one of the two is shown after initialize or a refresh.
 */
public class Wallet extends RelativeLayout implements View.OnClickListener {
	private View rootView;

	private ScrollView ll_wallet_internet;
	private RelativeLayout include_wallet;
	
	private RelativeLayout rl_wallet_exit;
	private TextView tv_walletservce_recommend;

	/**
	 * Field initializers run before any constructor body, so ImApplication's client and userInfo
	 * must already be set when a Wallet is created.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Rebuilt on each getHttpData call and then read by the worker thread.
	 */
	private Map<String, String> params;
	private String uid = ImApplication.userInfo.getUserID();

	/**
	 * Static and overwritten on each buy click: 1 for the newhandan button, 2 for the high button,
	 * then passed on to intentClass.
	 */
	private static int type;
	/**
	 * Written by the worker thread before it posts message 0; disposeData reads it only after that
	 * message arrives, so the send and receive order the two accesses.
	 */
	private JSONObject mJSONObject;

	private String balance;

	private TextView tv_wallet_balance;
	private TextView tv_wallet_newhandan;
	private TextView tv_wallet_newhandan_count;
	private TextView tv_wallet_newhandan_days;
	private ImageView iv_wallet_newhandan;

	private TextView tv_wallet_high;
	private TextView tv_wallet_high_count;
	private TextView tv_wallet_high_days;
	private ImageView iv_wallet_high;

	private RelativeLayout rl_wallet_newhandan_goumai;
	private TextView tv_wallet_newhandan_goumai_btn;

	private LinearLayout ll_wallet_common;
	private TextView tv_wallet_common;
	private ImageView iv_wallet_common_jiantou;

	private RelativeLayout rl_wallet_common_goumai;
	private TextView tv_wallet_common_goumai_content;
	private TextView tv_wallet_common_goumai_btn;

	private RelativeLayout rl_wallet_high_goumai;
	private TextView tv_wallet_high_goumai_btn;

	/**
	 * Static, so the most recently constructed Wallet(SlidingActivity) sets it for all instances
	 * and for refreshActivity; the two layout constructors never assign it.
	 */
	private static SlidingActivity slidingActivity;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * view, so handleMessage runs there and may touch the views.
	 */
	private MyHandler mHandler = new MyHandler();

	public Wallet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public Wallet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The view's own context is the activity's base context rather than the activity, which is why
	 * some launches in onClick go through slidingActivity and one needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public Wallet(SlidingActivity ac) {
		super(ac.getBaseContext());
		// Must be assigned before initialize, which dereferences slidingActivity immediately; the
		// context argument to initialize is not used.
		slidingActivity = ac;
		initialize(null);
	}

	public void initialize(Context context) {
		SlidingMenuFragment.refreshType = 5;
		SharePreferencesUtil prf = new SharePreferencesUtil(slidingActivity);
		// "0", "1" and "2" select English, simplified Chinese and traditional Chinese; any other
		// stored value keeps the current locale.
		String languagrType = prf.get("User_Language");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (languagrType.equals("0"))
			configuration.locale = Locale.ENGLISH;
		else if (languagrType.equals("1"))
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		else if (languagrType.equals("2"))
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		// Applied before inflation so strings read from the layout and later in disposeData come
		// from the chosen locale.
		resources.updateConfiguration(configuration, dm);

		// Inflating with this as the root attaches the layout to the Wallet itself, so the
		// findViewById calls below search this view.
		rootView = (View) inflate(slidingActivity.getBaseContext(), R.layout.view_alnevio_wallet, this);

		ll_wallet_internet = (ScrollView) this.findViewById(R.id.ll_wallet_internet);
		include_wallet = (RelativeLayout) this.findViewById(R.id.include_wallet);
		// The refresh button lives in the no-network view and reruns the same network check in
		// onClick.
		this.findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

		rl_wallet_exit = (RelativeLayout) this.findViewById(R.id.rl_wallet_exit);
		tv_walletservce_recommend = (TextView) findViewById(R.id.tv_walletservce_recommend);

		rl_wallet_exit.setOnClickListener(this);
		tv_walletservce_recommend.setOnClickListener(this);

		// Views must be looked up before getHttpData starts, because MyHandler and disposeData
		// write to these fields.
		initViews();

		if (InternetUtil.hasNet(slidingActivity)) {
			ll_wallet_internet.setVisibility(ScrollView.VISIBLE);
			include_wallet.setVisibility(RelativeLayout.GONE);
			getHttpData();
		} else {
			ll_wallet_internet.setVisibility(ScrollView.GONE);
			include_wallet.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Looks up each section's header, texts, arrow and purchase panel; the three headers, three
	 * buy buttons, the top-up button and the record list all route their clicks to onClick.
	 */
	private void initViews() {
		this.findViewById(R.id.tv_wallet_chongzhi).setOnClickListener(this);
		this.findViewById(R.id.rl_wallet_recordlist).setOnClickListener(this);
		tv_wallet_balance = (TextView) findViewById(R.id.tv_wallet_balance);

		this.findViewById(R.id.ll_wallet_newhandan).setOnClickListener(this);
		tv_wallet_newhandan = (TextView) findViewById(R.id.tv_wallet_newhandan);
		tv_wallet_newhandan_count = (TextView) findViewById(R.id.tv_wallet_newhandan_count);
		tv_wallet_newhandan_days = (TextView) findViewById(R.id.tv_wallet_newhandan_days);
		iv_wallet_newhandan = (ImageView) findViewById(R.id.iv_wallet_newhandan);
		rl_wallet_newhandan_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_newhandan_goumai);
		tv_wallet_newhandan_goumai_btn = (TextView) findViewById(R.id.tv_wallet_newhandan_goumai_btn);
		tv_wallet_newhandan_goumai_btn.setOnClickListener(this);

		ll_wallet_common = (LinearLayout) findViewById(R.id.ll_wallet_common);
		ll_wallet_common.setOnClickListener(this);
		tv_wallet_common = (TextView) findViewById(R.id.tv_wallet_common);
		iv_wallet_common_jiantou = (ImageView) findViewById(R.id.iv_wallet_common_jiantou);
		rl_wallet_common_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_common_goumai);
		tv_wallet_common_goumai_content = (TextView) findViewById(R.id.tv_wallet_common_goumai_content);
		tv_wallet_common_goumai_btn = (TextView) findViewById(R.id.tv_wallet_common_goumai_btn);
		tv_wallet_common_goumai_btn.setOnClickListener(this);

		this.findViewById(R.id.ll_wallet_highhuiyuan).setOnClickListener(this);
		tv_wallet_high = (TextView) findViewById(R.id.tv_wallet_high);
		tv_wallet_high_count = (TextView) findViewById(R.id.tv_wallet_high_count);
		tv_wallet_high_days = (TextView) findViewById(R.id.tv_wallet_high_days);
		iv_wallet_high = (ImageView) findViewById(R.id.iv_wallet_high);
		rl_wallet_high_goumai = (RelativeLayout) findViewById(R.id.rl_wallet_high_goumai);
		tv_wallet_high_goumai_btn = (TextView) findViewById(R.id.tv_wallet_high_goumai_btn);
		tv_wallet_high_goumai_btn.setOnClickListener(this);

	}

	// 网络
	private void getHttpData() {
		// A LinkedHashMap keeps uid ahead of usig, so the parameters go out in insertion order.
		params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		// The progress dialog opens before the thread starts; both branches of MyHandler cancel
		// it.
		slidingActivity.showDialog(1, null, false);

		// The request runs off the UI thread; its only output reaches the views through mHandler,
		// so the views are never touched from this thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					mJSONObject = new JSONObject(httpUtil.getString("/wallet/uinfo", params, "UTF-8"));
					// Only status 0 posts message 0. A reply without "status", or with any other
					// status, posts message 1. Any exception, from the network or from JSON parsing,
					// also posts message 1, which shows the no-network view.
					int what = 1;
					if (mJSONObject.has("status")) {
						int status = mJSONObject.getInt("status");
						if (status == 0) {
							what = 0;
						}
					}
					Message message = mHandler.obtainMessage();
					message.what = what;
					mHandler.sendMessage(message);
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
	 * Parses "data" into the balance and the "hd", "vm" and "pm" objects, each holding an int
	 * "res" and "days". All keys are read before any view changes, so a missing or non-integer
	 * field logs the exception and leaves the screen as it was.
	 */
	private void disposeData() {

		try {

			JSONObject data = new JSONObject(mJSONObject.getString("data"));
			balance = data.getString("balance");

			JSONObject hd = new JSONObject(data.getString("hd"));
			int hd_res = hd.getInt("res");
			int hd_days = hd.getInt("days");

			JSONObject vm = new JSONObject(data.getString("vm"));
			int vm_res = vm.getInt("res");
			int vm_days = vm.getInt("days");

			JSONObject pm = new JSONObject(data.getString("pm"));
			int pm_res = pm.getInt("res");
			int pm_days = pm.getInt("days");

			tv_wallet_balance.setText(balance);

			// res 0 shows the "no" text and hides count and days; res 1 shows the remaining-days
			// text, e.g. days 12 sets the count to "12". Any other res leaves the section as
			// inflated.
			if (hd_res == 0) {
				tv_wallet_newhandan.setText(getResources().getString(R.string.WalletNewNoText));
				tv_wallet_newhandan_count.setVisibility(View.GONE);
				tv_wallet_newhandan_days.setVisibility(View.GONE);
				iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
			} else if (hd_res == 1) {
				tv_wallet_newhandan.setText(getResources().getString(R.string.class_shengyu_date));
				tv_wallet_newhandan_count.setVisibility(View.VISIBLE);
				tv_wallet_newhandan_days.setVisibility(View.VISIBLE);

				tv_wallet_newhandan_count.setText(String.valueOf(hd_days));
				iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
			}

			// The vm result also decides the common section: with vm_res 0 the pm result chooses
			// its texts, and with vm_res 1 the pm result is ignored.
			if (vm_res == 0) {

				tv_wallet_high.setText(getResources().getString(R.string.WalletNoPText));
				iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
				tv_wallet_high_count.setVisibility(View.GONE);
				tv_wallet_high_days.setVisibility(View.GONE);

				// pm_res 0 shows the join text and labels the buy button; pm_res 1 shows the open
				// text and hides the button instead.
				if (pm_res == 0) {
					tv_wallet_common.setText(getResources().getString(R.string.WalletNoMemText));
					iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_common_goumai_content.setText(getResources().getString(R.string.WalletCommunityText));
					tv_wallet_common_goumai_btn.setText(getResources().getString(R.string.JoinNowTextFgw));
				} else if (pm_res == 1) {
					tv_wallet_common.setText(getResources().getString(R.string.open));
					iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
					tv_wallet_common_goumai_content.setText(getResources().getString(R.string.WalletNeedText));
					tv_wallet_common_goumai_btn.setVisibility(View.GONE);
				}

			} else if (vm_res == 1) {

				tv_wallet_high.setText(getResources().getString(R.string.class_shengyu_date));
				tv_wallet_high_count.setVisibility(View.VISIBLE);
				tv_wallet_high_days.setVisibility(View.VISIBLE);
				tv_wallet_high_count.setText(String.valueOf(vm_days));
				iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);

				// The common header row is hidden here, so its click toggle can no longer be
				// reached; the texts below are still set.
				ll_wallet_common.setVisibility(View.GONE);
				tv_wallet_common.setText(getResources().getString(R.string.WalletPermiumText));
				iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
				tv_wallet_common_goumai_content.setText(getResources().getString(R.string.WalletMeText));
				tv_wallet_common_goumai_btn.setVisibility(View.GONE);

			}

		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Every WalletBuyMember launch carries the given type and a fixed type_space of 2, followed by
	 * the slide-left animation.
	 */
	private void intentClass(int type) {
		Intent intent = new Intent();
		intent.setClass(slidingActivity, WalletBuyMember.class);
		intent.putExtra("type", type);
		intent.putExtra("type_space", 2);
		slidingActivity.startActivity(intent);
		AnimationUtil.AnimationPushToLeft(slidingActivity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wallet_exit:
			slidingActivity.openPane();
			break;
		case R.id.tv_walletservce_recommend:
			Intent intent1 = new Intent();
			intent1 = new Intent(slidingActivity, WalletIntroduce.class);
			slidingActivity.startActivity(intent1);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		case R.id.rl_wallet_recordlist:
			Intent intent2 = new Intent();
			intent2 = new Intent(slidingActivity, WalletRecordList.class);

			// getContext() here is the activity's base context, not an Activity, and Android
			// requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent2);

			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		// Closes the other two panels and resets their arrows, then flips this panel: GONE becomes
		// VISIBLE with the up arrow, anything else becomes GONE with the down arrow. The common
		// and high cases below follow the same pattern.
		case R.id.ll_wallet_newhandan:
			rl_wallet_common_goumai.setVisibility(View.GONE);
			rl_wallet_high_goumai.setVisibility(View.GONE);
			iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
			iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
			if (rl_wallet_newhandan_goumai.getVisibility() == View.GONE) {
				rl_wallet_newhandan_goumai.setVisibility(View.VISIBLE);
				iv_wallet_newhandan.setBackgroundResource(R.drawable.new_top_jiantou);
			} else {
				rl_wallet_newhandan_goumai.setVisibility(View.GONE);
				iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
			}
			break;
		case R.id.tv_wallet_newhandan_goumai_btn:
			type = 1;
			intentClass(type);
			break;
		case R.id.ll_wallet_common:
			rl_wallet_newhandan_goumai.setVisibility(View.GONE);
			rl_wallet_high_goumai.setVisibility(View.GONE);
			iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
			iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);

			if (rl_wallet_common_goumai.getVisibility() == View.GONE) {
				rl_wallet_common_goumai.setVisibility(View.VISIBLE);
				iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_top_jiantou);
			} else {
				rl_wallet_common_goumai.setVisibility(View.GONE);
				iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);
			}
			break;
		// Replaces the current content with the community join view rather than starting an
		// activity.
		case R.id.tv_wallet_common_goumai_btn:
			intentCommunityjoin();
			break;
		case R.id.ll_wallet_highhuiyuan:
			rl_wallet_newhandan_goumai.setVisibility(View.GONE);
			rl_wallet_common_goumai.setVisibility(View.GONE);
			iv_wallet_newhandan.setBackgroundResource(R.drawable.new_bottom_jiantou);
			iv_wallet_common_jiantou.setBackgroundResource(R.drawable.new_bottom_jiantou);

			if (rl_wallet_high_goumai.getVisibility() == View.GONE) {
				rl_wallet_high_goumai.setVisibility(View.VISIBLE);
				iv_wallet_high.setBackgroundResource(R.drawable.new_top_jiantou);
			} else {
				rl_wallet_high_goumai.setVisibility(View.GONE);
				iv_wallet_high.setBackgroundResource(R.drawable.new_bottom_jiantou);
			}
			break;
		case R.id.tv_wallet_high_goumai_btn:

			type = 2;

			intentClass(type);
			break;
		// Opens WalletPayPal through the activity's slide-left helper with type_space 6. The other
		// targets use intentClass or a direct startActivity.
		case R.id.tv_wallet_chongzhi:

			Bundle bundle = new Bundle();
			bundle.putInt("type_space", 6);
			slidingActivity.startAcToLeft(WalletPayPal.class, bundle);

			break;
		// Repeats the startup check; with a network it shows the content and fetches again,
		// otherwise it keeps the no-network view.
		case R.id.tv_nointernet_refresh:

			if (InternetUtil.hasNet(slidingActivity)) {
				ll_wallet_internet.setVisibility(ScrollView.VISIBLE);
				include_wallet.setVisibility(RelativeLayout.GONE);
				getHttpData();
			} else {
				ll_wallet_internet.setVisibility(ScrollView.GONE);
				include_wallet.setVisibility(RelativeLayout.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	// forward community join
	public void intentCommunityjoin() {
		// The fragment is fetched on the calling thread and the content swap is posted to the UI
		// thread; an inflation failure is only logged.
		final SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					slidingContentFragment.setContent(GlobalStatus.inflateView(Communityjoin.class, slidingActivity, R.layout.view_openaccount_information));
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds the wallet content through GlobalStatus.inflateView on the UI thread, using the
	 * static slidingActivity, so it needs an earlier Wallet(SlidingActivity) to have run.
	 */
	public static void refreshActivity() {

		final SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					slidingContentFragment.setContent(GlobalStatus.inflateView(Wallet.class, slidingActivity, R.layout.view_alnevio_wallet));
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 0 comes only from a reply with status 0; message 1 comes from any other
			// reply or an exception, and hides the wallet content behind the no-network view.
			switch (msg.what) {
			case 0:
				// The dialog is cancelled before parsing, and disposeData catches its own
				// exceptions, so a bad payload still leaves the dialog closed.
				slidingActivity.cancelDialog(3);
				disposeData();
				break;
			case 1:
				ll_wallet_internet.setVisibility(ScrollView.GONE);
				include_wallet.setVisibility(RelativeLayout.VISIBLE);

				slidingActivity.cancelDialog(3);
				break;

			default:
				break;
			}
		}
	}

}
