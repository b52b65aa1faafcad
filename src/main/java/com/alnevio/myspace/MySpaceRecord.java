/*
 * Shows the signed-in user's trade records in three tabs: open orders, closed orders, and a pie
 * chart of how orders split across commodities. A real or demo account is chosen from the
 * launching intent's extras. Each fetch builds a parameter map, runs the HTTP call on a new thread
 * and posts the response to MyHandler with a code that names the tab and the operation. The
 * handler runs on the thread that created it; it parses the nested data, fills the shared record
 * lists or draws the chart, and switches the visible panel through showLayout. The myType field
 * records which kind of request is pending, so that a failure message can undo the page counter
 * and end the matching list animation.
 */
package com.alnevio.myspace;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.bean.CurrentRecord;
import com.alnevio.util.bean.HistoryRecord;
import com.alnevio.util.ui.ChartEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

// 我的记录意向单
@SuppressLint("InlinedApi")
public class MySpaceRecord extends BaseActivity implements View.OnClickListener {

	private CustomListView mHistoryListView;// 历史listview
	private CustomListView mCurrentListView;// 当前listview
	/**
	 * Backing list shared with the current-order adapter; each loaded page is appended, and the
	 * list is cleared before a tab reload or a pull-to-refresh result.
	 */
	private List<CurrentRecord> CurrentRecords = new ArrayList<CurrentRecord>();
	private List<HistoryRecord> HistoryRecords = new ArrayList<HistoryRecord>();

	private HistorRecordAdapter historyAdapter;
	private CurrentRecordAdapter currentAdapter;

	private TextView mBtnCurrent, mBtnHistory, mBtnCommodity;// 按钮切换点击

	private RelativeLayout rl_myspacerecord_nointent;
	private LinearLayout ll_myspaces_recordintent;

	private JSONArray mJsonArray;
	private JSONArray mCommJsonArray;

	/**
	 * Tab to open first, read from the extras: 1 for current orders, 2 for history, 3 for the
	 * commodity chart; any other value loads nothing.
	 */
	private int type;
	/**
	 * Either "real" or "demo", sent as acctype with every request and checked by the handler to
	 * decide whether the timezone banner can appear.
	 */
	private String acctype;
	/**
	 * One-based page numbers sent as currentpage for the current and history lists; load-more
	 * raises them before the request and the error branch lowers them again.
	 */
	private int current, history;

	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Set by the handler from the response carried in each message, then read while that
	 * message is handled.
	 */
	private JSONObject mJsonObject;
	private Map<String, String> params;
	private MyHandler handler = new MyHandler();

	/**
	 * Kind of request in flight: 1 current load-more, 2 current refresh, 3 history load-more, 4
	 * history refresh, 5 first load of a tab behind a dialog; only the -1 error branch reads it.
	 */
	private int myType;// 判断类型
	private LinearLayout lv_myspace_intentrecord_comm;// 饼状图

	/**
	 * Read once when the activity is created and sent as the username parameter on every request.
	 */
	private String username = ImApplication.userInfo.getNickName();

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private CategorySeries categorySeries;
	private DefaultRenderer defaultRenderer;

	private GraphicalView graphicalView;

	private ChartEngine chartEngine = new ChartEngine();

	/**
	 * Timezone text from the latest first-page list response of a real account; an empty string
	 * hides the banner.
	 */
	private String timezone;

	private RelativeLayout rl_myspacerecord_norecord;
	private TextView tv_myspace_timeqozne;
	private LinearLayout ll_space_recoed_demo;
	private LinearLayout ll_space_recoed_real;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_myspace_intentrecord);
		// On API 19 and above the status bar is made translucent so the layout draws beneath it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initViews();
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing simulate extra is treated as a
		// real account, and a missing type matches no tab.
		type = bundle.getInt("type");
		int simulate = bundle.getInt("simulate");// 1 为模拟 0 为真实
		Log.e("type", type + "");
		Log.e("simulate", simulate + "");

		// Both branches call initCheckBtn, so acctype must be set first; every request built
		// afterwards reads it.
		if (simulate == 0) {
			acctype = "real";
			initCheckBtn();
		} else {
			acctype = "demo";
			initCheckBtn();
		}

	}

	/**
	 * Binds every view and registers the click, item-click, load-more and refresh listeners; it
	 * must run before initCheckBtn, which uses the buttons and lists bound here.
	 */
	private void initViews() {
		rl_myspacerecord_nointent = (RelativeLayout) findViewById(R.id.include_myspace_record);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

		rl_myspacerecord_norecord = (RelativeLayout) findViewById(R.id.rl_myspacerecord_norecord);
		tv_myspace_timeqozne = (TextView) findViewById(R.id.tv_myspace_timeqozne);
		ll_space_recoed_demo = (LinearLayout) findViewById(R.id.ll_space_recoed_demo);// 模拟
		ll_space_recoed_real = (LinearLayout) findViewById(R.id.ll_space_recoed_real);// 真实

		ll_myspaces_recordintent = (LinearLayout) findViewById(R.id.ll_myspaces_recordintent);
		ll_myspaces_recordintent.setOnClickListener(this);

		mBtnCurrent = (TextView) findViewById(R.id.tv_sapcerecord_curr);
		mBtnHistory = (TextView) findViewById(R.id.tv_sapcerecord_hois);
		mBtnCommodity = (TextView) findViewById(R.id.tv_sapcerecord_bili);

		mBtnCurrent.setOnClickListener(this);
		mBtnHistory.setOnClickListener(this);
		mBtnCommodity.setOnClickListener(this);

		mHistoryListView = (CustomListView)findViewById(R.id.lv_myspace_intentrecord_hist);
		mCurrentListView = (CustomListView)findViewById(R.id.lv_myspace_intentrecord_curr);
		lv_myspace_intentrecord_comm = (LinearLayout) findViewById(R.id.lv_myspace_intentrecord_comm);

		//点击历史
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reveals the row's detail section directly, then flips the record's open flag so
				// the adapter can redraw the row from the model.
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_recoed_gensuijiaoyiyuan);
				rl.setVisibility(View.VISIBLE);
				// The record index is one less than the list position, so position 1 maps to the
				// first record in HistoryRecords.
				HistoryRecord model = HistoryRecords.get(position - 1);

				if (model.isOpen()) {
					model.setOpen(false);
				} else {
					model.setOpen(true);
				}
				historyAdapter.notifyDataSetChanged();
				// When the last row is clicked, the list selection is moved toward the bottom so
				// the expanded content stays in view.
				if(position==(mHistoryListView.getCount()-1)){
					mHistoryListView.setSelection(mHistoryListView.getBottom());
				}
			}

		});

		mCurrentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_recoed_gensuijiaoyiyuan);
				rl.setVisibility(View.VISIBLE);
				// Uses the same one-less offset as the history list: position 1 is
				// CurrentRecords.get(0).
				CurrentRecord model = CurrentRecords.get(position - 1);
				if (model.isOpen()) {
					model.setOpen(false);
				} else {
					model.setOpen(true);
				}
				currentAdapter.notifyDataSetChanged();
				if(position==(mCurrentListView.getCount()-1)){
					mCurrentListView.setSelection(mCurrentListView.getBottom());
				}
			}

		});

		//加载更多
		mCurrentListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				 // The page counter is bumped before the request; the error handler lowers it
				 // again if the request fails.
				 myType=1;
				 current++;
				 getCurrentHttpData(2);
			}
		});

		//刷新
		mCurrentListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myType=2;
				// A refresh always asks for page 1; the 103 handler then clears the list and
				// re-enables load-more.
				current=1;
				getCurrentHttpData(3);
			}
		});

		mHistoryListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				myType=3;
				// Raises the history page number before the request; the 3 in myType lets the
				// error branch lower it again on failure.
				history++;
				getHistoryHttpData(2);
			}
		});

		//下拉刷新
		mHistoryListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myType=4;
				history=1;
				getHistoryHttpData(3);
			}
		});
	}

	/**
	 * Marks the requested tab as selected by disabling its button; the refresh button in onClick
	 * later checks that disabled state to know which tab to reload. With a network connection, it
	 * shows a blocking dialog and requests the first page or the chart data. Without a connection,
	 * it shows the no-network panel and hides both account banners.
	 */
	private void initCheckBtn() {
		// 当前
		if (type == 1) {
			mBtnCurrent.setEnabled(false);// 禁用当前
			mBtnCurrent.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCurrent.setTextColor(getResources().getColor(R.color.login_check));
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				current = 1;
				showDialog(1, null, false);
				getCurrentHttpData(1);
			} else {
				showLayout(1);
				ll_space_recoed_demo.setVisibility(View.GONE);
				ll_space_recoed_real.setVisibility(View.GONE);
			}
			// 历史
		} else if (type == 2) {
			mBtnHistory.setEnabled(false);
			mBtnHistory.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setTextColor(getResources().getColor(R.color.login_check));
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				history = 1;
				showDialog(1, null, false);
				getHistoryHttpData(1);
			} else {
				showLayout(1);
				ll_space_recoed_demo.setVisibility(View.GONE);
				ll_space_recoed_real.setVisibility(View.GONE);
			}
			// 比例
		} else if (type == 3) {
			mBtnCommodity.setEnabled(false);
			mBtnCommodity.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCommodity.setTextColor(getResources().getColor(R.color.login_check));
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				showDialog(1, null, false);
				getCommodityHttpData();
			} else {
				showLayout(1);
				ll_space_recoed_demo.setVisibility(View.GONE);
				ll_space_recoed_real.setVisibility(View.GONE);
			}
		}
	}

	// 获取商品比例饼状图信息
	private void getCommodityHttpData() {
		// params is a shared field replaced on every request; the worker thread uses its own
		// reference taken before it starts.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("username", username);
		params.put("usig", httpUtil.getUsig());
		final Map<String, String> requestParams = params;
		// The network call runs on its own thread, and only sendMsg reaches the views, so all UI
		// changes happen in the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject(httpUtil.getString(
							"/Space/commoditypie", requestParams, "UTF-8"));
					if (response.has("status")) {
						int status = response.getInt("status");
						// A response whose status is not 0 is reported as -1, like a failed
						// request.
						if (status == 0) {
							sendMsg(300, response);
						} else {
							sendMsg(-1);
						}

					} else {
						sendMsg(-1);
					}
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 获取当前数据
	private void getCurrentHttpData(final int operateType) {
		// operateType 1 loads the first page, 2 the next page and 3 a refresh; it becomes message
		// 101, 102 or 103, so the handler knows whether to set up the panel, append, or replace.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("currentpage", String.valueOf(current));
		// The page size of 10 matches the handler's check that a page with fewer than 10 rows is
		// the last one.
		params.put("pagesize", "10");
		params.put("username", username);
		params.put("usig", httpUtil.getUsig());
		final Map<String, String> requestParams = params;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject(httpUtil.getString(
							"/Space/order", requestParams, "UTF-8"));
					if (response.has("status")) {
						int status = response.getInt("status");
						if (status == 0) {
							// Only a response whose status is 0 is routed by operateType; a
							// missing status, another status or any thrown exception becomes -1.
							switch (operateType) {
                            // 初始化数据
							case 1:
								sendMsg(101, response);
								break;
							// 更多
							case 2:
								sendMsg(102, response);
								break;
							// 下拉刷新
							case 3:
								sendMsg(103, response);
								break;
							}
						} else {
							sendMsg(-1);
						}
					} else {
						sendMsg(-1);
					}
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 获取历史记录数据
	private void getHistoryHttpData(final int operateType) {
		// Same request shape as the current list, but it uses the history page counter and its
		// results arrive as messages 201, 202 and 203.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("currentpage", String.valueOf(history));
		params.put("pagesize", "10");
		params.put("username", username);
		params.put("usig", httpUtil.getUsig());
		final Map<String, String> requestParams = params;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject(httpUtil.getString(
							"/Space/orderhistory", requestParams, "UTF-8"));
					if (response.has("status")) {
						int status = response.getInt("status");
						if (status == 0) {
							switch (operateType) {
							// 初始化数据
							case 1:
								sendMsg(201, response);
								break;
							// 更多
							case 2:
								sendMsg(202, response);
								break;
							// 下拉刷新
							case 3:
								sendMsg(203, response);
								break;
							}
						} else {
							sendMsg(-1);
						}
					} else {
						sendMsg(-1);
					}
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 显示当前数据
	private void showCurrentData(final JSONArray mJsonArray) {
		try {
			// Every element must hold all fourteen keys read below; getString throws on a missing
			// key, the catch logs it, and records parsed before that element stay in the list
			// while the adapter is neither created nor notified.
			for (int i = 0; i < mJsonArray.length(); i++) {
				CurrentRecord currentRecord = new CurrentRecord();
				JSONObject jObject = mJsonArray.getJSONObject(i);
				currentRecord.setBuying_price(jObject.getString("buying_price"));
				currentRecord.setCreate_time(jObject.getString("create_time"));
				currentRecord.setTrade_type(jObject.getString("trade_type"));
				currentRecord.setHand_count(jObject.getString("hand_count"));
				currentRecord.setType(jObject.getString("type"));
				currentRecord.setUname(jObject.getString("uname"));
				currentRecord.setName(jObject.getString("name"));
				currentRecord.setDigits(jObject.getString("digits"));
				currentRecord.setAsk_price(jObject.getString("ask_price"));
				currentRecord.setBid_price(jObject.getString("bid_price"));
				currentRecord.setBase_price(jObject.getString("base_price"));
				currentRecord.setSpread_profits(jObject.getString("spread_profits"));
				currentRecord.setMarket_price_profits(jObject.getString("market_price_profits"));
				currentRecord.setSell_price(jObject.getString("sell_price"));
				currentRecord.setOpen(false);
				CurrentRecords.add(currentRecord);
			}

			// The adapter is created once, on the first data, and wraps the same CurrentRecords
			// list, so later calls only need to notify it after appending.
			if (currentAdapter == null) {
				currentAdapter = new CurrentRecordAdapter(this, CurrentRecords);
				mCurrentListView.setAdapter(currentAdapter);
			} else {
				currentAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	// 商品比例数据显示
	private void showCommodityData() {
		try {
			// mJsonObject holds the response of message 300; its data field is a string holding an
			// array of objects with name and count.
			String data = mJsonObject.getString("data");
			mCommJsonArray = new JSONArray(data);
			// 如果有数据
			if (mCommJsonArray.length() > 0) {
				showLayout(5);
				// 给饼状图准备数据
				String[] strColor = getResources().getStringArray(R.array.color_list);
				int[] color = new int[mCommJsonArray.length()];// 饼状图片颜色
				double[] commodValues = new double[mCommJsonArray.length()];// 记录值
				String[] commodNames = new String[mCommJsonArray.length()];// 记录名称
				String[] commodCNames = new String[mCommJsonArray.length()];// 记录名称
				long commodCount = 0L;
				for (int i = 0; i < mCommJsonArray.length(); i++) {
					JSONObject jObject = mCommJsonArray.getJSONObject(i);
					String name = jObject.getString("name");
					String count = jObject.getString("count");
					// The sum of all counts is the denominator for every slice's percentage.
					commodCount += Long.valueOf(count);
					Log.e("--adcasdwq", name + "---" + count);
					commodValues[i] = Double.valueOf(count);
					commodNames[i] = name;
					color[i] = Color.parseColor(strColor[i]);
				}
				for (int j = 0; j < commodValues.length; j++) {
					// Each share is count over total times 100, rounded half-up to two places:
					// counts 1 and 2 give 1/3 → 33.33 and 2/3 → 66.67, so the labels read
					// name(33.33%) and name(66.67%). If every count is 0, the value is NaN, new
					// BigDecimal throws, and the catch logs it.
					Double value = (commodValues[j] / commodCount) * 100;
					BigDecimal b = new BigDecimal(value);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					String valueCount = String.valueOf(f1);
					commodCNames[j] = commodNames[j] + "(" + valueCount + "%" + ")" + "  ";
				}
				// The three text sizes are kept as string resources and parsed to int; a
				// non-numeric resource would throw into the catch before any chart is built.
				int LegendTextSize = Integer.valueOf(this.getResources().getString(
						R.string.LegendTextSize));// 图例字体大小
				int ChartTitleTextSize = Integer.valueOf(this.getResources().getString(
						R.string.ChartTitleTextSize)); // 饼图字体大小
				int LabelsTextSize = Integer.valueOf(this.getResources().getString(
						R.string.LabelsTextSize)); // 饼图字体大小
				categorySeries = chartEngine.setCategorySeries("", commodCNames, commodValues);
				defaultRenderer = chartEngine.setDefaultRenderer(color, "", LegendTextSize,
						ChartTitleTextSize, LabelsTextSize);
				graphicalView = chartEngine.getGraphicalView(1, this, null, null, categorySeries,
						defaultRenderer);
				// The chart is added to the chart container, which showLayout(5) above has already
				// made the only visible panel.
				lv_myspace_intentrecord_comm.addView(graphicalView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				showLayout(2);
			}
		} catch (Exception e) {
			Log.i("Exception", e.toString());
			e.printStackTrace();
		}
	}

	// 显示历史记录数据
	private void showHistoryData(final JSONArray mJsonArray) {
		try {
			// Each element must hold all eleven keys read below; a missing key ends the loop in
			// the catch with the earlier records kept and the adapter left untouched.
			for (int i = 0; i < mJsonArray.length(); i++) {
				HistoryRecord hirtoryRecord = new HistoryRecord();
				JSONObject jObject = mJsonArray.getJSONObject(i);
				hirtoryRecord.setBuy_price(jObject.getString("buy_price"));
				hirtoryRecord.setCreate_time(jObject.getString("create_time"));
				hirtoryRecord.setTrade_type(jObject.getString("trade_type"));
				hirtoryRecord.setHand_count(jObject.getString("hand_count"));
				hirtoryRecord.setType(jObject.getString("type"));
				hirtoryRecord.setSell_price(jObject.getString("sell_price"));
				hirtoryRecord.setLiquidated_time(jObject.getString("liquidated_time"));
				hirtoryRecord.setSpread_profits(jObject.getString("spread_profits"));
				hirtoryRecord.setMarket_price_profits(jObject.getString("market_price_profits"));
				hirtoryRecord.setUname(jObject.getString("uname"));
				hirtoryRecord.setName(jObject.getString("name"));
				hirtoryRecord.setOpen(false);
				HistoryRecords.add(hirtoryRecord);
			}
			// Like the current list, the adapter is built once around HistoryRecords and
			// afterwards only notified.
			if (historyAdapter == null) {
				historyAdapter = new HistorRecordAdapter(this, HistoryRecords);
				mHistoryListView.setAdapter(historyAdapter);
			} else {
				historyAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	// 按钮布局切换
	private void showLayout(int type) {
		// Each case shows exactly one of five panels (no network, no record, current list, history
		// list, chart) and hides the other four; any other value changes nothing.
		switch (type) {
		// 无网络布局显示和列表隐藏
		case 1:
			rl_myspacerecord_nointent.setVisibility(View.VISIBLE);
			rl_myspacerecord_norecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			lv_myspace_intentrecord_comm.setVisibility(View.GONE);
			break;
		// 无网络布局隐藏和列表隐藏
		case 2:
			rl_myspacerecord_nointent.setVisibility(View.GONE);
			rl_myspacerecord_norecord.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			lv_myspace_intentrecord_comm.setVisibility(View.GONE);
			break;
		// 当前列表显示
		case 3:
			rl_myspacerecord_nointent.setVisibility(View.GONE);
			rl_myspacerecord_norecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.VISIBLE);
			lv_myspace_intentrecord_comm.setVisibility(View.GONE);
			break;
		// 历史列表显示
		case 4:
			rl_myspacerecord_nointent.setVisibility(View.GONE);
			rl_myspacerecord_norecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
			mCurrentListView.setVisibility(View.GONE);
			lv_myspace_intentrecord_comm.setVisibility(View.GONE);
			break;
		// 无网络布局隐藏 图表
		case 5:
			rl_myspacerecord_nointent.setVisibility(View.GONE);
			rl_myspacerecord_norecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			lv_myspace_intentrecord_comm.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 消息发送
	private void sendMsg(int what) {
		// Sends a message without obj; the handler then leaves mJsonObject as it was from the last
		// success.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	// 消息发送，携带本次请求的响应
	private void sendMsg(int what, JSONObject response) {
		// The response travels inside the message, so each success case reads the response that
		// belongs to its own request.
		handler.sendMessage(handler.obtainMessage(what, response));
	}

	// 背景切换
	private void buttonCheckBG(int type) {
		// Disables and highlights the chosen tab button and re-enables the other two, so exactly
		// one button is disabled; onClick's refresh case relies on this to find the shown tab.
		switch (type) {
		// 当前
		case 1:
			mBtnCurrent.setEnabled(false);// 禁用当前
			mBtnHistory.setEnabled(true);
			mBtnCommodity.setEnabled(true);
			mBtnCurrent.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCurrent.setTextColor(getResources().getColor(R.color.login_check));
			mBtnHistory.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCommodity.setTextColor(getResources().getColor(R.color.navigation_head_background));
			break;
		// 历史
		case 2:
			mBtnHistory.setEnabled(false);
			mBtnCurrent.setEnabled(true);
			mBtnCommodity.setEnabled(true);
			mBtnHistory.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCurrent.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnHistory.setTextColor(getResources().getColor(R.color.login_check));
			mBtnCurrent.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCommodity.setTextColor(getResources().getColor(R.color.navigation_head_background));
			break;
		// 比例
		case 3:
			mBtnCommodity.setEnabled(false);
			mBtnHistory.setEnabled(true);
			mBtnCurrent.setEnabled(true);
			mBtnCommodity.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCurrent.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setTextColor(getResources().getColor(R.color.login_check));
			mBtnHistory.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCurrent.setTextColor(getResources().getColor(R.color.navigation_head_background));
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_myspaces_recordintent:
			finishAcToRight();
			break;
		// 当前
		case R.id.tv_sapcerecord_curr:
			buttonCheckBG(1);
			// The list is cleared before the first page is requested, so message 101 appends to an
			// empty list instead of to rows from an earlier visit.
			CurrentRecords.clear();
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);
				myType = 5;
				current = 1;
				getCurrentHttpData(1);
			} else {
				showLayout(1);
			}
			break;
		// 历史
		case R.id.tv_sapcerecord_hois:
			buttonCheckBG(2);
			HistoryRecords.clear();
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				history = 1;
				showDialog(1, null, false);
				getHistoryHttpData(1);
			} else {
				showLayout(1);
			}
			break;
		// 比例
		case R.id.tv_sapcerecord_bili:
			buttonCheckBG(3);
			// The chart tab hides both banners, because only list responses carry a timezone.
			ll_space_recoed_real.setVisibility(View.GONE);
			ll_space_recoed_demo.setVisibility(View.GONE);
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);
				myType = 5;
				getCommodityHttpData();
			} else {
				showLayout(1);
			}
			break;
		// 刷新
		case R.id.tv_nointernet_refresh:
			// The retry button reloads whichever tab's button is disabled, meaning the tab
			// currently shown, with the same steps as selecting that tab.
			if (!mBtnCurrent.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					showDialog(1, null, false);
					myType = 5;
					current = 1;
					getCurrentHttpData(1);
				} else {
					showLayout(1);
				}
			}
		
			if (!mBtnHistory.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					myType = 5;
					showDialog(1, null, false);
					history = 1;
					getHistoryHttpData(1);
				} else {
					showLayout(1);
				}
			}
		
			if (!mBtnCommodity.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					showDialog(1, null, false);
					myType = 5;
					getCommodityHttpData();
				} else {
					showLayout(1);
				}
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only success messages carry a JSONObject; error messages leave mJsonObject
			// unchanged.
			if (msg.obj instanceof JSONObject) {
				mJsonObject = (JSONObject) msg.obj;
			}
			switch (msg.what) {
			// 请求错误
			case -1:
				// Each pending kind is undone on its own terms: the first load closes the dialog
				// and shows the no-network panel, load-more lowers the page number so the same
				// page is asked for again, and both lists end their loading animation.
				if (myType == 5) {
					cancelDialog(3);
					showLayout(1);
				}
				//加载更多
				if (myType == 1) {
					current--;
					mCurrentListView.onLoadMoreComplete();
				}
				//下拉刷新
				if (myType == 2) {
					mCurrentListView.onRefreshComplete();
				}
				//加载更多
				if (myType == 3) {
					history--;
					mHistoryListView.onLoadMoreComplete();
				}
				//下拉刷新
				if (myType == 4) {
					mHistoryListView.onRefreshComplete();
				}
				break;
			case 101:
				try {
					// The response's data is a string holding an object whose own data field is a
					// string holding the array of records, so it is parsed twice.
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					// Only a real account with a non-empty timezone shows the real banner with
					// that text; the demo banner is hidden on every path.
					if (acctype.equals("real")) {
						timezone=jsonObject.getString("timezone");
						if (timezone.equals("")) {
							ll_space_recoed_real.setVisibility(View.GONE);
							ll_space_recoed_demo.setVisibility(View.GONE);
						}else {
							tv_myspace_timeqozne.setText(timezone);
							ll_space_recoed_real.setVisibility(View.VISIBLE);
							ll_space_recoed_demo.setVisibility(View.GONE);
						}
					}else {
						ll_space_recoed_real.setVisibility(View.GONE);
						ll_space_recoed_demo.setVisibility(View.GONE);
					}
					JSONArray mJsonArray = new JSONArray(jsonObject.getString("data"));
					// 有数据
					if (mJsonArray.length() > 0) {
						showLayout(3);
						showCurrentData(mJsonArray);
						// A first page shorter than the page size of 10 is the last page; for
						// example, 7 rows turn load-more off.
						if (mJsonArray.length() < 10) {
							mCurrentListView.setCanLoadMore(false);
						}
						// 无数据
					} else {
						showLayout(2);
					}
					// The dialog closes only after the page has been parsed; if parsing throws,
					// the catch is reached before this call.
					cancelDialog(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 102:
				try {
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
					// An empty next page turns off load-more and keeps the rows already shown; the
					// loading footer is ended either way.
					if (jsonArray.length() > 0) {
						showCurrentData(jsonArray);
					} else {
						mCurrentListView.setCanLoadMore(false);
					}
					mCurrentListView.onLoadMoreComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 103:
				try {
					// A refresh replaces the loaded pages with page 1, and load-more is turned back
					// on.
					CurrentRecords.clear();
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
					showCurrentData(jsonArray);
					mCurrentListView.setCanLoadMore(true);
					mCurrentListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:
				// Here the dialog is closed before parsing, so it closes even if the response
				// cannot be parsed.
				cancelDialog(3);
				try {
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					if (acctype.equals("real")) {
						timezone=jsonObject.getString("timezone");
						if (timezone.equals("")) {
							ll_space_recoed_real.setVisibility(View.GONE);
							ll_space_recoed_demo.setVisibility(View.GONE);
						}else {
							tv_myspace_timeqozne.setText(timezone);
							ll_space_recoed_real.setVisibility(View.VISIBLE);
							ll_space_recoed_demo.setVisibility(View.GONE);
						}
					}else {
						ll_space_recoed_real.setVisibility(View.GONE);
						ll_space_recoed_demo.setVisibility(View.GONE);
					}
					JSONArray mJsonArray = new JSONArray(jsonObject.getString("data"));
					// 有数据
					if (mJsonArray.length() > 0) {
						showLayout(4);
						showHistoryData(mJsonArray);
						// Same last-page rule as the current list: fewer than 10 history rows
						// disables load-more.
						if (mJsonArray.length() < 10) {
							mHistoryListView.setCanLoadMore(false);
						}
						// 无数据
					} else {
						showLayout(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 202:
				try {
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
					if (jsonArray.length() > 0) {
						showHistoryData(jsonArray);
					} else {
						mHistoryListView.setCanLoadMore(false);
					}
					mHistoryListView.onLoadMoreComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 203:
				try {
					// The earlier pages are dropped so the refreshed first page replaces them, and
					// load-more is re-enabled for the next scroll.
					HistoryRecords.clear();
					JSONObject jsonObject=new JSONObject(mJsonObject.getString("data"));//解析外层Data
					JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
					showHistoryData(jsonArray);
					mHistoryListView.setCanLoadMore(true);
					mHistoryListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 300:
				// The chart is drawn before the dialog closes; a parse failure inside
				// showCommodityData is caught there, so the dialog still closes.
				showCommodityData();
				cancelDialog(3);
				break;
			}
		}
	}

}
