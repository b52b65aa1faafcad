/*
 * Shows the user's distribution earnings: three totals and a 12-month chart, plus a year picker
 * and links to the income and remittance screens. Every load goes through MyHandler. init or the
 * refresh button posts -1, which makes the handler call getData on the UI thread. getData fetches
 * on a worker thread, stores the response in jsonObject and posts 0 or -3. On 0, setInfo reads the
 * totals and the pic array and draws the chart; on -3, the no-network view replaces the content.
 * Picking a popup entry calls resetData, which reloads with that year, or with "0" for the first
 * entry.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.ui.ChartEngine;

import java.text.SimpleDateFormat;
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
 * 我的收益
 *
 */
public class DistributionMyInCome extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_distributionmyincome_exit;		//退出
	private LinearLayout ll_distrimyincome;					//布局
	private TextView tv_distrimyincome;						//年
	private TextView tv_distrbution_in;						//累计收益标题
	private TextView tv_distribution_accountbalance;			//账号金额
	private TextView tv_distribution_monthincome;				//当月收益
	private TextView tv_distribution_addincome;				//累加收益
	private TextView tv_distribution_incomelist;				//分销收入列表
	private TextView tv_distribution_remitlist;				//分销汇总到账列表
	private RelativeLayout include_distributionmyincome;						//无网络
	private LinearLayout ll_distributionmyincome;				//有网络
	
	private Map<String, String> params;
	/**
	 * This is the client shared from the application; it also supplies the usig token sent with
	 * each request.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * The handler is created while the activity is being built, so handleMessage runs on the UI
	 * thread, which the view updates depend on.
	 */
	private MyHandler handler = new MyHandler();
	private Message message;
	
	private JSONObject jsonObject;
	private JSONObject datajson;
	
	private String count_money;		//累计收益
	private String mounth_earnings;	//当月收益
	private String account_balance;	//可提现收益
	
	
	private LinearLayout ll_distribution_myincomechart;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * There is one untitled series, and color[0], set in init, is its color.
	 */
	private String[] titles = {""};
	private int[] color = new int[1];
	private ChartEngine chartEngine = new ChartEngine();
	private double[] income;		//月收益
	
	private JSONArray picArray;
	private JSONObject myPicJson;
	
	private List<double[]> yDatas;
	private GraphicalView graphicalView;
	
	private PopupWindow popupWindow;
	private ListView lv_distribution_myincome;
	/**
	 * The worker thread writes this and reads it straight away; if a response has no status key,
	 * the value from the previous request is kept.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_income_my);
		init();
	}
	
	@SuppressLint("InlinedApi")
	private void init() {
		/** 透明状态栏 */
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		tv_distribution_accountbalance = (TextView) findViewById(R.id.tv_distribution_accountbalance);
		tv_distribution_monthincome = (TextView) findViewById(R.id.tv_distribution_monthincome);
		tv_distribution_addincome = (TextView) findViewById(R.id.tv_distribution_addincome);
		tv_distribution_incomelist = (TextView) findViewById(R.id.tv_distribution_incomelist);
		tv_distribution_remitlist = (TextView) findViewById(R.id.tv_distribution_remitlist);
		ll_distribution_myincomechart = (LinearLayout) findViewById(R.id.ll_distribution_myincomechart);
		ll_distributionmyincome_exit = (LinearLayout) findViewById(R.id.ll_distributionmyincome_exit);
		ll_distrimyincome = (LinearLayout) findViewById(R.id.ll_distrimyincome);
		tv_distrimyincome = (TextView) findViewById(R.id.tv_distrimyincome);
		tv_distrbution_in = (TextView) findViewById(R.id.tv_distrbution_in);
		include_distributionmyincome = (RelativeLayout) findViewById(R.id.include_distributionmyincome);
		ll_distributionmyincome	= (LinearLayout) findViewById(R.id.ll_distributionmyincome);
		
		tv_distribution_incomelist.setOnClickListener(this);
		tv_distribution_remitlist.setOnClickListener(this);
		ll_distributionmyincome_exit.setOnClickListener(this);
		ll_distrimyincome.setOnClickListener(this);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		
		tv_distrbution_in.setText(getResources().getString(R.string.AffilatesAccumulatedText) + ": ");
		
		color[0] = getResources().getColor(R.color.color_5ccccc);		//颜色
		
		// Nothing is fetched without a connection; the refresh button repeats this same check.
		if (!InternetUtil.hasNet(this)) {
			include_distributionmyincome.setVisibility(View.VISIBLE);
			ll_distributionmyincome.setVisibility(View.GONE);
		}else {
			include_distributionmyincome.setVisibility(View.GONE);
			ll_distributionmyincome.setVisibility(View.VISIBLE);
			// Posting -1 makes the handler call getData("0"), the same time value the popup's
			// first entry sends.
			sendMsg(-1);
		}
	}
	
	/**
	 * Shows the progress dialog and then fetches earnings on a background thread. The result is
	 * stored in jsonObject, and status 0 is handed back to the UI thread. Any other status
	 * closes the dialog and shows the error view.
	 */
	private void getData(final String time) {
		showDialog(1, null, false);
		// A LinkedHashMap keeps the parameters in insertion order (time, uid, usig) when they are
		// handed to httpUtil.
		params = new LinkedHashMap<String, String>();
		params.put("time", time);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// This runs off the UI thread; setInfo reads jsonObject later on the UI
					// thread, once the 0 message arrives.
					jsonObject = new JSONObject(httpUtil.getString("/distribution/myearnings", params, null));
					
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(-3);
						break;
					}
				} catch (Exception e) {
					sendMsg(-3);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void setInfo() {
		// The dialog opened in getData is closed first, so a parse error below cannot leave it
		// showing.
		cancelDialog(3);
		if (jsonObject.has("data")) {
			try {
				datajson = jsonObject.getJSONObject("data");
				// Each total is overwritten only when its key is present; a missing key keeps the
				// value from an earlier load, which is null on the first load.
				if (datajson.has("count_money")) {
					count_money = datajson.getString("count_money");
				}
				if (datajson.has("mounth_earnings")) {
					mounth_earnings = datajson.getString("mounth_earnings");
				}
				if (datajson.has("account_balance")) {
					account_balance = datajson.getString("account_balance");
				}
				setInCome(count_money, mounth_earnings, account_balance);
				if (datajson.has("pic")) {
					picArray = datajson.getJSONArray("pic");
					setChart(picArray);
				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
		}
	}

	private void setInCome(String count_money, String mounth_earnings,
			String account_balance) {
		tv_distribution_accountbalance.setText(account_balance);
		tv_distribution_monthincome.setText(mounth_earnings);
		tv_distribution_addincome.setText(count_money + " ");
	}

	private void setChart(JSONArray array) {
		// There is one slot per month, with index 0 for January; months that have no entry stay at
		// 0.
		income = new double[12];
		yDatas = new ArrayList<double[]>();
		
		for (int i = 0; i < income.length; i++) {
			income[i] = 0f;
		}
		
		for (int i = 0; i < array.length(); i++) {
			// Each entry has its own try, so a malformed entry is logged and skipped while the
			// others are still plotted.
			try {
				myPicJson = array.getJSONObject(i);
				String month = myPicJson.getString("date");

				// 日期末两位为月份 (1-12)
				int pos = Integer.valueOf(month.substring(month.length() - 2, month.length()));
				// For example, a date ending in "07" gives pos 7 and fills income[6]; a value
				// outside 1-12 matches no j and is dropped, and a later entry for the same month
				// overwrites an earlier one.
				for (int j = 1; j <= 12; j++) {
					if (pos == j) {
						income[j - 1] = myPicJson.getDouble("income");
					}
				}
			}catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
		}
		yDatas.add(income);
		dataset = chartEngine.setMultipleSeriesDataset(titles, yDatas, 0, null, null, null);
		renderer = chartEngine.setMultipleSeriesRenderer(color, 20, 20, 20, 20, 2);
		// The x range of -0.5 to 12.5 leaves a margin around the twelve points, and y spans the
		// data padded by 5 on each side, so incomes from 0 to 120 give -5 to 125.
		chartEngine.setChartSetting(renderer, "", "", "", -0.5, 12.5, getMinValue(income) - 5, getMaxValue(income) + 5, true, 2, 0.0);
		graphicalView = chartEngine.getGraphicalView(0, this, dataset, renderer, null, null);
		// The previous chart is removed first, so reloading for another year replaces it rather
		// than stacking a second chart.
		ll_distribution_myincomechart.removeAllViews();
		ll_distribution_myincomechart.addView(graphicalView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * A linear scan that starts from element 0, so the array must not be empty; setChart always
	 * passes 12 elements.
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
	
	private double getMinValue(double[] minValue) {
		double min = minValue[0];
		for (int i = 1; i < minValue.length; i++) {
			if (min > minValue[i]) {
				min = minValue[i];
			}
		}
		return min;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_distributionmyincome_exit:
			finishAcToRight();
			break;
		case R.id.tv_distribution_incomelist:					//收入列表
			startAcToLeft(DistributionIncomeRefer.class);
			break;
		case R.id.tv_distribution_remitlist:					//汇总到账
			startAcToLeft(DistributionRemitRefer.class);
			break;
		case R.id.ll_distrimyincome:			//选择年
			showpopwindow();
			break;
		case R.id.tv_nointernet_refresh:
			if (!InternetUtil.hasNet(this)) {
				include_distributionmyincome.setVisibility(View.VISIBLE);
				ll_distributionmyincome.setVisibility(View.GONE);
			}else {
				include_distributionmyincome.setVisibility(View.GONE);
				ll_distributionmyincome.setVisibility(View.VISIBLE);
				sendMsg(-1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every state change, including those from the worker thread, goes through the handler, so the
	 * views are touched only on the UI thread.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showpopwindow() {
		View popwindowView = getLayoutInflater().inflate(R.layout.popwindow_distribution_myincome, null, false);
		lv_distribution_myincome = (ListView) popwindowView.findViewById(R.id.lv_distribution_myincome);
		// The year list is rebuilt each time the popup opens, so it follows the current date.
		DistributionMyIncomeListAdapter adapter = new DistributionMyIncomeListAdapter(DistributionMyInCome.this, getDate());
		lv_distribution_myincome.setAdapter(adapter);
		lv_distribution_myincome.setOnItemClickListener(this);
		
		popupWindow = new PopupWindow(popwindowView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAsDropDown(ll_distrimyincome);
		
		// A touch that reaches the popup's root view, rather than being handled by the list,
		// dismisses the popup and clears the field.
		popwindowView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	
	private void resetData(String time) {
		// getData returns at once because the fetch runs on its own thread, so the popup closes
		// while the dialog is showing.
		getData(time);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private List<String> getDate() {
		// Entry 0 is the near-one-year label, and the years after it run from the current year
		// back to the account's creation year; creation year Y and current year Y+3 give the
		// label, Y+3, Y+2, Y+1, Y.
		List<String> strings = new ArrayList<String>();
		strings.add(getResources().getString(R.string.near_oneyear));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		String sysDate = dateFormat.format(date);
		
		// Creattime must begin with a four-digit year, because substring or Integer.valueOf throws
		// otherwise.
		String creatDate = ImApplication.userInfo.getCreattime().substring(0, 4);
		int oldDate = Integer.valueOf(creatDate);
		int newDate = Integer.valueOf(sysDate);
		if (newDate - oldDate >= 0) {
			int d = newDate - oldDate;
			for (int i = 0; i <= d; i++) {
				strings.add(String.valueOf(newDate - i));
			}
			return strings;
		}else {
			strings.add(String.valueOf(oldDate));
			return strings;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView textView = (TextView) view.findViewById(R.id.tv_myincome_item);
		String newtime = textView.getText().toString().trim();
		tv_distrimyincome.setText(newtime);
		
		// Position 0 is the label rather than a year, so it sends time "0"; the other rows send
		// the year text they display.
		if (position == 0) {
			resetData("0");
		}else {
			resetData(newtime);
		}
		
	}
	
	@SuppressLint("HandlerLeak") 
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 starts a load, 0 applies a successful response and -3 shows the error view; any
			// other value is ignored.
			switch (msg.what) {
			case 0:
				setInfo();
				break;
			case -3:
				// The dialog is closed first, then the content is hidden behind the no-network
				// view, which holds the refresh button.
				cancelDialog(3);
				include_distributionmyincome.setVisibility(View.VISIBLE);
				ll_distributionmyincome.setVisibility(View.GONE);
				break;
			case -1:
				getData("0");
				break;
			default:
				break;
			}
		};
	}
}
