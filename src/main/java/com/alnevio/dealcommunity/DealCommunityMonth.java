/*
 * Shows one user's monthly performance for the current year as a single yellow line chart.
 * onCreate takes the username from the launching intent and binds the portrait views. Each
 * onResume starts a background request to /Space/monthchart and keeps the parsed reply in
 * mJSONObject; when its status is 0 it posts message 0 to MyHandler. The handler runs
 * showMonthChart on the main thread, which turns data.series into one double array and places a
 * ChartEngine view in the portrait or landscape container. The header buttons request landscape or
 * portrait, and on a configuration change the chart is rebuilt from the stored reply without a new
 * request.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * 用户空间：月表现详情界面
 *
 */
public class DealCommunityMonth extends BaseActivity implements View.OnClickListener {

    /**
     * xml
     */
    private TextView mTextView, tv_month_land_titlename;
    /**
     * Chart containers: initViews binds the first for portrait and initViewLand binds the second
     * for landscape, and showMonthChart picks one by the current orientation.
     */
    private RelativeLayout rl_tradespace_month_chart, rl_myspacemonth_land_chart;

    /**
     * data
     */
    private HttpUtil mHttpUtil = ImApplication.getClient();
    /**
     * uid is read from the application's user info when the activity object is built; it and
     * username are sent with every month-chart request.
     */
    private String username, uid = ImApplication.userInfo.getUserID();
    /**
     * Last parsed reply, written on the request thread and read on the main thread by
     * showMonthChart; it stays set across rotations, so the chart can be redrawn without fetching
     * again.
     */
    private JSONObject mJSONObject;
    private Map<String, String> params;
    /**
     * d holds the series values of the latest reply, and lists wraps it as the single series
     * handed to ChartEngine.
     */
    private double[] d;
    private List<double[]> lists;

    /**
     * data：线数据处理
     */
    private XYMultipleSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataset;
    private GraphicalView mGraphicalView;
    private ChartEngine mChartEngine = new ChartEngine();
    /**
     * titles and color each have one entry, matching the one array in lists: one yellow series
     * titled 月表现.
     */
    private String[] titles = new String[]{"月表现"};
    private int[] color = new int[]{Color.YELLOW};

    /**
     * handler消息处理
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tradespace_month);
        // The launching intent must carry extras with a username; without extras getExtras()
        // returns null and onCreate throws.
        username = getIntent().getExtras().getString("username");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the data each time the screen comes back
        // to the foreground.
        getDataHttp();
    }

    /**
     * 初始化数据:竖屏
     */
    private void initViews() {
        mTextView = (TextView) findViewById(R.id.tv_month_titlename);
        mTextView.setText(username);

        // Only the portrait header buttons are wired here; initViewLand wires the landscape ones.
        findViewById(R.id.tv_myspacemonth_qiehuan).setOnClickListener(this);
        findViewById(R.id.ll_myspacemonth_exit).setOnClickListener(this);
        findViewById(R.id.rl_myspace_months).setOnClickListener(this);

        rl_tradespace_month_chart = (RelativeLayout) findViewById(R.id.rl_tradespace_month_chart);
    }

    /**
     * 初始化数据:横屏
     */
    private void initViewLand() {
        tv_month_land_titlename = (TextView) findViewById(R.id.tv_month_land_titlename);
        tv_month_land_titlename.setText(username);
        findViewById(R.id.ll_myspacemonth_land_exit).setOnClickListener(this);
        findViewById(R.id.tv_myspacemonth_land_finsh).setOnClickListener(this);
        rl_myspacemonth_land_chart = (RelativeLayout) findViewById(R.id.rl_myspacemonth_land_chart);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // setContentView replaces the old view tree, so the views must be looked up again before
        // showMonthChart adds a new chart; the data comes from mJSONObject, so nothing is fetched
        // again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "竖屏", Toast.LENGTH_SHORT).show();
            this.setContentView(R.layout.view_tradespace_month);
            initViews();
            showMonthChart();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(R.layout.view_tradespace_month);
            initViewLand();
            showMonthChart();
        }
    }

    /**
     * 请求网络数据
     */
    private void getDataHttp() {
        // A new map on each call; LinkedHashMap keeps the parameters in insertion order.
        params = new LinkedHashMap<String, String>();
        params.put("acctype", "real");
        params.put("uid", uid);
        params.put("username", username);
        params.put("usig", mHttpUtil.getUsig());
        // The year is the current one, so the chart covers the year in which it is opened.
        params.put("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A network or parse error lands in the catch and is only printed, and a reply
                    // without status sends nothing, so the screen keeps whatever chart it already
                    // had.
                    mJSONObject = new JSONObject(mHttpUtil.getString("/Space/monthchart", params, "UTF-8"));
                    if (mJSONObject.has("status")) {

                        int status = mJSONObject.getInt("status");
                        // Only status 0 is forwarded; message.what carries that 0, which MyHandler
                        // maps to showMonthChart.
                        if (status == 0) {
                            Message message = mHandler.obtainMessage();
                            message.what = status;
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 显示月表现数据
     */
    private void showMonthChart() {
        try {
            // If no reply has arrived yet, mJSONObject is null and the resulting exception is
            // caught below, so no chart is drawn.
            JSONObject dataObject = new JSONObject(mJSONObject.getString("data"));

            // categories holds the month labels; they are only logged and not passed to the chart.
            JSONArray a_arr = new JSONArray(dataObject.getString("categories"));
            JSONArray b_arr = new JSONArray(dataObject.getString("series"));

            /**a_arr--存储月份的**/
            for (int i = 0; i < a_arr.length(); i++) {
                String s = a_arr.getString(i);
                Log.e("--categories:", s);
            }

            /**b_arr--存储每个月的月表现值**/
            lists = new ArrayList<double[]>();
            // Example: a series of [1.5, -2.0, 3.0] gives d = {1.5, -2.0, 3.0}, and lists holds
            // that one array as series 0.
            d = new double[b_arr.length()];
            for (int j = 0; j < b_arr.length(); j++) {
                double s = b_arr.getDouble(j);
                d[j] = s;
            }
            lists.add(d);
            Log.e("asdasdas", d.length + "");

            // Dataset, renderer and view are built anew on every call from the single title, color
            // and series prepared above.
            mDataset = mChartEngine.setMultipleSeriesDataset(titles, lists, 0, null, null, null);
            mRenderer = mChartEngine.setMultipleSeriesRenderer(color, 20, 20, 20, 20, 2);
            mGraphicalView = mChartEngine.getGraphicalView(0, this, mDataset, mRenderer, null, null);

            // The new GraphicalView is added to the container for the current orientation and
            // fills it in both directions.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.rl_myspacemonth_land_chart.addView(mGraphicalView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.rl_tradespace_month_chart.addView(mGraphicalView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取最大值
     */
    private double getMaxValue(double[] d) {
        // The array must not be empty, since d[0] throws for length 0. Example: {2, 7, 5} starts
        // at 2, becomes 7 at index 1, stays 7 and returns 7.
        double max = d[0];
        for (int i = 1; i < d.length; i++) {
            if (max < d[i]) {
                max = d[i];
            }
        }
        return max;
    }

    /**
     * 获取最小值
     */
    private double getMinValue(double[] d) {
        // Same scan as getMaxValue with the comparison reversed: {2, 7, 5} returns 2, and an empty
        // array throws at d[0].
        double min = d[0];
        for (int i = 1; i < d.length; i++) {
            if (min > d[i]) {
                min = d[i];
            }
        }
        return min;
    }

    @Override
    public void onClick(View v) {

        // The exit buttons of both layouts finish the screen. The two switch buttons only request
        // an orientation, and onConfigurationChanged rebuilds the views when it is called for that
        // change.
        switch (v.getId()) {
            case R.id.ll_myspacemonth_exit:
                finishAcToRight();
                break;
            case R.id.tv_myspacemonth_qiehuan:
                DealCommunityMonth.this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
                break;
            case R.id.ll_myspacemonth_land_exit:
                finishAcToRight();
                break;
            case R.id.tv_myspacemonth_land_finsh:
                DealCommunityMonth.this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and showMonthChart may touch views; only what == 0 is handled.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showMonthChart();
                    break;

            }
        }

    }
}
