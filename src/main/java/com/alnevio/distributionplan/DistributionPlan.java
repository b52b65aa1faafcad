/*
 * Shows a referral-earnings screen as a custom RelativeLayout inside a SlidingActivity: balance,
 * monthly and total income, member counts and two 12-month charts. The SlidingActivity constructor
 * runs initialize, which applies the stored language, inflates the layout, loads an info page into
 * the WebView and, when online, queues message -1. MyHandler turns that message into
 * getDistribution. getDistribution fetches the data on a worker thread, stores the parsed reply in
 * jsonObject and, on status 0, posts message 0 back. Message 0 fills the texts, panels and charts.
 * Clicks on the links open other screens or retry the load.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.accountmanage.AccountManage;
import com.alnevio.accountmanage.AccountManageBand;
import com.alnevio.invitefriend.InviteFriend;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.util.ui.ChartEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class DistributionPlan extends RelativeLayout implements OnClickListener{

	private LinearLayout ll_distribution_char,ll_distribution_vipchar,ll_distribution_click,ll_distribution_vipclick
	,ll_distribution_notband,ll_distribution_band,ll_distribution_haveplan;
	private ScrollView sc_distribution_internet;
	private RelativeLayout include_distribution,rl_distribution_havenotplan,rl_probabilitysearch_exit;
	private TextView tv_distribution_monthincome, tv_distribution_addincome,
			tv_distribution_allvip, tv_distribution_monthnewvip,tv_distribution_email,
			tv_distribution_bunding,tv_distribution_accmanager,tv_distribution_balance,tv_distribution_friend;
	/**
	 * Built when the field is initialised, so it is bound to the Looper of the constructing
	 * thread; every UI update from the worker thread goes through it.
	 */
	private MyHandler handler = new MyHandler();
	private Message message;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * jsonObject is written by the worker thread in getDistribution and read only after message 0
	 * reaches the handler; the other objects hold sections of that reply.
	 */
	private JSONObject jsonObject,my_membersjson,
			my_earningsjson, earnings_picJson, datajson;
	private JSONArray members_picArray, earnings_picArray;
	private HttpUtil httpUtil = ImApplication.getClient();
	private Map<String, String> params;
	private int status;
	private SlidingActivity slidingActivity;
	private WebView wb_distribution_havenotplan;
	private Intent intent;
	private View rootView;
	// 图表
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private GraphicalView graphicalView;
	/**
	 * One series with an empty title and one colour (filled in initialize), shared by both charts.
	 */
	private String[] titles = new String[] { "" };
	private int[] color = new int[1];
	/**
	 * A 12-slot buffer, one slot per month; each chart method replaces it with a new array.
	 */
	private double[] income;
	private List<double[]> yDatas;
	private ChartEngine chartEngine = new ChartEngine();

	public DistributionPlan(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	public DistributionPlan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * This is the constructor that sets slidingActivity, which initialize needs for preferences,
	 * the window, inflation and the network check.
	 */
	public DistributionPlan(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		this.slidingActivity = slidingActivity;
		
		initialize(null);
	}

	@SuppressLint("InlinedApi")
	private void initialize(Context context) {
		
		SlidingMenuFragment.refreshType = 8;
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		// -----更换语言
		String languagrType = preferencesUtil.get("User_Language");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (languagrType.equals("0")) {
			configuration.locale = Locale.ENGLISH;
		} else if (languagrType.equals("1")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languagrType.equals("2")) {
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(configuration, dm);
		// From KitKat on, asks the host window for a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = slidingActivity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Passing this as the root attaches the inflated layout directly to this view, so
		// findViewById below searches it.
		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_distribution_plan, this);
		include_distribution = (RelativeLayout) findViewById(R.id.include_distribution);
		sc_distribution_internet = (ScrollView) findViewById(R.id.sc_distribution_internet);
		findViewById(R.id.tv_nointernet_refresh)
				.setOnClickListener(this);
		tv_distribution_balance = (TextView) findViewById(R.id.tv_distribution_balance);
		tv_distribution_monthincome = (TextView) findViewById(R.id.tv_distribution_monthincome);
		tv_distribution_addincome = (TextView) findViewById(R.id.tv_distribution_addincome);
		tv_distribution_allvip = (TextView) findViewById(R.id.tv_distribution_allvip);
		tv_distribution_monthnewvip = (TextView) findViewById(R.id.tv_distribution_monthnewvip);
		tv_distribution_bunding = (TextView) findViewById(R.id.tv_distribution_bunding);
		tv_distribution_accmanager = (TextView) findViewById(R.id.tv_distribution_accmanager);
		tv_distribution_email = (TextView) findViewById(R.id.tv_distribution_email);
		ll_distribution_char = (LinearLayout) findViewById(R.id.ll_distribution_char);
		ll_distribution_vipchar = (LinearLayout) findViewById(R.id.ll_distribution_vipchar);
		ll_distribution_click = (LinearLayout) findViewById(R.id.ll_distribution_click);
		ll_distribution_vipclick = (LinearLayout) findViewById(R.id.ll_distribution_vipclick);
		ll_distribution_notband = (LinearLayout) findViewById(R.id.ll_distribution_notband);
		ll_distribution_band = (LinearLayout) findViewById(R.id.ll_distribution_band);
		ll_distribution_haveplan = (LinearLayout) findViewById(R.id.ll_distribution_haveplan);
		rl_distribution_havenotplan = (RelativeLayout) findViewById(R.id.rl_distribution_havenotplan);
		rl_probabilitysearch_exit = (RelativeLayout) findViewById(R.id.rl_probabilitysearch_exit);
		wb_distribution_havenotplan = (WebView) findViewById(R.id.wb_distribution_havenotplan);
		tv_distribution_friend= (TextView) findViewById(R.id.tv_distribution_friend);
		// Builds the info-page address from "/adapter/distribution" plus the current language. If
		// this fails the error is printed and the WebView stays empty.
		try {
			String adapter_url = "/adapter/distribution";
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("lang", preferencesUtil.get("User_Language"));
			String url = httpUtil
					.getloadUrl(adapter_url, params, "UTF-8");
			wb_distribution_havenotplan.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starts with the "not bound" panel; setEmail switches to the bound panel when the reply
		// carries an account.
		ll_distribution_notband.setVisibility(View.VISIBLE);
		ll_distribution_band.setVisibility(View.GONE);

		tv_distribution_bunding.setOnClickListener(this);
		ll_distribution_click.setOnClickListener(this);
		ll_distribution_vipclick.setOnClickListener(this);
		tv_distribution_accmanager.setOnClickListener(this);
		rl_probabilitysearch_exit.setOnClickListener(this);
		tv_distribution_friend.setOnClickListener(this);
		// 有网络时加载数据
		if (InternetUtil.hasNet(slidingActivity)) {
			sc_distribution_internet.setVisibility(View.VISIBLE);
			include_distribution.setVisibility(View.GONE);
			sendMsg(-1);
		} else {
			sc_distribution_internet.setVisibility(View.GONE);
			include_distribution.setVisibility(View.VISIBLE);
		}

		// Both charts read color[0]. Setting it after the fetch was queued is harmless, because
		// charts are only built when the later status-0 message is handled.
		color[0] = getResources().getColor(R.color.color_5ccccc);
	}

	// ---------------狀態
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 starts a fetch and 0 renders a successful reply; other codes are ignored.
			switch (msg.what) {
			case -1:
				getDistribution();
				break;
			case 0:
				slidingActivity.cancelDialog(3);
				// A reply without "data" only closes the dialog. Any exception while parsing skips
				// the remaining steps, so parts filled before the failure stay on screen.
				if (jsonObject.has("data")) {
					try {
						datajson = jsonObject.getJSONObject("data");
						if (datajson.has("type")) {
							int type = datajson.getInt("type");
							// Type 0 hides the stats panel and shows the no-plan panel holding the
							// WebView loaded in initialize.
							if (type == 0) {
								ll_distribution_haveplan.setVisibility(View.GONE);
								rl_distribution_havenotplan.setVisibility(View.VISIBLE);
							}
						}
						if (datajson.has("paypal_status")) {
							setEmail(datajson.getString("paypal_status"));
						}
						if (datajson.has("my_earnings")) {
							my_earningsjson = datajson
									.getJSONObject("my_earnings");
							setContent(
									my_earningsjson.getString("earnings"),
									my_earningsjson.getString("mounth_earnings"),
									my_earningsjson.getString("account_balance"));
						}
						if (datajson.has("my_members")) {
							my_membersjson = datajson
									.getJSONObject("my_members");
							setVip(my_membersjson.getString("members"),
									my_membersjson.getString("mothmembers"));
						}
						// Reads the chart arrays from the "my_earnings" and "my_members" sections
						// that were stored into the fields just above.
						if (my_earningsjson.has("earnings_pic")) {
							earnings_picArray = my_earningsjson
									.getJSONArray("earnings_pic");
							setInComeChar(earnings_picArray);
						}
						if (my_membersjson.has("members_pic")) {
							members_picArray = my_membersjson
									.getJSONArray("members_pic");
							setVipChar(members_picArray);
						}

					} catch (Exception e) {
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	// ------分销
		private void getDistribution() {
			// Shows the loading dialog on the handler's thread before the request; every path in
			// the worker either posts message 0 or cancels the dialog.
			slidingActivity.showDialog(1, null, false);
			// params is a field and is replaced on each call, so a retry sends the current uid and
			// signature.
			params = new LinkedHashMap<String, String>();
			params.put("uid", ImApplication.userInfo.getUserID());
			params.put("usig", httpUtil.getUsig());
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Blocking request on the worker thread; a network or JSON error lands in
						// the catch below.
						jsonObject = new JSONObject(httpUtil.getString(
								"/distribution/index", params, null));
						if (jsonObject.has("msg")) {
							Log.e("msg", jsonObject.getString("msg"));
						}
						if (jsonObject.has("status")) {
							status = jsonObject.getInt("status");
						}
						// Only status 0 is rendered. On any other status the loading dialog is
						// closed here. If "status" is absent, the value from the previous request is
						// used.
						switch (status) {
						case 0:
							sendMsg(status);
							break;

						default:
							// 删除加载等待框
							slidingActivity.cancelDialog(3);
							break;
						}
					} catch (Exception e) {
						// 删除加载等待框
						slidingActivity.cancelDialog(3);
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			}).start();

		}

		/**
		 * "0" means no account is bound and shows the bind prompt. Any other value is taken as the
		 * account: it is shown and copied into the static AccountManage.account for that screen.
		 */
		private void setEmail(String email) {
			if (email.equals("0")) {
				ll_distribution_notband.setVisibility(View.VISIBLE);
				ll_distribution_band.setVisibility(View.GONE);
			} else {
				ll_distribution_notband.setVisibility(View.GONE);
				ll_distribution_band.setVisibility(View.VISIBLE);
				AccountManage.account = email;
				tv_distribution_email.setText(email);
			}
		}

		private void setContent(String earnings, String mounth_earnings,
				String account_balance) {
			// Each amount gets a space and the currency string appended, e.g. "12.50" becomes
			// "12.50 " followed by the VipsUsdtext resource text.
			String dols = " "
					+ slidingActivity.getResources()
							.getString(R.string.VipsUsdtext);
			tv_distribution_balance.setText(account_balance + dols);
			tv_distribution_monthincome.setText(mounth_earnings + dols);
			tv_distribution_addincome.setText(earnings + dols);
		}

		private void setVip(String members, String mothmembers) {
			tv_distribution_allvip.setText(members);
			tv_distribution_monthnewvip.setText(mothmembers);
		}

		// --------SETINCOMCHART
		private void setInComeChar(JSONArray earningsArray) {
			// Makes a new zero-filled year of months. Each entry's month is the last two
			// characters of its "date", and 1..12 maps to indexes 0..11: a date ending in "03"
			// fills income[2]. Values outside 1..12 are dropped, and a later entry for the same
			// month overwrites an earlier one.
			income = new double[12];
			yDatas = new ArrayList<double[]>();

			for (int i = 0; i < income.length; i++) {
				income[i] = 0;
			}
			for (int i = 0; i < earningsArray.length(); i++) {
				try {
					earnings_picJson = earningsArray.getJSONObject(i);
					String date = earnings_picJson.getString("date");
					int m = Integer.valueOf(date.substring(date.length() - 2,
							date.length()));
					// 月份 1-12 对应下标 0-11
					for (int j = 1; j <= 12; j++) {
						if (m == j) {
							income[j - 1] = earnings_picJson.getDouble("income");
						}
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
			yDatas.add(income);
			dataset = chartEngine.setMultipleSeriesDataset(titles, yDatas, 0,
					null, null, null);
			renderer = chartEngine.setMultipleSeriesRenderer(color, 20, 20, 20,
					20, 2);
			// The chart gets the smallest month value minus 5 and the largest plus 5, e.g. monthly
			// values from 0 to 40 give -5 and 45, so points never sit on the edge.
			chartEngine.setChartSetting(renderer, "", "", "", 0, 12.5,
					getMinValue(income) - 5, getMaxValue(income) + 5, true, 2,
					0.0);
			graphicalView = chartEngine.getGraphicalView(0, slidingActivity,
					dataset, renderer, null, null);
			// Adds the new chart to the container; any view already in it is left in place.
			ll_distribution_char.addView(graphicalView,
					new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
		}

		// --------SETVIPCHART
		private void setVipChar(JSONArray earningsArray) {
			income = new double[12];
			yDatas = new ArrayList<double[]>();

			for (int i = 0; i < income.length; i++) {
				income[i] = 0;
			}
			for (int i = 0; i < earningsArray.length(); i++) {
				try {
					my_membersjson = earningsArray.getJSONObject(i);
					String date = my_membersjson.getString("date");
					int m = Integer.valueOf(date.substring(date.length() - 2,
							date.length()));
					// 月份 1-12 对应下标 0-11
					for (int j = 1; j <= 12; j++) {
						if (m == j) {
							income[j - 1] = my_membersjson.getDouble("num");
						}
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
			yDatas.add(income);
			dataset = chartEngine.setMultipleSeriesDataset(titles, yDatas, 0,
					null, null, null);
			renderer = chartEngine.setMultipleSeriesRenderer(color, 20, 20, 20,
					20, 2);
			chartEngine.setChartSetting(renderer, "", "", "", 0, 12.5,
					getMinValue(income) - 5, getMaxValue(income) + 5, true, 2,
					0.0);
			graphicalView = chartEngine.getGraphicalView(0, slidingActivity,
					dataset, renderer, null, null);
			ll_distribution_vipchar.addView(graphicalView,
					new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
		}

		// ------------------Date
		@SuppressLint("SimpleDateFormat")
		private Date getTime(String user_time) {
			// If user_time does not parse as "yyyy-MM", the error is logged and the current time
			// is returned.
			Date da = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
			try {
				da = dateFormat.parse(user_time);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
			return da;
		}

		/**
		 * Needs at least one element because it starts from y[0]; the chart arrays always have 12.
		 */
		private double getMaxValue(double[] y) {
			double max = y[0];
			for (int i = 1; i < y.length; i++) {
				if (max < y[i])
					max = y[i];
			}
			return max;
		}

		/**
		 * Needs a non-empty array for the same reason as getMaxValue.
		 */
		private double getMinValue(double[] y) {
			double min = y[0];
			for (int i = 1; i < y.length; i++) {
				if (min > y[i])
					min = y[i];
			}
			return min;
		}

		/**
		 * A new Message is created for each call, and the message field only keeps the last one
		 * sent. handleMessage runs on the handler's Looper thread, so the worker thread uses this
		 * to hand results to the UI.
		 */
		private void sendMsg(int flag) {
			message = new Message();
			message.what = flag;
			handler.sendMessage(message);
		}

		@Override
		public void onClick(View v) {
			// Looked up before the switch, so the invite-friend branch can use it from its
			// Runnable, which is why it is final.
			final SlidingContentFragment slidingContentFragment = slidingActivity
					.getSlidingContentFragment();
			switch (v.getId()) {
			// 打开侧滑栏
			case R.id.rl_probabilitysearch_exit:
				slidingActivity.openPane();
				break;
			case R.id.tv_distribution_friend:
				// Replaces the sliding content with a newly inflated InviteFriend view; an
				// inflation failure is logged and the current content stays.
				slidingActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// 邀请好友
						try
						{
							slidingContentFragment.setContent(GlobalStatus.inflateView(InviteFriend.class,
									slidingActivity,
									R.layout.view_invitefriend));
						} catch (Exception e)
						{
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}		
					}
				});
				break;
			case R.id.ll_distribution_click:
				// Each detail screen opens as a separate activity with the push-left transition.
				intent = new Intent(slidingActivity,
						DistributionMyInCome.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case R.id.ll_distribution_vipclick:
				intent = new Intent(slidingActivity,
						DistributionMyVip.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case R.id.tv_distribution_bunding:
				intent = new Intent(slidingActivity,
						AccountManageBand.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case R.id.tv_distribution_accmanager:
				intent = new Intent(slidingActivity,
						AccountManage.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case R.id.tv_nointernet_refresh:
				// Retry repeats the startup check: when online it shows the content and queues a
				// new fetch, otherwise it keeps the no-network panel.
				if (InternetUtil.hasNet(slidingActivity)) {
					sc_distribution_internet.setVisibility(View.VISIBLE);
					include_distribution.setVisibility(View.GONE);
					sendMsg(-1);
				} else {
					sc_distribution_internet.setVisibility(View.GONE);
					include_distribution.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

}
