/*
 * Builds the account overview screen as a RelativeLayout that is placed into a sliding activity's
 * content area. Construction applies the saved language to the resources, inflates the layout,
 * wires the click listeners, chooses the demo or real account and, when a network is present,
 * starts a background request for profile data. Worker threads post result codes through sendMsg
 * to MyHandler, which on the main thread fills the views from the reply held in mJsonObject or
 * shows the offline panel. Clicks open the statistics, record, monthly and purchase screens, and
 * several of them pass the simulate flag kept in mySpaceData. The static slidingActivity, type and
 * ac are shared by every instance and are read by the static refresh methods.
 */
package com.alnevio.myspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.set.Setting;
import com.alnevio.util.FileUtil;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.MySpaceData;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.wallet.WalletBuyMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的空间主页面
 */

public class MySpace extends RelativeLayout implements View.OnClickListener {


	/**
	 * Shared HTTP client from the application; its usig value is added to each request built here.
	 */
	private HttpUtil mHttpUtil = ImApplication.getClient();
	/**
	 * Replaced by a new Message on every sendMsg call.
	 */
	private Message message;
	/**
	 * Created on the thread that constructs the view, so handleMessage runs there and may touch
	 * the views.
	 */
	private MySpace.MyHandler handler = new MyHandler();
	/**
	 * Holds the whole reply written by a worker thread. showSpaceData then replaces it with its
	 * own "data" object, and showStaisticsDate reads "data" from the statistics reply, so each
	 * reader depends on which request wrote it last.
	 */
	private JSONObject mJsonObject;
	private String uid = ImApplication.userInfo.getUserID();
	/**
	 * Rebuilt before each request and read by the worker thread that the request starts.
	 */
	private Map<String, String> params;
	private ImageView mHeadPhoto;
	private TextView mNickName;
	private TextView tv_myspace_hicoin, mAccountInfo, tv_myspace_hi,
			tv_myspace_equity, tv_myspace_profit, mAccountCode;
	private TextView tv_mypace_shengji, tv_myspace_newhandan,
			tv_myspace_goumainew, tv_myspace_gaojitaocan;
	private LinearLayout ll_myspace_statistics, ll_hasinternet;
	private RelativeLayout ll_myspace_history;
	private RelativeLayout rl_myspace_month;
	private RelativeLayout rl_myspace_game;
	private RelativeLayout include_myspace;
	private RelativeLayout ll_myspacerecord;
	private RelativeLayout rl_myspace_exit;
	private Intent mIntent;
	/**
	 * Static and set only by the SlidingActivity constructor. initialize inflates with it, so the
	 * other constructors rely on it having been set earlier.
	 */
	private static SlidingActivity slidingActivity;
	/**
	 * Filled only for real accounts (simulate 0) and passed on to the statistics screen.
	 */
	private String trade_strategy;
	private SharePreferencesUtil mPreferencesUtil;
	/**
	 * Profile endpoint chosen by changeAccount and read by getSpaceData.
	 */
	private String mPath;
	/**
	 * Created only in showSpaceData. Clicks and getStatisticsData that read it depend on a profile
	 * reply having been shown first.
	 */
	private MySpaceData mySpaceData;
	private boolean hasNet;
	/**
	 * One-shot selector for the next construction: 1 forces demo, 2 forces real, and any other
	 * value falls back to the saved User_Account. initialize resets it to -1 after reading it.
	 */
	public static int type = -1;
	/**
	 * Any value other than "demo" is treated as a real account by changeAccount.
	 */
	public static String ac;
	private View rootView;
	private Intent intent;

	public MySpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MySpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The activity is stored before initialize runs, because initialize inflates the layout and
	 * reads preferences through it.
	 */
	public MySpace(SlidingActivity activity) {
		super(activity.getBaseContext());
		slidingActivity = activity;
		initialize(null);

	}

	/**
	 * Applies the locale from the User_Language preference: "0" gives English, "1" Simplified
	 * Chinese and "2" Traditional Chinese. Any other value keeps the current locale.
	 */
	@SuppressWarnings("deprecation")
	public void initialize(Context context) {
		SlidingMenuFragment.refreshType = 1;
		String languagrType = new SharePreferencesUtil(ImApplication.context)
				.get("User_Language");
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if (languagrType.equals("0")) {
			config.locale = Locale.ENGLISH; // 英文

		} else if (languagrType.equals("1")) {
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文

		} else if (languagrType.equals("2")) {
			config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文

		}
		// Updating the configuration before inflating makes the strings resolved in this view use
		// the chosen locale.
		resources.updateConfiguration(config, dm);

		// Inflates with the stored activity's context rather than the parameter, which is null
		// when the SlidingActivity constructor is used.
		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_myspace, this);
		mPreferencesUtil = new SharePreferencesUtil(slidingActivity);
		include_myspace = (RelativeLayout) findViewById(R.id.include_myspace);
		ll_hasinternet = (LinearLayout) findViewById(R.id.ll_hasinternet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		mHeadPhoto = (ImageView) findViewById(R.id.iv_myspace_headphoto);
		mNickName = (TextView) findViewById(R.id.tv_myspace_nickname);
		mAccountInfo = (TextView) findViewById(R.id.tv_myspace_accountinfo);
		mAccountCode = (TextView) findViewById(R.id.tv_myspace_accountcode);
		tv_myspace_hicoin = (TextView) findViewById(R.id.tv_myspace_hicoin);
		tv_myspace_hi = (TextView) findViewById(R.id.tv_myspace_hi);
		tv_myspace_equity = (TextView) findViewById(R.id.tv_myspace_equity);
		tv_myspace_profit = (TextView) findViewById(R.id.tv_myspace_profit);
		tv_mypace_shengji = (TextView) findViewById(R.id.tv_mypace_shengji);
		tv_myspace_newhandan = (TextView) findViewById(R.id.tv_myspace_newhandan);
		tv_myspace_goumainew = (TextView) findViewById(R.id.tv_myspace_goumainew);
		tv_myspace_gaojitaocan = (TextView) findViewById(R.id.tv_myspace_gaojitaocan);
		ll_myspace_statistics = (LinearLayout) findViewById(R.id.ll_myspace_statistics);
		ll_myspace_history = (RelativeLayout) findViewById(R.id.ll_myspace_history);
		rl_myspace_month = (RelativeLayout) findViewById(R.id.rl_myspace_month);
		rl_myspace_game = (RelativeLayout) findViewById(R.id.rl_myspace_game);
		ll_myspacerecord = (RelativeLayout) findViewById(R.id.ll_myspacerecord);
		rl_myspace_exit = (RelativeLayout) findViewById(R.id.rl_myspace_exit);
		mHeadPhoto.setOnClickListener(this);
		ll_myspace_statistics.setOnClickListener(this);
		ll_myspace_history.setOnClickListener(this);
		rl_myspace_month.setOnClickListener(this);
		rl_myspace_game.setOnClickListener(this);
		ll_myspacerecord.setOnClickListener(this);
		rl_myspace_exit.setOnClickListener(this);
		tv_myspace_goumainew.setOnClickListener(this);
		tv_mypace_shengji.setOnClickListener(this);
		tv_myspace_gaojitaocan.setOnClickListener(this);
		tv_myspace_newhandan.setOnClickListener(this);
		// For example, type 1 sets ac to "demo" whatever the preference holds. Resetting type to
		// -1 makes the next construction read User_Account again.
		if (type == 1) {
			ac = "demo";

		} else if (type == 2) {
			ac = "real";

		} else {

			ac = mPreferencesUtil.get("User_Account");
		}
		type = -1;

		// Runs before the network check so that mPath is set before getSpaceData reads it.
		changeAccount();

		// include_myspace is the panel shown when there is no network or a request fails;
		// ll_hasinternet holds the normal content.
		if (InternetUtil.hasNet(slidingActivity)) {
			ll_hasinternet.setVisibility(View.VISIBLE);
			include_myspace.setVisibility(View.GONE);
			getSpaceData();

		} else {
			ll_hasinternet.setVisibility(View.GONE);
			include_myspace.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the cached head image from USER_HEAD/<head> when that file exists. It then picks the
	 * endpoint and label from ac, so ac "real" gives the path "/profile/real".
	 */
	public void changeAccount() {
		File file = new File(FileUtil.USER_HEAD + "/"
				+ ImApplication.userInfo.getHead());
		if (file.exists()) {
			mHeadPhoto.setImageDrawable(Drawable.createFromPath(file
					.getAbsolutePath()));
		}
		Log.e("file.getAbsolutePath()", file.getAbsolutePath());
		Log.e("ImApplication.userInfo.getHead()", ImApplication.userInfo.getHead());
		if (ac.equals("demo")) {
			mPath = "/profile/demo";
			mAccountInfo.setText(getResources().getString(R.string.demo));

		} else {
			mPath = "/profile/real";
			mAccountInfo.setText(getResources().getString(R.string.real));
		}

		mNickName.setText(ImApplication.userInfo.getNickName());
	}

	/**
	 * The request runs off the main thread. A status of 0 sends message 0, and any exception sends
	 * message 2. Any other status, or a reply without one, also sends message 2.
	 */
	private void getSpaceData() {
		params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("usig", mHttpUtil.getUsig());
		// Every outcome of this request sends message 0 or 2, and both branches of the handler
		// close this dialog.
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {

				try {
					// The blocking network call stays on the worker thread, and its reply is left
					// in the field for the handler.
					mJsonObject = new JSONObject(mHttpUtil.getString(mPath,
							params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						switch (status) {
						case 0:
							sendMsg(status);
							break;

						default:
							sendMsg(2);
							break;
						}
					} else {
						sendMsg(2);
					}

				} catch (Exception e) {
					sendMsg(2);
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Handles the result codes on the main thread. 0 shows the profile, 1 opens the statistics
	 * screen, -1 shows a toast after a statistics failure, and 2 switches to the offline panel
	 * after a profile failure.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public MyHandler() {

		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// Fills the views before closing the dialog, so the data is already shown when the
			// dialog goes away.
			case 0:
				showSpaceData();
				slidingActivity.cancelDialog(3);
				break;
			case 1:// 获取统计数据

				slidingActivity.cancelDialog(3);
				showStaisticsDate();
				break;
			case -1:// 异常
				slidingActivity.cancelDialog(3);
				Toast.makeText(slidingActivity,
						getResources().getString(R.string.nointent),
						Toast.LENGTH_SHORT).show();
				break;
			// Uses the same layout as the offline branch of initialize, so the refresh button can
			// retry the request.
			case 2:// 异常
				slidingActivity.cancelDialog(3);
				ll_hasinternet.setVisibility(View.GONE);
				include_myspace.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}

		}
	}

	// 获取统计数据
	private void getStatisticsData() {

		// The account type comes from the stored simulate flag: 0 sends "real" and any other value
		// sends "demo". The username also comes from mySpaceData, so the profile must have loaded
		// first.
		params = new LinkedHashMap<String, String>();
		if (mySpaceData.getSimulate() == 0) {
			params.put("acctype", "real");
		} else {
			params.put("acctype", "demo");
		}
		params.put("lang", mPreferencesUtil.get("User_Language"));
		params.put("username", mySpaceData.getUname());
		params.put("usig", mHttpUtil.getUsig());
		slidingActivity.showDialog(1, null, false);

		new Thread(new Runnable() {
			public void run() {

				try {
					mJsonObject = new JSONObject(mHttpUtil.getString(
							"/space/statistics", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						// A non-zero status sends -1, closing the dialog and showing a toast.
						if (status == 0) {

							sendMsg(1);

						} else {
							sendMsg(-1);
						}
					} else {
						sendMsg(-1);
					}

				} catch (Exception e) {
					sendMsg(-1);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Converts the "data" array into a list with one map per object. Each map holds only "key" and
	 * "value" entries, and put overwrites them, so the map keeps the last pair the iterator gives.
	 * For example, {"a":"1"} becomes key=a, value=1.
	 */
	private void showStaisticsDate() {

		try {
			List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
			JSONArray mJsonArray = new JSONArray(mJsonObject.getString("data"));
			for (int i = 0; i < mJsonArray.length(); i++) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				JSONObject mjJsonObject = mJsonArray.getJSONObject(i);
				@SuppressWarnings("unchecked")
				Iterator<String> iterator = mjJsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = mjJsonObject.getString(key);
					map.put("key", key);
					map.put("value", value);

				}
				lists.add(map);

			}

			// The list is handed over through a static field that is set before the activity
			// starts.
			MySpaceStatistics.lists = lists;
			mIntent = new Intent(getContext(), MySpaceStatistics.class);
			mIntent.putExtra("simulate", mySpaceData.getSimulate());
			mIntent.putExtra("trade_strategy", trade_strategy);
			// NEW_TASK is needed because getContext() here is the activity's base context, not an
			// Activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(mIntent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces mJsonObject with its "data" object, so it works only on a fresh profile reply.
	 */
	private void showSpaceData() {
		try {
			mySpaceData = new MySpaceData();
			mJsonObject = new JSONObject(mJsonObject.getString("data"));

			String uname = mJsonObject.getString("uname");
			String platform_info = mJsonObject.getString("platform_info");
			String hicoin = mJsonObject.getString("hicoin");
			String balance = mJsonObject.getString("balance");
			String equity = mJsonObject.getString("equity");
			String profit = mJsonObject.getString("profit");
			String image = mJsonObject.getString("head");
			// Remote head image address built from the returned head name, used only when no
			// cached file exists.
			String imageUrl = "http://res.media-host.example/head/mobile/" + image;

			// The leading "/" in the child still resolves to the same cached file that
			// changeAccount checks.
			File file = new File(FileUtil.USER_HEAD, "/"
					+ ImApplication.userInfo.getHead());
			if (file.exists()) {
				mHeadPhoto.setImageDrawable(Drawable.createFromPath(file
						.getAbsolutePath()));

			} else {
				// Otherwise the image is loaded from the remote address through
				// ImageViewSetBitmap, with navigation_head given for both drawable arguments.
				ImageViewSetBitmap.getBitmap(imageUrl, R.drawable.navigation_head,
						R.drawable.navigation_head, mHeadPhoto, FileUtil.USER_HEAD);

			}

			// getInt throws a JSONException when a key is missing. The catch below then leaves the
			// views partly filled and mySpaceData without uname or simulate.
			int days = mJsonObject.getInt("days");
			int simulate = mJsonObject.getInt("simulate");
			mNickName.setText(uname);
			tv_myspace_hicoin.setText("$ " + balance);
			tv_myspace_hi.setText(" " + hicoin);
			tv_myspace_equity.setText("$ " + equity);
			tv_myspace_profit.setText("$ " + profit);
			// For a real account with days 0, the upgrade button shows. With days 5, the premium
			// button shows instead, reading class_gaoji_shengyu, then " 5 ", then WalletDaytext_.
			if (simulate == 0) {
				mAccountInfo
						.setText(getResources().getString(R.string.real));
				mAccountCode.setText(platform_info);
				tv_mypace_shengji.setVisibility(View.VISIBLE);
				tv_myspace_newhandan.setVisibility(View.GONE);
				tv_myspace_goumainew.setVisibility(View.GONE);
				trade_strategy = mJsonObject.getString("trade_strategy");
				Log.e("trade_strategy", trade_strategy);

				if (days == 0) {
					tv_mypace_shengji.setVisibility(View.VISIBLE);
					tv_myspace_newhandan.setVisibility(View.GONE);
					tv_myspace_gaojitaocan.setVisibility(View.GONE);
					
				} else {
					tv_mypace_shengji.setVisibility(View.GONE);
					tv_myspace_newhandan.setVisibility(View.GONE);
					tv_myspace_gaojitaocan.setVisibility(View.VISIBLE);
					tv_myspace_gaojitaocan.setText(getResources().getString(
							R.string.class_gaoji_shengyu)
							+ " "+ days +" " + getResources().getString(R.string.WalletDaytext_));

				}
			} else if (simulate == 1) {
				mAccountInfo
						.setText(getResources().getString(R.string.demo));
				mAccountCode.setText(getResources().getString(
						R.string.UserCIDText_)
						+ ImApplication.userInfo.getAlnevioID());
				rl_myspace_game.setVisibility(View.VISIBLE);
				if (days == 0) {
					tv_myspace_goumainew.setVisibility(View.VISIBLE);
				} else {
					tv_myspace_newhandan.setVisibility(View.VISIBLE);
					tv_myspace_newhandan.setText(getResources().getString(
							R.string.class_xinxing_handan)
							+ " "+ days +" " + getResources().getString(R.string.WalletDaytext_));
				}

			}
			// Stored after the views are filled; getStatisticsData and the record clicks read
			// these values.
			mySpaceData.setUname(uname);
			mySpaceData.setSimulate(simulate);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from worker threads; the message is delivered on the handler's thread.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);

	}

	/**
	 * Routes each click by view id; ids not listed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Repeats the network check from initialize, so a retry refetches the profile only when a
		// network is present.
		case R.id.tv_nointernet_refresh:
			if (InternetUtil.hasNet(slidingActivity)) {
				ll_hasinternet.setVisibility(View.VISIBLE);
				include_myspace.setVisibility(View.GONE);
				getSpaceData();

			} else {
				ll_hasinternet.setVisibility(View.GONE);
				include_myspace.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_myspace_headphoto:// 个人信息
			ProbabilitySearch.skipto(4);
			break;
		// Both buy buttons open WalletBuyMember with type 1, and the two upgrade buttons below use
		// type 2. All four set type_space to 1.
		case R.id.tv_myspace_goumainew:// 购买
			intent = new Intent(getContext(), WalletBuyMember.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 1);
			intent.putExtra("type_space", 1);
			getContext().startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		case R.id.tv_myspace_newhandan:// 购买
			intent = new Intent(getContext(), WalletBuyMember.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 1);
			intent.putExtra("type_space", 1);
			getContext().startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		case R.id.tv_mypace_shengji:// 升级
			intent = new Intent(getContext(), WalletBuyMember.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 2);
			intent.putExtra("type_space", 1);
			getContext().startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);

			break;
		case R.id.tv_myspace_gaojitaocan:// 购买
			intent = new Intent(getContext(), WalletBuyMember.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 2);
			intent.putExtra("type_space", 1);
			getContext().startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		case R.id.ll_myspace_statistics:// 统计数据

			// The statistics request runs only when a network is present; otherwise only a toast
			// appears.
			hasNet = InternetUtil.hasNet(slidingActivity);

			if (hasNet) {
				getStatisticsData();

			} else {
				Toast.makeText(slidingActivity,
						getResources().getString(R.string.nointent),
						Toast.LENGTH_SHORT).show();
			}

			break;
		// Records, history and strategy all open MySpaceRecord, with type 1, 2 and 3 respectively.
		case R.id.ll_myspacerecord:// 状态
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 1);
			bundle1.putInt("simulate", mySpaceData.getSimulate());
			slidingActivity.startAcToLeft(MySpaceRecord.class, bundle1);
			break;
		case R.id.ll_myspace_history:// 历史记录
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 2);
			bundle2.putInt("simulate", mySpaceData.getSimulate());
			slidingActivity.startAcToLeft(MySpaceRecord.class, bundle2);

			break;
		case R.id.rl_myspace_month:// 月表现
			Bundle bundle4 = new Bundle();
			bundle4.putInt("simulate", mySpaceData.getSimulate());
			slidingActivity.startAcToLeft(MySpaceMonth.class, bundle4);
			break;
		case R.id.rl_myspace_game:// 交易策略
			Bundle bundle3 = new Bundle();
			bundle3.putInt("type", 3);
			bundle3.putInt("simulate", mySpaceData.getSimulate());
			slidingActivity.startAcToLeft(MySpaceRecord.class, bundle3);

			break;
		case R.id.rl_myspace_exit:// 退出
			// Opens the sliding pane instead of finishing an activity.
			slidingActivity.openPane();

			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new MySpace through GlobalStatus.inflateView on the UI thread and sets it as the
	 * content. The new instance runs initialize again, which re-reads type and refetches the
	 * profile. It needs slidingActivity to be set.
	 */
	public static void refreshSpaceActivity() {
		final SlidingContentFragment sSlidingContentFragment = slidingActivity
				.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					sSlidingContentFragment.setContent(GlobalStatus
							.inflateView(
									MySpace.class,// 要实例化的类
									slidingActivity, R.layout.view_myspace));

				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Swaps the same content area to a freshly inflated Setting view, in the same way as
	 * refreshSpaceActivity.
	 */
	public static void refreshSettintActivity() {
		final SlidingContentFragment sSlidingContentFragment = slidingActivity
				.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					sSlidingContentFragment.setContent(GlobalStatus
							.inflateView(
									Setting.class,// 要实例化的类
									slidingActivity, R.layout.view_setting));

				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}
}
