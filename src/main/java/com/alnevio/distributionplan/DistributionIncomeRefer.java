/*
 * Builds a filter screen whose query button posts a scope, a type code and a date range to the
 * server. The user picks the scope with two toggle views and the type from a dropdown popup; in
 * mine scope, start and end dates come from a popup of three wheels. The request runs on a
 * background thread, stores the reply in shared fields and posts a status through a Handler. The
 * main thread then opens DistributionIncomeList with the raw JSON on status 0, or shows a toast
 * otherwise. Picker layout and date text parsing both depend on whether the stored language value
 * equals 0.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.WheelView.ArrayWheelAdapter;
import com.alnevio.util.WheelView.OnWheelChangedListener;
import com.alnevio.util.WheelView.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收益查询 
 * */
public class DistributionIncomeRefer extends BaseActivity implements OnClickListener{
	
	/**网络请求客户端*/
	private HttpUtil httpUtil = ImApplication.getClient();
	
	/**返回按钮*/
	private LinearLayout ll_distributionincomerefer_exitl;
	/**查询按钮*/
	private TextView tv_distributionincomerefer_refer;
	/**查询all*/
	private TextView tv_incomerefer_all;
	/**查询mine*/
	private TextView tv_incomerefer_mine;
	/**查询类型*/
	private TextView tv_incomerefer_buytype;
	/**开始时间*/
	private TextView tv_income_starttime;
	/**结束时间*/
	private TextView tv_income_endtime;
	
	/**type查询类型*/ 
	private String type = TYPE_ALL;
	
	/**查询范围*/
	private int find_type = FIND_TYPE_ALL;
	/**查询范围 : 0:all	1:mine*/
	static final int FIND_TYPE_ALL = 0;
	/**
	 * Scope values for find_type: ALL sends the account creation day and today, while MINE sends
	 * the dates shown in the two text views.
	 */
	static final int FIND_TYPE_MINE = 1;
	
	/**查询类型//0:all	1:vipyear	2:vipmonth	3:follow	4:apartmonth	5:apartyear*/
	static final String TYPE_ALL = "0";
	/**
	 * Type codes are sent verbatim as the type parameter, and onClick maps each dropdown item to
	 * one of them.
	 */
	static final String TYPE_VIP_YEAR = "1";
	static final String TYPE_VIP_MONTH= "2";
	static final String TYPE_FOLLOW = "3";
	static final String TYPE_NEW_MONTH= "4";
	static final String TYPE_NEW_YEAR = "5";
	
	/**请求参数*/
	private Map<String, String> params;
	//服务器返回信息
	private JSONObject jsonObject;
	/**
	 * Written by the request thread and read back through the handler; it starts at 0 and keeps
	 * its previous value when a reply has no status key.
	 */
	private int status;
	
	/**
	 * Holds whichever popup is open, either the type dropdown or the date wheels; type item clicks
	 * dismiss it, and the touch listeners set it to null.
	 */
	private PopupWindow popupWindow;
	
	private Message message;
	/**
	 * Created with the activity on the main thread, so messages posted from the request thread are
	 * handled on the main thread.
	 */
	private MyHandler handler = new MyHandler();
	
	
	/**创建时间*/
	private String creat;
	/**SharePreferencesUtil*/
	private SharePreferencesUtil preferencesUtil;
	/**语言类型*/
	private String languagrType;
	/**字符串格式化*/
	private StringDataFormat dataFormat;
	
	/**PopwindowType:0开始时间，1结束时间*/
	private int popwindowType;
	/**wv_year*/
	private WheelView wv_year;
	/**wv_month*/
	private WheelView wv_month;
	/**wv_day*/
	private WheelView wv_day;
	/**nowYear*/
	private int nowYear;
	/**creatYear*/
	private int creatYear;
	/**nowMonth*/
	private int nowMonth;
	/**creatMonth*/
	private int creatMonth;
	/**nowDay*/
	private int nowDay;
	/**creatDay*/
	private int creatDay;
	/**daymuch*/
	private int daymuch;
	/**yeartArrayString*/
	private String[] yearArrayString = null;
	/**monthArrayString*/
	private String[] monthArrayString = null;
	/**dayArrayString*/
	private String[] dayArrayString = null;
	/**getTime*/
	private String getTime;
	/**TypeTime:0开始时间，1结束时间*/
	private int timeType = 0;
	/**wheelView_item_number*/
	private int wheelView_item_number = 5;
	
	/**startYear*/
	private int startYear = -1;
	/**startMonth*/
	private int startMonth = -1;
	/**startDay*/
	private int startDay = -1;
	/**endYear*/
	private int endYear = -1;
	/**endMonth*/
	private int endMonth = -1;
	/**endDay*/
	private int endDay = -1;
	
	/**
	 * The layout is inflated before init, because init looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_income_inquire);
		
		/*初始化*/
		init();
	}
	
	/**初始化*/
	@SuppressLint({"InlinedApi", "SimpleDateFormat"})
	private void init(){
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it.
		if(android.os.Build.VERSION.SDK_INT >= 19){
			// 设置透明状态栏
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// Must run before any picker array is built, because languagrType decides whether wheel
		// strings carry unit suffixes and in which order the wheels are used.
		preferencesUtil = new SharePreferencesUtil(this);
		//获取语言
		languagrType = preferencesUtil.get("User_Language");
		
		//字符串格式化
		dataFormat = new StringDataFormat();
		//返回按钮
		ll_distributionincomerefer_exitl = (LinearLayout) findViewById(R.id.ll_distributionincomerefer_exit);
		//查询按钮
		tv_distributionincomerefer_refer = (TextView) findViewById(R.id.tv_distributionincomerefer_refer);
		//查询all
		tv_incomerefer_all = (TextView) findViewById(R.id.tv_incomerefer_all);
		//查询mine
		tv_incomerefer_mine = (TextView) findViewById(R.id.tv_incomerefer_mine);
		//查询类型
		tv_incomerefer_buytype = (TextView) findViewById(R.id.tv_incomerefer_buytype);
		//开始时间
		tv_income_starttime = (TextView) findViewById(R.id.tv_income_starttime);
		//结束时间
		tv_income_endtime = (TextView) findViewById(R.id.tv_income_endtime);
		
		//查询范围 初始化按钮　样式
		tv_incomerefer_all.setEnabled(false);
		// ALL is the starting scope: the all view stays disabled as the chosen one and mine stays
		// clickable.
		tv_incomerefer_mine.setEnabled(true);
		//设置开始时间 结束时间样式
		tv_income_starttime.setEnabled(false);
		// Date views start disabled and grey, so no date popup can open until mine is chosen.
		tv_income_endtime.setEnabled(false);
		tv_income_starttime.setTextColor(getResources().getColor(R.color.a0a0a0));
		tv_income_endtime.setTextColor(getResources().getColor(R.color.a0a0a0));
		
		//添加点击监听
		ll_distributionincomerefer_exitl.setOnClickListener(this);
		//添加点击监听
		tv_distributionincomerefer_refer.setOnClickListener(this);
		//查询all
		tv_incomerefer_all.setOnClickListener(this);
		//查询mine
		tv_incomerefer_mine.setOnClickListener(this);
		//查询类型
		tv_incomerefer_buytype.setOnClickListener(this);
		//开始时间
		tv_income_starttime.setOnClickListener(this);
		//结束时间
		tv_income_endtime.setOnClickListener(this);
		
		//设置创建时间
		creat = dataFormat.getTimeForDay(ImApplication.userInfo.getCreattime());
		// creat is the display form of the creation date, and showPopWindow later splits it back
		// into year, month and day by position, so its layout must match what getTimeForDay
		// returns for the current language.
		tv_income_starttime.setText(creat);
		//获取当前时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Today is formatted with a time of day and then passed through the same getTimeForDay as
		// creat, so both text views share one display format.
		Date date = new Date(System.currentTimeMillis());
		tv_income_endtime.setText(dataFormat.getTimeForDay(simpleDateFormat.format(date)));
	}
	
	/**获取收益查询 */
	private void getIncomeRefer(){
		//请求对话框
		showDialog(1, null, false);
		
		// A new LinkedHashMap per request keeps keys in insertion order, and the request thread
		// reads this field after the method returns.
		params = new LinkedHashMap<String, String>();
		switch (find_type) {
		//ALL
		case FIND_TYPE_ALL:
			// ALL scope ignores the text views and always spans from the creation day to today,
			// both as yyyy-MM-dd.
			params.put("begin", getTimeofString(ImApplication.userInfo.getCreattime()));
			params.put("currentpage", "1");
			params.put("end", getTimeofDate(System.currentTimeMillis()));
			params.put("type", type);
			params.put("uid", ImApplication.userInfo.getUserID());
			params.put("usig", httpUtil.getUsig());
			break;
		//mine
		case FIND_TYPE_MINE:
			// In "mine" mode, the displayed dates are converted back to year-month-day before
			// they are sent.
			params.put("begin", getServerDate(tv_income_starttime.getText().toString().trim()));
			params.put("currentpage", "1");
			params.put("end", getServerDate(tv_income_endtime.getText().toString().trim()));
			params.put("type", type);
			params.put("uid", ImApplication.userInfo.getUserID());
			params.put("usig", httpUtil.getUsig());
			break;
		// find_type is only ever set to the two scope constants, so this branch is not taken by
		// the shown code.
		default:
			break;
		}
		
		//new thread
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					// This call runs off the main thread. The result is handed to the UI through
					// the handler.
					jsonObject = new JSONObject(httpUtil.getString("/distribution/changearningsinfo", params, null));
					// The server message is only logged here; the handler reads it again from
					// jsonObject when the status is non-zero.
					if(jsonObject.has("msg")){
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Both branches post the same status, and the handler decides what 0 and other
					// values mean.
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(status);
						break;
					}
				}catch (Exception e) {
					// Any failure, including a reply that is not JSON, is reported as -5, the same
					// code the query button posts when there is no network.
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**@param shown
	 * 显示日期转为年-月-日*/
	private String getServerDate(String shown){
		// For language 0 the shown date is read by position: two month digits, a separator, two
		// day digits, and the last four characters as the year, so 03/15/2020 becomes 2020-03-15.
		// Other languages send the text as shown.
		if (languagrType.equals("0")) {
			return shown.substring(shown.length()-4)+"-"+shown.substring(0,2)+"-"+shown.substring(3,5);
		}
		return shown;
	}
	
	/**@param time
	 * 格式化时间*/
	@SuppressLint("SimpleDateFormat")
	private String getTimeofDate(long time){
		// Formats the epoch milliseconds in the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date date = new Date(time);
		return simpleDateFormat.format(date);
	}
	
	/**@param time
	 * 格式化创建时间*/
	@SuppressLint("SimpleDateFormat")
	private String getTimeofString(String time){
		// Stays empty when parsing fails, and that empty value is then sent as begin.
		String day = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			// parse reads only the leading yyyy-MM-dd and ignores trailing text, so 2020-03-15
			// 10:20:30 comes back as 2020-03-15.
			Date date = simpleDateFormat.parse(time);
			day = simpleDateFormat.format(date);
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
		return day;
	}
	
	/**@param type 
	 * 显示PopWindow*/
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "SimpleDateFormat" })
	private void showPopWindow(int type){
		// Case 0 opens the type dropdown and case 1 opens the date wheels; which date is edited
		// comes from timeType and popwindowType, which onClick sets before the call.
		switch (type) {
		//0：查询类型
		case 0:
			//类型
			View pop_buytype= getLayoutInflater().inflate(R.layout.popwindow_choicefindtype, null,
					false);
			//all
			pop_buytype.findViewById(R.id.tv_pop_all).setOnClickListener(this);
			//vipyear
			pop_buytype.findViewById(R.id.tv_pop_m_year).setOnClickListener(this);
			//vipmonth
			pop_buytype.findViewById(R.id.tv_pop_m_month).setOnClickListener(this);
			//follow
			pop_buytype.findViewById(R.id.tv_pop_follow).setOnClickListener(this);
			//apartmonth
			pop_buytype.findViewById(R.id.tv_pop_a_month).setOnClickListener(this);
			//apartyear
			pop_buytype.findViewById(R.id.tv_pop_a_year).setOnClickListener(this);
			
			//获取宽度
			RelativeLayout.LayoutParams lp_tv_incomerefer_buytype = (RelativeLayout.LayoutParams) tv_incomerefer_buytype
					.getLayoutParams();
			// The dropdown takes its width from the type view's layout params and is focusable, so
			// its item views receive the clicks handled by onClick.
			popupWindow = new PopupWindow(pop_buytype, lp_tv_incomerefer_buytype.width, LayoutParams.WRAP_CONTENT,
					true);
			//动画样式
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			//显示窗体
			popupWindow.showAsDropDown(tv_incomerefer_buytype);
			//弹窗 点击监听
			pop_buytype.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch that reaches the inflated root view closes the popup; returning
					// false leaves the event unconsumed.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			break;
		//1：时间选择
		case 1:
			//弹窗
			View pop_time= getLayoutInflater().inflate(R.layout.popwindow_wheelview, null,
					false);
			//year month day
			wv_year = (WheelView) pop_time.findViewById(R.id.wv_year);
			wv_month = (WheelView) pop_time.findViewById(R.id.wv_month);
			wv_day = (WheelView) pop_time.findViewById(R.id.wv_day);
			//循环滚动
			wv_year.setCyclic(true);
			wv_month.setCyclic(true);
			wv_day.setCyclic(true);
			//显示item
			wv_year.setVisibleItems(wheelView_item_number);
			wv_month.setVisibleItems(wheelView_item_number);
			wv_day.setVisibleItems(wheelView_item_number);
			
			//获取年(yyyy)
			SimpleDateFormat format_y = new SimpleDateFormat("yyyy");
			// Today's year, month and day are formatted separately as digit strings, and they are
			// later compared with wheel entries to preselect the end date.
			String nowyear = format_y.format(new Date(System.currentTimeMillis()));
			//获取月(MM)
			SimpleDateFormat format_m = new SimpleDateFormat("MM");
			String nowmouth = format_m.format(new Date(System.currentTimeMillis()));
			//获取日(dd)
			SimpleDateFormat format_d = new SimpleDateFormat("dd");
			String nowday = format_d.format(new Date(System.currentTimeMillis()));
			
			// For language 0 the wheels are repurposed into month, day, year order: wv_year shows
			// months, wv_month shows days and wv_day shows years. Every read below follows that
			// swap.
			if (languagrType.equals("0")) {
				//获取年
				creatYear = Integer.valueOf(creat.substring(creat.length()-4,creat.length()));
				// creat is split by position: the last four characters give the year, the first
				// two the month, and characters 3 to 4 the day.
				nowYear = Integer.valueOf(nowyear);
				// Years 2000 to 2100 give 101 entries, so index i holds year 2000+i; a year
				// outside that range matches nothing and leaves the wheel on its default item.
				yearArrayString = getYearArray(2000, 2100);
				//获取月
				creatMonth = Integer.valueOf(creat.substring(0,2));
				nowMonth = Integer.valueOf(nowmouth);
				// Builds 1 to 12, then replaces each number with its name from the month string
				// array, so the wheel shows names and returnStr turns a selection back into a
				// number.
				monthArrayString = returnString(getYearArray(1, 12));
				//获取日
				creatDay = Integer.valueOf(creat.substring(3, 5));
				nowDay = Integer.valueOf(nowday);
				// The day list first matches the creation month's length, whichever date is being
				// edited.
				daymuch = getDay(creatYear, creatMonth);
				
				dayArrayString = getDayArray(1, daymuch);
				
				//添加数据到年月日（顺序为月 日 年）
				wv_year.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));
				wv_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
				wv_day.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
				
				//设置滚轮默认显示
				switch (popwindowType) {
					// Start date: each wheel goes to the remembered start value, or to the
					// creation date while that value is still -1; the loop visits every entry, so
					// the matching one is selected.
					case 0:
						for(int i=0;i<monthArrayString.length;i++){
							if(startMonth==-1){
								if(Integer.valueOf(returnStr(monthArrayString[i])) == creatMonth){
									wv_year.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(returnStr(monthArrayString[i])) == startMonth){
									wv_year.setCurrentItem(i);
								}
							}
							
						}
						
						for(int i=0;i<dayArrayString.length;i++){
							if(startDay==-1){
								if(Integer.valueOf(dayArrayString[i]) == creatDay){
									wv_month.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(dayArrayString[i]) == startDay){
									wv_month.setCurrentItem(i);
								}
							}
						}
						
						for(int i=0;i<yearArrayString.length;i++){
							if(startYear==-1){
								if(Integer.valueOf(yearArrayString[i]) == creatYear){
									wv_day.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(yearArrayString[i]) == startYear){
									wv_day.setCurrentItem(i);
								}
							}
						}
						break;
					// End date: the same search, but the default is today instead of the creation
					// date.
					case 1:
						for(int i=0;i<monthArrayString.length;i++){
							if(endMonth==-1){
								if(Integer.valueOf(returnStr(monthArrayString[i])) == nowMonth){
									wv_year.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(returnStr(monthArrayString[i])) == endMonth){
									wv_year.setCurrentItem(i);
								}
							}
							
						}
						for(int i=0;i<dayArrayString.length;i++){
							if(endDay==-1){
								if(Integer.valueOf(dayArrayString[i]) == nowDay){
									wv_month.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(dayArrayString[i]) == endDay){
									wv_month.setCurrentItem(i);
								}
							}
						}
						for(int i=0;i<yearArrayString.length;i++){
							if(endYear==-1){
								if(Integer.valueOf(yearArrayString[i]) == nowYear){
									wv_day.setCurrentItem(i);
								}
							}else{
								if(Integer.valueOf(yearArrayString[i]) == endYear){
									wv_day.setCurrentItem(i);
								}
							}
							
						}
						break;
					default:
						break;
				}
				
				//滚轮监听
				wv_year.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_day.getCurrentItem()];
						// Year is read from wv_day, the month name from wv_year and the day from
						// wv_month, following the swapped layout.
						String month = monthArrayString[wv_year.getCurrentItem()];
						String day = dayArrayString[wv_month.getCurrentItem()];
						
						// Records these values into the start or end fields, chosen by
						// popwindowType.
						checkTime(year, month, day);
						// A month change can change the month length, so the day list is rebuilt;
						// going from a 31-day month to February of a non-leap year gives 28
						// entries.
						daymuch = getDay(Integer.valueOf(year), Integer.valueOf(returnStr(month)));
						dayArrayString = getDayArray(1, daymuch);
						
						wv_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
						
						// If the old day index no longer exists, the date uses the last day and
						// the wheel moves there: index 30 (day 31) against 28 days becomes index
						// 27, which is day 28.
						if (wv_month.getCurrentItem() >= dayArrayString.length) {
							getTime = timeGet(year, returnStr(month), dayArrayString[dayArrayString.length-1]);
							wv_month.setCurrentItem(dayArrayString.length-1);
						}else{
							getTime = timeGet(year, returnStr(month), day);
						}
						// Writes getTime into the start or end text view, chosen by timeType.
						timeSet(timeType);
					}
				});
				
				//滚轮监听
				wv_month.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_day.getCurrentItem()];
						String month = monthArrayString[wv_year.getCurrentItem()];
						String day = dayArrayString[wv_month.getCurrentItem()];
						
						// wv_month holds days here, and a day change cannot alter the month
						// length, so this listener keeps the day list as it is.
						checkTime(year, month, day);
						getTime = timeGet(year, returnStr(month), day);
						timeSet(timeType);
					}
				});
				
				//滚轮监听
				wv_day.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_day.getCurrentItem()];
						String month = monthArrayString[wv_year.getCurrentItem()];
						String day = dayArrayString[wv_month.getCurrentItem()];
						
						checkTime(year, month, day);
						// A year change matters for February: moving from 2020 to 2021 shrinks the
						// list from 29 to 28 days.
						daymuch = getDay(Integer.valueOf(year), Integer.valueOf(returnStr(month)));
						dayArrayString = getDayArray(1, daymuch);
						
						wv_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
						
						if (wv_month.getCurrentItem() >= dayArrayString.length) {
							getTime = timeGet(year, returnStr(month), dayArrayString[dayArrayString.length-1]);
							wv_month.setCurrentItem(dayArrayString.length-1);
						}else{
							getTime = timeGet(year, returnStr(month), day);
						}
						timeSet(timeType);
					}
				});
			}else{
				//获取年
				creatYear = Integer.valueOf(creat.substring(0,creat.indexOf("-")));
				// Other languages read creat as year-month-day split at the dashes: the text
				// before the first dash is the year, the two characters after it the month, and
				// the two after the last dash the day.
				nowYear = Integer.valueOf(nowyear);
				// Here each year and day entry ends with a unit string from resources, months are
				// names, and the wheels stay in year, month, day order.
				yearArrayString = getYearArray(2000, 2100);
				//获取月
				creatMonth = Integer.valueOf(creat.substring(creat.indexOf("-")+1,creat.indexOf("-")+3));
				nowMonth = Integer.valueOf(nowmouth);
				monthArrayString = returnString(getYearArray(1, 12));
				//获取日
				creatDay = Integer.valueOf(creat.substring(creat.lastIndexOf("-")+1,creat.lastIndexOf("-")+3));
				nowDay = Integer.valueOf(nowday);
				daymuch = getDay(creatYear, creatMonth);
				dayArrayString = getDayArray(1, daymuch);
				
				wv_year.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
				wv_month.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));
				wv_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
				
				//设置滚轮默认显示
				switch (popwindowType) {
				case 0:
					for(int i=0;i<yearArrayString.length;i++){
						//去掉单位后比较
						if(startYear==-1){
							// Drops the last character, the appended unit, before comparing the
							// entry with the numeric year.
							if(Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == creatYear){
								wv_year.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == startYear){
								wv_year.setCurrentItem(i);
							}
						}
					}
					
					for(int i=0;i<monthArrayString.length;i++){
						if(startMonth==-1){
							if(Integer.valueOf(returnStr(monthArrayString[i])) == creatMonth){
								wv_month.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(returnStr(monthArrayString[i])) == startMonth){
								wv_month.setCurrentItem(i);
							}
						}
					}
					
					//去掉单位后比较
					for(int i=0;i<dayArrayString.length;i++){
						if(startDay==-1){
							if(Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == creatDay){
								wv_day.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == startDay){
								wv_day.setCurrentItem(i);
							}
						}
					}
					break;
				// The end date defaults to today's year, month and day until an end value has been
				// chosen.
				case 1:
					for(int i=0;i<yearArrayString.length;i++){
						//去掉单位后比较
						if(endYear==-1){
							if(Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == nowYear){
								wv_year.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == endYear){
								wv_year.setCurrentItem(i);
							}
						}
					}
					
					for(int i=0;i<monthArrayString.length;i++){
						if(endMonth==-1){
							if(Integer.valueOf(returnStr(monthArrayString[i])) == nowMonth){
								wv_month.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(returnStr(monthArrayString[i])) == endMonth){
								wv_month.setCurrentItem(i);
							}
						}
					}
					
					//去掉单位后比较
					for(int i=0;i<dayArrayString.length;i++){
						if(endDay==-1){
							if(Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == nowDay){
								wv_day.setCurrentItem(i);
							}
						}else{
							if(Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == endDay){
								wv_day.setCurrentItem(i);
							}
						}
					}
					break;
				default:
					break;
				}
				
				//滚轮监听
				wv_year.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_year.getCurrentItem()].substring(0, yearArrayString[wv_year.getCurrentItem()].length()-1);
						// Each value drops its last character; a month name such as 1月 leaves 1,
						// which returnStr passes through unchanged.
						String month = monthArrayString[wv_month.getCurrentItem()].substring(0,monthArrayString[wv_month.getCurrentItem()].length()-1);
						String day = dayArrayString[wv_day.getCurrentItem()].substring(0,dayArrayString[wv_day.getCurrentItem()].length()-1);
						
						checkTime(year, month, day);
						
						daymuch = getDay(Integer.valueOf(year), Integer.valueOf(returnStr(month)));
						dayArrayString = getDayArray(1, daymuch);
						
						wv_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
						
						// Clamps to the new month length, and the date then uses daymuch, which is
						// the last entry's number.
						if (wv_day.getCurrentItem() >= dayArrayString.length) {
							getTime = timeGet(year, returnStr(month), String.valueOf(daymuch));
							wv_day.setCurrentItem(dayArrayString.length-1);
						}else{
							getTime = timeGet(year, returnStr(month), day);
						}
						timeSet(timeType);
					}
				});
				
				//滚轮监听
				wv_month.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_year.getCurrentItem()].substring(0, yearArrayString[wv_year.getCurrentItem()].length()-1);
						String month = monthArrayString[wv_month.getCurrentItem()].substring(0,monthArrayString[wv_month.getCurrentItem()].length()-1);
						String day = dayArrayString[wv_day.getCurrentItem()].substring(0,dayArrayString[wv_day.getCurrentItem()].length()-1);
						
						checkTime(year, month, day);
						
						// A month change rebuilds the day list, as in the year listener.
						daymuch = getDay(Integer.valueOf(year), Integer.valueOf(returnStr(month)));
						dayArrayString = getDayArray(1, daymuch);
						
						wv_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
						
						if (wv_day.getCurrentItem() >= dayArrayString.length) {
							getTime = timeGet(year, returnStr(month), String.valueOf(daymuch));
							wv_day.setCurrentItem(dayArrayString.length-1);
						}else{
							getTime = timeGet(year, returnStr(month), day);
						}
						timeSet(timeType);
					}
				});
				
				//滚轮监听
				wv_day.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						//获取年 月 日
						String year = yearArrayString[wv_year.getCurrentItem()].substring(0, yearArrayString[wv_year.getCurrentItem()].length()-1);
						String month = monthArrayString[wv_month.getCurrentItem()].substring(0,monthArrayString[wv_month.getCurrentItem()].length()-1);
						String day = dayArrayString[wv_day.getCurrentItem()].substring(0,dayArrayString[wv_day.getCurrentItem()].length()-1);
						
						checkTime(year, month, day);
						
						// Only the day changed, so the list is kept, and here the month is mapped
						// from its full name.
						getTime = timeGet(year, returnStr(monthArrayString[wv_month.getCurrentItem()]), day);
						timeSet(timeType);
					}
				});
			}
			
			// Wraps the wheels in a focusable popup sized to its content and anchors it under the
			// date view being edited.
			popupWindow = new PopupWindow(pop_time, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					true);
			//动画样式
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			//0：开始时间	1：结束时间
			if(timeType==0){
				popupWindow.showAsDropDown(tv_income_starttime);
			}else if(timeType==1){
				popupWindow.showAsDropDown(tv_income_endtime);
			}
			
			pop_time.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
		break;
		default:
			break;
		}
	}
	
	/**
	 * 记录所选时间
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 */
	private void checkTime(String y,String m,String d){
		// These values replace the -1 defaults, so the next popup reopens on the last selection;
		// the month may be a name or digits, so it passes through returnStr first.
		switch (popwindowType) {
		case 0:
			startYear = Integer.valueOf(y);
			startMonth = Integer.valueOf(returnStr(m));
			startDay = Integer.valueOf(d);
			break;
		case 1:
			endYear = Integer.valueOf(y);
			endMonth = Integer.valueOf(returnStr(m));
			endDay = Integer.valueOf(d);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 时间赋值
	 * @param typeTime:0开始时间，1结束时间
	 */
	private void timeSet(int typeTime){
		// Appends a zero time so that getTimeForDay, which init feeds full timestamps, can format
		// the picked day for display.
		switch (typeTime) {
		case 0:
			tv_income_starttime.setText(dataFormat.getTimeForDay(getTime+" 00:00:00"));
			break;
		case 1:
			tv_income_endtime.setText(dataFormat.getTimeForDay(getTime+" 00:00:00"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 时间获取
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 * @return 时间
	 */
	private String timeGet(String y,String m,String d){
		// Pads month and day to two digits: y=2021, m=3, d=7 gives 2021-03-07, and values of 10 or
		// more are kept as they are.
		if (Integer.valueOf(m) <= 9) {
			m = "0"+m;
		}else if(Integer.valueOf(m) > 9){
			m = m;
		}
		//获取日
		if (Integer.valueOf(d) <= 9) {
			d = "0"+d;
		}else if(Integer.valueOf(d) > 9){
			d = d;
		}
		return y+"-"+m+"-"+d;
	}
	
	/**@param start,end
	 * @return 年String
	 * */
	private String[] getYearArray(int start,int end){
		// Returns end-start+1 entries, starting with start: bare numbers for language 0, otherwise
		// each number followed by the WalletYeartext string; it also builds the 1 to 12 list for
		// months.
		String[] dayArray = new String[end-start+1];
		for (int i = 0; i < end-start+1; i++){
			if (languagrType.equals("0")) {
				dayArray[i] = String.valueOf(start+i);
			}else{
				dayArray[i] = String.valueOf((start+i)+getResources().getString(R.string.WalletYeartext));
			}
		}
		return dayArray;
	}
	
	/**@param start,end
	 * @return 天String
	 * */
	private String[] getDayArray(int start,int end){
		// Same as getYearArray but with the WalletDay suffix; it is called with 1 and the month
		// length, so index i is day i+1.
		String[] dayArray = new String[end-start+1];
		for (int i = 0; i < end-start+1; i++) {
			if (languagrType.equals("0")) {
				dayArray[i] = String.valueOf(start+i);
			}else{
				dayArray[i] = String.valueOf((start+i)+getResources().getString(R.string.WalletDay));
			}
		}
		return dayArray;
	}
	
	/**@param items
	 * @return 月份名称String
	 * */
	private String[] returnString(String[] items){
		// Overwrites the passed array in place with names from the month array, where entry n
		// becomes element n-1, so that array needs at least twelve names in calendar order.
		String[] list;
		//获取月份名称
		list = getResources().getStringArray(R.array.month);
		for(int i=0;i<items.length;i++){
			if (languagrType.equals("0")) {
				int change = Integer.valueOf(items[i]);
			    items[i] = list[change-1];
			}else{
				// Entries from getYearArray carry a unit here, so dropping the last character
				// leaves the number.
				int change = Integer.valueOf(items[i].substring(0, items[i].length()-1));
				items[i] = list[change-1];
			}
		}
		return items;
	}
	
	/**@param str
	 * @return 月份数字String
	 * */
	private String returnStr(String str){
		// Maps the listed month names back to digit strings; any other input, including digits,
		// comes back unchanged.
		if(str.equals("1月")||str.equals("Jan")){
			str = "1";
		}else if(str.equals("2月")||str.equals("Feb")){
			str = "2";
		}else if(str.equals("3月")||str.equals("Mar")){
			str = "3";
		}else if(str.equals("4月")||str.equals("Apr")){
			str = "4";
		}else if(str.equals("5月")||str.equals("May")){
			str = "5";
		}else if(str.equals("6月")||str.equals("Jun")){
			str = "6";
		}else if(str.equals("7月")||str.equals("Jul")){
			str = "7";
		}else if(str.equals("8月")||str.equals("Agu")){
			str = "8";
		}else if(str.equals("9月")||str.equals("Sep")){
			str = "9";
		}else if(str.equals("10月")||str.equals("Oct")){
			str = "10";
		}else if(str.equals("11月")||str.equals("Nov")){
			str = "11";
		}else if(str.equals("12月")||str.equals("Dec")){
			str = "12";
		}
		return str;
	}
	
	/**@param year,month
	 * @return 天*/
	public int getDay(int year, int month)
	{
		// Starts at 30, which stays for months 4, 6, 9 and 11 and for any value outside 1 to 12.
		int day = 30;
		//闰年
		boolean flag = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		switch (month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			// By the leap rule above, 2024 and 2000 give 29 days and 1900 gives 28.
			if (flag)
				day = 29;
			else
				day = 28;
			break;
		default:
			break;

		}
		return day;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the screen's views and from the dropdown items, all of which
		// register this activity as their listener.
		switch (v.getId()) {
		//查询类型
			//0:all	1:vipyear	2:vipmonth	3:follow	4:apartmonth	5:apartyear
			case R.id.tv_pop_all:
				// Each type item stores its code in type, shows its label on the type view and
				// closes the dropdown; the code is sent on the next query.
				type = TYPE_ALL;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.EaringAllText));
				popupWindow.dismiss();
				break;
			case R.id.tv_pop_m_year:
				type = TYPE_VIP_YEAR;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.WDetailYearText_));
				popupWindow.dismiss();
				break;
			case R.id.tv_pop_m_month:
				type = TYPE_VIP_MONTH;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.WDetailMonthText_));
				popupWindow.dismiss();
				break;
			case R.id.tv_pop_follow:
				type = TYPE_FOLLOW;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.oddsFollowBtnTitle));
				popupWindow.dismiss();
				break;
			case R.id.tv_pop_a_month:
				type = TYPE_NEW_MONTH;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.WDetailNewMonthText_));
				popupWindow.dismiss();
				break;
			case R.id.tv_pop_a_year:
				type = TYPE_NEW_YEAR;
				tv_incomerefer_buytype.setText(getResources().getString(R.string.WDetailCallListYearText_));
				popupWindow.dismiss();
				break;
		//返回键
			case R.id.ll_distributionincomerefer_exit:
				finishAcToRight();
				break;
		//All
			case R.id.tv_incomerefer_all:
				// Back to ALL: the date views are disabled and greyed again; their text and the
				// remembered start and end values are kept, but the query does not use them.
				tv_incomerefer_all.setEnabled(false);
				tv_incomerefer_all.setTextColor(getResources().getColor(R.color.white));
				tv_incomerefer_mine.setEnabled(true);
				tv_incomerefer_mine.setTextColor(getResources().getColor(R.color.black));
				//设置开始时间 结束时间样式
				tv_income_starttime.setEnabled(false);
				tv_income_endtime.setEnabled(false);
				tv_income_starttime.setTextColor(getResources().getColor(R.color.a0a0a0));
				tv_income_endtime.setTextColor(getResources().getColor(R.color.a0a0a0));
				
				find_type = FIND_TYPE_ALL;
				break;
		//Mine
			case R.id.tv_incomerefer_mine:
				// MINE enables the date views, and the query then sends their shown text.
				tv_incomerefer_mine.setEnabled(false);
				tv_incomerefer_mine.setTextColor(getResources().getColor(R.color.white));
				tv_incomerefer_all.setEnabled(true);
				tv_incomerefer_all.setTextColor(getResources().getColor(R.color.black));
				//设置开始时间 结束时间样式
				tv_income_starttime.setEnabled(true);
				tv_income_endtime.setEnabled(true);
				tv_income_starttime.setTextColor(getResources().getColor(R.color.navigation_head_background));
				tv_income_endtime.setTextColor(getResources().getColor(R.color.navigation_head_background));
				
				find_type = FIND_TYPE_MINE;
				break;
		//开始时间
			case R.id.tv_income_starttime:
				// timeType picks the text view to update and the popup anchor, while popwindowType
				// picks the start or end fields for presets and checkTime, so both are set
				// together.
				timeType = 0;
				popwindowType = 0;
				showPopWindow(1);
				break;
		//结束时间
			case R.id.tv_income_endtime:
				timeType = 1;
				popwindowType = 1;
				showPopWindow(1);
				break;
		//查询类型
			case R.id.tv_incomerefer_buytype:
				showPopWindow(0);
				break;
		//查询
			case R.id.tv_distributionincomerefer_refer:
				// Without a connection no request is made, and the handler shows the same timeout
				// toast used for failures.
				if(InternetUtil.hasNet(this)){
					getIncomeRefer();
				}else {
					sendMsg(-5);
				}
				break;
		default:
			break;
		}
	}
	
	
	/**
	 * handler发送信息
	 * @param what
	 */
	private void sendMsg(int what) {
		// A new Message is built for each send; the field keeps only the last one.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	
	/**
	 * Dispatches on what: -5 is a network failure or exception, 0 is success, and anything else is
	 * a server status.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the main thread and reads the jsonObject field written by the request
			// thread; -5 can arrive when no reply exists.
			switch (msg.what) {
			// 网络超时或请求异常
			case -5:
				cancelDialog(3);
				showToast(DistributionIncomeRefer.this, "网络请求超时");
				break;
			// 请求成功
			case 0:
				cancelDialog(3);
				
				// On status 0 the whole reply goes to DistributionIncomeList as a JSON string
				// under the key json.
				Bundle bundle = new Bundle();
				bundle.putString("json", jsonObject.toString());
				startAcToLeft(DistributionIncomeList.class,bundle);
				break;
			default:
				cancelDialog(3);
				// Non-zero statuses show the server's msg text.
				showToast(DistributionIncomeRefer.this, jsonObject.optString("msg"));
				break;
			}
		}	
	}
}
