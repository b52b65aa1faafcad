/*
 * Shows a yearly month-by-month chart for the current user's real or demo account. On resume, a
 * background thread requests "/Space/monthchart" and keeps the JSON reply in mJsonObject. If the
 * reply has status 0, it posts message 0 to MyHandler, which calls drawMonthChart on the main
 * thread. drawMonthChart turns the "series" numbers into a ChartEngine view and adds it to the
 * chart container for the current orientation. The rotate and finish buttons request landscape or
 * portrait, and onConfigurationChanged then rebuilds the layout and redraws from the reply already
 * held, without a new request.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ui.ChartEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySpaceMonth extends BaseActivity implements OnClickListener {

	private RelativeLayout rl_tradespace_month_chart;
	private HttpUtil mHttpUtil = ImApplication.getClient();
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity;
	 * messages sent from the worker thread therefore run drawMonthChart on that thread.
	 */
	private MyHandler handler = new MyHandler();
	private Map<String, String> params;
	/**
	 * Written by the worker thread in getMonthData and read by drawMonthChart both after a fetch
	 * and on every rotation, so a rotation redraws the last successful or failed reply.
	 */
	private JSONObject mJsonObject;
	private String username = ImApplication.userInfo.getNickName();
	private String acctype;

	private ChartEngine mChartEngine = new ChartEngine();
	private XYMultipleSeriesRenderer mRenderer;
	private XYMultipleSeriesDataset mDataset;
	private GraphicalView mGraphicalView;

	/**
	 * titles and color each hold one entry, matching the single series array that drawMonthChart
	 * puts in lists.
	 */
	private String[] titles = { "月表现" };
	private List<double[]> lists;
	private double[] values;
	private int[] color = { Color.YELLOW };

	private String year;
	private RelativeLayout rl_myspacemonth_land_chart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tradespace_month);
		// An extra of 0 selects "real"; any other value, including the -1 default when the extra
		// is absent, selects "demo".
		int simulate = getIntent().getIntExtra("simulate", -1);
		if (simulate == 0) {
			acctype = "real";
		} else {
			acctype = "demo";
		}
		initViewPort();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests on every resume, so coming back to the screen fetches the data again and adds a
		// fresh chart.
		getMonthData();
	}

	private void initViewPort() {
		findViewById(R.id.ll_myspacemonth_exit).setOnClickListener(this);
		// MonthChart
		findViewById(R.id.rl_myspace_months).setOnClickListener(this);
		findViewById(R.id.tv_myspacemonth_qiehuan).setOnClickListener(this);
		rl_tradespace_month_chart = (RelativeLayout) findViewById(R.id.rl_tradespace_month_chart);
	}

	private void initViewLand() {
		findViewById(R.id.ll_myspacemonth_land_exit).setOnClickListener(this);
		findViewById(R.id.tv_myspacemonth_land_finsh).setOnClickListener(this);
		rl_myspacemonth_land_chart = (RelativeLayout) findViewById(R.id.rl_myspacemonth_land_chart);
	}

	/**
	 * Re-inflating the layout discards the previously added chart view; the listeners and
	 * container fields are then rebound for the new orientation before drawing again from the
	 * cached reply.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);// 必须要调用 这行
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "竖屏", Toast.LENGTH_SHORT).show();
			setContentView(R.layout.view_tradespace_month);
			initViewPort();
			drawMonthChart();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.view_tradespace_month);
			initViewLand();
			drawMonthChart();
		}
	}

	private void getMonthData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					params = new LinkedHashMap<String, String>();
					params.put("acctype", acctype);
					params.put("username", username);
					// The year is taken from the device clock at request time.
					params.put("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

					mJsonObject = new JSONObject(mHttpUtil.getString(
							"/Space/monthchart", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						// Only status 0 leads to drawing; any other status, a missing status, or a
						// network or parse exception leaves the screen as it is and only prints
						// the stack trace.
						if (status == 0) {
							Message message = handler.obtainMessage();
							message.what = 0;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void drawMonthChart() {
		try {
			if (mJsonObject.has("data")) {
				// Reading "data" with getString and parsing it again accepts either a nested
				// object or a string holding JSON, because getString on an object returns its JSON
				// text.
				JSONObject data = new JSONObject(mJsonObject.getString("data"));
				if (data.has("categories")) {
					JSONArray categories = new JSONArray(
							data.getString("categories"));
					// Categories are only logged; the x-axis is not given these labels here.
					for (int i = 0; i < categories.length(); i++) {
						String xMonths = (String) categories.get(i);
						Log.e("--categories:", xMonths);
					}
				}
				if (data.has("series")) {
					JSONArray series = new JSONArray(data.getString("series"));
					lists = new ArrayList<double[]>();
					// Example: series [1.5, -2, 3] gives values {1.5, -2.0, 3.0}, which becomes
					// one three-point series in the dataset.
					values = new double[series.length()];

					for (int i = 0; i < series.length(); i++) {
						double yService = series.getDouble(i);
						Log.e("--categories:", yService + "");
						values[i] = series.getDouble(i);

					}

				}
			}
			// lists is recreated each time series is parsed, so a redraw holds exactly one values
			// array rather than piling up old ones.
			lists.add(values);
			Log.e("asdasdas", values.length + "");
			mDataset = mChartEngine.setMultipleSeriesDataset(titles, lists,
					0, null, null, null);
			mRenderer = mChartEngine.setMultipleSeriesRenderer(color, 20, 20,
					20, 20, 2);
			mGraphicalView = mChartEngine.getGraphicalView(0,
					this, mDataset, mRenderer, null, null);
			// The view goes into whichever container initViewLand or initViewPort bound for the
			// current orientation.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rl_myspacemonth_land_chart.addView(mGraphicalView,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				rl_tradespace_month_chart.addView(mGraphicalView,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan starting from the first element, e.g. {3, 7, 2} returns 7; an empty array throws
	 * ArrayIndexOutOfBoundsException on arr[0].
	 */
	private double getMaxValue(double[] arr) {
		double max = arr[0];
		for (int i = 1; i < arr.length; i++) {
			if (max < arr[i]) {
				max = arr[i];
			}
		}
		return max;
	}

	/**
	 * Mirror of getMaxValue: {3, 7, 2} returns 2, and an empty array throws likewise.
	 */
	private double getMinValue(double[] arr) {
		double min = arr[0];
		for (int i = 1; i < arr.length; i++) {
			if (min > arr[i]) {
				min = arr[i];
			}
		}
		return min;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_myspacemonth_exit:// 退出
			finishAcToRight();
			break;

		case R.id.tv_myspacemonth_qiehuan:
			// Changing the requested orientation triggers onConfigurationChanged, which swaps in
			// the bindings for that orientation and redraws.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		case R.id.ll_myspacemonth_land_exit:// 退出
			finishAcToRight();
			break;

		case R.id.tv_myspacemonth_land_finsh:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 查询成功
				drawMonthChart();
				break;
			}
		}
	}

}
