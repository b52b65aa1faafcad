/*
 * Shows the user's follow orders in a pull-to-refresh list and lets them change a row's
 * parameters, disconnect a follow or close it, or switch to the risk screen. Each server call
 * builds its parameters, opens a progress dialog and then runs on a new thread. The thread stores
 * the parsed reply in the shared mJsonObject and posts a code through sendMsg, and MyHandler then
 * updates the views and closes the dialog. onItemClick stores the tapped row's tpid, handCount,
 * maxLossMoney and state, and the row buttons handled in onClick read those fields. A successful
 * disconnect or close, and a pull-to-refresh, replace the whole view through
 * refreshFollowManageActivity.
 */
package com.alnevio.followmanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.riskmanage.RiskManage;
import com.alnevio.riskmanage.RiskSet;
import com.alnevio.util.CustomListView;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.FollowManageBean;
import com.alnevio.util.ui.MyDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and for the buttons inside a row, and as the
 * item listener for the list.
 */
public class FollowManage extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so refreshFollowManageActivity can reach it without an instance; initialize reads
	 * it, so the SlidingActivity constructor must have set it first.
	 */
	private static SlidingActivity slidingActivity;
	private View rootView;
	private RelativeLayout rl_follomanager_fengxian;	//风控
	private RelativeLayout rl_followmanagernorecord;
	private TextView tv_followmanager_Manual;
	private TextView tv_followmanager_Automatic;
	private CustomListView lv_followmanager_follow;
	private FollowManagerAdapter adapter;
	/**
	 * Passed to the adapter at construction; showHttpData appends rows to it and then notifies the
	 * adapter.
	 */
	private List<FollowManageBean> lists = new ArrayList<FollowManageBean>();
	private MyHandler handler;
	private Message message;
	private RelativeLayout include_followanager;
	private LinearLayout ll_follwanager_refreshinternet;
	/**
	 * Written by a worker thread and read by MyHandler case 1, which parses the page payload out
	 * of it.
	 */
	private JSONArray mDataArray;
	private JSONObject mJsonObject;
	/**
	 * Index in lists of the last tapped row, which is the tapped position minus one; stays -1
	 * until a row is tapped.
	 */
	private int index = -1;
	private AlertDialog ad;
	private HttpUtil httpUtil = ImApplication.getClient();
	private Map<String,String> params;
	private String acctype = null;				//（当前账户:相当于userType）
	/**
	 * Stays -1 until a network check passes, then set to 1 before the first request.
	 */
	private int currentpage = -1;				//（页码）
	private String pagesize = "10";				//（每页显示条数）
	private String uid = ImApplication.userInfo.getUserID();					//（uid）
	private String tpid = null;					//订单ID
	/**
	 * Keeps 0 when the stored account type is neither "demo" nor "real".
	 */
	private int accountInfo;					//账户（0:默认 1:Demo账户 2:真实账户）
	private SharePreferencesUtil preferencesUtil;
	private String handCount;					//手数
	private String maxLossMoney;				//最大亏损金额
	/**
	 * Also copied into the static FollowManagerAdapter.mode, so the adapter sees the mode of the
	 * latest page.
	 */
	private int mode; 							// 0 手动跟单 1 智能跟单
	/**
	 * Taken from the tapped row; the value "4" sends an immediate close to /track/manuallyopen
	 * instead of /track/checkopen.
	 */
	private String state;
	private String equity;						//净值
	
	public FollowManage (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}
	public FollowManage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	 /**
	  * Stores the activity statically before initialize runs and passes null, because initialize
	  * takes its context from the stored activity.
	  */
	 public FollowManage(SlidingActivity slidingActivity) {
		 super(slidingActivity.getBaseContext());
		 FollowManage.slidingActivity = slidingActivity;
		 initialize(null);
	 }
	/**
	 * Sets the locale before inflating, wires the views and starts the first load. The language
	 * preference "0", "1" or "2" selects English, Simplified Chinese or Traditional Chinese, and
	 * any other value keeps the current locale.
	 */
	public void initialize(Context context) {
		SlidingMenuFragment.refreshType = 2;
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		String languagrType=preferencesUtil.get("User_Language");
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if(languagrType.equals("0")){
			config.locale = Locale.ENGLISH;
		}else if(languagrType.equals("1")){
			config.locale =  Locale.SIMPLIFIED_CHINESE;
		}else if(languagrType.equals("2")){
			config.locale =  Locale.TRADITIONAL_CHINESE;
		}
		// Runs before inflation and before any getString call, so layout text and strings resolve
		// in the chosen locale.
		resources.updateConfiguration(config, dm);
		// Sent as the acctype parameter on every request this view makes.
		acctype=preferencesUtil.get("User_Account");  
		rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_followmanager, this);
		this.include_followanager = (RelativeLayout) findViewById(R.id.include_followanager);
		this.ll_follwanager_refreshinternet = (LinearLayout) findViewById(R.id.ll_follwanager_refreshinternet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		findViewById(R.id.rl_followmanage_exit).setOnClickListener(this);
		this.tv_followmanager_Manual = (TextView) findViewById(R.id.tv_followmanager_Manual);
		this.tv_followmanager_Automatic = (TextView) findViewById(R.id.tv_followmanager_Automatic);
		rl_follomanager_fengxian = (RelativeLayout) findViewById(R.id.rl_follomanager_fengxian);
		rl_follomanager_fengxian.setOnClickListener(this);
		rl_followmanagernorecord = (RelativeLayout) findViewById(R.id.rl_followmanagernorecord);
		this.lv_followmanager_follow = (CustomListView) findViewById(R.id.lv_followmanager_follow);
		// A no-argument Handler binds to the looper of the calling thread, so handleMessage
		// updates views on that thread and not on the worker threads.
		handler = new MyHandler();
		// Must run before the adapter is built, because the adapter receives accountInfo.
		showType();
		adapter = new FollowManagerAdapter(slidingActivity, lists, accountInfo,lv_followmanager_follow);
		lv_followmanager_follow.setAdapter(adapter);
		lv_followmanager_follow.setOnItemClickListener(this);
		// Pull-to-refresh rebuilds the whole view instead of refetching into this list.
		lv_followmanager_follow.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFollowManageActivity();
			}
		});
		// With a network connection, the list container is shown, the include_followanager panel
		// is hidden and page 1 is requested. Message 2 later reverses these two visibilities if
		// the request fails.
		if (InternetUtil.hasNet(slidingActivity)) {
			ll_follwanager_refreshinternet.setVisibility(View.VISIBLE);
			include_followanager.setVisibility(View.GONE);
			currentpage = 1;
			getHttpDate(1);
		} else {
			ll_follwanager_refreshinternet.setVisibility(View.GONE);
			include_followanager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the stored account type to accountInfo: "demo" gives 1, "real" gives 2, and anything
	 * else leaves the previous value.
	 */
	private void showType() {
		String type=preferencesUtil.get("User_Account");     //获取账户类型
		if (type.equals("demo")) {
			accountInfo = 1;
		}
		if (type.equals("real")) {
			accountInfo = 2;
		}

	}
	/**
	 * 获取数据
	 * @param operateType
	 */
	private void getHttpDate(final int operateType) {
		// Sends acctype, currentpage, the fixed page size of "10" and uid. The map is kept in the
		// params field, which the worker thread reads.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("currentpage", String.valueOf(currentpage));
		params.put("pagesize", pagesize);
		params.put("uid", uid);
		// This dialog is closed in MyHandler when the result message arrives.
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any network or JSON parse exception falls through to the catch block, which
					// also sends message 2.
					mJsonObject = new JSONObject(httpUtil.getString("/track/getpyfollist", params, "UTF-8"));
					// A non-zero status, or a reply without status, shows the no-network panel
					// through message 2. Only operateType 1 posts a result.
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							switch (operateType) {
							case 1:
								sendMsg(1);
								break;
							default:
								break;
							}
						} else {
							sendMsg(2);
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
	 * Asks /track/checkopen with signal "2" for the selected tpid. Status 0 posts 100, any other
	 * status posts 1001, and a missing status or an exception posts 999.
	 */
	private void getCheckOpen() {
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("signal", "2");
		params.put("tpid", tpid);
		params.put("uid", uid);
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					mJsonObject = new JSONObject(httpUtil.getString("/track/checkopen", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							sendMsg(100);
						}else{
						    sendMsg(1001);
						}
					} else {
						sendMsg(999);
					}
				} catch (Exception e) {
					Log.i("Exception", e.toString());
					sendMsg(999);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Used by the close button when the row state is not "4". It calls /track/checkopen with
	 * signal "1" and posts 300, 3001 or 999 under the same status rules as getCheckOpen.
	 */
	private void getSocketkOpen() {
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("signal", "1");
		params.put("tpid", tpid);
		params.put("uid", uid);
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					mJsonObject = new JSONObject(httpUtil.getString("/track/checkopen", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							sendMsg(300);
						}else{
						    sendMsg(3001);
						}
					} else {
						sendMsg(999);
					}
				} catch (Exception e) {
					Log.i("Exception", e.toString());
					sendMsg(999);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Used by the close button when the row state is "4". It posts the same codes as
	 * getSocketkOpen but calls /track/manuallyopen with signal "3", so MyHandler treats both close
	 * paths alike.
	 */
	private void getSocketDelpytrack() {
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("signal", "3");
		params.put("tpid", tpid);
		params.put("uid", uid);
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					mJsonObject = new JSONObject(httpUtil.getString("/track/manuallyopen", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							sendMsg(300);
						}else{
							sendMsg(3001);
						}
					} else {
						sendMsg(999);
					}
				} catch (Exception e) {
					Log.i("Exception", e.toString());
					sendMsg(999);
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * Row button ids only get this listener in onItemClick, so their cases always act on the row
	 * stored by the latest tap.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_followmanage_exit:		// 返回
				slidingActivity.openPane();
				break;
			case R.id.rl_follomanager_fengxian:		// 风控
				// An exception while building the risk view is only logged, and the current screen
				// stays.
				slidingActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							slidingActivity.getSlidingContentFragment().setContent(GlobalStatus.inflateView(RiskManage.class, slidingActivity, R.layout.view_riskmanager));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.tv_followmanager_item_xiugaicanshu:		// 修改参数
				// Passes the stored row values and equity from the last page load, plus a fixed
				// type of "1", to RiskSet.
				Bundle bundle = new Bundle();
				bundle.putString("handCount", handCount);
				bundle.putString("maxLossMoney", maxLossMoney);
				bundle.putString("tpid", tpid);
				bundle.putString("type", "1");
				bundle.putString("equity", equity);
				slidingActivity.startAcToLeft(RiskSet.class, bundle);
				break;
			case R.id.tv_followmanager_item_duankaigensui:		//断开跟随
				final MyDialog dialog = new MyDialog(slidingActivity);
				dialog.setTitle(getResources().getString(R.string.FollowDisconnectText_));
				dialog.setLeftButton(getResources().getString(R.string.photoCanelThird), new MyDialog.onLeftClickListener() {
					@Override
					public void onLeft(AlertDialog v) {
						v.dismiss();
					}
				});
				// The network is checked again when the confirm button is tapped. Without a
				// connection, only a toast is shown and no request is made.
				dialog.setRightButton(getResources().getString(R.string.affirm), new MyDialog.onRightClickListener() {
					@Override
					public void onRight(AlertDialog v) {
						if(InternetUtil.hasNet(slidingActivity)){
							getCheckOpen();
							v.dismiss();
						}else{
							v.dismiss();
							Toast.makeText(slidingActivity,getResources().getString(R.string.nointent),Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case R.id.tv_followmanager_item_lijipincang:		//立即平仓
				final MyDialog dialog2 = new MyDialog(slidingActivity);
				dialog2.setTitle(getResources().getString(R.string.FollowNowClosingText_));
				dialog2.setLeftButton(getResources().getString(R.string.photoCanelThird), new MyDialog.onLeftClickListener() {
					@Override
					public void onLeft(AlertDialog v) {
						v.dismiss();
					}
				});
				dialog2.setRightButton(getResources().getString(R.string.affirm), new MyDialog.onRightClickListener() {
					@Override
					public void onRight(AlertDialog v) {
						v.dismiss();
						if(InternetUtil.hasNet(slidingActivity)){
							// State "4" goes to manuallyopen and every other state goes to
							// checkopen with signal "1".
							if (state.equals("4")) {
								getSocketDelpytrack();				// 手动跟单立即平仓
							}else {
								getSocketkOpen();
							}
						}else{
							Toast.makeText(slidingActivity,getResources().getString(R.string.nointent),Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case R.id.tv_nointernet_refresh:   //刷新
				// Repeats the network check from initialize and requests page 1 again when a
				// connection is present.
				if (InternetUtil.hasNet(slidingActivity)) {
					ll_follwanager_refreshinternet.setVisibility(View.VISIBLE);
					include_followanager.setVisibility(View.GONE);
					currentpage = 1;
					getHttpDate(1);
				} else {
					ll_follwanager_refreshinternet.setVisibility(View.GONE);
					include_followanager.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each call builds a new Message carrying only the code; the reply itself travels through
	 * mJsonObject.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		/**
		 * Code 1 means the page loaded and 2 means it failed. Codes 100 and 1001 report a
		 * disconnect, 300 and 3001 report a close, and 999 reports a network or parse error on
		 * those actions.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// The field is read as a string and parsed again, which accepts either a
					// nested object or a JSON-encoded string. The inner "data" array is read the
					// same way.
					JSONObject dataObject = new JSONObject(mJsonObject.getString("data"));
					String gear =dataObject.getString("gear");
					// The value is not used, but a missing or non-integer "type" throws and skips
					// the rest of this case.
					dataObject.getInt("type");
					equity =dataObject.getString("equity");
					mode = dataObject.getInt("mode");
					FollowManagerAdapter.mode = mode;
					if (mode == 0) {                      // 手动
						tv_followmanager_Manual.setText(getResources().getString(R.string.followmanager_shoudongmoshi));
						tv_followmanager_Manual.setVisibility(View.VISIBLE);
						tv_followmanager_Automatic.setVisibility(View.GONE);
					} else if (mode == 1) {					//智能
						// replaceAll treats "x" as a regex and replaces every x in the string with
						// gear. For example, a template such as "Smart x" with gear "2" becomes
						// "Smart 2".
						String follMode = getResources().getString(R.string.followmanager_zhinengmoshi).replaceAll("x", gear);
						tv_followmanager_Automatic.setText(follMode);
						tv_followmanager_Manual.setVisibility(View.GONE);
						tv_followmanager_Automatic.setVisibility(View.VISIBLE);
					}
					mDataArray = new JSONArray(dataObject.getString("data"));
					// An empty array shows the no-record panel and hides the list.
					if (mDataArray.length() > 0) {
						showHttpData(mDataArray);
					} else {
						rl_followmanagernorecord.setVisibility(View.VISIBLE);
						lv_followmanager_follow.setVisibility(View.GONE);
					}
					// Reached only when parsing succeeds.
					slidingActivity.cancelDialog(3);
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
				break;
			case 2:
				ll_follwanager_refreshinternet.setVisibility(View.GONE);
				include_followanager.setVisibility(View.VISIBLE);
				slidingActivity.cancelDialog(3);
				break;
			case 100:					//跟随断开
				slidingActivity.cancelDialog(3);
				slidingActivity.showToast(slidingActivity,getResources().getString(R.string.followdicconstext));
				refreshFollowManageActivity();
				break;
			case 300:					//平仓
				slidingActivity.cancelDialog(3);
				slidingActivity.showToast(slidingActivity,getResources().getString(R.string.FollowPingCtext));
				refreshFollowManageActivity();
				break;
			case 999:					//连接网络超时
				slidingActivity.cancelDialog(3);
				Toast.makeText(slidingActivity,getResources().getString(R.string.nointent),Toast.LENGTH_SHORT).show();
				break;
			// Failure codes only close the dialog and show no message.
			case 1001:			//跟随断开失败
				slidingActivity.cancelDialog(3);
				break;
			case 3001:					//平仓失败
				slidingActivity.cancelDialog(3);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Copies each key present in a row into a new bean; keys that are absent leave the bean's
		 * default. The image file names get fixed remote base paths. Every row starts collapsed
		 * and is appended to lists, and refreshes rebuild the view, so each new instance starts
		 * with an empty list.
		 */
		private void showHttpData(JSONArray dataArray) {
			try {
				rl_followmanagernorecord.setVisibility(View.GONE);
				lv_followmanager_follow.setVisibility(View.VISIBLE);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					FollowManageBean fmb = new FollowManageBean();
					if (item.has("ask_price")) {
						fmb.setAsk_price(item.getString("ask_price"));	// 卖出价
					}
					if (item.has("base_price")) {
						fmb.setBase_price(item.getString("base_price"));	// 开仓价
					}
					if (item.has("bid_price")) {
						fmb.setBid_price(item.getString("bid_price")); 	// 买入价
					}
					if (item.has("buying_price")) {
						fmb.setBuying_price(item.getString("buying_price"));	// 成交价
					}
					if (item.has("commodity_id")) {
						fmb.setCommodity_id(item.getString("commodity_id"));	// 商品ID
					}
					if (item.has("commodity_name")) {
						fmb.setCommodity_name(item.getString("commodity_name"));	// 商品名
					}
					if (item.has("country_img")) {
						String countrypath = "http://res.tradeapp.example/national/"
								+ item.getString("country_img");
						fmb.setCountry_img(countrypath);	// 国家图片
					}
					if (item.has("crsc")) {
						fmb.setCrsc(item.getString("crsc"));	// 汇率
					}
					if (item.has("digits")) {
						fmb.setDigits(item.getString("digits"));	// 小数位
					}
					if (item.has("follower_account_id")) {
						fmb.setFollower_account_id(item.getString("follower_account_id"));	// 跟随者账号ID
					}
					if (item.has("hand_count")) {
						fmb.setHand_count(item.getString("hand_count"));	// 手数
					}
					if (item.has("head")) {
						String headPath = "http://res.tradeapp.example/head/mobile/" + item.getString("head");
						fmb.setHead(headPath);	// 交易员头像
					}
					if (item.has("manager_account_id")) {// 交易员账号ID
						fmb.setManager_account_id(item.getString("manager_account_id"));
					}
					if (item.has("market_price_profits")) {//  平仓盈亏
						fmb.setMarket_price_profits(item.getString("market_price_profits"));
					}
					if (item.has("max_loss_money")) {// 最大亏损金额
						fmb.setMax_loss_money(item.getString("max_loss_money"));
					}
					if (item.has("national_name")) {	// 国家名称
						fmb.setNational_name(item.getString("national_name"));
					}
					if (item.has("next_win_number")) {	// 下一赢得订单数
						fmb.setNext_win_number(item.getString("next_win_number"));
					}
					if (item.has("precision")) {
						fmb.setPrecision(item.getString("precision"));
					}
					if (item.has("spread_profits")) {	// 浮动盈亏
						fmb.setSpread_profits(item.getString("spread_profits"));
					}
					if (item.has("state")) {
						fmb.setState(item.getString("state"));	// 状态
					}
					if (item.has("stop_loss_point")) {
						fmb.setStop_loss_point(item.getString("stop_loss_point"));	// 止损点
					}
					if (item.has("stop_loss_price")) {
						fmb.setStop_loss_price(item.getString("stop_loss_price"));	// 止损价
					}
					if (item.has("stop_surplus_point")) {
						fmb.setStop_surplus_point(item.getString("stop_surplus_point"));	// 止盈点
					}
					if (item.has("stop_surplus_price")) {
						fmb.setStop_surplus_price(item.getString("stop_surplus_price"));	// 止盈价
					}
					if (item.has("tpid")) {
						fmb.setTpid(item.getString("tpid"));	// 订单ID
					}
					if (item.has("trade_type")) {
						fmb.setTrade_type(item.getString("trade_type"));	// 跟随者类型
					}
					if (item.has("uname")) {// 交易员名称
						fmb.setUname(item.getString("uname"));
					}
					if (item.has("volume")) { // 总手数
						fmb.setVolume(item.getString("volume"));
					}
					fmb.setOpen(false);
					lists.add(fmb);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				slidingActivity.cancelDialog(3);
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
		}
	}
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These row buttons get their listeners each time a row is tapped, which is what lets
		// their cases in onClick run.
		view.findViewById(R.id.tv_followmanager_item_xiugaicanshu).setOnClickListener(this);
		view.findViewById(R.id.tv_followmanager_item_duankaigensui).setOnClickListener(this);
		view.findViewById(R.id.tv_followmanager_item_lijipincang).setOnClickListener(this);
		// The position counts one extra leading item of the list view. Tapping the first data row
		// gives position 1, which reads lists.get(0).
		FollowManageBean bean = lists.get(position-1);
		tpid = bean.getTpid();
		handCount = bean.getHand_count();
		maxLossMoney = bean.getMax_loss_money();
		state= bean.getState();
		index = position-1;
		// The adapter is told which row was tapped last.
		adapter.iIndex = position-1;
		// Flips this row's expanded flag, so a second tap on the same row collapses it again.
		if(bean.isOpen()){
			bean.setOpen(false);
		}else{
			bean.setOpen(true);
		}
		adapter.notifyDataSetChanged();
		// The last two positions trigger setSelection with the row view's bottom edge. For
		// example, when getCount is 12, positions 10 and 11 do so.
		if (position >= lv_followmanager_follow.getCount() - 2) {// 判断是否滚动到底部
			lv_followmanager_follow.setSelection(view.getBottom());
		}
    }
	/**
	 * 刷新界面
	 */
	public static void refreshFollowManageActivity() {
		// Static, so worker-driven handler cases and the refresh listener can call it. It posts to
		// the UI thread and replaces the content with the view that GlobalStatus.inflateView
		// returns for this class and layout. Failures are only logged.
		final SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					slidingContentFragment.setContent(GlobalStatus.inflateView(FollowManage.class, slidingActivity, R.layout.view_followmanager));
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
	}
}
