/*
 * Shows a history line chart for the username passed in the launching Intent, in portrait and
 * landscape layouts of one activity. getDataHttp sends the chosen range (timetype) and series
 * (type) from a worker thread and stores the reply in mJSONObject; MyHandler, on the main thread,
 * then calls showChart or shows the no-network panel. The radio groups and the two toggle texts
 * update timetype, type, id and buttonId, clear the chart and fetch again. When the orientation
 * changes, the layout is rebuilt, selections are restored from id and buttonId, and showChart
 * redraws from the stored reply.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.ui.ChartEngine;
import com.alnevio.util.ui.PixelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks and checked changes for itself, so portrait and landscape controls share the same
 * onClick and onCheckedChanged.
 */
public class DealCommunityHistory extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Selected range button, 1 to 6 (1 is the all button, then 1m, 1w, 1y, 3m, 6m), kept so
	 * initViews and initViewForLand can check it again after the layout is rebuilt.
	 */
	private int id = 1;
	/**
	 * 1 while the huibao text is the active choice and 2 for huoli; both init methods read it to
	 * restore enabled state, colours and background.
	 */
	private int buttonId = 1;
	private RadioGroup rg_port;
	//横屏
	private RadioGroup rg_land;

	//chart
	private RelativeLayout mShowChart;
	//横屏 chart
	private RelativeLayout rl_myspacehistory_land_chart;

	private RelativeLayout rl_myspacehistory_port_nointent;

	private RelativeLayout rl_myspacehistory_port_norecord;

	private RelativeLayout rl_myspacehistory_land_nointent;

	private RelativeLayout rl_myspacehistory_land_norecord;
	private LinearLayout ll_tradespace_huibaohuoli;
	//横屏
	private LinearLayout ll_tradespace_huibaohuoli_land;
	/**
	 * Sent as the type request parameter: "1" for the huibao choice and "0" for huoli; onCreate
	 * starts it at "1".
	 */
	private String type = null;

	private TextView tv_history_land_titlename;

	private TextView mHuiBao;
	private TextView mHuoLi;
	//横屏
	private TextView tv_myspacehistory_huibao_land;
	private TextView tv_myspacehistory_huoli_land;

	private TextView mTextView;

	/**
	 * Sent as the timetype parameter; onCheckedChanged sets it per button, e.g. the 1w button
	 * gives "1" and the all button gives "6", which is also the starting value and matches id 1.
	 */
	private String timetype = "6";

	private String username;
	private String acctype;
	private String lang;
	private SharePreferencesUtil share;

	/**
	 * Last server reply, written on the worker thread in getDataHttp and read by showChart on the
	 * main thread after MyHandler gets the message; it is reused when the orientation changes.
	 */
	private JSONObject mJSONObject;
	private JSONArray dataArray;

	/**
	 * One-element lists wrapping xData and yData, which is the shape passed to
	 * setMultipleSeriesDataset.
	 */
	private List<Date[]> xDatas;
	private List<double[]> yDatas;
	private Date[] xData;
	private double[] yData;
	private Map<String, String> params;
	private String yMsg;
	/**
	 * Passed into setChartSetting; taken from R.string.danwei for the huibao series and empty for
	 * huoli.
	 */
	private String yStr;
	private SharePreferencesUtil preferencesUtil;
	private HttpUtil mHttpUtil = ImApplication.getClient();

	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private ChartEngine mChartEngine = new ChartEngine();
	private GraphicalView mGraphicalView;
	private StringDataFormat sdf;
	/**
	 * One title and one colour, matching the single series that showChart builds.
	 */
	private String[] titles = new String[] { "" };
	private int[] color = new int[] { Color.BLACK };
	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * binds to that thread's looper, the main one, and handleMessage may touch views.
	 */
	private MyHandler handler = new MyHandler();

	// 处理加载失败和加载成功
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		/**
		 * Each branch checks the orientation again because the user may have rotated during the
		 * request, and only that orientation's panels are updated.
		 */
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// what is 0 when the server reported status 0 and -1 otherwise, including when the
			// request threw, so the loading dialog opened in getDataHttp is always closed.
			switch (msg.what) {
			// 加载网络失败
			case -1:
				// 获取屏幕方向
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
					rl_myspacehistory_land_norecord.setVisibility(View.GONE);
					rl_myspacehistory_land_chart.setVisibility(View.GONE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
					
					rl_myspacehistory_port_norecord.setVisibility(View.GONE);
					mShowChart.setVisibility(View.GONE);
				}
				cancelDialog(3);
				break;

			// 显示数据
			case 0:
				showChart();
				cancelDialog(3);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Order matters: username, type and lang must be set before initViews and getDataHttp read
	 * them; with no network the portrait no-network panel is shown and no request is sent.
	 */
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.view_tradespace_history);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		sdf = new StringDataFormat();
		
		username = getIntent().getExtras().getString("username");

		type = "1";
		yMsg = getResources().getString(R.string.UserCROIText);
		yStr = getResources().getString(R.string.danwei);
		preferencesUtil = new SharePreferencesUtil(this);
		// Language code stored under User_Language; it is sent as the lang parameter.
		lang = preferencesUtil.get("User_Language");
		initViews();
		if (InternetUtil.hasNet(this)) {
			getDataHttp();
		} else {
			rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
			
			rl_myspacehistory_port_norecord.setVisibility(View.GONE);
			mShowChart.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the portrait views and restores the selection from buttonId and id; the checked-change
	 * listener is attached only after rg_port.check, so restoring the selection does not fire
	 * onCheckedChanged and a second request.
	 */
	private void initViews() {

		ll_tradespace_huibaohuoli = (LinearLayout) findViewById(R.id.ll_tradespace_huibaohuoli);
		rl_myspacehistory_port_nointent = (RelativeLayout) findViewById(R.id.rl_myspacehistory_port_nointent);
		rl_myspacehistory_port_norecord = (RelativeLayout) findViewById(R.id.rl_myspacehistory_port_norecord);
		findViewById(R.id.tv_refresh_port_nointent).setOnClickListener(this);
		findViewById(R.id.ll_myspacehistory_exit).setOnClickListener(this);
		findViewById(R.id.ll_myspacehistory_change).setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.tv_history_titlename);
		mTextView.setText(username);
		mShowChart = (RelativeLayout) findViewById(R.id.rl_tradespace_history_chart);
		mHuiBao = (TextView) findViewById(R.id.tv_tradespace_huibao);
		mHuoLi = (TextView) findViewById(R.id.tv_tradespace_huoli);

		if (!InternetUtil.hasNet(this)) {
			rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
			
			rl_myspacehistory_port_norecord.setVisibility(View.GONE);
			mShowChart.setVisibility(View.GONE);
		}

		// buttonId 1 marks huibao as selected and disables it so it cannot be tapped again; huoli
		// stays tappable.
		if (buttonId == 1) {
			mHuiBao.setEnabled(false);
			mHuoLi.setEnabled(true);
			mHuiBao.setTextColor(getResources().getColor(R.color.login_check));
			mHuoLi.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_tradespace_huibaohuoli.setBackgroundResource(R.drawable.top_change_btn_r);

		} else if (buttonId == 2) {
			mHuoLi.setEnabled(false);
			mHuiBao.setEnabled(true);
			mHuoLi.setTextColor(getResources().getColor(R.color.login_check));
			mHuiBao.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_tradespace_huibaohuoli.setBackgroundResource(R.drawable.top_change_btn_l);
		}

		rg_port = (RadioGroup) findViewById(R.id.rg_port);
		RadioButton bnt_1m_port = (RadioButton) findViewById(R.id.rb_port_1m);
		RadioButton bnt_1w_port = (RadioButton) findViewById(R.id.rb_port_1w);
		RadioButton bnt_1y_port = (RadioButton) findViewById(R.id.rb_port_1y);
		RadioButton bnt_3m_port = (RadioButton) findViewById(R.id.rb_port_3m);
		RadioButton bnt_6m_port = (RadioButton) findViewById(R.id.rb_port_6m);
		RadioButton bnt_all_port = (RadioButton) findViewById(R.id.rb_port_all);

		// Maps id back to its button, e.g. id 4 checks rb_port_1y; any other id leaves the group
		// as inflated.
		switch (id) {

		case 1:
			rg_port.check(bnt_all_port.getId());
			break;
		case 2:
			rg_port.check(bnt_1m_port.getId());
			break;
		case 3:
			rg_port.check(bnt_1w_port.getId());
			break;
		case 4:
			rg_port.check(bnt_1y_port.getId());
			break;
		case 5:
			rg_port.check(bnt_3m_port.getId());
			break;
		case 6:
			rg_port.check(bnt_6m_port.getId());
			break;
		}
		rg_port.setOnCheckedChangeListener(this);
		mHuiBao.setOnClickListener(this);
		mHuoLi.setOnClickListener(this);

	}

	/**
	 * Landscape counterpart of initViews, using the land view ids and white for the unselected
	 * text; here too listeners are attached after the check call.
	 */
	private void initViewForLand() {
		ll_tradespace_huibaohuoli_land = (LinearLayout) findViewById(R.id.ll_tradespace_huibaohuoli_land);
		rl_myspacehistory_land_nointent = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_nointent);
		rl_myspacehistory_land_norecord = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_norecord);
		findViewById(R.id.tv_refresh_land_nointent).setOnClickListener(this);
		findViewById(R.id.tv_myspacehistory_land_finsh).setOnClickListener(this);

		rl_myspacehistory_land_chart = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_chart);
		tv_myspacehistory_huibao_land = (TextView) findViewById(R.id.tv_myspacehistory_huibao_land);
		tv_myspacehistory_huoli_land = (TextView) findViewById(R.id.tv_myspacehistory_huoli_land);
		if (!InternetUtil.hasNet(this)) {
			rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
			// 暂无记录
			rl_myspacehistory_land_norecord.setVisibility(View.GONE);
			rl_myspacehistory_land_chart.setVisibility(View.GONE);
		}

		if (buttonId == 1) {
			tv_myspacehistory_huibao_land.setEnabled(false);
			tv_myspacehistory_huoli_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land.setBackgroundResource(R.drawable.land_top_you);
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(R.color.login_check));
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(R.color.white));
		} else if (buttonId == 2) {
			tv_myspacehistory_huoli_land.setEnabled(false);
			tv_myspacehistory_huibao_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land.setBackgroundResource(R.drawable.land_top_l);
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(R.color.login_check));
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(R.color.white));
		}

		rg_land = (RadioGroup) findViewById(R.id.rg_land);
		RadioButton bnt_1m_land = (RadioButton) findViewById(R.id.rb_land_1m);
		RadioButton bnt_1w_land = (RadioButton) findViewById(R.id.rb_land_1w);
		RadioButton bnt_1y_land = (RadioButton) findViewById(R.id.rb_land_1y);
		RadioButton bnt_3m_land = (RadioButton) findViewById(R.id.rb_land_3m);
		RadioButton bnt_6m_land = (RadioButton) findViewById(R.id.rb_land_6m);
		RadioButton bnt_all_land = (RadioButton) findViewById(R.id.rb_land_all);

		switch (id) {

		case 1:
			rg_land.check(bnt_all_land.getId());
			break;
		case 2:
			rg_land.check(bnt_1m_land.getId());
			break;
		case 3:
			rg_land.check(bnt_1w_land.getId());
			break;
		case 4:
			rg_land.check(bnt_1y_land.getId());
			break;
		case 5:
			rg_land.check(bnt_3m_land.getId());
			break;
		case 6:
			rg_land.check(bnt_6m_land.getId());
			break;
		}
		rg_land.setOnCheckedChangeListener(this);
		tv_myspacehistory_huibao_land.setOnClickListener(this);
		tv_myspacehistory_huoli_land.setOnClickListener(this);
	}

	/**
	 * Builds the request from the current lang, timetype, type and username, shows dialog 1, and
	 * fetches on a new thread because network work cannot run on the main thread; results reach
	 * the UI only through handler messages.
	 */
	private void getDataHttp() {

		// LinkedHashMap keeps the parameters in insertion order when they are passed to getString.
		params = new LinkedHashMap<>();
		params.put("acctype", "real");
		params.put("lang", lang);
		params.put("timetype", timetype);
		params.put("type", type);
		params.put("username", username);
		showDialog(1, null, false);

		new Thread(new Runnable() {

			@Override
			public void run() {

				int status;
				Message message;
				try {
					// mJSONObject is assigned before the message is sent, so the showChart run it
					// triggers reads this reply.
					mJSONObject = new JSONObject(mHttpUtil.getString("/Space/historychart", params, "UTF-8"));
					message = handler.obtainMessage();
					message.what = -1;
					// A reply with no status, or a status other than 0, counts as failure, e.g.
					// {"status":1} sends -1.
					if (mJSONObject.has("status")) {
						status = mJSONObject.getInt("status");
						if (status == 0) {
							message.what = 0;
						}
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					// Any exception, from the request or from JSON parsing, also becomes a -1
					// message, so the UI leaves its loading state.
					message = handler.obtainMessage();
					message.what = -1;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds one series from the data field of mJSONObject, read as a string and parsed as a JSON
	 * array of [time in milliseconds, value] pairs, then adds the chart and two date labels to the
	 * current orientation's container. It appends views without clearing, so callers clear the
	 * container before they fetch again. Any exception is caught and printed, and the panels stay
	 * as they were.
	 */
	private void showChart() {

		try {

			dataArray = new JSONArray(mJSONObject.getString("data"));
			Log.e("dataArray:", String.valueOf((dataArray.length())));

			// An empty array shows the no-record panel instead; this check also keeps getMinValue,
			// getMaxValue and xData[0] from reading an empty array.
			if (dataArray.length() > 0) {

				yDatas = new ArrayList<>();
				xDatas = new ArrayList<>();
				yData = new double[dataArray.length()];
				xData = new Date[dataArray.length()];
				// Example: [[1000,2.5],[2000,-1.0]] gives xData of two Dates at 1000 and 2000 ms
				// and yData {2.5, -1.0}.
				for (int i = 0; i < dataArray.length(); i++) {
					JSONArray itemArray = dataArray.getJSONArray(i);
					long x = itemArray.getLong(0);
					xData[i] = new Date(x);
					double y = itemArray.getDouble(1);
					yData[i] = y;
				}
				yDatas.add(yData);
				xDatas.add(xData);
				mDataset = mChartEngine.setMultipleSeriesDataset(titles, null, 3, null, yDatas, xDatas);
				mRenderer = mChartEngine.setMultipleSeriesRenderer(color, 20, 30, 30, 20, 2);
				// The x range runs from the first entry's time to the last entry's as they arrive,
				// not from a computed min and max of the times; the y range is the smallest to the
				// largest value, e.g. -1.0 to 2.5 for the example above.
				mChartEngine.setChartSetting(mRenderer, "", "", yStr, xData[0].getTime(),
						xData[xData.length - 1].getTime(), getMinValue(yData), getMaxValue(yData), false, 1, 0.0);

				mGraphicalView = mChartEngine.getGraphicalView(2, this, mDataset, mRenderer, null, null);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Id 1 lets both date labels anchor to the chart with ALIGN_LEFT and
					// ALIGN_RIGHT at the bottom of the container, giving the first and last dates
					// under the chart's edges.
					mGraphicalView.setId(1);
					RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					rl_myspacehistory_land_chart.addView(mGraphicalView, l);
					TextView textView = new TextView(this);
					textView.setText(sdf.getlongtime(xData[0].getTime()));
					textView.setTextSize(PixelUtil.dip2px(this, 4));
					RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					l1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l1.addRule(RelativeLayout.ALIGN_LEFT, 1);
					rl_myspacehistory_land_chart.addView(textView, l1);

					TextView textView1 = new TextView(this);
					textView1.setTextSize(PixelUtil.dip2px(this, 4));
					textView1.setText(sdf.getlongtime(xData[xData.length - 1].getTime()));
					RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					l2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l2.addRule(RelativeLayout.ALIGN_RIGHT, 1);

					rl_myspacehistory_land_chart.addView(textView1, l2);
					rl_myspacehistory_land_nointent.setVisibility(View.GONE);
					rl_myspacehistory_land_norecord.setVisibility(View.GONE);
					rl_myspacehistory_land_chart.setVisibility(View.VISIBLE);

				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mGraphicalView.setId(1);
					RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// Same steps as the landscape branch, but it fills mShowChart and switches the
					// portrait panels.
					mShowChart.addView(mGraphicalView, l);
					TextView textView = new TextView(this);
					textView.setText(sdf.getlongtime(xData[0].getTime()));
					textView.setTextSize(PixelUtil.dip2px(this, 4));
					RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					l1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l1.addRule(RelativeLayout.ALIGN_LEFT, 1);
					mShowChart.addView(textView, l1);

					TextView textView1 = new TextView(this);
					textView1.setText(sdf.getlongtime(xData[xData.length - 1].getTime()));
					textView1.setTextSize(PixelUtil.dip2px(this, 4));
					RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					l2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l2.addRule(RelativeLayout.ALIGN_RIGHT, 1);

					mShowChart.addView(textView1, l2);

					rl_myspacehistory_port_nointent.setVisibility(View.GONE);
					rl_myspacehistory_port_norecord.setVisibility(View.GONE);
					mShowChart.setVisibility(View.VISIBLE);
				}

			} else {
				// 暂无记录
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Landscape no-record state: the no-network panel and chart are hidden and
					// only the no-record panel shows.
					rl_myspacehistory_land_nointent.setVisibility(View.GONE);
					rl_myspacehistory_land_norecord.setVisibility(View.VISIBLE);
					rl_myspacehistory_land_chart.setVisibility(View.GONE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					rl_myspacehistory_port_nointent.setVisibility(View.GONE);
					rl_myspacehistory_port_norecord.setVisibility(View.VISIBLE);
					mShowChart.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the activity for the new orientation: applies the stored language again, inflates
	 * the layout again, rebinds views with the matching init method, and redraws from the stored
	 * mJSONObject without a new request; fullscreen is turned off for portrait and on for
	 * landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = getResources().getConfiguration().orientation;

		// 如果是竖屏
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			share = new SharePreferencesUtil(this);
			switchLanguage(share.get("User_Language"));
			// 显示竖屏布局，执行加载竖屏数据
			setContentView(R.layout.view_tradespace_history);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// setContentView replaces every view, so initViews must rebind the fields before
			// showChart writes into them.
			initViews();
			showChart();
			full(false);
		}
		// 如果是横屏
		else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			share = new SharePreferencesUtil(this);
			switchLanguage(share.get("User_Language"));
			// 显示横屏布局，执行加载横屏数据
			setContentView(R.layout.view_tradespace_history);
			initViewForLand();
			showChart();
			full(true);

		}

	}

	/**
	 * 设置全屏/取消全屏
	 */
	private void full(boolean enable) {
		// FLAG_FULLSCREEN in the window attributes and FLAG_LAYOUT_NO_LIMITS are set or cleared
		// together, so each call undoes the other.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Linear scan seeded with element 0, so the array needs at least one element; {2.5, -1.0, 7.0}
	 * returns 7.0, and only a strictly larger value replaces the current max.
	 */
	private double getMaxValue(double[] maxValue) {
		double max = maxValue[0];
		for (int i = 1; i < maxValue.length; i++) {
			if (max < maxValue[i]) {
				max = maxValue[i];
			}
		}
		return max;
	}

	/**
	 * Mirror of getMaxValue; {2.5, -1.0, 7.0} returns -1.0.
	 */
	private double getMinValue(double[] minValue) {
		double min = minValue[0];
		for (int i = 1; i < minValue.length; i++) {
			if (min > minValue[i]) {
				min = minValue[i];
			}
		}
		return min;
	}

	/**
	 * Reads the checked button of the group that fired and records id (for restoring after
	 * rotation) and timetype. It clears that orientation's chart so the next showChart does not
	 * stack on the old one, then fetches again or shows the no-network panel.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg_port) {
			// If no button matches, id and timetype keep their old values, but the chart is still
			// cleared and fetched again.
			int radioButtonID = group.getCheckedRadioButtonId();
			if (radioButtonID == R.id.rb_port_all) {
				id = 1;
				timetype = "6";
			}
			if (radioButtonID == R.id.rb_port_1m) {
				id = 2;
				timetype = "2";
			}
			if (radioButtonID == R.id.rb_port_1w) {
				id = 3;
				timetype = "1";
			}
			if (radioButtonID == R.id.rb_port_1y) {
				id = 4;
				timetype = "5";
			}
			if (radioButtonID == R.id.rb_port_3m) {
				id = 5;
				timetype = "3";
			}
			if (radioButtonID == R.id.rb_port_6m) {
				id = 6;
				timetype = "4";
			}
			mShowChart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {

				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				mShowChart.setVisibility(View.GONE);
			}
		} else if (group == rg_land) {
			int radioButtonID = group.getCheckedRadioButtonId();

			// Same mapping as the portrait group with the land ids, e.g. rb_land_3m gives id 5 and
			// timetype "3".
			if (radioButtonID == R.id.rb_land_all) {
				id = 1;
				timetype = "6";
			}
			if (radioButtonID == R.id.rb_land_1m) {
				id = 2;
				timetype = "2";
			}
			if (radioButtonID == R.id.rb_land_1w) {
				id = 3;
				timetype = "1";
			}
			if (radioButtonID == R.id.rb_land_1y) {
				id = 4;
				timetype = "5";
			}
			if (radioButtonID == R.id.rb_land_3m) {
				id = 5;
				timetype = "3";
			}
			if (radioButtonID == R.id.rb_land_6m) {
				id = 6;
				timetype = "4";
			}
			rl_myspacehistory_land_chart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {
				rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_land_norecord.setVisibility(View.GONE);
				rl_myspacehistory_land_chart.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Shared by both layouts; the huibao and huoli cases differ only in type, yStr, yMsg and the
	 * selected look, and each clears its chart container before the new request.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_myspacehistory_exit:
			finishAcToRight();
			break;

		case R.id.ll_myspacehistory_change:
			// Only requests landscape; the landscape views are built by onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		case R.id.tv_tradespace_huibao:

			yStr = getResources().getString(R.string.danwei);
			mHuiBao.setEnabled(false);
			mHuoLi.setEnabled(true);
			mHuiBao.setTextColor(getResources().getColor(R.color.login_check));
			mHuoLi.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_tradespace_huibaohuoli.setBackgroundResource(R.drawable.top_change_btn_r);
			type = "1";
			yMsg = getResources().getString(R.string.UserCROIText);
			mShowChart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {
				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				mShowChart.setVisibility(View.GONE);
			}
			// Set after the request starts; buttonId is read only when the views are rebuilt.
			buttonId = 1;
			break;

		case R.id.tv_tradespace_huoli:
			yStr = "";
			mHuoLi.setEnabled(false);
			mHuiBao.setEnabled(true);
			mHuoLi.setTextColor(getResources().getColor(R.color.login_check));
			mHuiBao.setTextColor(getResources().getColor(R.color.navigation_head_background));
			ll_tradespace_huibaohuoli.setBackgroundResource(R.drawable.top_change_btn_l);

			type = "0";
			yMsg = getResources().getString(R.string.UserCPipsText);
			mShowChart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {
				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				mShowChart.setVisibility(View.GONE);
			}
			buttonId = 2;
			break;
		// Retry does nothing while offline, so the no-network panel stays in place.
		case R.id.tv_refresh_port_nointent:
			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			}
			break;

		case R.id.tv_myspacehistory_huibao_land:
			yStr = getResources().getString(R.string.danwei);
			tv_myspacehistory_huibao_land.setEnabled(false);
			tv_myspacehistory_huoli_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land.setBackgroundResource(R.drawable.land_top_you);
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(R.color.login_check));
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(R.color.white));
			type = "1";
			yMsg = getResources().getString(R.string.UserCROIText);
			rl_myspacehistory_land_chart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {
				rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_land_norecord.setVisibility(View.GONE);
				rl_myspacehistory_land_chart.setVisibility(View.GONE);
			}
			buttonId = 1;
			break;

		case R.id.tv_myspacehistory_huoli_land:
			yStr = "";
			tv_myspacehistory_huoli_land.setEnabled(false);
			tv_myspacehistory_huibao_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land.setBackgroundResource(R.drawable.land_top_l);
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(R.color.login_check));
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(R.color.white));
			type = "0";
			yMsg = getResources().getString(R.string.UserCPipsText);
			rl_myspacehistory_land_chart.removeAllViews();

			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			} else {
				rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_land_norecord.setVisibility(View.GONE);
				rl_myspacehistory_land_chart.setVisibility(View.GONE);
			}
			buttonId = 2;
			break;

		case R.id.tv_myspacehistory_land_finsh:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		case R.id.tv_refresh_land_nointent:
			if (InternetUtil.hasNet(this)) {
				getDataHttp();
			}
			break;
		}
	}

	/**
	 * Back in landscape rotates to portrait instead of leaving the screen; in portrait it finishes
	 * through finishAcToRight.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取屏幕方向
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finishAcToRight();
			}
		}
		return false;
	}

}
