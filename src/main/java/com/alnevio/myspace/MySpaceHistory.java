/*
 * Shows a user's account history as one line chart fetched from the "/Space/historychart" request,
 * in a portrait and a landscape arrangement of the same screen. Each request is shaped by two
 * selections: a period chosen from six radio buttons (kept in id and timetype) and one of two
 * toggles (kept in buttonId and type). A background thread fetches and parses the response into
 * mJsonObject, then posts 0 or -1 to MyHandler, which on the main thread either draws the chart or
 * shows the no-network panel. When the orientation changes, the layout is reinflated, the views
 * for that orientation are rebound with id and buttonId restoring the selections, and the chart is
 * redrawn from the stored response without a new request.
 */
package com.alnevio.myspace;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
 * Serves as the click listener for both toggles, the refresh, exit, rotate and finish buttons, and
 * as the check listener for both period groups, telling them apart by view id or group reference.
 */
public class MySpaceHistory extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_port, rg_land;
	/**
	 * Index of the selected period, 1 to 6, with 1 meaning the "all" button; initViewPort and
	 * initViewLand read it to re-check the matching radio button after the layout is rebuilt.
	 */
	private int id = 1;
	/**
	 * 1 while the huibao toggle is active (type "1"), 2 while huoli is active (type "0"); only
	 * read when a layout is rebuilt, to restore which toggle looks selected.
	 */
	private int buttonId = 1;
	private TextView tv_tradespace_huibao, tv_tradespace_huoli,
			tv_myspacehistory_huoli_land, tv_myspacehistory_huibao_land;
	private LinearLayout ll_tradespace_huibaohuoli,
			ll_tradespace_huibaohuoli_land;
	/**
	 * Read once when the activity instance is created and sent unchanged with every request.
	 */
	private String username = ImApplication.userInfo.getNickName();

	/**
	 * Server period code, kept in step with id: all is "6", one week "1", one month "2", three
	 * months "3", six months "4", one year "5"; the default "6" matches the default id of 1.
	 */
	private String timetype = "6"; // 周期
	private HttpUtil mHttpUtil = ImApplication.getClient();
	/**
	 * Created by a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread, and its handleMessage may touch views.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * Written by the worker thread in getChartEngineData and read by drawChartEngine on the main
	 * thread; kept between requests so a rotation can redraw without fetching again.
	 */
	private JSONObject mJsonObject;// json对象
	private JSONArray mArrayData, mBeanData;
	private StringDataFormat sdf;
	private RelativeLayout rl_myspacehistory_land_chart,
			rl_myspacehistory_land_nointent, rl_myspacehistory_land_norecord,
			rl_myspacehistory_port_nointent, rl_myspacehistory_port_norecord,
			rl_tradespace_history_chart;
	private ChartEngine chartEngine = new ChartEngine();// 画图
	/**
	 * Parallel arrays with one entry per response row: xData holds the timestamps and yData the
	 * values at the same index.
	 */
	private Date[] xData;// X轴的值
	/**
	 * Each list holds exactly one array, so the chart always has a single series.
	 */
	private List<Date[]> xDatas;// X轴数据集合
	private List<double[]> yDatas;// Y轴数据集合
	private double[] yData;// Y轴的值
	private XYMultipleSeriesDataset dataset;// 多渲染数据集
	private XYMultipleSeriesRenderer renderer;// 多渲染器
	private GraphicalView graphicalView;
	/**
	 * One empty title and one black color, matching the single series built in drawChartEngine.
	 */
	private String[] titles = new String[] { "" };
	private int[] color = new int[] { Color.BLACK };// 线的颜色

	/**
	 * Y axis label passed to the chart: the danwei string for type "1" and an empty string for
	 * type "0".
	 */
	private String yStr; // 纵坐标
	private String yMSg;
	private Map<String, String> params;
	private SharePreferencesUtil share;
	/**
	 * "real" or "demo", fixed in onCreate from the launching intent.
	 */
	private String acctype;
	private String type;
	/**
	 * Re-checked before each request; a false value shows the no-network panel instead of
	 * fetching.
	 */
	private boolean hasNet;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_tradespace_history);
		// The translucent status bar flag is only added on API 19 and above, where it exists.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		sdf = new StringDataFormat();
		// Binds the portrait views before any request; the first fetch starts in onResume, after
		// acctype and type are set below.
		initViewPort();
		// Only an explicit "simulate" extra of 0 selects the real account; a missing extra
		// (default -1) or any other value selects demo.
		if (getIntent().getIntExtra("simulate", -1) == 0) {
			acctype = "real";
		} else {
			acctype = "demo";
		}
		// Starts on type "1", matching the default buttonId of 1 that initViewPort already
		// applied.
		type = "1";
		yMSg = getResources().getString(R.string.UserCROIText);
		yStr = getResources().getString(R.string.danwei);

	}

	@Override
	protected void onResume()
	{
		// Every resume clears the chart container of the current orientation and fetches again, so
		// the chart is not stacked on the previous one.
		super.onResume();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rl_myspacehistory_land_chart.removeAllViews();
		} else {
			rl_tradespace_history_chart.removeAllViews();
		}
		hasNet = InternetUtil.hasNet(this);
		if (hasNet)
		{
			getChartEngineData();
		} 
		else 
		{
			// The offline fallback here switches the portrait panels.
			rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
			rl_myspacehistory_port_norecord.setVisibility(View.GONE);
			rl_tradespace_history_chart.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the portrait views, registers this activity as their listener and restores the toggle
	 * and period selection from buttonId and id.
	 */
	private void initViewPort() {
		rl_myspacehistory_port_nointent = (RelativeLayout) findViewById(R.id.rl_myspacehistory_port_nointent);
		rl_myspacehistory_port_norecord = (RelativeLayout) findViewById(R.id.rl_myspacehistory_port_norecord);
		// 刷新
		findViewById(R.id.tv_refresh_port_nointent).setOnClickListener(this);
		// 退出
		findViewById(R.id.ll_myspacehistory_exit).setOnClickListener(this);
		// 切换屏幕方向
		findViewById(R.id.ll_myspacehistory_change).setOnClickListener(this);
		// 回报或获利
		tv_tradespace_huibao = (TextView) this
				.findViewById(R.id.tv_tradespace_huibao);
		tv_tradespace_huoli = (TextView) this
				.findViewById(R.id.tv_tradespace_huoli);
		rl_tradespace_history_chart = (RelativeLayout) findViewById(R.id.rl_tradespace_history_chart);
		rg_port = (RadioGroup) findViewById(R.id.rg_port);
		ll_tradespace_huibaohuoli = (LinearLayout) findViewById(R.id.ll_tradespace_huibaohuoli);
		// The no-network panel is shown as soon as the layout is bound when offline, before any
		// request is attempted.
		hasNet = InternetUtil.hasNet(this);
		if (!hasNet) {
			rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
			rl_myspacehistory_port_norecord.setVisibility(View.GONE);
			rl_tradespace_history_chart.setVisibility(View.GONE);
		}
		// The active toggle is disabled so clicking it again cannot refetch, and the two toggles
		// swap colors; the background drawable shows which side is selected.
		if (buttonId == 1) {
			tv_tradespace_huibao.setEnabled(false);
			tv_tradespace_huoli.setEnabled(true);
			tv_tradespace_huibao.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_tradespace_huoli.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			ll_tradespace_huibaohuoli
					.setBackgroundResource(R.drawable.top_change_btn_r);

		} else if (buttonId == 2) {
			tv_tradespace_huoli.setEnabled(false);
			tv_tradespace_huibao.setEnabled(true);
			tv_tradespace_huoli.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_tradespace_huibao.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			ll_tradespace_huibaohuoli
					.setBackgroundResource(R.drawable.top_change_btn_l);
		}

		// These buttons are only looked up to get their ids for restoring the checked period.
		RadioButton bnt_1m_port, bnt_1w_port, bnt_1y_port, bnt_3m_port, bnt_6m_port, bnt_all_port;

		bnt_1m_port = (RadioButton) this.findViewById(R.id.rb_port_1m);
		bnt_1w_port = (RadioButton) this.findViewById(R.id.rb_port_1w);
		bnt_1y_port = (RadioButton) this.findViewById(R.id.rb_port_1y);
		bnt_3m_port = (RadioButton) this.findViewById(R.id.rb_port_3m);
		bnt_6m_port = (RadioButton) this.findViewById(R.id.rb_port_6m);
		bnt_all_port = (RadioButton) this.findViewById(R.id.rb_port_all);

		// The period is checked before the listener is registered, so restoring the selection does
		// not fire onCheckedChanged and start a second request.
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
		default:
			break;
		}
		rg_port.setOnCheckedChangeListener(this);
		tv_tradespace_huibao.setOnClickListener(this);
		tv_tradespace_huoli.setOnClickListener(this);

	}

	/**
	 * Landscape counterpart of initViewPort, binding the landscape panels, toggles, finish button
	 * and period group.
	 */
	private void initViewLand() {
		rl_myspacehistory_land_nointent = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_nointent);
		rl_myspacehistory_land_norecord = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_norecord);
		// 刷新
		findViewById(R.id.tv_refresh_land_nointent).setOnClickListener(this);
		rl_myspacehistory_land_chart = (RelativeLayout) findViewById(R.id.rl_myspacehistory_land_chart);
		// 回报或获利
		tv_myspacehistory_huibao_land = (TextView) this
				.findViewById(R.id.tv_myspacehistory_huibao_land);
		tv_myspacehistory_huoli_land = (TextView) this
				.findViewById(R.id.tv_myspacehistory_huoli_land);
		ll_tradespace_huibaohuoli_land = (LinearLayout) findViewById(R.id.ll_tradespace_huibaohuoli_land);
		hasNet = InternetUtil.hasNet(this);
		if (!hasNet) {
			rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
			rl_myspacehistory_land_norecord.setVisibility(View.GONE);
			rl_myspacehistory_land_chart.setVisibility(View.GONE);
		}
		tv_myspacehistory_huibao_land.setOnClickListener(this);
		tv_myspacehistory_huoli_land.setOnClickListener(this);
		// 完成
		findViewById(R.id.tv_myspacehistory_land_finsh).setOnClickListener(
				this);
		// Same toggle restore as portrait, but the inactive toggle is white and the land_top
		// drawables are used.
		if (buttonId == 1) {
			tv_myspacehistory_huibao_land.setEnabled(false);
			tv_myspacehistory_huoli_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land
					.setBackgroundResource(R.drawable.land_top_you);
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(
					R.color.white));

		} else if (buttonId == 2) {
			tv_myspacehistory_huoli_land.setEnabled(false);
			tv_myspacehistory_huibao_land.setEnabled(true);
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(
					R.color.white));
			ll_tradespace_huibaohuoli_land
					.setBackgroundResource(R.drawable.land_top_l);
		}
		rg_land = (RadioGroup) findViewById(R.id.rg_land);
		RadioButton bnt_1m_land, bnt_1w_land, bnt_1y_land, bnt_3m_land, bnt_6m_land, bnt_all_land;
		bnt_1m_land = (RadioButton) this.findViewById(R.id.rb_land_1m);
		bnt_1w_land = (RadioButton) this.findViewById(R.id.rb_land_1w);
		bnt_1y_land = (RadioButton) this.findViewById(R.id.rb_land_1y);
		bnt_3m_land = (RadioButton) this.findViewById(R.id.rb_land_3m);
		bnt_6m_land = (RadioButton) this.findViewById(R.id.rb_land_6m);
		bnt_all_land = (RadioButton) this.findViewById(R.id.rb_land_all);

		// As in portrait, checking happens before the listener is attached, so the restore
		// triggers no fetch.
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
		default:
			break;
		}
		rg_land.setOnCheckedChangeListener(this);

	}

	// 切换横竖屏
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// The orientation is read from the resources after super has applied the new
		// configuration.
		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {

			// The stored language is applied before setContentView, so the reinflated layout is
			// created after switchLanguage has run.
			share = new SharePreferencesUtil(MySpaceHistory.this);
			switchLanguage(share.get("User_Language"));
			setContentView(R.layout.view_tradespace_history);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// Rebinding replaces the view fields with views from the new layout; drawChartEngine
			// then draws into them from the last stored response.
			initViewPort();
			drawChartEngine();
			// Leaving landscape clears the fullscreen flags that full(true) set.
			full(false);

		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			share = new SharePreferencesUtil(MySpaceHistory.this);
			switchLanguage(share.get("User_Language"));
			setContentView(R.layout.view_tradespace_history);
			// The landscape path rebinds landscape views only and does not re-add the translucent
			// status flag; full(true) hides the status bar instead.
			initViewLand();
			drawChartEngine();
			full(true);
		}
	}

	/**
	 * With true, sets FLAG_FULLSCREEN on the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
	 * with false, masks FLAG_FULLSCREEN out and clears FLAG_LAYOUT_NO_LIMITS.
	 */
	private void full(boolean enable) 
	{
		if (enable) 
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			MySpaceHistory.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		} 
		else 
		{
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Builds the request from acctype, timetype, type and username, shows a dialog and fetches on
	 * a new thread; the outcome reaches the main thread only through mHandler.
	 */
	private void getChartEngineData() 
	{
		// A LinkedHashMap keeps the parameters in insertion order: acctype, timetype, type,
		// username.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", acctype);
		params.put("timetype", timetype);
		params.put("type", type);
		params.put("username", username);
		showDialog(1, null,
				false);
		new Thread(new Runnable() {
			public void run() 
			{
				try 
				{
					// The worker thread only parses and stores the response; all view changes wait
					// for MyHandler on the main thread.
					mJsonObject = new JSONObject(mHttpUtil.getString(
							"/Space/historychart", params, "UTF-8"));
					// Only a "status" field equal to 0 counts as success; a missing or other
					// status posts -1, the same as a network or parse exception below.
					if (mJsonObject.has("status") && mJsonObject.getInt("status") == 0) 
					{
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					else
					{
						Message msg = mHandler.obtainMessage();
						msg.what = -1;
						mHandler.sendMessage(msg);
					}
				}
				catch (Exception e) 
				{
					Log.i("Exception", e.toString());
					Message msg = mHandler.obtainMessage();
					msg.what = -1;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Expects "data" to be an array of rows, each an array whose first element is epoch
	 * milliseconds and whose later element is the value. For example
	 * [[1500000000000,12.5],[1500086400000,-3]] gives two dates and yData {12.5,-3}, so the y
	 * range is 12.5-10... more exactly min -3 minus 10 is -13, max 12.5 plus 10 is 22.5. If "data"
	 * is absent the screen is left unchanged; any exception is logged and swallowed.
	 */
	private void drawChartEngine() 
	{
		try 
		{
			if (mJsonObject.has("data")) 
			{
				mArrayData = new JSONArray(mJsonObject.getString("data"));
				// An empty array shows the no-record panel instead of a chart.
				if (mArrayData.length() > 0) 
				{
					xDatas = new ArrayList<Date[]>();
					yDatas = new ArrayList<double[]>();
					xData = new Date[mArrayData.length()];
					yData = new double[mArrayData.length()];
					for (int i = 0; i < mArrayData.length(); i++) {
						// Each row must itself be a JSONArray; anything else throws and ends
						// drawing through the catch below.
						mBeanData = (JSONArray) mArrayData.get(i);
						// Every element after the first is written to the same yData slot, so with
						// more than two elements the last one wins.
						for (int j = 0; j < mBeanData.length(); j++) {
							if (j == 0) {
								xData[i] = new Date(Long.valueOf(
										mBeanData.get(j).toString())
										.longValue());
							} else {
								yData[i] = Double.valueOf(mBeanData.get(j)
										.toString());
							}
						}
					}
					xDatas.add(xData);
					yDatas.add(yData);
					// The coordinates go into the dataset as one series built from the
					// single-array lists.
					dataset = chartEngine.setMultipleSeriesDataset(titles, null,
							3, null, yDatas, xDatas);
					renderer = chartEngine.setMultipleSeriesRenderer(color, 20,
							30, 30, 20, 2);
					// The x range runs from the first row's time to the last row's, so rows are
					// expected in ascending time order; the y range pads the smallest and largest
					// value by 10 on each side.
					chartEngine.setChartSetting(renderer, "", "", yStr,
							xData[0].getTime(),
							xData[xData.length - 1].getTime(),
							(getMinValue(yData) - 10),
							(getMaxValue(yData) + 10), false,
							1, 0.0d);
					graphicalView = chartEngine.getGraphicalView(
							2, this, dataset, renderer, null,
							null);
					// Views are added to the landscape or the portrait container, not replaced, so
					// callers clear the container before a refetch.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// A fixed id lets the two date labels be aligned to the chart through
						// RelativeLayout rules.
						graphicalView.setId(1);
						android.widget.RelativeLayout.LayoutParams l;
						// -1 is MATCH_PARENT for both width and height, so the chart fills its
						// container.
						l = new android.widget.RelativeLayout.LayoutParams(-1,
								-1);
						rl_myspacehistory_land_chart
								.addView(graphicalView, l);
						TextView textView1 = new TextView(this);
						textView1.setText(sdf.getlongtime(xData[0].getTime()));
						textView1.setTextSize(PixelUtil.dip2px(this, 4));
						android.widget.RelativeLayout.LayoutParams l1 = new android.widget.RelativeLayout.LayoutParams(
								-2, -2);
						l1.addRule(12);
						l1.addRule(5, graphicalView.getId());
						rl_myspacehistory_land_chart.addView(textView1, l1);
						TextView textView2 = new TextView(this);
						textView2.setText(sdf.getlongtime(xData[xData.length - 1].getTime()));
						textView2.setTextSize(PixelUtil.dip2px(this, 4));
						android.widget.RelativeLayout.LayoutParams l2 = new android.widget.RelativeLayout.LayoutParams(
								-2, -2);
						// Rule 7 is ALIGN_RIGHT, placing the end date at the chart's right edge.
						l2.addRule(12);
						l2.addRule(7, graphicalView.getId());
						rl_myspacehistory_land_chart.addView(textView2, l2);
						// Once drawn, the chart is the only visible panel of the landscape
						// arrangement.
						rl_myspacehistory_land_nointent.setVisibility(View.GONE);
						rl_myspacehistory_land_norecord
								.setVisibility(View.GONE);
						rl_myspacehistory_land_chart
								.setVisibility(View.VISIBLE);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// Same layout steps as landscape, applied to the portrait container and
						// panels.
						graphicalView.setId(1);
						android.widget.RelativeLayout.LayoutParams l;
						l = new android.widget.RelativeLayout.LayoutParams(-1,
								-1);
						rl_tradespace_history_chart.addView(graphicalView, l);
						TextView textView = new TextView(this);
						textView.setText(sdf.getlongtime(xData[0].getTime()));
						textView.setTextSize(PixelUtil.dip2px(this, 4));
						android.widget.RelativeLayout.LayoutParams l1 = new android.widget.RelativeLayout.LayoutParams(
								-2, -2);
						l1.addRule(12);
						l1.addRule(5, graphicalView.getId());
						rl_tradespace_history_chart.addView(textView, l1);
						TextView textView1 = new TextView(this);
						textView1.setText(sdf.getlongtime(xData[xData.length - 1].getTime()));
						textView1.setTextSize(PixelUtil.dip2px(this, 4));
						android.widget.RelativeLayout.LayoutParams l2 = new android.widget.RelativeLayout.LayoutParams(
								-2, -2);
						l2.addRule(12);
						l2.addRule(7, graphicalView.getId());
						rl_tradespace_history_chart.addView(textView1, l2);
						rl_myspacehistory_port_nointent
								.setVisibility(View.GONE);
						rl_myspacehistory_port_norecord
								.setVisibility(View.GONE);
						rl_tradespace_history_chart
								.setVisibility(View.VISIBLE);
					}
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						rl_myspacehistory_land_nointent.setVisibility(View.GONE);
						rl_myspacehistory_land_norecord
								.setVisibility(View.VISIBLE);
						rl_myspacehistory_land_chart.setVisibility(View.GONE);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						rl_myspacehistory_port_nointent.setVisibility(View.GONE);
						rl_myspacehistory_port_norecord
								.setVisibility(View.VISIBLE);
						rl_tradespace_history_chart.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan from index 0, so the array must be non-empty; drawChartEngine only calls it
	 * after checking the length. For {3,-1,7} the result is 7.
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
	 * Mirror of getMaxValue with the same non-empty precondition; for {3,-1,7} the result is -1.
	 */
	private double getMinValue(double[] minValue) {
		double min = minValue[0];
		for (int j = 1; j < minValue.length; j++) {
			if (min > minValue[j]) {
				min = minValue[j];
			}
		}
		return min;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Groups are told apart by reference; only the group of the current layout is bound, since
		// the other field is set only when its layout was built.
		if ((group == rg_port)) {
			// The separate checks match at most one button, setting id and timetype together so
			// they stay in step.
			int radioButtonID = group.getCheckedRadioButtonId();
			if (radioButtonID == R.id.rb_port_all) 
			{
				id = 1;
				timetype = "6";
			}
			if (radioButtonID == R.id.rb_port_1m) 
			{ // 一个月
				id = 2;
				timetype = "2";
			}
			if (radioButtonID == R.id.rb_port_1w) 
			{ // 一个周
				id = 3;
				timetype = "1";
			}
			if (radioButtonID == R.id.rb_port_1y) 
			{ // 一年
				id = 4;
				timetype = "5";
			}
			if (radioButtonID == R.id.rb_port_3m) 
			{ // 3个月
				id = 5;
				timetype = "3";
			}
			if (radioButtonID == R.id.rb_port_6m) 
			{ // 6个月
				id = 6;
				timetype = "4";
			}
			// The container is cleared before fetching, since drawChartEngine adds views instead
			// of replacing them.
			rl_tradespace_history_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) 
			{
				getChartEngineData();
			}
			else 
			{
				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				rl_tradespace_history_chart.setVisibility(View.GONE);
			}
		} 
		else if ((group == rg_land)) 
		{
			// Landscape mirror of the portrait mapping, with the same id and timetype pairs.
			int radioButtonID = group.getCheckedRadioButtonId();
			if (radioButtonID == R.id.rb_land_all) 
			{
				id = 1;
				timetype = "6";
			}
			if (radioButtonID == R.id.rb_land_1m) 
			{ // 一个月
				id = 2;
				timetype = "2";
			}
			if (radioButtonID == R.id.rb_land_1w) 
			{ // 一个周
				id = 3;
				timetype = "1";
			}
			if (radioButtonID == R.id.rb_land_1y) 
			{ // 一年
				id = 4;
				timetype = "5";
			}
			if (radioButtonID == R.id.rb_land_3m) 
			{ // 3个月
				id = 5;
				timetype = "3";
			}
			if (radioButtonID == R.id.rb_land_6m) 
			{ // 6个月
				id = 6;
				timetype = "4";
			}
			rl_myspacehistory_land_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) 
			{
				getChartEngineData();
			} 
			else 
			{
				rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_land_norecord.setVisibility(View.GONE);
				rl_myspacehistory_land_chart.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each toggle click updates the axis label, the request type, the toggle look and
		// buttonId, then clears the chart and refetches; the rotate and finish buttons only
		// request an orientation, and the rebuild happens in onConfigurationChanged.
		switch (v.getId()) {
		case R.id.ll_myspacehistory_exit:
			finishAcToRight();
			break;
		case R.id.ll_myspacehistory_change:
			// Requesting landscape leads to onConfigurationChanged, which switches to the
			// landscape views.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.tv_tradespace_huibao:
			yStr = getResources().getString(R.string.danwei);
			tv_tradespace_huibao.setEnabled(false);
			tv_tradespace_huoli.setEnabled(true);
			tv_tradespace_huibao.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_tradespace_huoli.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			ll_tradespace_huibaohuoli
					.setBackgroundResource(R.drawable.top_change_btn_r);
			type = "1";
			yMSg = getResources().getString(R.string.UserCROIText);
			rl_tradespace_history_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) 
			{
				getChartEngineData();
			} 
			else 
			{
				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				rl_tradespace_history_chart.setVisibility(View.GONE);
			}
			// buttonId is updated after the request starts; this is safe because it is only read
			// when a layout is rebuilt.
			buttonId = 1;
			break;
		case R.id.tv_tradespace_huoli:
			yStr = "";
			tv_tradespace_huoli.setEnabled(false);
			tv_tradespace_huibao.setEnabled(true);
			tv_tradespace_huoli.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_tradespace_huibao.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			ll_tradespace_huibaohuoli
					.setBackgroundResource(R.drawable.top_change_btn_l);
			// type "0" pairs with the empty axis label and buttonId 2.
			type = "0";
			yMSg = getResources().getString(R.string.UserCPipsText);
			rl_tradespace_history_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) {
				getChartEngineData();
			} else {
				rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_port_norecord.setVisibility(View.GONE);
				rl_tradespace_history_chart.setVisibility(View.GONE);
			}
			buttonId = 2;
			break;

		// 竖屏，刷新
		case R.id.tv_refresh_port_nointent:
			// The refresh button refetches only when online and leaves the panels as they are
			// otherwise.
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) {
				getChartEngineData();
			}
			break;

		// 横屏，回报或获利

		case R.id.tv_myspacehistory_huibao_land:
			yStr = getResources().getString(R.string.danwei);
			tv_myspacehistory_huibao_land.setEnabled(false);
			tv_myspacehistory_huoli_land.setEnabled(true);
			ll_tradespace_huibaohuoli_land
					.setBackgroundResource(R.drawable.land_top_you);
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(
					R.color.white));
			// Landscape huibao mirrors the portrait case, including type "1" and buttonId 1.
			type = "1";
			yMSg = getResources().getString(R.string.UserCROIText);
			rl_myspacehistory_land_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) {
				getChartEngineData();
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
			tv_myspacehistory_huoli_land.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_myspacehistory_huibao_land.setTextColor(getResources().getColor(
					R.color.white));
			ll_tradespace_huibaohuoli_land
					.setBackgroundResource(R.drawable.land_top_l);
			// Landscape huoli mirrors the portrait case, including type "0" and buttonId 2.
			type = "0";
			yMSg = getResources().getString(R.string.UserCPipsText);
			rl_myspacehistory_land_chart.removeAllViews();
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) {
				getChartEngineData();
			} else {
				rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
				rl_myspacehistory_land_norecord.setVisibility(View.GONE);
				rl_myspacehistory_land_chart.setVisibility(View.GONE);
			}
			buttonId = 2;
			break;
		case R.id.tv_myspacehistory_land_finsh:
			// Returning to portrait runs the portrait branch of onConfigurationChanged, which also
			// clears fullscreen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.tv_refresh_land_nointent:
			hasNet = InternetUtil.hasNet(this);
			if (hasNet) {
				getChartEngineData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// In landscape, back rotates to portrait instead of leaving; in portrait it finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} 
			else 
			{
				finishAcToRight();
			}
		}
		// Returns false for every key, including back, without calling super.
		return false;
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		/**
		 * Runs on the main thread: 0 draws from the stored response and -1 shows the no-network
		 * panel of the current orientation; both dismiss the dialog, and other values are ignored.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				drawChartEngine();
				cancelDialog(3);
				break;
			case -1:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					rl_myspacehistory_land_nointent.setVisibility(View.VISIBLE);
					rl_myspacehistory_land_norecord.setVisibility(View.GONE);
					rl_myspacehistory_land_chart.setVisibility(View.GONE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					rl_myspacehistory_port_nointent.setVisibility(View.VISIBLE);
					rl_myspacehistory_port_norecord.setVisibility(View.GONE);
					rl_tradespace_history_chart.setVisibility(View.GONE);
				}
				cancelDialog(3);
				break;
			}
		}
	}
}
