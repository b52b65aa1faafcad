/*
 * Serves as a base screen for other activities, giving them slide-animated navigation, a shared
 * loading or text dialog, language switching, analytics hooks and a background re-login. The
 * lifecycle methods tie these together. onCreate applies the stored language. onResume and onStop
 * bracket push, statistics and two broadcast receivers, and onStart and onStop bracket a Flurry
 * session. A "BoundAccount" broadcast starts reLogin, which posts saved credentials to /login on a
 * worker thread and reports back through a Handler. readCountry fills country data from the SIM,
 * and loay fills it from an asset file.
 */
package com.alnevio.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.flurry.android.FlurryAgent;
import com.alnevio.R;
import com.alnevio.main.telephonyManagerUtils;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.bean.Country;
import com.alnevio.util.ui.AnimationUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Filled by loay; it is an instance field, so entries from earlier calls stay and later calls
	 * append to them.
	 */
	private List<Country> mCountrys = new ArrayList<Country>();
	/**
	 * Asset file read by loay; each line holds '|'-separated fields.
	 */
	private String CC = "CountryInfo.txt";
	public SharePreferencesUtil preferencesUtil;
	private YoMengStatistics mengStatistics;
	/**
	 * Fallback country shown by readCountry when the SIM gives no ISO or code.
	 */
	private String name = "CN", code = "+86";
	/**
	 * Static, so one handle is shared by every subclass instance; showDialog replaces it and
	 * cancelDialog closes whichever was shown last.
	 */
	public static AlertDialog dialog; 
	/**
	 * cancelDialog matches only the numbers 1, 2 and 3. WINDOW_CANCEL and DIALOG_MISS are both 3,
	 * so both take the plain dismiss path.
	 */
	public static final int DIALOG_CANCEL = 1;
	public static final int DIALOG_DISMISS = 2;
	public static final int DIALOG_MISS = 3;
	public static final int WINDOW_NET = 1;
	public static final int WINDOW_TEXT = 2;
	public static final int WINDOW_CANCEL = 3;
	private HttpUtil httpUtil = ImApplication.getClient();
	private int loginType;
	/**
	 * Filled by getReLogiMsg from the stored ReLogin JSON before reLogin builds its request; keys
	 * absent there leave earlier values.
	 */
	private String lang, national, phoneudid, pwd, tel, email;
	private JSONObject jsonObject;
	private Message message;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private MyHandler handler = new MyHandler();
	private TextView tvName, tvCode;
	private LinearInterpolator interpolator;
	private Animation animation;
	private Map<String, String> params;

	public void startAcToLeft(Class<?> clazz){
		Intent intent = new Intent(BaseActivity.this, clazz);
		// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
		// closes the screens above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Set right after startActivity so the slide replaces the default transition for this
		// switch.
		AnimationUtil.AnimationPushToLeft(BaseActivity.this);
	}
	
	public void startAcToLeft(Class<?> clazz,Bundle bundle){
		Intent intent = new Intent(BaseActivity.this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		AnimationUtil.AnimationPushToLeft(BaseActivity.this);
	}
	
	public void startAcToRight(Class<?> clazz){
		Intent intent = new Intent(BaseActivity.this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		AnimationUtil.AnimationPushToRight(BaseActivity.this);
	}
	
	public void startAcToRight(Class<?> clazz,Bundle bundle){
		Intent intent = new Intent(BaseActivity.this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		AnimationUtil.AnimationPushToRight(BaseActivity.this);
	}
	
	public void finishAcToLeft(){
		finish();
		AnimationUtil.AnimationPushToLeft(BaseActivity.this);
	}
	
	public void finishAcToRight(){
		finish();
		AnimationUtil.AnimationPushToRight(BaseActivity.this);
	}
	
	public void showToast(Context con,String str){
		Toast.makeText(con, str, Toast.LENGTH_SHORT).show();
	}
	
	public void showDialog(int type, String tv_text, boolean cancleOuside){
		// Type 1 is a loading dialog, type 2 a text-only dialog and type 3 leaves for
		// SlidingActivity; other values do nothing.
		if(type == 1){
			dialog = new AlertDialog.Builder(this).create();
			// Shown before customising, so its window exists and the custom layout replaces the
			// default content.
			dialog.show();
			// With false, neither the back key nor an outside touch closes it; only cancelDialog
			// or cancel do.
			dialog.setCancelable(cancleOuside);
			Window dlWindow_net = dialog.getWindow();
			dlWindow_net.setContentView(R.layout.dialog_windownet);
			WindowManager.LayoutParams lp_net = dlWindow_net.getAttributes();
			// Slightly see-through, with no dimming of the screen behind.
			lp_net.alpha = 0.8f;
			lp_net.dimAmount = 0.0f;
			dlWindow_net.setAttributes(lp_net);
			
			// The linear interpolator makes the loading animation run at an even rate.
			animation = AnimationUtils.loadAnimation(ImApplication.context, R.anim.dialog_animation);  
			interpolator = new LinearInterpolator();
			animation.setInterpolator(interpolator);
			ImageView imageView = (ImageView) dlWindow_net.findViewById(R.id.iv_loading);
			TextView textView = (TextView) dlWindow_net.findViewById(R.id.tv_hinttext);
			imageView.setAnimation(animation);
			// Empty text keeps the hint the layout defines.
			if(!TextUtils.isEmpty(tv_text)){
				textView.setText(tv_text);
			}
		}else if(type == 2){
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCancelable(cancleOuside);
			Window dlWindows_text = dialog.getWindow();
			dlWindows_text.setContentView(R.layout.dialog_windowtext);
			WindowManager.LayoutParams lps_text = dlWindows_text.getAttributes();
			lps_text.alpha = 1.0f;
			lps_text.dimAmount = 0.0f;
			dlWindows_text.setAttributes(lps_text);
			dlWindows_text.findViewById(R.id.rl_dialog_text).setVisibility(View.VISIBLE);
			TextView tv_dialog_text = (TextView) dlWindows_text.findViewById(R.id.tv_dialog_text);
			tv_dialog_text.setText(tv_text);
			
			
		}else if(type == 3){
			// Sets SlidingActivity's static i to 1 after starting it, then closes the dialog;
			// WINDOW_CANCEL is 3, which cancelDialog treats as a plain dismiss.
			startAcToRight(SlidingActivity.class);
			SlidingActivity.i = 1;
			cancelDialog(BaseActivity.WINDOW_CANCEL);
		}
	}
	
	public void cancelDialog(int type){
		// The local numbering picks the path. Type 1 dismisses, then blocks the calling thread for
		// 1000 ms. Type 2 blocks 500 ms, then dismisses. Type 3 dismisses and catches any
		// exception. With no dialog created yet, nothing happens.
		int WINDOW_CANCEL = 1;
		int WINDOW_DISMISS = 2;
		int WINDOW_MISS = 3;
		if(dialog != null){
			if(type == WINDOW_CANCEL){
				dialog.dismiss();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else if(type == WINDOW_DISMISS){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}else if(type == WINDOW_MISS){
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void cancel(){
		// Closes the dialog about one second later on a new thread, so the caller is not held up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					cancelDialog(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
    	mengStatistics= new YoMengStatistics(this);
    	preferencesUtil = new SharePreferencesUtil(this);
    	// Applies the saved language so resources loaded afterwards use it; switchLanguage skips
    	// null.
    	String languagrType = preferencesUtil.get("User_Language");
    	switchLanguage(languagrType);
    }
    
	/**
	 * Action "BaseActivity" goes through showDialog type 3, moving the screen to SlidingActivity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showDialog(3, "", false);
		}
	};
	
	/**
	 * Action "BoundAccount" logs in again with the saved credentials.
	 */
	private BroadcastReceiver BoundAccount = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			reLogin();
		}
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The statistics helper receives 1 on resume and 2 on pause.
		mengStatistics.setYoMengStatistics(1);

		IntentFilter intentFilter = new IntentFilter();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter.addAction("BaseActivity");
		registerReceiver(broadcastReceiver, intentFilter);
		intentFilter2.addAction("BoundAccount");
		registerReceiver(BoundAccount, intentFilter2);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		mengStatistics.setYoMengStatistics(2);
		}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so each start has a matching end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Screens out of sight stop listening, so one broadcast is handled once; onResume listens again.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(BoundAccount);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
     /**
      * 监听Back键按下事件,按下时向右关闭当前Activity
      */
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	boolean keyDown = false;
     	// Back is consumed so the screen closes with the right-slide animation; other keys keep
     	// default handling.
     	if(keyCode == KeyEvent.KEYCODE_BACK){
     		finishAcToRight();
     		keyDown = true;
     	}else{
     		keyDown = super.onKeyDown(keyCode, event);
     	}
     	return keyDown;
     }
     
     /**
      * 监听touch事件
      */
     @Override
     public boolean onTouchEvent(MotionEvent event) {
     	return super.onTouchEvent(event);
     }
    
     /**
      * Builds a one-button alert whose affirm text closes it. It is not stored in the shared
      * dialog field, so cancelDialog never touches it.
      */
     public void showAlert(String str) {
         final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
         alertDialog.show();

         Window window = alertDialog.getWindow();
         window.setContentView(R.layout.dialog_alert);

         WindowManager.LayoutParams lp = window.getAttributes();
         window.setAttributes(lp);

         TextView prompt = (TextView) window.findViewById(R.id.tv_alert_prompt);
         TextView affrim = (TextView) window.findViewById(R.id.tv_alert_affirm);
         prompt.setText(str);
         affrim.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 alertDialog.dismiss();
             }
         });
     }
     
     /**
      * "0" selects English, "1" simplified Chinese and "2" traditional Chinese. Any other string
      * re-applies the configuration with its locale unchanged, and null does nothing. Only text
      * loaded afterwards follows the change.
      */
     public void switchLanguage(String language) {
			if(language != null){
			Resources resources=getResources();   //获得res资源对象
			Configuration config=resources.getConfiguration();   //获得设置对象
			DisplayMetrics dm=resources.getDisplayMetrics();   //获得屏幕参数：主要是分辨率，像素等。
				if(language.equals("0")){
					config.locale=Locale.ENGLISH;   //英文
				}else if(language.equals("1")){
					config.locale=Locale.SIMPLIFIED_CHINESE;   //简体中文
				}else if(language.equals("2")){
					config.locale=Locale.TRADITIONAL_CHINESE;   //繁体中文
				}  
			resources.updateConfiguration(config, dm);  
			}
		}
     
	/**
	 * Fills the two views with the SIM country ISO and dialing code, found off the main thread.
	 */
	public void readCountry(TextView tvName, TextView tvCode) {
		MyAsyncTask asyncTask = new MyAsyncTask(tvName, tvCode);
		asyncTask.execute("");
	}

	class MyAsyncTask extends AsyncTask<String, Process, Map<String, String>> {

		public MyAsyncTask(TextView tvName, TextView tvCode) {
			// The views are stored in activity fields, so a later call redirects where an
			// unfinished earlier task writes.
			BaseActivity.this.tvName = tvName;
			BaseActivity.this.tvCode = tvCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			Map<String, String> map = null;
			telephonyManagerUtils managerUtils = new telephonyManagerUtils(BaseActivity.this);
			// Each value replaces its default only when present; a dialing code of 86 becomes
			// "+86". The result map stays null.
			if (managerUtils.getSimCountryIso() != null) {
				name = managerUtils.getSimCountryIso();
			}
			if (managerUtils.getCountryCode() != null) {
				code = "+" + managerUtils.getCountryCode();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// Runs on the main thread; an empty ISO falls back to CN.
			if (TextUtils.isEmpty(name)) {
				tvName.setText("CN");
			} else {
				tvName.setText(name);
			}
			tvCode.setText(code);
		}
	}
	
	private void reLogin() {
		getReLogiMsg();
		// Parsed on the calling thread, so a missing or non-numeric Login_Type throws before the
		// request starts.
		loginType = Integer.valueOf(preferencesUtil.get("Login_Type"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				params = new LinkedHashMap<String, String>();
				// Type 2 logs in by phone (national and tel); any other type logs in by email. The
				// LinkedHashMap keeps the fields in insertion order.
				if (loginType == 2) {
					params.put("lang", lang);
					params.put("national", national);
					params.put("phoneudid", phoneudid);
					params.put("pwd", pwd);
					params.put("tel", tel);
				} else {
					params.put("email", email);
					params.put("lang", lang);
					params.put("phoneudid", phoneudid);
					params.put("pwd", pwd);
				}
				try {
					String userMsg = httpUtil.getString("/login", params, "UTF-8");
					jsonObject = new JSONObject(userMsg);
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						// Only status 0 changes state. It saves the raw response as User_Info and
						// marks the user logged in, then ImApplication reloads the user and
						// database before message 0 is sent. MyHandler does not act on the
						// messages for -2 and 1300, and other statuses send nothing.
						switch (status) {
						case -2:
							sendMsg(-2);
							break;
						case 0:
							// 成功
							Map<String, String> map = new HashMap<String, String>();
							map.put("User_Info", userMsg);
							map.put("User_IsLogin", "true");
							preferencesUtil.add(map);
							ImApplication.getUserInfo();
							ImApplication.creatdb();
							sendMsg(0);
							break;
						case 1300:
							sendMsg(1300);
							break;
						}
					}
				} catch (Exception e) {
					// A network or JSON failure closes the shared dialog through the plain dismiss
					// path.
					cancelDialog(DIALOG_MISS);
					Log.e("Exception", e.toString());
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
			// Runs on the handler's looper thread; message 0, a successful re-login, calls
			// ProbabilitySearch.skipto(9).
			switch (msg.what) {
			case 0:
				ProbabilitySearch.skipto(9);
				break;
			}
		}
	}

	private void getReLogiMsg() {
		try {
			// Each key is copied only when present; JSON that fails to parse is logged and leaves
			// the fields as they were.
			JSONObject relogin_msg = new JSONObject(preferencesUtil.get("ReLogin"));
			if (relogin_msg.has("lang")) {
				lang = relogin_msg.getString("lang");
			}
			if (relogin_msg.has("national")) {
				national = relogin_msg.getString("national");
			}
			if (relogin_msg.has("phoneudid")) {
				phoneudid = relogin_msg.getString("phoneudid");
			}
			if (relogin_msg.has("pwd")) {
				pwd = relogin_msg.getString("pwd");
			}
			if (relogin_msg.has("tel")) {
				tel = relogin_msg.getString("tel");
			}
			if (relogin_msg.has("email")) {
				email = relogin_msg.getString("email");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	private void sendMsg(int what) {
		// A fresh Message each time, since a queued message must not be sent again.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@SuppressLint("DefaultLocale")
	public List<Country> loay() throws Exception {
		InputStream ins = getAssets().open(CC);
		InputStreamReader isr = new InputStreamReader(ins);
		BufferedReader br = new BufferedReader(isr);
		String line;
		while ((line = br.readLine()) != null) {
			String[] data = line.split("\\|");
			if (data != null) {
				String cCode = data[6];
				String cJName = data[1];
				String eName = data[2];
				String cFName = data[3];
				String eJX = data[5];

				// The Chinese index letter is the first letter of the first pinyin reading of the
				// first character, uppercased; the English index letter is the uppercased first
				// letter of the English name.
				char c = cJName.charAt(0);
				String pinyinArray[] = PinyinHelper.toHanyuPinyinStringArray(c);
				String alpha = String.valueOf(pinyinArray[0].charAt(0)).toUpperCase();
				char e = eName.charAt(0);
				String englishalpha = String.valueOf(e).toUpperCase();

				Country country = new Country();
				country.setChineseAlpha(alpha);
				country.setEnglishAlpha(englishalpha);
				country.setChineseJName(cJName);
				country.setChineseFName(cFName);
				country.setEnglishName(eName);
				country.setCountryCode(cCode);
				country.setEnglishJX(eJX.split("\\.")[0]);
				mCountrys.add(country);
			}
		}
		// The reader chain is closed once the end of the file is reached.
		if (ins != null) {
			ins.close();
		}
		if (isr != null) {
			isr.close();
		}
		// Returns the field itself, so callers share the list loay keeps filling.
		return mCountrys;
	}
	
}
