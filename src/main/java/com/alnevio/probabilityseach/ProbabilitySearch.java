/*
 * Builds a screen with five bottom tabs: a dealer ranking list fetched from the server, a join
 * panel, and three WebView pages for news, markets and a calendar with a week strip and a wheel
 * date picker. Network calls run on plain threads that store JSON in static fields and post
 * integer codes to MyHandler, which updates the views on the thread that built this view. The
 * static slidingActivity must be set before initialize runs, since almost every method inflates,
 * navigates or reads preferences through it. A picked date flows from the grid or the wheel dialog
 * through initdate and initDataView into loadCalendarWeb.
 */
package com.alnevio.probabilityseach;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnevio.R;
import com.alnevio.boundaccount.BundingAccount;
import com.alnevio.boundaccount.BundingSucceed;
import com.alnevio.boundaccount.JuanShangList;
import com.alnevio.community.CommunityRecommend;
import com.alnevio.community.Communityjoin;
import com.alnevio.dealcommunity.DealCommunity;
import com.alnevio.distributionplan.DistributionPlan;
import com.alnevio.main.MainActivity;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.calendar.DateAdapter;
import com.alnevio.probabilityseach.calendar.SpecialCalendar;
import com.alnevio.riskmanage.RiskManage;
import com.alnevio.security.Security;
import com.alnevio.set.Setting;
import com.alnevio.set.SettingAboutUsItem;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.WheelView.ArrayWheelAdapter;
import com.alnevio.util.WheelView.OnWheelChangedListener;
import com.alnevio.util.WheelView.WheelView;
import com.alnevio.util.bean.DealerInfoBean;
import com.alnevio.util.bean.JuanShangBean;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.util.ui.MyDialog1;
import com.alnevio.util.ui.RangeSeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, range-bar changes, list taps and gestures, so onClick
 * dispatches on view id for both the layout's views and the date dialog's buttons.
 */
public class ProbabilitySearch extends RelativeLayout implements View.OnClickListener,RangeSeekBar.OnRangeSeekBarChangeListener,AdapterView.OnItemClickListener, GestureDetector.OnGestureListener{

	private String countrypath;
	private String headPath;
	private Message message;
	private Intent intent;
	private TextView tv_probabilityseek;
	private ListView lv_probabilityseekseacrh_listview;
	private String data;
	private JSONArray jsonArray;
	private JSONObject dealer;
	private List<DealerInfoBean> dealerInfos = new ArrayList<DealerInfoBean>();
	private ProbabilityRseultAdapter probabilityRseultAdapter;
	private DealerInfoBean dealerInfo;
	/**
	 * Shared by getDarkHorse and getHttpData: each worker thread stores its reply here and posts a
	 * code, and the handler then reads it in setDealerInfo or intentNext, so a later request
	 * overwrites an earlier reply.
	 */
	private static JSONObject jsonObject;
	/**
	 * Static request parameters, rebuilt by each request method just before it starts its worker
	 * thread, which then reads them.
	 */
	private static Map<String, String> params;
	/**
	 * Selected odds bounds inside the 30 to 100 range set in onDraw; onRangeSeekBarValuesChanged
	 * overwrites them and onDraw pushes them back into both seek bars.
	 */
	public static int min = 30;
	public static int max = 70;
	private ImageView iv_search;
	private static HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Created when this view is constructed, so the no-argument Handler constructor binds it to
	 * that thread's looper; worker threads reach the views only through it.
	 */
	private MyHandler handler = new MyHandler();
	private String nickname = " ";
	/**
	 * Static, so it is shared by every instance and by the static skipto; the SlidingActivity
	 * constructor sets it, and initialize reads it whatever context it is given.
	 */
	private static SlidingActivity slidingActivity;
	private RelativeLayout rl_probabilitysearch_exit,rl_probabilirtseek_seach,rl_probabilirtseek_seach_t,rl_probabilitysearch_time,rl_probabilityseek_calendar,rl_calendar_left,rl_calendar_right;
	private RangeSeekBar<Integer> rangeSeekBar,rangeSeekBar2; 
	private View v,v_one,v_two,v_three,v_four,v_five,v_six,v_seven;
	private ImageView iv_search_t,iv_lenght_ruler,iv_lenght_ruler_t;
	private WebView wv_probabilityseek_calendar,wv_probabilityseek_live,wv_probabilityseek_quotation;
	private AlertDialog dialog;
	private LinearLayout ll_include_probability_top,ll_include_join_top;
	private RadioGroup rg_probilityseek;
	private RadioButton rb_probilityseek_search,rb_probilityseek_join,rb_probilityseek_live,rb_probilityseek_quotation,rb_probilityseek_calendar;
	private TextView tv_joincommunity_seek_community,tv_joincommunity_seek_account,tv_login_title_text;
	/**
	 * Chart reply written by the getDealChart thread and read by setCharData when code 1 arrives.
	 */
	private static JSONObject chardata; 
	private TextView tv_mon,tv_tue,tv_wed,tv_thur,tv_fri,tv_sat,tv_sun;
	private TextView tv_title_time_year,tv_title_time_month;
	private WheelView wv_calendar_year,wv_calendar_month,wv_calendar_day;
	private TextView tv_calendar_ok,tv_calendar_cancel,tv_probabilityseek_dealer,tv_probabilityseek_join,tv_probabilityseek_net;
	private String languagrType;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Ruler and search-icon edges captured in onDraw and exposed as public statics; they hold zero
	 * until the first draw.
	 */
	public static int iv_lenght_ruler_left;
	public static int iv_lenght_ruler_right;
	public static int iv_search_top;
	public static int iv_search_botton;
	public static int jumpWeek;
	/**
	 * Number of week rows in the month currently shown; getCurrent compares currentWeek against it
	 * to roll into the next or previous month.
	 */
	private int currentWeekNum;

    private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    private int getYear = 0;
	private int getMonth = 0;
	private int getDay = 0;
	private int getWeek = 0;
	private int totalWeek = 0;
	private String currentDate = "";
	private Date date;
	private int currentYear;
	private int currentMonth;
	private int currentWeek;
	private DateAdapter dateAdapter;
    /**
     * Filled by getCalendar and read by the no-argument getWeeksOfMonth and by the week math in
     * initdate.
     */
    private int totalDayNumOfMonth = 0; 
    private int indexOfDay = 0;
    private int weeksOfMonth = 0;
    private SpecialCalendar sc = null;
    private boolean isLeapyear = false;
    /**
     * Grid position 0 to 6 of the selected day in the week strip; witchChoose uses the same number
     * to mark the weekday header.
     */
    private int selectPostion = 0;
    /**
     * Day-of-month labels of the seven cells on show, taken from the current DateAdapter;
     * getcalendarTimeForGrid indexes it with selectPostion.
     */
    private String[] dayNumbers = new String[7];
    /**
     * Number of rows each wheel in the date dialog shows at once.
     */
    private int wheelView_item_number = 5;
    private String selectPostion_year;
    private String selectPostion_month;
    private String selectPostion_day;
	private String strWebHttp;
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	/**
	 * Wheel contents built in showCalendar; in English they are plain numbers or month labels,
	 * otherwise each year and day label carries a one-character suffix that later code strips with
	 * substring.
	 */
	private String[] yearArrayString = null;
	private String[] monthArrayString = null;
	private String[] dayArrayString = null;
	private int daymuch;
	/**
	 * Last date picked from the grid or the wheel dialog; -1 means none yet, and showCalendar then
	 * preselects today instead.
	 */
	private int indexYear = -1;
	private int indexMonth = -1;
	private int indexDay = -1;
	/**
	 * Tapped list position, header included; the chart reply uses it after the asynchronous fetch
	 * to find the row.
	 */
	private int index;
	
	/**
	 * Both layout constructors pass their context to initialize, which does not use it and reads
	 * the static slidingActivity instead, so they work only after a SlidingActivity construction
	 * has set it.
	 */
	public ProbabilitySearch(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	public ProbabilitySearch(Context context,AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	/**
	 * Stores the host activity before initialize, which needs it for preferences, inflation and
	 * every listener.
	 */
	public ProbabilitySearch(SlidingActivity slidingActivity2) {
		super(slidingActivity2.getBaseContext());
		slidingActivity = slidingActivity2;
		this.initialize(null);
	}
	@SuppressLint({ "InlinedApi", "InflateParams", "SetJavaScriptEnabled" })
	public void initialize(Context context){
		// Resets the static refreshType of SlidingMenuFragment to 0 each time this screen is
		// built.
		SlidingMenuFragment.refreshType = 0;
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		// Language code "0", "1" or "2" picks both the locale and the web base address; any other
		// value leaves the configuration locale and strWebHttp untouched.
		languagrType = preferencesUtil.get("User_Language");
		Resources resources = getResources(); 
		Configuration config = resources.getConfiguration(); 
		DisplayMetrics dm = resources.getDisplayMetrics(); 
		if (languagrType.equals("0")) {
			config.locale = Locale.ENGLISH;
			strWebHttp=resources.getString(R.string.site_en);
		} else if (languagrType.equals("1")){
			config.locale = Locale.SIMPLIFIED_CHINESE; 
			strWebHttp=resources.getString(R.string.site_cn);
		}else if (languagrType.equals("2")){
			config.locale = Locale.TRADITIONAL_CHINESE; 
			strWebHttp=resources.getString(R.string.site_hk);
		}
		// Applies the chosen locale to the app resources before inflation, so the layout and every
		// later getString use that language.
		resources.updateConfiguration(config, dm);
		setWillNotDraw(false);
		// On API 19 and later the status bar is made translucent so content draws beneath it.
		if (Build.VERSION.SDK_INT >= 19) {
			slidingActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		// Inflates the main layout into this RelativeLayout; every findViewById below depends on
		// this having run first.
		inflate(slidingActivity.getBaseContext(), R.layout.view_probabilityseek, this);
		ll_include_probability_top = (LinearLayout) findViewById(R.id.ll_include_probability_top);
		ll_include_join_top = (LinearLayout)findViewById(R.id.ll_include_join_top);
		lv_probabilityseekseacrh_listview = (ListView) findViewById(R.id.lv_probabilityseekseacrh_listview);
		rl_probabilirtseek_seach_t = (RelativeLayout) findViewById(R.id.rl_probabilirtseek_seach_t);
		rl_probabilitysearch_exit = (RelativeLayout) findViewById(R.id.rl_probabilitysearch_exit);
		rg_probilityseek = (RadioGroup) findViewById(R.id.rg_probilityseek);
		rb_probilityseek_search = (RadioButton) findViewById(R.id.rb_probilityseek_search);
		rb_probilityseek_join = (RadioButton) findViewById(R.id.rb_probilityseek_join);
		rb_probilityseek_live = (RadioButton) findViewById(R.id.rb_probilityseek_live);
		rb_probilityseek_quotation = (RadioButton) findViewById(R.id.rb_probilityseek_quotation);
		rb_probilityseek_calendar = (RadioButton) findViewById(R.id.rb_probilityseek_calendar);
		wv_probabilityseek_calendar = (WebView) findViewById(R.id.wv_probabilityseek_calendar);
		wv_probabilityseek_quotation = (WebView) findViewById(R.id.wv_probabilityseek_quotation);
		wv_probabilityseek_live = (WebView) findViewById(R.id.wv_probabilityseek_live);
		// All three WebViews get the same settings: JavaScript on and pages scaled to fit the
		// screen width.
		WebSettings s = wv_probabilityseek_calendar.getSettings();   
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);  
		s.setLoadWithOverviewMode(true);  
		WebSettings s2  = wv_probabilityseek_quotation.getSettings();   
		s2.setJavaScriptEnabled(true);
		s2.setUseWideViewPort(true);  
		s2.setLoadWithOverviewMode(true);  
		WebSettings s3  = wv_probabilityseek_live.getSettings();   
		s3.setJavaScriptEnabled(true);
		s3.setUseWideViewPort(true);  
		s3.setLoadWithOverviewMode(true);  
		// Calendar page: links load in place. Every page start calls showDialog on the host and
		// every finish calls cancelDialog, so the two bracket each load.
		wv_probabilityseek_calendar.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("errorCode", errorCode+"");
				Log.e("description", description);
				Log.e("failingUrl", failingUrl);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				slidingActivity.showDialog(1,null,true);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				slidingActivity.cancelDialog(3);
				super.onPageFinished(view, url);
			}
		});
		// Quotation page: every link is loaded in this same WebView, and returning true stops the
		// default handling from also running.
		wv_probabilityseek_quotation.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				slidingActivity.showDialog(1,null,true);
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {

				slidingActivity.cancelDialog(3);
				super.onPageFinished(view, url);
			}
		});
		// News page: any link tapped opens a SettingAboutUsItem activity with type 2 and the link
		// as extras instead of navigating this WebView; returning true keeps the current page.
		wv_probabilityseek_live.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent2 = new Intent();
				intent2 = new Intent(slidingActivity,SettingAboutUsItem.class);
				intent2.putExtra("type",2);
				intent2.putExtra("url", url);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				slidingActivity.startActivity(intent2);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				return true;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				slidingActivity.showDialog(1,null,true);
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				slidingActivity.cancelDialog(3);
				super.onPageFinished(view, url);
			}
		});
		tv_joincommunity_seek_community = (TextView) findViewById(R.id.tv_joincommunity_seek_community);
		tv_joincommunity_seek_account = (TextView) findViewById(R.id.tv_joincommunity_seek_account);
		tv_login_title_text = (TextView) findViewById(R.id.tv_login_title_text);
		tv_probabilityseek_dealer = (TextView) findViewById(R.id.tv_probabilityseek_dealer);
		tv_probabilityseek_join = (TextView) findViewById(R.id.tv_probabilityseek_join);
		tv_probabilityseek_net = (TextView) findViewById(R.id.tv_probabilityseek_net);
		rl_probabilityseek_calendar = (RelativeLayout) findViewById(R.id.rl_probabilityseek_calendar);
		rl_probabilitysearch_time = (RelativeLayout) findViewById(R.id.rl_probabilitysearch_time);
		tv_title_time_year = (TextView) findViewById(R.id.tv_title_time_year);
		tv_title_time_month = (TextView) findViewById(R.id.tv_title_time_month);
		rl_calendar_left = (RelativeLayout) findViewById(R.id.rl_calendar_left);
		rl_calendar_right = (RelativeLayout) findViewById(R.id.rl_calendar_right);
		v_one = findViewById(R.id.v_one);
		v_two = findViewById(R.id.v_two);
		v_three = findViewById(R.id.v_three);
		v_four = findViewById(R.id.v_four);
		v_five = findViewById(R.id.v_five);
		v_six = findViewById(R.id.v_six);
		v_seven = findViewById(R.id.v_seven);
		tv_mon = (TextView) findViewById(R.id.tv_mon);
		tv_tue = (TextView) findViewById(R.id.tv_tue);
		tv_wed = (TextView) findViewById(R.id.tv_wed);
		tv_thur = (TextView) findViewById(R.id.tv_thur);
		tv_fri = (TextView) findViewById(R.id.tv_fri);
		tv_sat = (TextView) findViewById(R.id.tv_sat);
		tv_sun = (TextView) findViewById(R.id.tv_sun);
		// Every clickable view below routes into onClick, which switches on the view id.
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		rb_probilityseek_search.setOnClickListener(this);
		rb_probilityseek_join.setOnClickListener(this);
		rb_probilityseek_live.setOnClickListener(this);
		rb_probilityseek_quotation.setOnClickListener(this);
		rb_probilityseek_calendar.setOnClickListener(this);
		tv_joincommunity_seek_community.setOnClickListener(this);
		tv_joincommunity_seek_account.setOnClickListener(this);
		tv_probabilityseek_dealer.setOnClickListener(this);
		tv_probabilityseek_join.setOnClickListener(this);
		tv_probabilityseek_net.setOnClickListener(this);
		rl_probabilitysearch_time.setOnClickListener(this);
		rl_calendar_left.setOnClickListener(this);
		rl_calendar_right.setOnClickListener(this);
		rl_probabilitysearch_exit.setOnClickListener(this);
		lv_probabilityseekseacrh_listview.setOnItemClickListener(this);
		// The top section with the first range bar is inflated separately and added below as a
		// list header, which is why list positions run one higher than dealerInfos indexes.
		LayoutInflater inflater = slidingActivity.getLayoutInflater();
		v = inflater.inflate(R.layout.view_probabilityseek_top, null);
		rl_probabilirtseek_seach = (RelativeLayout) v.findViewById(R.id.rl_probabilirtseek_seach);
		tv_probabilityseek = (TextView) v.findViewById(R.id.tv_probabilityseek);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		iv_lenght_ruler = (ImageView) v.findViewById(R.id.iv_lenght_ruler);
		iv_lenght_ruler_t = (ImageView) findViewById(R.id.iv_lenght_ruler_t);
		iv_search_t = (ImageView) findViewById(R.id.iv_search_t);
		tv_probabilityseek.setOnClickListener(this);
		// Two range bars are created, one for the list header and one for the layout shown without
		// a network; only the first reports changes, and onDraw copies min and max into both.
		rangeSeekBar = new RangeSeekBar<Integer>(slidingActivity);
		rangeSeekBar2 = new RangeSeekBar<Integer>(slidingActivity);
		// isLogin holds the network check; without a connection only the second bar is attached,
		// since the list and its header are hidden then.
		boolean isLogin = InternetUtil.hasNet(slidingActivity);
		if(isLogin){
			rl_probabilirtseek_seach.addView(rangeSeekBar);
			rl_probabilirtseek_seach_t.addView(rangeSeekBar2);
		}else{
			rl_probabilirtseek_seach_t.addView(rangeSeekBar2);
		}
		rangeSeekBar.setOnRangeSeekBarChangeListener(this);
		// The false flag makes the header row unselectable, so taps on it never reach onItemClick.
		lv_probabilityseekseacrh_listview.addHeaderView(v, null, false);
		probabilityRseultAdapter = new ProbabilityRseultAdapter(slidingActivity, dealerInfos, lv_probabilityseekseacrh_listview,getResources().getString(R.string.oddsEnterLabelText));
		lv_probabilityseekseacrh_listview.setAdapter(probabilityRseultAdapter);
		// An OutType of live opens the news tab once and then clears the preference, so the next
		// build falls through to the search list.
		String outType = preferencesUtil.get("OutType");
		if (outType.equals("live")) {
			bootomChoose(2);
			Map<String, String> stringMessage = new HashMap<String, String>();
			stringMessage.put("OutType","");
			preferencesUtil.add(stringMessage);
		} else {
			// With a connection the list is shown and code -1 makes the handler call getDarkHorse;
			// otherwise the no-network panel replaces the list.
			boolean hasNet = InternetUtil.hasNet(slidingActivity);
			if (hasNet) {
				ll_include_probability_top.setVisibility(View.GONE);
				lv_probabilityseekseacrh_listview.setVisibility(View.VISIBLE);
				sendMsg(-1);
			}else{
				ll_include_probability_top.setVisibility(View.VISIBLE);
				lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			}
		}
		// Both calendar setups run with an empty string, which means today's date and today's grid
		// position.
		initdate("");
		initDataView("");
		// ImApplication.strVersion holds a saved server reply; only status 5001 leads to an update
		// prompt, and any parse failure is logged and ignored.
		if (ImApplication.strVersion != null) {
			try {
				JSONObject  savedJsonObject = new JSONObject (ImApplication.strVersion);
				if (savedJsonObject.has("status")) {
					switch (savedJsonObject.getInt("status")) {
					case 5001:
						final JSONObject jsonData = new JSONObject(savedJsonObject.getString("data"));
						// Type 0 builds a dialog that cannot be cancelled and hides the left
						// button, so the only choice offered is the update button.
						if (jsonData.getInt("type") == 0) {
							MyDialog1 dialog = new MyDialog1(slidingActivity);
							dialog.setCancelable(false);
							dialog.setViewVisib(View.GONE);
							dialog.setleftVisib(View.GONE);
							dialog.setContentText(jsonData.getString("info"));
							dialog.setRightButton(getResources().getString(R.string.lijishnegji), new MyDialog1.onRightClickListener() {
								@Override
								public void onRight(AlertDialog dialogs) {
									try {
										// The version value is read but not used; if the key is
										// missing, the JSONException skips opening the download
										// link and is only printed.
										jsonData.getString("version");
										final String urlVersion = "https://res.cdn-host.example/android/AppUpdate.apk";
										Intent intent = new Intent();
										intent.setData(Uri.parse(urlVersion));
										intent.setAction("android.intent.action.VIEW");
										slidingActivity.startActivity(intent); 
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							// Any other type builds an optional prompt with a dismiss button, but
							// only while ImApplication.showVersion is true; the flag is cleared
							// right after, so later builds skip it.
							if (ImApplication.showVersion) {
								MyDialog1 dialog = new MyDialog1(slidingActivity);
								dialog.setCancelable(false);
								dialog.setContentText(jsonData.getString("info"));
								dialog.setLeftButton(getResources().getString(R.string.zanbushengji), new MyDialog1.onLeftClickListener(){
									@Override
									public void onLeft(AlertDialog dialog) {
										dialog.dismiss();
									}
								});
								dialog.setRightButton(getResources().getString(R.string.lijishnegji), new MyDialog1.onRightClickListener() {
									@Override
									public void onRight(AlertDialog dialogs) {
										try {
											jsonData.getString("version");
											final String urlVersion = "https://res.cdn-host.example/android/AppUpdate.apk";
											Intent intent = new Intent();
											intent.setData(Uri.parse(urlVersion));
											intent.setAction("android.intent.action.VIEW");
											slidingActivity.startActivity(intent); 
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							ImApplication.showVersion = false;
						}
						break;
					}
				}
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Runs on every redraw: it reapplies the 30 to 100 range and the shared min and max to both
	 * bars, then records the ruler and search-icon edges, which are only meaningful after layout.
	 * With a connection the header copies are measured, otherwise the no-network copies.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rangeSeekBar.setRangeValues(30, 100);
		rangeSeekBar.setSelectedMinValue(min);
		rangeSeekBar.setSelectedMaxValue(max);
		rangeSeekBar2.setRangeValues(30, 100);
		rangeSeekBar2.setSelectedMinValue(min);
		rangeSeekBar2.setSelectedMaxValue(max);
		boolean isLogin = InternetUtil.hasNet(slidingActivity);
		if (isLogin) {
			iv_lenght_ruler_left = iv_lenght_ruler.getLeft();
			iv_lenght_ruler_right = iv_lenght_ruler.getRight();
			iv_search_top = iv_search.getTop();
			iv_search_botton = iv_search.getBottom();
		}else{
			iv_lenght_ruler_left = iv_lenght_ruler_t.getLeft();
			iv_lenght_ruler_right = iv_lenght_ruler_t.getRight();
			iv_search_top = iv_search_t.getTop();
			iv_search_botton = iv_search_t.getBottom();
		}
	}

	/**
	 * 不能上网刷新的点击事件
	 * 概率搜索的点击事件
	 * 跳转的点击事件
	 */
	@Override
	public void onClick(View v) {
		// The date dialog's ok and cancel buttons land here too, because showCalendar registers
		// this view as their click listener.
		switch (v.getId()) {
		case R.id.tv_calendar_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_calendar_ok:
			getcalendarTime();
			break;
		case R.id.rl_probabilitysearch_exit:
			slidingActivity.openPane();
			break;
		// With a connection, skipto(5) replaces the content with a freshly built
		// ProbabilitySearch; without one the no-network panel stays shown.
		case R.id.tv_nointernet_refresh:
			boolean isLogin = InternetUtil.hasNet(slidingActivity);
			if (isLogin) {
				skipto(5);
			}else{
				ll_include_probability_top.setVisibility(View.VISIBLE);
				lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_probabilitysearch_time:
			showCalendar();
			break;
		case R.id.tv_probabilityseek_dealer:
			skipto(0);
			break;
		case R.id.tv_probabilityseek_join:
			skipto(1);
			break;
		case R.id.tv_probabilityseek_net:
			skipto(2);
			break;
		// bootomChoose codes: 3 search list, 4 join panel, 2 news, 1 markets, 0 calendar.
		case R.id.rb_probilityseek_search:
			bootomChoose(3);
			break;
		case R.id.rb_probilityseek_join:
			bootomChoose(4);
			break;
		case R.id.rb_probilityseek_live:
			bootomChoose(2);
			break;
		case R.id.rb_probilityseek_quotation:
			bootomChoose(1);
			break;
		case R.id.rb_probilityseek_calendar:
			bootomChoose(0);
			break;
		case R.id.tv_joincommunity_seek_community:
			// A logged-in user triggers the join request through getHttpData; otherwise skipto(3)
			// opens the login screen.
			if (preferencesUtil.get("User_IsLogin").equals("true")) {
				getHttpData();
			} else {
				skipto(3);
			}
			break;
		case R.id.tv_joincommunity_seek_account:
			// Sets Security.enterType to 2 before swapping the content to the Security view and
			// closing the side pane.
			Security.enterType = 2;
			final SlidingContentFragment slidingContentFragment =  (SlidingContentFragment) slidingActivity.getSlidingContentFragment();
			slidingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						slidingContentFragment.setContent(GlobalStatus.inflateView(Security.class, slidingActivity, R.layout.view_joinsecurity));
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			});
			slidingActivity.closePane();
			break;
		// Week arrows first clear the weekday marker with witchChoose(7), then clickChangeCalendar
		// swaps in the previous week for 0 or the next week for 1.
		case R.id.rl_calendar_left:
			witchChoose(7);
			clickChangeCalendar(0);
			break;
		case R.id.rl_calendar_right:
			witchChoose(7);
			clickChangeCalendar(1);
			break;
		case R.id.tv_probabilityseek:
			// Code 100 makes the handler open ProbabilityResult.
			sendMsg(100);
			break;
		default:
			break;
		}
	}

	/**
	 * Only rangeSeekBar registers this listener; the values land in the public static min and max,
	 * which onDraw writes back into both bars.
	 */
	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
		max = (Integer) maxValue;
		min = (Integer) minValue;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView tv_probabilityseek_dealernickname = (TextView) view.findViewById(R.id.tv_probabilityseek_dealernickname);
		nickname = tv_probabilityseek_dealernickname.getText().toString().trim();
		index = position;
		userData(index);
	}

	/**
	 * 获取走势图
	 * @param nickname
	 */
	private void getDealChart(String nickname) {
		// Requests the real-account history chart for one user on a worker thread; the params are
		// written to the shared static map before the thread starts. Success stores chardata and
		// posts 1, any failure posts -3 for a toast.
		slidingActivity.showDialog(1,null,false);
		params = new LinkedHashMap<String, String>();
		params.put("acctype", "real");
		params.put("timetype", "6");
		params.put("type", "1");
		params.put("username", nickname);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					chardata = new JSONObject(httpUtil.getString("/space/historychart", params,null));
					sendMsg(1);
				} catch (Exception e) {
					sendMsg(-3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 数据设置
	 */
	private void setDealerInfo() {
		try {
			// Rebuilds dealerInfos from the array under data in the last getDarkHorse reply, with
			// every row starting closed and each image file name appended to a fixed base path. A
			// missing key aborts at that element, keeps the rows parsed so far, skips the adapter
			// notify and cancels the dialog.
			dealerInfos.clear();
			data = jsonObject.getString("data");
			jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				dealer = jsonArray.getJSONObject(i);
				headPath = "http://res.cdn-host.example/head/mobile/" + dealer.getString("head");
				countrypath = "http://res.cdn-host.example/national/" + dealer.getString("flag_img_src");
				dealerInfo = new DealerInfoBean();
				dealerInfo.setBackProbability(dealer.getString("crsc"));
				dealerInfo.setDealNcikName(dealer.getString("uname"));
				dealerInfo.setGoods(dealer.getString("commodity_name"));
				dealerInfo.setNational(dealer.getString("national_us_name"));
				dealerInfo.setProbability(dealer.getString("next_win_rate"));
				dealerInfo.setHeadPath(headPath);
				dealerInfo.setCountryPath(countrypath);
				dealerInfo.setGoodsid(dealer.getString("strategy_id"));
				dealerInfo.setFollowtype(dealer.getString("follow_type"));
				dealerInfo.setOpen(false);
				dealerInfos.add(dealerInfo);
			}
			probabilityRseultAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			slidingActivity.cancelDialog(3);
			Log.e("Exception", "ProbabilitySearch error : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 用户列表-点击事件
	 * @param index
	 */
	private void userData(int index) {
		// Toggles one row's open flag. The list is copied, cleared and refilled with the same
		// beans, so the adapter keeps the same list object. Closing notifies at once; opening
		// waits for getDealChart, whose reply makes setCharData attach the chart and notify.
		// Position 3 toggles the bean at index 2.
		List<DealerInfoBean> list = new ArrayList<DealerInfoBean>();
		list.addAll(dealerInfos);
		dealerInfos.clear();
		DealerInfoBean dealerInfo = new DealerInfoBean();
		dealerInfo = list.get(index - 1);
		if (dealerInfo.isOpen()) {
			dealerInfo.setOpen(false);
			dealerInfos.addAll(list);
			probabilityRseultAdapter.notifyDataSetChanged();
		} else {
			dealerInfo.setOpen(true);
			dealerInfos.addAll(list);
			getDealChart(nickname);
		}
	}

	/**
	 * 获取黑马数据
	 */
	public void getDarkHorse(){
		// Adds an aid only when the user is logged in and the account is demo or real; otherwise
		// the request carries no parameters.
		String accType = preferencesUtil.get("User_Account");
		String isLogin = preferencesUtil.get("User_IsLogin");
		params = new LinkedHashMap<String, String>();

		if (isLogin.equals("true")) {
			if (accType.equals("demo")) {
				params.put("aid", ImApplication.demoInfo.getDemoAid());
			} else if (accType.equals("real")) {
				params.put("aid", ImApplication.realInfo.getRealAid());
			}
		}
		slidingActivity.showDialog(1,null,false);
		new Thread (new Runnable(){
			// status stays 0 when the reply has no status key, so such a reply is handled like
			// status 0 and reaches setDealerInfo.
			private int status;
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/search/darkhorse",params,null));
					if(jsonObject.has("status")){
						status = jsonObject.getInt("status");
					}
					// Status 0 posts code 0 for setDealerInfo; any other status or an exception
					// posts -2, which shows the no-network panel.
					switch(status){
						case 0:
							sendMsg(status);
							break;
						default:
							sendMsg(-2);
							break;
					}
				} catch (Exception e) {
					sendMsg(-2);
					Log.e("Exception", "Pro httpUtilError : "+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 发消息
	 * @param what
	 */
	private void sendMsg(int what) {
		// A new Message is built on each call because a sent Message belongs to the queue until
		// handled; this is the only path the worker threads use to reach the views.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * handler 类
	 * 各个刷新操作
	 *
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -3 cancels the dialog and shows a toast, -2 cancels it and shows the no-network
			// panel, -1 starts getDarkHorse, 0 fills the list, 1 attaches the chart to row index,
			// 100 opens ProbabilityResult, 101 routes the join reply; other codes are ignored.
			switch (msg.what) {
			case -3:
				slidingActivity.cancelDialog(3);
				slidingActivity.showToast(slidingActivity,getResources().getString(R.string.NoNetiogWLabelText));
				break;
			case -2:
				slidingActivity.cancelDialog(3);
				ll_include_probability_top.setVisibility(View.VISIBLE);
				lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
				break;
			case -1:
				getDarkHorse();
				break;
			case 0:
				// setDealerInfo runs before the dialog is cancelled; on failure it also cancels
				// the dialog itself.
				setDealerInfo();
				slidingActivity.cancelDialog(3);
				break;
			case 1:
				slidingActivity.cancelDialog(3);
				setCharData(index);
				break;
			case 100:
				intent = new Intent(slidingActivity, ProbabilityResult.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case 101:
				slidingActivity.cancelDialog(3);
				intentNext();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转
	 */
	public static void skipto(int type){
		// Static, so it works only through the shared slidingActivity. Types 1 and 8 share a
		// branch, 5 and 6 rebuild this screen, 6 and 9 also refresh the menu fragment, 4 and 5
		// close the side pane, 3 opens the login activity, and numbers outside 0 to 10 do nothing.
		final SlidingContentFragment slidingContentFragment = (SlidingContentFragment) slidingActivity.getSlidingContentFragment();
		final SlidingMenuFragment slidingMenuFragment = (SlidingMenuFragment) slidingActivity.getSlidingMenuFragment();
		switch (type) {
			case 0:
				// Content swaps are posted with runOnUiThread, so the method can be called from
				// any thread; inflation errors are logged and printed.
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {					
							slidingContentFragment.setContent(GlobalStatus.inflateView(DealCommunity.class, slidingActivity, R.layout.view_ranklineexample));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 1:
			case 8:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {					
							slidingContentFragment.setContent(GlobalStatus.inflateView(Communityjoin.class, slidingActivity, R.layout.view_openaccount_information));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 2:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(Security.class, slidingActivity, R.layout.view_joinsecurity));
						} catch (Exception e) {                                                                                             
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 3:
				slidingActivity.startAcToLeft(NavigationLogin.class);
				break;
			case 4:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(Setting.class, slidingActivity, R.layout.view_setting));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				slidingActivity.closePane();
				break;
			case 5:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(ProbabilitySearch.class, slidingActivity, R.layout.view_probabilityseek));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				slidingActivity.closePane();
				break;
			case 6:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(ProbabilitySearch.class, slidingActivity, R.layout.view_probabilityseek));
							slidingMenuFragment.setVisible();
							slidingMenuFragment.setContent();
							slidingMenuFragment.changeAccount();
							slidingMenuFragment.setJoin();
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 7:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(RiskManage.class, slidingActivity, R.layout.view_riskmanager));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 9:
				// Unlike the other types, this menu refresh runs directly on the calling thread.
				slidingMenuFragment.setVisible();
				slidingMenuFragment.setContent();
				slidingMenuFragment.changeAccount();
				slidingMenuFragment.setJoin();
			break;
			case 10:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment.setContent(GlobalStatus.inflateView(DistributionPlan.class, slidingActivity, R.layout.view_distribution_plan));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
		}
	}

	/**
	 * 点击底部切换
	 * @param switchType
	 */
	private void bootomChoose(int switchType) {
		// Each case checks its radio button, starts its page load, sets visibility for the list,
		// join panel, calendar section, the other WebViews, no-network panel and date bar, and
		// then sets the title.
		switch (switchType) {
		case 0:
			rg_probilityseek.check(rb_probilityseek_calendar.getId());
			// getFirstLoadTime supplies today's date and also resets the year and month labels to
			// today.
			loadCalendarWeb("/app/calendar", wv_probabilityseek_calendar,getFirstLoadTime());
			ll_include_join_top.setVisibility(View.GONE);
			lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			rl_probabilityseek_calendar.setVisibility(View.VISIBLE);
			wv_probabilityseek_quotation.setVisibility(View.GONE);
			wv_probabilityseek_live.setVisibility(View.GONE);
			ll_include_probability_top.setVisibility(View.GONE);
			rl_probabilitysearch_time.setVisibility(View.VISIBLE);
			tv_login_title_text.setText(slidingActivity.getResources().getString(R.string.Calendar));
			break;
		case 1:
			rg_probilityseek.check(rb_probilityseek_quotation.getId());
			// The markets page always loads with m=1.
			loadMarketWeb("/app/market", wv_probabilityseek_quotation,"1");
			ll_include_join_top.setVisibility(View.GONE);
			lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			rl_probabilityseek_calendar.setVisibility(View.GONE);
			wv_probabilityseek_live.setVisibility(View.GONE);
			wv_probabilityseek_quotation.setVisibility(View.VISIBLE);
			ll_include_probability_top.setVisibility(View.GONE);
			rl_probabilitysearch_time.setVisibility(View.GONE);
			tv_login_title_text.setText(slidingActivity.getResources().getString(R.string.Markets));
			break;
		case 2:
			rg_probilityseek.check(rb_probilityseek_live.getId());
			loadLiveWeb("/app/news", wv_probabilityseek_live);
			ll_include_join_top.setVisibility(View.GONE);
			lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			rl_probabilityseek_calendar.setVisibility(View.GONE);
			wv_probabilityseek_quotation.setVisibility(View.GONE);
			wv_probabilityseek_live.setVisibility(View.VISIBLE);
			ll_include_probability_top.setVisibility(View.GONE);
			rl_probabilitysearch_time.setVisibility(View.GONE);
			tv_login_title_text.setText(slidingActivity.getResources().getString(R.string.Newsfeed));
			break;
		case 3:
			rg_probilityseek.check(rb_probilityseek_search.getId());
			// The search tab re-checks the network and refetches through code -1 every time it is
			// chosen.
			boolean isLogin2 = InternetUtil.hasNet(slidingActivity);
			if (isLogin2) {
				ll_include_probability_top.setVisibility(View.GONE);
				lv_probabilityseekseacrh_listview.setVisibility(View.VISIBLE);
				sendMsg(-1);
			}else{
				ll_include_probability_top.setVisibility(View.VISIBLE);
				lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			}
			rl_probabilityseek_calendar.setVisibility(View.GONE);
			wv_probabilityseek_quotation.setVisibility(View.GONE);
			wv_probabilityseek_live.setVisibility(View.GONE);
			ll_include_join_top.setVisibility(View.GONE);
			rl_probabilitysearch_time.setVisibility(View.GONE);
			tv_login_title_text.setText(slidingActivity.getResources().getString(R.string.oddsEnterLabelText));
			break;
		case 4:
			rg_probilityseek.check(rb_probilityseek_join.getId());
			lv_probabilityseekseacrh_listview.setVisibility(View.GONE);
			ll_include_join_top.setVisibility(View.VISIBLE);
			rl_probabilityseek_calendar.setVisibility(View.GONE);
			wv_probabilityseek_quotation.setVisibility(View.GONE);
			wv_probabilityseek_live.setVisibility(View.GONE);
			ll_include_probability_top.setVisibility(View.GONE);
			rl_probabilitysearch_time.setVisibility(View.GONE);
			tv_login_title_text.setText(slidingActivity.getResources().getString(R.string.JoinNowTextFgw));
			break;
		default:
			break;
		}		
	}

	private void getHttpData() {
		// Needs ImApplication.userInfo to be set; sends uid and usig and decodes the reply as
		// UTF-8. Status 0 posts 101 for intentNext, anything else, a missing status or an
		// exception posts -3.
		String usersId = ImApplication.userInfo.getUserID();
		params = new LinkedHashMap<String, String>();
		params.put("uid", usersId);
		params.put("usig", httpUtil.getUsig());
		slidingActivity.showDialog(1,null,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/join/now", params,"UTF-8"));
					if(jsonObject.has("status")){
						int status = jsonObject.getInt("status");
						if(status == 0){
							sendMsg(101);
						} else {
							sendMsg(-3);
						}
					} else {
						sendMsg(-3);
					}
				} catch (Exception e) {
					sendMsg(-3);
					Log.i("Exception",e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 *  加入 跳转
	 */
	private void intentNext() {
		try {
			// Reads data.type from the join reply held in the static jsonObject: 1 opens
			// CommunityRecommend, 2 opens BundingAccount, 3 shows a toast, 4 opens BundingSucceed,
			// and any other type does nothing.
			JSONObject data = new JSONObject(jsonObject.getString("data"));
			int  type = data.getInt("type");
			switch(type){
				case 1:
					intent = new Intent(slidingActivity,CommunityRecommend.class);
					slidingActivity.startActivity(intent);
					AnimationUtil.AnimationPushToLeft(slidingActivity);
					break;
				case 2:
					if (data.has("broker")) {
						// Broker entries may lack any of id, name or img; only present keys are
						// set, and image names are appended to a fixed base path. The list is
						// published through the static JuanShangList.lists before the activity
						// starts, and a reply without broker leaves the previous list in place.
						List<JuanShangBean> lists = new ArrayList<JuanShangBean>();
						JSONArray broker = new JSONArray(data.getString("broker"));
						for (int i = 0; i < broker.length(); i++) {
							JuanShangBean js = new JuanShangBean();
							// This local shadows the static jsonObject inside the loop only.
							JSONObject jsonObject = broker.getJSONObject(i);
							if (jsonObject.has("id")) {
								String js_id = jsonObject.getString("id");
								js.setJSid(js_id);
							}
							if (jsonObject.has("name")) {
								String js_name = jsonObject.getString("name");
								js.setJSname(js_name);
								
							}
							if (jsonObject.has("img")) {
								String imgPath = "http://res.cdn-host.example/broker/" + jsonObject.getString("img");
								js.setJSimg(imgPath);
							}
							lists.add(js);
						}
						JuanShangList.lists = lists;
					}
					intent = new Intent(slidingActivity, BundingAccount.class);
					slidingActivity.startActivity(intent);
					AnimationUtil.AnimationPushToLeft(slidingActivity);
					break;
				case 3:
					Toast.makeText(slidingActivity, getResources().getString(R.string.joined), Toast.LENGTH_SHORT).show(); 
					break;
				case 4:
					intent = new Intent(slidingActivity, BundingSucceed.class);
					slidingActivity.startActivity(intent);
					AnimationUtil.AnimationPushToLeft(slidingActivity);
					break;
			}
		} catch (JSONException e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 图谱数据设置
	 * @param index
	 */
	private void setCharData(int index) {
		// Stores the chart JSON text on the row, index minus one for the header. With 10 rows plus
		// the header, getCount is 11, so tapping position 9 or 10 also moves the list selection
		// toward the end to reveal the expanded row.
		dealerInfos.get(index - 1).setChardata(chardata.toString());
		probabilityRseultAdapter.notifyDataSetChanged();
		if (index >= lv_probabilityseekseacrh_listview.getCount() - 2) {
			lv_probabilityseekseacrh_listview.setSelection(lv_probabilityseekseacrh_listview.getBottom());
		}
	}

	//初始化日期
	private void initdate(String str){
		//设置日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		if (str.equals("")) {
			date = new Date();
			currentDate = sdf.format(date); //当期日期 
		} else {
			SimpleDateFormat daydate_cn=new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = daydate_cn.parse(str);
				currentDate = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		//获取当前年份、月份、日期
		getYear = Integer.parseInt(currentDate.split("-")[0]);
		selectPostion_year = currentDate.split("-")[0];
		getMonth = Integer.parseInt(currentDate.split("-")[1]);
		selectPostion_month = currentDate.split("-")[1];
		getDay = Integer.parseInt(currentDate.split("-")[2]);
		selectPostion_day = currentDate.split("-")[2];
		currentYear = getYear;
		currentMonth = getMonth;
		// getCalendar must run before the no-argument getWeeksOfMonth, which reads the
		// totalDayNumOfMonth and indexOfDay it sets.
		sc = new SpecialCalendar();
		getCalendar(getYear, getMonth);
		totalWeek = getWeeksOfMonth(); //当月共几周
		currentWeekNum = totalWeek;
		// Finds the week row holding getDay: an indexOfDay of 7 uses day/7+1, otherwise the first
		// row holds 7 - indexOfDay days. With indexOfDay 3, days 1 to 4 are week 1; day 10 gives
		// 10-4 = 6, not a multiple of 7, so 6/7+2 = 2; day 11 gives 7/7+1 = 2.
		if(indexOfDay == 7)
			getWeek = getDay / 7 + 1;
		else if(getDay <= 7 - indexOfDay)
			getWeek = 1;
		else if((getDay - (7 - indexOfDay)) % 7 == 0)
			getWeek = (getDay - (7 - indexOfDay)) / 7 + 1;
		else 
			getWeek = (getDay - (7 - indexOfDay)) / 7 + 2;
		currentWeek = getWeek;
		// getCurrent then moves currentWeek, currentMonth and currentYear on to the next month
		// when the week is the last row and getLastDayOfWeek is not 6.
		getCurrent();

	}
	private void initDataView(String str){
		// Builds the gesture detector, a fresh grid and its DateAdapter for currentYear,
		// currentMonth and currentWeek; dayNumbers is read from the adapter before the grid is
		// added to the flipper at index 0.
		gestureDetector = new GestureDetector(slidingActivity,this);
		flipper1 = (ViewFlipper) findViewById(R.id.flipper1);
		dateAdapter = new DateAdapter(slidingActivity, this.getResources(), currentYear, currentMonth, getDay, currentWeek, currentWeekNum, selectPostion,(currentWeek == 1) ? true : false);
		addGridView();
		dayNumbers = dateAdapter.getDayNumbers();
		gridView.setAdapter(dateAdapter);
		// An empty argument marks today's weekday; a picked date clears the marker with 7, and
		// getcalendarTime reapplies it afterwards.
		if (str.equals("")) {
			selectPostion = dateAdapter.getTodayPosition(selectPostion_year,selectPostion_month,selectPostion_day);
			gridView.setSelection(selectPostion);
			witchChoose(selectPostion);
		} else {
			selectPostion = dateAdapter.getTodayPosition(selectPostion_year,selectPostion_month,selectPostion_day);
			gridView.setSelection(selectPostion);
			witchChoose(7);
		}
		flipper1.addView(gridView, 0); 
	}
    
    /**
	 * 返回当月的星期数
	 * @param syear 指定的年
	 * @param smonth 指定的月
	 * @return  当月的星期数
	 */
	public int getWeeksOfMonth(int syear, int smonth){
		// Counts week rows for any month: the getWhichDayOfWeek value, with 7 counted as 0, plus
		// the days, rounded up to whole weeks. For 31 days and a first value of 3, 34 cells give
		// 34/7+1 = 5 rows; 28 days with a first value of 7 give exactly 4.
		weeksOfMonth = 0;
		int dayFirst = getWhichDayOfWeek(syear, smonth);
		int days =sc.getDaysOfMonth(sc.isLeapYear(syear), smonth);
		int preMonthRelax = dayFirst != 7 ? dayFirst : 0;
		if((days + preMonthRelax) % 7 == 0){
			weeksOfMonth = (days + preMonthRelax) / 7;
		}else{
			weeksOfMonth = (days + preMonthRelax) / 7 + 1;
		}
		return weeksOfMonth;
	}
	
	/**
	 * 获取指定月份的第一天的星期
	 * @param year  指定的年
	 * @param month 指定的月
	 * @return  第一天的星期
	 */
	public int getWhichDayOfWeek(int year, int month){
		return sc.getWeekdayOfMonth(year, month);     
	}

	/**
	 * 获取指定年月最后一周的最后一天是星期几
	 */
	public int getLastDayOfWeek(int year, int month){
		return sc.getWeekDayOfLastMonth(year, month, sc.getDaysOfMonth(isLeapyear, month));
	}

	/**
	 * 计算指定年月的天数及第一天的星期
	 * @param year
	 * @param month
	 */
	public void getCalendar(int year, int month){
		// Fills the three fields that the no-argument getWeeksOfMonth and the week math in
		// initdate read.
		isLeapyear = sc.isLeapYear(year);              //是否为闰年         
		totalDayNumOfMonth = sc.getDaysOfMonth(isLeapyear, month);//某月的总天数
		indexOfDay = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
	}

	/**
	 * 计算当前月有多少周
	 */
	public int getWeeksOfMonth(){
		weeksOfMonth = 0;
		// Same rounding as the two-argument version, but for the month last passed to getCalendar.
		int preMonthRelax = indexOfDay != 7 ? indexOfDay : 0; 
		if((totalDayNumOfMonth + preMonthRelax) % 7 == 0){
			weeksOfMonth = (totalDayNumOfMonth + preMonthRelax) / 7;
		}else{
			weeksOfMonth = (totalDayNumOfMonth + preMonthRelax) / 7 + 1;
		}
		return weeksOfMonth;
	}
    
    private void addGridView(){
    	// Each call builds a new seven-column grid, one column per weekday, with a transparent
    	// selector; callers must set an adapter and add it to flipper1.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView = new GridView(slidingActivity);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalScrollBarEnabled(false);
        // Touches are forwarded to gestureDetector; every gesture callback returns false, so
        // nothing is consumed and taps still reach the grid's item click, while weeks change only
        // through the arrows.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                //将该View上的touch事件交给gesture处理
                return ProbabilitySearch.this.gestureDetector.onTouchEvent(event);
            }
        });
        // Tapping a day stores its position, tells the adapter, marks the weekday header and
        // reloads the calendar page for that date.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                selectPostion = position;                    
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
                witchChoose(selectPostion);
                getcalendarTimeForGrid();
            }
        });
        gridView.setLayoutParams(params);
    }
    
	/**
	 * All gesture callbacks return false or do nothing, so the detector never reports a touch as
	 * handled.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
    }
    
    /**
     * Normalises currentWeek after initdate or an arrow tap. Past the last row it moves to week 1
     * of the next month, wrapping December to January of the next year; on the last row it does
     * the same unless getLastDayOfWeek returns 6; below 1 it moves to the previous month, wrapping
     * January to December of the previous year, and picks its last or second to last row.
     */
    public void getCurrent(){
    	if (currentWeek > currentWeekNum) {
    		if ((currentMonth + 1) <= 12) {
				currentMonth = currentMonth + 1;
			} else {
				currentMonth = 1;
				currentYear = currentYear + 1;
			}
    		currentWeek = 1;
    		currentWeekNum = getWeeksOfMonth(currentYear,currentMonth);
		} else if (currentWeek == currentWeekNum) {
    		// A result of 6 keeps the current month and week unchanged.
    		if (getLastDayOfWeek(currentYear, currentMonth) == 6) {
			} else {
				 if ((currentMonth + 1) <= 12) {
					 currentMonth = currentMonth + 1;
				 } else {
					 currentMonth = 1;
					 currentYear = currentYear + 1;
				}
				currentWeek = 1;
				currentWeekNum = getWeeksOfMonth(currentYear, currentMonth);
				 
			}
    	} else if(currentWeek < 1){
    		if ((currentMonth - 1) >= 1) {
				currentMonth = currentMonth - 1;
			} else {
				currentMonth = 12;
				currentYear = currentYear - 1;
			}
    		int firstDayOfWeek = sc.getWeekdayOfMonth(currentYear, currentMonth + 1);
    		currentWeekNum = getWeeksOfMonth(currentYear, currentMonth);
    		if (firstDayOfWeek == 0) {
				currentWeek = currentWeekNum;
			} else {
				currentWeek = currentWeekNum - 1;
			}
    		
    	}
    }

	private void clickChangeCalendar(int i) {
		// gvFlag is always 1 here, so the new grid goes after the visible one, the flipper
		// animates to it and index 0 is removed, leaving a single grid in the flipper.
		int gvFlag = 0;//每次添加gridview到viewflipper中时给的标记
		switch (i) {
		case 0:
			addGridView();
			// The week is stepped first, and getCurrent carries it across month or year edges
			// before the adapter is built for the new week.
			currentWeek--;
			getCurrent();

			dateAdapter = new DateAdapter(slidingActivity, this.getResources(), currentYear, currentMonth,getDay, currentWeek, currentWeekNum,selectPostion,(currentWeek == 1) ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
			gridView.setAdapter(dateAdapter);
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			flipper1.setInAnimation(AnimationUtils.loadAnimation(slidingActivity,R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(slidingActivity,R.anim.push_right_out));
			flipper1.showPrevious();
			flipper1.removeViewAt(0);
			break;
		case 1:
			addGridView();
			currentWeek++;
			getCurrent();

			dateAdapter = new DateAdapter(slidingActivity, this.getResources(), currentYear, currentMonth,
					getDay, currentWeek, currentWeekNum,selectPostion, (currentWeek == 1) ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
			gridView.setAdapter(dateAdapter);
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			flipper1.setInAnimation(AnimationUtils.loadAnimation(slidingActivity,R.anim.push_left_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(slidingActivity,R.anim.push_left_out));
			flipper1.showNext();
			flipper1.removeViewAt(0);
			break;
		default:
			break;
		}
	}

	private void getcalendarTimeForGrid() {
		// Takes the year and month the adapter reports for the tapped position and the day label
		// from dayNumbers at the same position.
		tv_title_time_year.setText(dateAdapter.getCurrentYear(selectPostion)+"");
		String s = getMonthForLang(dateAdapter.getCurrentMonth(selectPostion)+"");
		tv_title_time_month.setText(s);
		String y = dateAdapter.getCurrentYear(selectPostion)+"";
		String m = dateAdapter.getCurrentMonth(selectPostion)+"";
		String d = dayNumbers[selectPostion];
		// Saving the parts lets showCalendar preselect this date the next time it opens.
		indexYear = Integer.valueOf(y);
		indexMonth = Integer.valueOf(m);
		indexDay = Integer.valueOf(d);
		loadCalendarWeb("/app/calendar", wv_probabilityseek_calendar,
				returncalendar(y, m, d));
	}

    @Override 
    public boolean onTouchEvent(MotionEvent event){
        return gestureDetector.onTouchEvent(event);
    }

	private void witchChoose(int i) {
		// Position 0 marks Sunday through v_seven and tv_sun; positions 1 to 6 mark Monday to
		// Saturday through v_one to v_six. The chosen day's label is disabled and its indicator
		// shown; 7 hides every indicator and enables every label, and other values change nothing.
		switch (i) {
		case 0:
			v_seven.setVisibility(VISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);
			tv_sun.setEnabled(false);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		case 1:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(VISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(false);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		case 2:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(VISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(false);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		case 3:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(VISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(false);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		case 4:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(VISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(false);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		case 5:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(VISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(false);
			tv_sat.setEnabled(true);
			break;
		case 6:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(VISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(false);
			break;
		case 7:
			v_seven.setVisibility(INVISIBLE);
			v_one.setVisibility(INVISIBLE);
			v_two.setVisibility(INVISIBLE);
			v_three.setVisibility(INVISIBLE);
			v_four.setVisibility(INVISIBLE);
			v_five.setVisibility(INVISIBLE);
			v_six.setVisibility(INVISIBLE);	
			tv_sun.setEnabled(true);
			tv_mon.setEnabled(true);
			tv_tue.setEnabled(true);
			tv_wed.setEnabled(true);
			tv_thur.setEnabled(true);
			tv_fri.setEnabled(true);
			tv_sat.setEnabled(true);
			break;
		}
	}
	
	private String returnDay(String day) {
		// Pads 1 to 9 with a leading zero, so 5 becomes 05; "05", "10" and any other text come
		// back unchanged.
		if (day.equals("1")||day.equals("2")||day.equals("3")||day.equals("4")||day.equals("5")||day.equals("6")||day.equals("7")||day.equals("8")||day.equals("9")) {
			day = "0"+day;
		}
		return day;
	}
	
	//概率搜索选择日期弹窗
	private void showCalendar() {
 		// The dialog is shown first, then its window content is replaced by the wheel layout and
 		// its width set to MainActivity.w; each wheel cycles.
 		dialog = new AlertDialog.Builder(slidingActivity).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dlWindow_net = dialog.getWindow();
		dlWindow_net.setContentView(R.layout.popwindow_wheelview_calendar);
		WindowManager.LayoutParams lp_net = dlWindow_net.getAttributes();
		lp_net.width = MainActivity.w;
		dlWindow_net.setAttributes(lp_net);

		wv_calendar_year = (WheelView) dlWindow_net.findViewById(R.id.wv_calendar_year);
		wv_calendar_month = (WheelView) dlWindow_net.findViewById(R.id.wv_calendar_month);
		wv_calendar_day = (WheelView) dlWindow_net.findViewById(R.id.wv_calendar_day);
		tv_calendar_ok = (TextView) dlWindow_net.findViewById(R.id.tv_calendar_ok);
		tv_calendar_cancel = (TextView) dlWindow_net.findViewById(R.id.tv_calendar_cancel);

		tv_calendar_ok.setOnClickListener(this);
		tv_calendar_cancel.setOnClickListener(this);
		wv_calendar_year.setCyclic(true);
		wv_calendar_month.setCyclic(true);
		wv_calendar_day.setCyclic(true);
		
		wv_calendar_year.setVisibleItems(wheelView_item_number);
		wv_calendar_month.setVisibleItems(wheelView_item_number);
		wv_calendar_day.setVisibleItems(wheelView_item_number);
		
		SimpleDateFormat formatYear = new	SimpleDateFormat("yyyy");
		String nowYearstr = formatYear.format(new Date(System.currentTimeMillis()));
		nowYear = Integer.valueOf(nowYearstr);
		// Years run from 2000 to 2100; months reuse getYearArray(1, 12), and returnString turns
		// each number into a label from the month string array.
		yearArrayString = getYearArray(2000, 2100);
		
		SimpleDateFormat formatMonth = new	SimpleDateFormat("MM");
		String nowMonthstr = formatMonth.format(new Date(System.currentTimeMillis()));
		nowMonth = Integer.valueOf(nowMonthstr);
		monthArrayString = returnString(getYearArray(1, 12));
		
		SimpleDateFormat formatDay = new	SimpleDateFormat("dd");
		String nowDaystr = formatDay.format(new Date(System.currentTimeMillis()));
		nowDay = Integer.valueOf(nowDaystr);
		// The day wheel starts with the day count of today's month from getDay.
		daymuch = getDay(nowYear, nowMonth);
		dayArrayString = getDayArray(1, daymuch);

		
		// In English the three wheel fields hold month, day and year in that order, so the year
		// wheel shows months and the day wheel shows years; getcalendarTime reads them in the same
		// order. This branch returns before the other setup.
		if (languagrType.equals("0")) {
			wv_calendar_year.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));
			wv_calendar_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
			wv_calendar_day.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
			// Each preselection loop uses indexMonth, indexDay or indexYear when set, otherwise
			// today's value.
			for (int i = 0; i < monthArrayString.length; i++) {
				if (indexMonth == -1) {
					if (Integer.valueOf(returnStr(monthArrayString[i])) == nowMonth) {
						wv_calendar_year.setCurrentItem(i);
					}
				} else {
					if (Integer.valueOf(returnStr(monthArrayString[i])) == indexMonth) {
						wv_calendar_year.setCurrentItem(i);
					}
				}
			}
			for (int i = 0; i < dayArrayString.length; i++) {
				if (indexDay == -1) {
					if (Integer.valueOf(dayArrayString[i]) == nowDay) {
						wv_calendar_month.setCurrentItem(i);
					}
				} else {
					if (Integer.valueOf(dayArrayString[i]) == indexDay) {
						wv_calendar_month.setCurrentItem(i);
					}
				}
			}
			for (int i = 0; i < yearArrayString.length; i++) {
				if (indexYear == -1) {
					if (Integer.valueOf(yearArrayString[i]) == nowYear) {
						wv_calendar_day.setCurrentItem(i);
					}
				} else {
					if (Integer.valueOf(yearArrayString[i]) == indexYear) {
						wv_calendar_day.setCurrentItem(i);
					}
				}
			}
			
			// Changing the month or year rebuilds the day list with getDay; an index past the new
			// length is clamped to the last day, so day 31 becomes 28 when February 2023 is
			// chosen.
			wv_calendar_year.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
					String m = monthArrayString[wv_calendar_year.getCurrentItem()];
					String y = yearArrayString[wv_calendar_day.getCurrentItem()];
					daymuch = getDay(Integer.valueOf(y), Integer.valueOf(returnStr(m)));
					dayArrayString = getDayArray(1, daymuch);
					wv_calendar_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
					if (wv_calendar_month.getCurrentItem() >= dayArrayString.length) {
						wv_calendar_month.setCurrentItem(dayArrayString.length-1);
					}
				}
			});
			// The middle wheel holds days here, so its changes need no rebuild.
			wv_calendar_month.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
				}
			});
			wv_calendar_day.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
					String y = yearArrayString[wv_calendar_day.getCurrentItem()];
					String m = monthArrayString[wv_calendar_year.getCurrentItem()];
					daymuch = getDay(Integer.valueOf(y), Integer.valueOf(returnStr(m)));
					dayArrayString = getDayArray(1, daymuch);
					wv_calendar_month.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
					if (wv_calendar_month.getCurrentItem() >= dayArrayString.length) {
						wv_calendar_month.setCurrentItem(dayArrayString.length-1);
					}
				}
			});
			
			
			return;
		}
		
		// Other languages keep year, month, day order; year and day labels end in one suffix
		// character, stripped with substring before comparing.
		wv_calendar_year.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
		wv_calendar_month.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));
		wv_calendar_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
		for (int i = 0; i < yearArrayString.length; i++) {
			if (indexYear == -1) {
				if (Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == nowYear) {
					wv_calendar_year.setCurrentItem(i);
				}
			} else {
				if (Integer.valueOf(yearArrayString[i].substring(0, yearArrayString[i].length()-1)) == indexYear) {
					wv_calendar_year.setCurrentItem(i);
				}
			}
		}
		for (int i = 0; i < monthArrayString.length; i++) {
			if (indexMonth == -1) {
				if (Integer.valueOf(returnStr(monthArrayString[i])) == nowMonth) {
					wv_calendar_month.setCurrentItem(i);
				}
			} else {
				if (Integer.valueOf(returnStr(monthArrayString[i])) == indexMonth) {
					wv_calendar_month.setCurrentItem(i);
				}
			}
		}
		for (int i = 0; i < dayArrayString.length; i++) {
			if (indexDay == -1) {
				if (Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == nowDay) {
					wv_calendar_day.setCurrentItem(i);
				}
			} else {
				if (Integer.valueOf(dayArrayString[i].substring(0, dayArrayString[i].length()-1)) == indexDay) {
					wv_calendar_day.setCurrentItem(i);
				}
			}
		}
		
		// Same rebuild as the English branch; the month label is cut by one character before being
		// passed to returnStr.
		wv_calendar_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,int newValue) {
				String y = yearArrayString[wv_calendar_year.getCurrentItem()].substring(0, yearArrayString[wv_calendar_year.getCurrentItem()].length()-1);
				String m = monthArrayString[wv_calendar_month.getCurrentItem()].substring(0, monthArrayString[wv_calendar_month.getCurrentItem()].length()-1);
				daymuch = getDay(Integer.valueOf(y), Integer.valueOf(returnStr(m)));
				dayArrayString = getDayArray(1, daymuch);
				wv_calendar_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
				if (wv_calendar_day.getCurrentItem() >= dayArrayString.length) {
					wv_calendar_day.setCurrentItem(dayArrayString.length-1);
				}
			}
		});
		wv_calendar_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,int newValue) {
					String y = yearArrayString[wv_calendar_year.getCurrentItem()].substring(0, yearArrayString[wv_calendar_year.getCurrentItem()].length()-1);
					String m = monthArrayString[wv_calendar_month.getCurrentItem()].substring(0, monthArrayString[wv_calendar_month.getCurrentItem()].length()-1);
					daymuch = getDay(Integer.valueOf(y), Integer.valueOf(returnStr(m)));
					dayArrayString = getDayArray(1, daymuch);
					wv_calendar_day.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
					if (wv_calendar_day.getCurrentItem() >= dayArrayString.length) {
						wv_calendar_day.setCurrentItem(dayArrayString.length-1);
					}
			}
		});

		
	}
	
	/**
	 * Builds labels for x to y inclusive, y - x + 1 entries, each with the year suffix string
	 * outside English; 2000 to 2100 gives 101 entries.
	 */
	private String[] getYearArray(int x,int y ) {
		String[] strArray = new String[y - x + 1];
		for (int i = 0; i < y - x + 1; i++) {
			if(languagrType.equals("0")) {
				strArray[i] = String.valueOf(x + i);
			} else {
				strArray[i] = String.valueOf(x + i)+getResources().getString(R.string.WalletYeartext);
			}
		}
    	return strArray;
	}

	/**
	 * Same as getYearArray but with the day suffix string; (1, 28) gives 28 entries.
	 */
	private String[] getDayArray(int x, int y) {
		String[] strArray = new String[y - x + 1];
		for (int i = 0; i < y - x + 1; i++) {
			if(languagrType.equals("0")) {
				strArray[i] = String.valueOf(x + i);
			} else {
				strArray[i] = String.valueOf(x + i)+getResources().getString(R.string.WalletDay);
			}
		}
    	return strArray;
	}
	
	/**
	 * Rewrites the given array in place and returns it: each numeric entry n becomes entry n-1 of
	 * the month string array. Outside English each entry first drops its last character, the
	 * suffix getYearArray added, so that suffix must be one character long.
	 */
	private String[] returnString(String[] s) {
		String [] list = getResources().getStringArray(R.array.month);
		for (int i = 0; i < s.length; i++) {
			if(languagrType.equals("0")) {
				int j = Integer.valueOf(s[i]);
				s[i] = list[j-1];
			} else {
				int j = Integer.valueOf(s[i].substring(0, s[i].length()-1));
				s[i] = list[j-1];
			}
		}
		return s;
	}
	
	private String returnStr(String s) {
		// Normalises a month given as a label with the 月 suffix, an English abbreviation or a bare
		// number to two digits, so "Mar" and "3" both become "03"; anything else, including "03",
		// is returned as is.
		if (s.equals("1月")||s.equals("Jan")||s.equals("1")) {
			s = "01";
		} else if(s.equals("2月")||s.equals("Feb")||s.equals("2")) {
			s = "02";
		} else if(s.equals("3月")||s.equals("Mar")||s.equals("3")) {
			s = "03";
		} else if(s.equals("4月")||s.equals("Apr")||s.equals("4")) {
			s = "04";
		} else if(s.equals("5月")||s.equals("May")||s.equals("5")) {
			s = "05";
		} else if(s.equals("6月")||s.equals("Jun")||s.equals("6")) {
			s = "06";
		} else if(s.equals("7月")||s.equals("Jul")||s.equals("7")) {
			s = "07";
		} else if(s.equals("8月")||s.equals("Agu")||s.equals("8")) {
			s = "08";
		} else if(s.equals("9月")||s.equals("Sep")||s.equals("9")) {
			s = "09";
		} else if(s.equals("10月")||s.equals("Oct")||s.equals("10")) {
			s = "10";
		} else if(s.equals("11月")||s.equals("Nov")||s.equals("11")) {
			s = "11";
		} else if(s.equals("12月")||s.equals("Dec")||s.equals("12")) {
			s = "12";
		}
		return s;
	}
	
	public int getDay(int year,int month){
		// Days in a month: a year divisible by 4 but not by 100 gets a 29-day February, so 2024
		// gives 29 and 2023 gives 28; months 1, 3, 5, 7, 8, 10 and 12 give 31, the rest 30. The
		// starting 28 is always overwritten.
		int day = 28;
		if(year % 4 == 0 && year % 100 != 0){
			if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
				day = 31;
			}else if(month == 2){
				day = 29;
			}else{
				day = 30;
			}
		}else{
			if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
				day = 31;
			}else if(month == 2){
				day = 28;
			}else{
				day = 30;
			}
		}
		return day;
	}
	
	private void getcalendarTime() {
		// Reads the wheels in the same field order showCalendar filled them, so in English m comes
		// from the year wheel and y from the day wheel; outside English, year and day drop their
		// suffix character.
		String y,m,d;
		if (languagrType.equals("0")) {
			m = monthArrayString[wv_calendar_year.getCurrentItem()];
			d = dayArrayString[wv_calendar_month.getCurrentItem()];
			y = yearArrayString[wv_calendar_day.getCurrentItem()];
		} else {
			y = yearArrayString[wv_calendar_year.getCurrentItem()];
			m = monthArrayString[wv_calendar_month.getCurrentItem()];
			d = dayArrayString[wv_calendar_day.getCurrentItem()];
			y = y.substring(0, y.length()-1);
			d = d.substring(0, d.length()-1);
		}
		// Stored so the next showCalendar opens on this date and the grid tap path stays in step.
		indexYear = Integer.valueOf(y);
		indexMonth = Integer.valueOf(returnStr(m));
		indexDay = Integer.valueOf(returnDay(d));
		tv_title_time_year.setText(y);
		tv_title_time_month.setText(m);
		dialog.dismiss();
		// Clears the flipper before initdate and initDataView rebuild the week grid around the
		// picked date; witchChoose then marks its weekday again.
		flipper1.removeAllViews();
		initdate(returncalendar(y, m, d));
        initDataView(returncalendar(y, m, d));
		witchChoose(selectPostion);
		loadCalendarWeb("/app/calendar", wv_probabilityseek_calendar, returncalendar(y, m, d));
	}
	
	private String returncalendar(String year,String month,String day) {
		// Builds yyyy-MM-dd, so ("2024", "Mar", "5") gives 2024-03-05; the same string feeds the
		// parser in initdate and the d parameter of the calendar page.
		return year+"-"+returnStr(month)+"-"+returnDay(day);
	}

	private String getTime() {
		// Whole seconds since the epoch, so 1234567890123 ms gives "1234567890"; appended as t, it
		// gives each load a distinct address.
		String time = String.valueOf(System.currentTimeMillis()/1000);
		return time;
	}

	private String getFirstLoadTime() {
		// Returns today as yyyy-MM-dd and, as a side effect, resets the header labels to today's
		// year and month.
		SimpleDateFormat formatDay = new	SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatYear = new	SimpleDateFormat("yyyy");
		SimpleDateFormat formatMonth = new	SimpleDateFormat("MM");
		String timer = formatDay.format(new Date(System.currentTimeMillis()));
		tv_title_time_year.setText(formatYear.format(new Date(System.currentTimeMillis())));
		tv_title_time_month.setText(getMonthForLang(formatMonth.format(new Date(System.currentTimeMillis()))));
		return timer;
	}

	private String getMonthForLang(String monthNum) {
		// Turns a month number such as "03" into Mar in English or 03月 otherwise; in English,
		// numbers outside 1 to 12 give an empty string.
		String month="";
		int monthForInt = Integer.valueOf(monthNum);
		if (languagrType.equals("0")) {
			switch (monthForInt) {
			case 1:
				month = "Jan";
				break;
			case 2:
				month = "Feb";
				break;
			case 3:
				month = "Mar";
				break;
			case 4:
				month = "Apr";
				break;
			case 5:
				month = "May";
				break;
			case 6:
				month = "Jun";
				break;
			case 7:
				month = "Jul";
				break;
			case 8:
				month = "Agu";
				break;
			case 9:
				month = "Sep";
				break;
			case 10:
				month = "Oct";
				break;
			case 11:
				month = "Nov";
				break;
			case 12:
				month = "Dec";
				break;
			default:
				break;
			}
		} else {
			month = monthNum +"月";
		}
		
		return month;
	}
	private void loadLiveWeb(String url,WebView m_WebView) {
		// Each loader prefixes strWebHttp, set by language in initialize, and logs the final
		// address before loading it.
		String urlpath = strWebHttp + url+"?"+"t="+getTime();
		Log.e("urlpath", urlpath);
		m_WebView.loadUrl(urlpath);
	}
	private void loadMarketWeb(String url,WebView m_WebView,String type) {
		// m carries the market type; no timestamp is added here.
		String urlpath = strWebHttp + url+"?"+"m="+type;
		Log.e("urlpath", urlpath);
		m_WebView.loadUrl(urlpath);
	}
	private void loadCalendarWeb(String url,WebView m_WebView,String time) {
		// d carries the selected date and t the current seconds.
		String urlpath = strWebHttp + url+"?"+"d="+time+"&"+"t="+getTime();
		Log.e("urlpath", urlpath);
		m_WebView.loadUrl(urlpath);
	}
}
