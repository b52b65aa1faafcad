/*
 * Shows one user's real-account trading records in three tabs: open orders, closed orders, and a
 * pie chart of held commodities, each filled from its own endpoint. initViews reads the user, the
 * entry type and an optional order id from the intent extras, picks the starting tab, and wires
 * pull-to-refresh and load-more on both lists. Each fetch runs on a new thread and posts its JSON
 * to MyHandler with a what code naming the endpoint and the action (first load, load more,
 * refresh). The handler then fills the record lists, adapters, layouts and chart on the main
 * thread. The fields myType, current and history are shared between listeners and handler and must
 * be set before a request starts, because an error message carries no action of its own.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.myspace.CurrentRecordAdapter;
import com.alnevio.myspace.HistorRecordAdapter;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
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

/**
 * 社区--我的空间--意向记录
 */
public class DealCommunityRecord extends BaseActivity implements View.OnClickListener {

	/**
	 * "/Space/order"参数
	 */
	private String username;
	private String acctype;
	/**
	 * 1-based page of open orders sent as currentpage; set to 1 on first load, refresh and tab
	 * switch, and raised by load more.
	 */
	private int current;// 当前页码
	/**
	 * Read from the User_Language preference in onCreate and sent as the lang parameter of all
	 * three requests.
	 */
	private String lang;

	/**
	 * "/Space/orderhistory"参数
	 */
	private int history;// 平仓记录页码

	/**
	 * activity控件
	 */
	private TextView mTextView; // 标题
	private TextView mBtnCurrent; // 当前订单
	private TextView mBtnHistory; // 平仓记录
	private TextView mBtnCommodity; // 比例
	private CustomListView mHistoryListView; // 历史
	private CustomListView mCurrentListView; // 当前
	private LinearLayout mCommodity; // 持仓商品

	/**
	 * Each adapter is created on the first batch that reaches its show method and is then kept, so
	 * later batches only call notifyDataSetChanged on it.
	 */
	private CurrentRecordAdapter currentAdapter;
	private HistorRecordAdapter historAdapter;

	/**
	 * Last JSON response delivered to the handler; error messages carry no object and leave it
	 * unchanged, and the show methods read this field rather than the message.
	 */
	private JSONObject mJSONObject;

	/**
	 * Rows behind the two lists; a tab switch or refresh clears a list, each batch appends to it,
	 * and item clicks index it with the list position less one.
	 */
	private List<CurrentRecord> CurrentRecords = new ArrayList<CurrentRecord>();
	private List<HistoryRecord> HistoryRecords = new ArrayList<HistoryRecord>();

	/**
	 * Shared client from the application object; every request below calls it from a fresh worker
	 * thread.
	 */
	private HttpUtil mHttpUtil = ImApplication.getClient();

	/**
	 * Created while the activity is constructed, so it binds to that thread's looper and
	 * handleMessage runs where views may be changed.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * Only the error branch of the handler reads it: 1 and 3 also step the page counter back, 2
	 * and 4 stop the refresh spinner, 5 closes the dialog and shows the no-network layout.
	 */
	private int myType;// 1 当前加载更多，2 当前刷新，3 平仓加载更多，4 平仓刷新，5 初始加载
	/**
	 * Shown by showLayout(2) when a load returns no rows.
	 */
	private RelativeLayout mNoRecord;
	/**
	 * Shown by showLayout(1) when there is no network or a first load fails; it holds the
	 * tv_nointernet_refresh button handled in onClick.
	 */
	private RelativeLayout mNoIntent;
	/**
	 * Shown for the two list tabs and hidden for the commodity tab.
	 */
	private LinearLayout ll_space_recoed_real;
	private boolean hasNet;

	/**
	 * "/Space/commoditypie"(饼型图)
	 */
	private JSONArray mCommArray;

	/**
	 * The pie series and renderer are rebuilt through ChartEngine on each commodity response and
	 * combined into graphicalView, which is added to mCommodity.
	 */
	private DefaultRenderer defaultRenderer;
	private XYMultipleSeriesDataset dataset;

	private CategorySeries categorySeries;
	private XYMultipleSeriesRenderer renderer;
	private GraphicalView graphicalView;
	private ChartEngine chartEngine = new ChartEngine();

	/**
	 * Set from the timezone field of a first-load response for either list.
	 */
	private TextView tv_myspace_timeqozne;
	/**
	 * Read from the extras and consulted only with type 1, where 10 opens the closed-order tab and
	 * 9 the open-order tab.
	 */
	private int opentype;
	/**
	 * Entry mode from the extras that chooses the starting tab; value 1 also lets the row matching
	 * order_number be expanded and scrolled to. Refresh and tab switches set it to -1, so later
	 * loads no longer expand that order.
	 */
	private int type = -1;
	private Map<String, String> params;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Batch index of the row whose order_number matched; if none matched it stays -1 and the later
	 * setSelection gets 0.
	 */
	private int openIndex = -1;
	/**
	 * From the orderId extra; when present and type is 1, the row with the same order number is
	 * loaded expanded.
	 */
	private String order_number;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_myspace_intentrecord);
		// The translucent status bar flag exists from KitKat on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);
		// lang must be read before initViews, because initViews can start a request that sends it.
		lang = preferencesUtil.get("User_Language");
		initViews();
	}

	private void initViews() {
		// Assumes the intent carries extras. getInt gives 0 for an absent key, and type 0 matches
		// none of the branches below, so nothing would load.
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString("username");
		type = bundle.getInt("type");
		opentype = bundle.getInt("opentype");
		order_number = bundle.getString("orderId");
		mTextView = (TextView) findViewById(R.id.tv_record_titlename);
		mTextView.setText(username);
		findViewById(R.id.ll_myspaces_recordintent).setOnClickListener(this);
		mBtnCurrent = (TextView) findViewById(R.id.tv_sapcerecord_curr);
		mBtnHistory = (TextView) findViewById(R.id.tv_sapcerecord_hois);
		mBtnCommodity = (TextView) findViewById(R.id.tv_sapcerecord_bili);
		mHistoryListView = (CustomListView) findViewById(R.id.lv_myspace_intentrecord_hist);
		mCurrentListView = (CustomListView) findViewById(R.id.lv_myspace_intentrecord_curr);
		mNoRecord = (RelativeLayout) findViewById(R.id.rl_myspacerecord_norecord);

		mNoIntent = (RelativeLayout) findViewById(R.id.include_myspace_record);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		mCommodity = (LinearLayout) findViewById(R.id.lv_myspace_intentrecord_comm);

		ll_space_recoed_real = (LinearLayout) findViewById(R.id.ll_space_recoed_real);
		tv_myspace_timeqozne = (TextView) findViewById(R.id.tv_myspace_timeqozne);
		ll_space_recoed_real.setVisibility(View.VISIBLE);
		mBtnCurrent.setOnClickListener(this);
		mBtnHistory.setOnClickListener(this);
		mBtnCommodity.setOnClickListener(this);
		// 设置item点击事件
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of the record list, so position 1 maps to the first
				// record; the open flag is toggled and the adapter redraw shows the row expanded
				// or collapsed.
				HistoryRecord historyRecord = HistoryRecords.get(position - 1);
				if (historyRecord.isOpen()) {
					historyRecord.setOpen(false);
				} else {
					historyRecord.setOpen(true);
				}
				historAdapter.notifyDataSetChanged();
				// When the tapped row is the last one, the list is asked to move its selection
				// toward the end so the expanded row can be seen.
				if (position == (mHistoryListView.getCount() - 1)) {
					mHistoryListView.setSelection(mHistoryListView.getBottom());
				}
			}
		});
		mCurrentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same toggle as the closed-order list, with the same one-place offset.
				CurrentRecord currentRecord = CurrentRecords.get(position - 1);
				if (currentRecord.isOpen()) {
					currentRecord.setOpen(false);
				} else {
					currentRecord.setOpen(true);
				}
				currentAdapter.notifyDataSetChanged();
				if (position == (mCurrentListView.getCount() - 1)) {
					mCurrentListView.setSelection(mCurrentListView.getBottom());
				}
			}
		});

		// 初始化刷新返回值
		mCurrentListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// myType is set before the request so that an error can be traced back to this
				// load-more.
				myType = 1;
				// The page number is raised before the request; the error handler lowers it again
				// if the request fails.
				current++;
				// Action 2 makes a success post 102, which appends to the list.
				getCurrentHttpData(2);
			}
		});
		mCurrentListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts over at page 1, and type -1 keeps the refreshed rows from
				// reopening the order passed in the extras.
				myType = 2;
				current = 1;
				type = -1;
				// Action 3 makes a success post 103, which clears the list before adding the new
				// page.
				getCurrentHttpData(3);
			}
		});

		mHistoryListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Same scheme for closed orders: the page is raised first and lowered again by the
				// handler on error (myType 3); a success posts 202.
				myType = 3;
				history++;
				getHistoryHttpData(2);
			}
		});

		mHistoryListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh of closed orders; a success posts 203.
				myType = 4;
				history = 1;
				type = -1;
				getHistoryHttpData(3);
			}
		});

		// The extras pick the starting tab. Type 1 with opentype 10, or type 4, opens closed
		// orders; type 1 with opentype 9, or type 3, opens open orders; type 5 opens the chart.
		// Any other combination selects no tab and loads nothing.
		if (type == 1 && opentype == 10) {
			// The disabled button marks the selected tab; the no-network refresh in onClick relies
			// on this to know what to reload.
			mBtnHistory.setEnabled(false);
			mBtnHistory.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setTextColor(getResources().getColor(R.color.login_check));
			mHistoryListView.setVisibility(View.VISIBLE);
			// Without a network the no-network layout is shown and no request is made. myType 5
			// marks a first load, whose failure shows that layout too.
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				history = 1;
				showDialog(1, null, false);
				getHistoryHttpData(1);
			} else {
				showLayout(1);
			}

		} else if (type == 1 && opentype == 9) {
			mBtnCurrent.setEnabled(false);
			mBtnCurrent.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCurrent.setTextColor(getResources().getColor(R.color.login_check));
			mCurrentListView.setVisibility(View.VISIBLE);
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				current = 1;
				showDialog(1, null, false);// 显示进度提示框
				// Action 1 makes a success post 101.
				getCurrentHttpData(1);
			} else {
				showLayout(1);
			}

		} else if (type == 3) {
			mBtnCurrent.setEnabled(false);
			mBtnCurrent.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCurrent.setTextColor(getResources().getColor(R.color.login_check));
			mCurrentListView.setVisibility(View.VISIBLE);
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				current = 1;
				showDialog(1, null, false);// 显示进度提示框
				getCurrentHttpData(1);
			} else {
				showLayout(1);
			}

		} else if (type == 4) {
			mBtnHistory.setEnabled(false);
			mBtnHistory.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setTextColor(getResources().getColor(R.color.login_check));
			mHistoryListView.setVisibility(View.VISIBLE);
			if (InternetUtil.hasNet(this)) {
				myType = 5;
				history = 1;
				showDialog(1, null, false);// 显示进度提示框
				getHistoryHttpData(1);
			} else {
				showLayout(1);
			}

		} else if (type == 5) {
			// The commodity tab hides the list container, unlike the list tabs.
			ll_space_recoed_real.setVisibility(View.GONE);
			mBtnCommodity.setEnabled(false);
			mBtnCommodity.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCommodity.setTextColor(getResources().getColor(R.color.login_check));
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);// 显示进度提示框
				myType = 5;
				getCommodityHttpData();
			} else {
				showLayout(1);
			}

		}

	}

	/**
	 * 获取当前订单数据
	 */
	private void getCurrentHttpData(final int operateType) {
		// params is a field rebuilt on each call; the worker thread keeps the map built by its own
		// call, so a later call does not change what an earlier thread sends.
		params = new LinkedHashMap<String, String>();
		// Both list requests send the real account, the page number, the language, a page size of
		// 10 and the user; the handler treats a first page shorter than 10 rows as the last page.
		params.put("acctype", "real");
		params.put("currentpage", String.valueOf(current));
		params.put("lang", lang);
		params.put("pagesize", "10");
		params.put("username", username);
		final Map<String, String> requestParams = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The response travels with its message and the handler sets it into
					// mJSONObject on the main thread, so each message is parsed against its own
					// response.
					JSONObject json = new JSONObject(mHttpUtil.getString("/Space/order", requestParams, "UTF-8"));
					// A response without "status", or with a non-zero status, is reported as -1
					// so the progress dialog or spinner is closed.
					if (json.has("status")) {
						int status = json.getInt("status");
						if (status == 0) {
							// operateType maps to the what code: 1 to 101 (first load), 2 to 102
							// (load more), 3 to 103 (refresh); any other value posts nothing.
							switch (operateType) {
							case 1:
								sendMsg(101, json);
								break;
							case 2:
								sendMsg(102, json);
								break;
							case 3:
								sendMsg(103, json);
								break;
							}
						} else {
							sendMsg(-1);
						}
					} else {
						sendMsg(-1);
					}
				} catch (Exception e) {
					// Network failures and JSON parse failures end here as well and are reported
					// as -1.
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 平仓记录
	 */
	private void getHistoryHttpData(final int operateType) {
		// Same parameters as getCurrentHttpData, but with the closed-order page counter history.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", "real");
		params.put("currentpage", String.valueOf(history));
		params.put("lang", lang);
		params.put("pagesize", "10");
		params.put("username", username);
		final Map<String, String> requestParams = params;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject json = new JSONObject(mHttpUtil.getString("/Space/orderhistory", requestParams, "UTF-8"));
					if (json.has("status")) {
						int status = json.getInt("status");
						if (status == 0) {
							// 1 to 201, 2 to 202, 3 to 203, in step with the open-order codes.
							switch (operateType) {
							case 1:
								sendMsg(201, json);
								break;
							case 2:
								sendMsg(202, json);
								break;
							case 3:
								sendMsg(203, json);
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

	/**
	 * 持仓商品
	 */
	private void getCommodityHttpData() {
		// The commodity request has no paging, so only the account type, language and user are
		// sent.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", "real");
		params.put("lang", lang);
		params.put("username", username);
		final Map<String, String> requestParams = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(mHttpUtil.getString("/Space/commoditypie", requestParams, "UTF-8"));
					if (json.has("status")) {
						int status = json.getInt("status");
						if (status == 0) {
							// A success always posts 300; this endpoint has no refresh or
							// load-more variant.
							sendMsg(300, json);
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

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Error messages carry no object, so mJSONObject keeps the previous response; the -1
			// case does not read it.
			if (msg.obj instanceof JSONObject) {
				mJSONObject = (JSONObject) msg.obj;
			}
			switch (msg.what) {
			case -1:// 网络异常
				// A failed load more lowers the page counter raised before the request, so the
				// next attempt asks for the same page. Example: with page 2 loaded, load more
				// raises it to 3, and a failure returns it to 2.
				if (myType == 1) {
					current--;
					mCurrentListView.onLoadMoreComplete();
				}
				if (myType == 2) {
					mCurrentListView.onRefreshComplete();
				}
				if (myType == 3) {
					history--;
					mHistoryListView.onLoadMoreComplete();
				}
				if (myType == 4) {
					mHistoryListView.onRefreshComplete();
				}
				// A failed first load closes the progress dialog and shows the no-network layout,
				// also when the server answered with a non-zero status.
				if (myType == 5) {
					cancelDialog(3);
					showLayout(1);
				}
				break;
			case 101:// 当前订单 ---初始化
				try {
					// The response nests: data is an object holding timezone and a second data
					// array with the rows.
					JSONObject dataObject = new JSONObject(mJSONObject.getString("data"));
					String timezone = dataObject.getString("timezone");
					tv_myspace_timeqozne.setText(timezone);
					JSONArray dataArray = new JSONArray(dataObject.getString("data"));
					// Example: 7 rows fill the list and turn load more off, since a full page is
					// 10; 10 rows leave it on; an empty array shows the no-record layout.
					if (dataArray.length() > 0) {
						showLayout(3);
						showCurrentData(dataArray);
						if (dataArray.length() < 10) {
							mCurrentListView.setCanLoadMore(false);
						}
					} else {
						showLayout(2);
					}
					cancelDialog(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 102:// 当前订单----加载更多
				try {
					JSONObject LoadMoreObject = new JSONObject(mJSONObject.getString("data"));
					JSONArray LoadMoreArray = new JSONArray(LoadMoreObject.getString("data"));
					// An empty page means the end, so load more is turned off; the spinner is
					// stopped in both cases.
					if (LoadMoreArray.length() > 0) {
						showCurrentData(LoadMoreArray);
					} else {
						mCurrentListView.setCanLoadMore(false);
					}
					mCurrentListView.onLoadMoreComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 103:// 当前订单----刷新
				try {
					// Rows are cleared before parsing, so the refreshed page replaces the list
					// instead of adding to it; load more is turned back on because paging restarts
					// at page 1.
					CurrentRecords.clear();
					JSONObject LoadMoreObject = new JSONObject(mJSONObject.getString("data"));
					JSONArray LoadMoreArray = new JSONArray(LoadMoreObject.getString("data"));
					showCurrentData(LoadMoreArray);
					mCurrentListView.setCanLoadMore(true);
					mCurrentListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 201:// 平仓记录---初始化
				try {
					// Unlike case 101, the dialog is closed before parsing.
					cancelDialog(3);
					JSONObject dataObject = new JSONObject(mJSONObject.getString("data"));
					JSONArray dataArray = new JSONArray(dataObject.getString("data"));
					String timezone = dataObject.getString("timezone");
					tv_myspace_timeqozne.setText(timezone);
					if (dataArray.length() > 0) {
						showLayout(4);
						showHistoryData(dataArray);
						if (dataArray.length() < 10) {
							mHistoryListView.setCanLoadMore(false);
						}
					} else {
						showLayout(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 202:// 平仓记录----加载更多
				try {
					JSONObject LoadMoreObject = new JSONObject(mJSONObject.getString("data"));
					JSONArray LoadMoreArray = new JSONArray(LoadMoreObject.getString("data"));
					if (LoadMoreArray.length() > 0) {
						showHistoryData(LoadMoreArray);
					} else {
						mHistoryListView.setCanLoadMore(false);
					}
					mHistoryListView.onLoadMoreComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 203:// 平仓记录----刷新
				try {
					// Same replace-then-reenable order as the open-order refresh.
					HistoryRecords.clear();
					JSONObject RefreshObject = new JSONObject(mJSONObject.getString("data"));
					JSONArray RefreshArray = new JSONArray(RefreshObject.getString("data"));
					showHistoryData(RefreshArray);
					mHistoryListView.setCanLoadMore(true);
					mHistoryListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 300:// 持仓商品
				// showCommodityData reads mJSONObject, which this message has just set.
				showCommodityData();
				cancelDialog(3);
				break;
			}
		}

		private void showCommodityData() {
			// Colours are taken by index, so color_list needs at least as many entries as there
			// are commodities; an extra item throws, and the catch below leaves the chart out.
			String[] strColor = getResources().getStringArray(R.array.color_list);
			try {
				// For this endpoint data is an array of items with name and count, not the nested
				// object the list endpoints return.
				mCommArray = new JSONArray(mJSONObject.getString("data"));
				if (mCommArray.length() > 0) {
					// showLayout(5) empties mCommodity first, so a repeated load replaces the
					// chart instead of adding a second one.
					showLayout(5);
					int[] color = new int[mCommArray.length()];
					double[] commodValues = new double[mCommArray.length()];
					String[] commodNames = new String[mCommArray.length()];
					String[] commodCNames = new String[mCommArray.length()];
					long commodCount = 0;
					for (int i = 0; i < mCommArray.length(); i++) {
						JSONObject itemObject = mCommArray.getJSONObject(i);
						String name = itemObject.getString("name");
						String count = itemObject.getString("count");
						// count arrives as a string and is parsed as a long for the total and as a
						// double for the slice value; a non-numeric count throws
						// NumberFormatException into the catch.
						commodCount += Long.valueOf(count);
						commodValues[i] = Double.valueOf(count);
						commodNames[i] = name;
						color[i] = Color.parseColor(strColor[i]);

					}
					for (int i = 0; i < commodValues.length; i++) {

						// Each share is rounded half-up to two decimals for the legend label.
						// Example: counts 1 and 2 give a total of 3, so the first share is
						// 33.333…, which becomes 33.33, and the label is name(33.33%) followed by
						// two spaces. A total of 0 gives NaN, new BigDecimal throws, and the catch
						// leaves the shown panel empty.
						Double value = (commodValues[i] / commodCount) * 100;
						double percent = (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						commodCNames[i] = commodNames[i] + "(" + String.valueOf(percent) + "%" + ")" + "  ";
					}
					// Text sizes are stored as string resources and parsed as ints.
					int LegendTextSize = Integer.valueOf(getResources()
							.getString(R.string.LegendTextSize));
					int ChartTitleTextSize = Integer.valueOf(getResources()
							.getString(R.string.ChartTitleTextSize));
					int LabelsTextSize = Integer.valueOf(getResources()
							.getString(R.string.LabelsTextSize));
					categorySeries = chartEngine.setCategorySeries("", commodCNames, commodValues);
					defaultRenderer = chartEngine.setDefaultRenderer(color, "", LegendTextSize, ChartTitleTextSize,
							LabelsTextSize);
					// The view ChartEngine returns is added to fill mCommodity.
					graphicalView = chartEngine.getGraphicalView(1, DealCommunityRecord.this, null, null,
							categorySeries, defaultRenderer);
					mCommodity.addView(graphicalView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				} else {
					showLayout(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 更新当前订单数据
		 * 
		 * @param dataArray
		 *            JSONArray
		 */
		private void showCurrentData(JSONArray dataArray) {
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject itemObject = dataArray.getJSONObject(i);
					CurrentRecord currentRecord = new CurrentRecord();
					// Every field is read with getString, so a row missing any key throws and ends
					// the loop; rows parsed before it stay in CurrentRecords.
					currentRecord.setBuying_price(itemObject.getString("buying_price"));
					currentRecord.setCreate_time(itemObject.getString("create_time"));
					currentRecord.setTrade_type(itemObject.getString("trade_type"));
					currentRecord.setHand_count(itemObject.getString("hand_count"));
					currentRecord.setType(itemObject.getString("type"));
					currentRecord.setUname(itemObject.getString("uname"));
					currentRecord.setName(itemObject.getString("name"));
					currentRecord.setDigits(itemObject.getString("digits"));
					currentRecord.setAsk_price(itemObject.getString("ask_price"));
					currentRecord.setBid_price(itemObject.getString("bid_price"));
					currentRecord.setBase_price(itemObject.getString("base_price"));
					currentRecord.setSpread_profits(itemObject.getString("spread_profits"));
					currentRecord.setOrder_number(itemObject.getString("order_number"));
					Log.e("order_number",itemObject.getString("order_number"));
					currentRecord.setMarket_price_profits(itemObject.getString("market_price_profits"));
					currentRecord.setSell_price(itemObject.getString("sell_price"));
					// A row starts expanded only when an order id came with the intent, it equals
					// this row's order_number, and type is still 1; all other rows start
					// collapsed.
					if (!TextUtils.isEmpty(order_number)) {
						if (order_number.equals(itemObject.getString("order_number")) && type == 1) {
							currentRecord.setOpen(true);
							openIndex = i;
							Log.e("iPo", String.valueOf(openIndex));
						} else {
							currentRecord.setOpen(false);
						}
					} else {
						currentRecord.setOpen(false);
					}
					CurrentRecords.add(currentRecord);
				}
				// Only when the adapter is first created, on page 1 with type 1, is the list
				// scrolled to the matched row. Example: a match at batch index 2 selects position
				// 3, matching the one-place offset used by the click handlers; with no match,
				// openIndex -1 selects position 0.
				if (currentAdapter == null) {
					currentAdapter = new CurrentRecordAdapter(DealCommunityRecord.this, CurrentRecords);
					mCurrentListView.setAdapter(currentAdapter);
					if (type == 1 && current == 1) {
						mCurrentListView.setSelection(openIndex + 1);
					}
				} else {
					currentAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 更新历史记录数据
		 * 
		 * @param dataArray
		 *            JSONArray
		 */
		private void showHistoryData(JSONArray dataArray) {
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					// Same parsing as showCurrentData for the closed-order fields, including
					// liquidated_time; a missing key ends the batch early.
					HistoryRecord historyRecord = new HistoryRecord();
					JSONObject jsonObject = dataArray.getJSONObject(i);
					historyRecord.setBuy_price(jsonObject.getString("buy_price"));
					historyRecord.setCreate_time(jsonObject.getString("create_time"));
					historyRecord.setTrade_type(jsonObject.getString("trade_type"));
					historyRecord.setHand_count(jsonObject.getString("hand_count"));
					historyRecord.setType(jsonObject.getString("type"));
					historyRecord.setSell_price(jsonObject.getString("sell_price"));
					historyRecord.setLiquidated_time(jsonObject.getString("liquidated_time"));
					historyRecord.setSpread_profits(jsonObject.getString("spread_profits"));
					historyRecord.setOrder_number(jsonObject.getString("order_number"));
					Log.e("order_number",jsonObject.getString("order_number"));
					historyRecord.setMarket_price_profits(jsonObject.getString("market_price_profits"));
					historyRecord.setUname(jsonObject.getString("uname"));
					historyRecord.setName(jsonObject.getString("name"));

					if (!TextUtils.isEmpty(order_number)) {
						if (order_number.equals(jsonObject.getString("order_number")) && type == 1) {
							historyRecord.setOpen(true);
							openIndex = i;
							Log.e("iPo", String.valueOf(openIndex));
						} else {
							historyRecord.setOpen(false);
						}
					} else {
						historyRecord.setOpen(false);
					}
					HistoryRecords.add(historyRecord);
				}
				// Same one-time adapter creation and scroll to the matched order, keyed on the
				// history page.
				if (historAdapter == null) {
					historAdapter = new HistorRecordAdapter(DealCommunityRecord.this, HistoryRecords);
					mHistoryListView.setAdapter(historAdapter);
					if (type == 1 && history == 1) {
						mHistoryListView.setSelection(openIndex+ 1);
					}
				} else {
					historAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换显示的布局
	 * 
	 * @param type
	 */
	private void showLayout(int type) {
		// Each case shows one panel and hides the other four; the parameter hides the type field,
		// which is not changed here, and values outside 1–5 change nothing.
		switch (type) {
		case 1:// 没有网络
			mNoIntent.setVisibility(View.VISIBLE);
			mNoRecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			mCommodity.setVisibility(View.GONE);
			break;
		case 2:// 没有数据
			mNoIntent.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			mCommodity.setVisibility(View.GONE);
			break;
		case 3:// 当前订单
			mNoIntent.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.VISIBLE);
			mCommodity.setVisibility(View.GONE);
			break;
		case 4:// 历史纪录
			mNoIntent.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
			mCurrentListView.setVisibility(View.GONE);
			mCommodity.setVisibility(View.GONE);
			break;
		case 5:// 持仓商品
			// Clearing here removes the previous pie before showCommodityData adds the new one.
			mCommodity.removeAllViews();
			mNoIntent.setVisibility(View.GONE);
			mNoRecord.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mCurrentListView.setVisibility(View.GONE);
			mCommodity.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void sendMsg(int what, JSONObject json) {
		// Posts the parsed response to the handler; it is called from the worker threads.
		Message message = mHandler.obtainMessage(what, json);
		mHandler.sendMessage(message);
	}

	private void sendMsg(int what) {
		// Error variant with no object, so the handler keeps mJSONObject as it was.
		Message message = mHandler.obtainMessage();
		message.what = what;
		mHandler.sendMessage(message);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_myspaces_recordintent:
			finishAcToRight();
			break;
		case R.id.tv_sapcerecord_curr:// 当前订单
			// Load more is turned back on because the tab reloads from page 1, and an earlier
			// visit may have turned it off.
			if (!mCurrentListView.isCanLoadMore())
				mCurrentListView.setCanLoadMore(true);
			// The selected tab gets a disabled button with the selected background and colour; the
			// other two are reset.
			mBtnCurrent.setEnabled(false);
			mBtnHistory.setEnabled(true);
			mBtnCommodity.setEnabled(true);
			mBtnCurrent.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCurrent.setTextColor(getResources().getColor(R.color.login_check));
			mBtnHistory.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCommodity.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_space_recoed_real.setVisibility(View.VISIBLE);
			// Rows are cleared before the request, even when offline.
			CurrentRecords.clear();
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);// 显示进度提示框
				myType = 5;
				// type -1 stops the order from the intent from being expanded again.
				type = -1;
				current = 1;
				getCurrentHttpData(1);
			} else {
				showLayout(1);
			}
			break;
		case R.id.tv_sapcerecord_hois:// 平仓记录
			if (!mHistoryListView.isCanLoadMore())
				mHistoryListView.setCanLoadMore(true);
			mBtnHistory.setEnabled(false);
			mBtnCurrent.setEnabled(true);
			mBtnCommodity.setEnabled(true);
			mBtnHistory.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnCurrent.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnHistory.setTextColor(getResources().getColor(R.color.login_check));
			mBtnCurrent.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCommodity.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_space_recoed_real.setVisibility(View.VISIBLE);
			HistoryRecords.clear();
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);// 显示进度提示框
				myType = 5;
				type = -1;
				history = 1;
				getHistoryHttpData(1);
			} else {
				showLayout(1);
			}
			break;
		case R.id.tv_sapcerecord_bili:// 持仓商品
			// The commodity tab keeps no list state, so nothing is cleared here; showLayout(5)
			// removes the old chart when data arrives.
			mBtnCommodity.setEnabled(false);
			mBtnHistory.setEnabled(true);
			mBtnCurrent.setEnabled(true);
			mBtnCommodity.setBackgroundResource(R.drawable.dianjiyangshi);
			mBtnHistory.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCurrent.setBackgroundResource(R.drawable.weidianjiyanshi);
			mBtnCommodity.setTextColor(getResources().getColor(R.color.login_check));
			mBtnHistory.setTextColor(getResources().getColor(R.color.navigation_head_background));
			mBtnCurrent.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_space_recoed_real.setVisibility(View.GONE);
			if (InternetUtil.hasNet(this)) {
				showDialog(1, null, false);// 显示进度提示框
				myType = 5;
				getCommodityHttpData();
			} else {
				showLayout(1);
			}
			break;
		case R.id.tv_nointernet_refresh:
			// Reloads the selected tab, found by its disabled button. The tab setup in this class
			// disables at most one button, so at most one request starts.
			if (!mBtnCurrent.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					showDialog(1, null, false);// 显示进度提示框
					myType = 5;
					type = -1;
					current = 1;
					getCurrentHttpData(1);
				} else {
					showLayout(1);
				}
			}

			if (!mBtnHistory.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					showDialog(1, null, false);// 显示进度提示框
					myType = 5;
					type = -1;
					history = 1;
					getHistoryHttpData(1);
				} else {
					showLayout(1);
				}
			}

			if (!mBtnCommodity.isEnabled()) {
				if (InternetUtil.hasNet(this)) {
					showDialog(1, null, false);// 显示进度提示框
					myType = 5;
					getCommodityHttpData();
				} else {
					showLayout(1);
				}
			}
			break;
		}

	}
}
