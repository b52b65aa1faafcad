/*
 * Collects a name, phone, email and country for opening an account with the broker passed in as
 * "sercurity", then posts them to /broker/brokersave. initViews fills in and locks whichever of
 * the user's stored email and phone exist, and sets type from them. isLogin runs after every edit
 * or focus change: it copies the fields into instance state and enables Next only when the form is
 * complete. Next runs getValue and then sendData, whose worker thread stores the reply in
 * jsonObject and posts its status to MyHandler, which opens the code check or success screen. An
 * "AccountInfo" broadcast, sent by AccountSucceed, finishes this screen.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.register.RegisterCountry;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.FileUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.Country;
import com.alnevio.util.bean.SecurityBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写开户信息
 */

public class AccountInfo extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_openaccount_exit,ll_open_country;
	private EditText et_openaccount_info_name,et_openaccount_info_phone,et_openaccount_info_email;
	private TextView tv_openaccount_info_country,tv_openaccount_info_edit,tv_openaccount_info_next,tv_openaccount_code;
	private Intent intent;
	private ImageView iv_openaccount_icon;
	private Bundle bundle;
	/**
	 * Only isLogin refreshes name, phone, country, email and countryCode, and sendData reads them,
	 * so they hold the form as of the last edit, focus change or country pick. type is set in
	 * initViews to "7", "8", "0" or left null, and value is set by getValue.
	 */
	private String FName,JName,EName , Code ,img,code,name,phone,country,email,type,lang,national_name,countryCode,value;
	/**
	 * The worker thread writes this, then posts the status; for status 0, intent2activity reads it
	 * on the main thread.
	 */
	private JSONObject jsonObject;
	private LinearLayout ll_openaccount_info_right;
	private Message message;
	private Map<String , String> params;
	private HttpUtil httpUtil = ImApplication.getClient();
	private List<Country> mCountrys;
	/**
	 * Static, so the last chosen country row survives across instances of this screen and is
	 * passed back to RegisterCountry; -1 means nothing has been chosen yet.
	 */
	private static int selectIndex = -1;
	private SharePreferencesUtil preferencesUtil;
	private CheckingStringUtil csu = new CheckingStringUtil();
	/**
	 * Created during field initialization on the main thread, so messages sent from the worker
	 * thread are handled on the main thread.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Runs on the main thread and turns the server status posted by sendMsg into UI actions. 1005
	 * goes straight to code verification, 0 branches on the returned data, and -2 reports a phone
	 * error. Any other status only reaches the default path, which cancels the dialog.
	 */
	@SuppressLint("HandlerLeak") class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1005:
					cancelDialog(3);
					bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("countryCode", countryCode);
					bundle.putString("imgpath", img);
					bundle.putString("value", value);
					startAcToLeft(AccountCheckCode.class, bundle);
					break;
				case 0:
					cancelDialog(3);
					intent2activity();
					break;
				case -2:
					cancelDialog(3);
					showAlert(getResources().getString(R.string.register_registerway_phone_error));
					break;
				default:
					cancelDialog(3);
					break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_openaccount_information);
		intent = getIntent();
		bundle = intent.getExtras();
		 // The launching intent must carry a SecurityBean under "sercurity"; its id becomes code,
		 // which is sent as "bid".
		 SecurityBean sercurity = (SecurityBean) bundle.getSerializable("sercurity");
		 img = sercurity.getImg();
		 code = sercurity.getId();
		 preferencesUtil = new SharePreferencesUtil(AccountInfo.this);
		 lang = preferencesUtil.get("User_Language");
		 initViews();
	}
	
	@SuppressLint("InlinedApi")
	private void initViews(){
		if (Build.VERSION.SDK_INT >= 19) 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		et_openaccount_info_name = (EditText)findViewById(R.id.et_openaccount_info_name);
		et_openaccount_info_email = (EditText)findViewById(R.id.et_openaccount_info_email);
		tv_openaccount_info_country = (TextView)findViewById(R.id.tv_openaccount_info_country);
		et_openaccount_info_phone =(EditText)findViewById(R.id.et_openaccount_info_phone);
		tv_openaccount_info_edit =(TextView)findViewById(R.id.tv_openaccount_info_edit);
		tv_openaccount_info_next =(TextView)findViewById(R.id.tv_openaccount_info_next);
		tv_openaccount_code =(TextView)findViewById(R.id.tv_openaccount_code);
		ll_openaccount_exit = (LinearLayout)findViewById(R.id.ll_openaccount_exit);
		ll_open_country = (LinearLayout)findViewById(R.id.ll_open_country);
		ll_openaccount_info_right = (LinearLayout)findViewById(R.id.ll_openaccount_info_right);
		iv_openaccount_icon = (ImageView)findViewById(R.id.iv_openaccount_icon);
		
		// Only the file name after the last "/" is kept and looked up in FileUtil.DEALER_PATH. For
		// example, "x/y/logo.png" becomes DEALER_PATH/logo.png. A broker without "img" keeps the
		// layout's icon.
		if (img != null) {
			File imgfile = new File(FileUtil.DEALER_PATH , img.substring(img.lastIndexOf("/")+1, img.length()));
			iv_openaccount_icon.setBackgroundDrawable(Drawable.createFromPath(imgfile.getAbsolutePath()));
		}
		
		ll_openaccount_info_right.setOnClickListener(this);
		tv_openaccount_info_edit.setOnClickListener(this);
		tv_openaccount_info_next.setOnClickListener(this);
		ll_openaccount_exit.setOnClickListener(this);
		ll_open_country.setOnClickListener(this);
		
		
		// A stored email counts only when it is not null, not empty and not the text "null"; the
		// field is then locked so that it cannot be changed.
		if(ImApplication.userInfo.getUserEmail() != null && !ImApplication.userInfo.getUserEmail().equals("") && !ImApplication.userInfo.getUserEmail().equals("null")){
			et_openaccount_info_email.setText(ImApplication.userInfo.getUserEmail());
			et_openaccount_info_email.setEnabled(false);
			type = "7";
		}
		
		// A stored phone locks the phone field, shows "+" plus the national code, and looks up the
		// country name; type "8" here overwrites a "7" set just above.
		if(ImApplication.userInfo.getTel() != null && !ImApplication.userInfo.getTel().equals("") && !ImApplication.userInfo.getTel().equals("null")){
			et_openaccount_info_phone.setText(ImApplication.userInfo.getTel());
			et_openaccount_info_phone.setEnabled(false);
			tv_openaccount_code.setText("+"+ImApplication.userInfo.getNational());
			mCountrys = ImApplication.mCountrys;
			// loay is called only when the app-wide country list is null.
			if(mCountrys != null) {
				mCountrys = ImApplication.mCountrys;
			}else {
				try {
					mCountrys =loay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for(int i = 0 ; i < mCountrys.size() ; i++){
				Country country = mCountrys.get(i);
				FName = country.getChineseFName();
				JName = country.getChineseJName();
				EName = country.getEnglishName();
				Code = country.getCountryCode();
			    // The matching entry locks the country picker and takes national_name from user
			    // info. The label uses lang "0" for the English name, "1" for getChineseJName and
			    // "2" for getChineseFName; any other lang leaves the label unchanged.
			    if(ImApplication.userInfo.getNational().equals(Code)){
			    	ll_open_country.setEnabled(false);
			    	national_name = ImApplication.userInfo.getNationalName();
			    	if(lang.equals("0"))
			    		tv_openaccount_info_country.setText(EName);
			    	if(lang.equals("1"))
			    		tv_openaccount_info_country.setText(JName);
			    	if (lang.equals("2"))
			    		tv_openaccount_info_country.setText(FName);
			    }
			}
			type = "8";
		}

		// Runs only when both contacts are stored and ends with type "0". Traced through the three
		// blocks: email only gives "7", phone only gives "8", both give "0", neither leaves null.
		if(ImApplication.userInfo.getTel() != null && !ImApplication.userInfo.getTel().equals("") && !ImApplication.userInfo.getTel().equals("null")
			&& ImApplication.userInfo.getUserEmail() != null && !ImApplication.userInfo.getUserEmail().equals("") && !ImApplication.userInfo.getUserEmail().equals("null")){
			et_openaccount_info_phone.setText(ImApplication.userInfo.getTel());
			et_openaccount_info_phone.setEnabled(false);
			et_openaccount_info_email.setText(ImApplication.userInfo.getUserEmail());
			et_openaccount_info_email.setEnabled(false);
			tv_openaccount_code.setText("+"+ImApplication.userInfo.getNational());
			if(ImApplication.mCountrys != null)
				mCountrys = ImApplication.mCountrys;
			for(int i = 0 ; i < mCountrys.size() ; i++){
				Country country = mCountrys.get(i);
				FName = country.getChineseFName();
				JName = country.getChineseJName();
				EName = country.getEnglishName();
				Code = country.getCountryCode();
			    if(ImApplication.userInfo.getNational().equals(Code)){
					if(lang.equals("0"))
			    		tv_openaccount_info_country.setText(EName);
			    	if(lang.equals("1"))
			    		tv_openaccount_info_country.setText(JName);
			    	if (lang.equals("2"))
			    		tv_openaccount_info_country.setText(FName);
			    }
			}
			type = "0";
		
		 }
		
		// Next starts disabled; the listeners below enable it again through isLogin once the form
		// is valid.
		tv_openaccount_info_next.setEnabled(false);
		tv_openaccount_info_next.setTextColor(getResources().getColor(R.color.register_unenble));
		
		et_openaccount_info_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				isLogin();
			}
		});
		et_openaccount_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isLogin();
			}
		});
		
		et_openaccount_info_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				isLogin();
			}
		});
		et_openaccount_info_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isLogin();
			}
		});
		
		et_openaccount_info_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				isLogin();
			}
		});
		et_openaccount_info_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isLogin();
			}
		});
		
	}
	
	/**
	 * Picks the contact that still needs verifying. Type "7" sends the phone and type "8" sends
	 * the email. With neither stored, type is still null and the phone, verified first, is sent.
	 * For type "0" value keeps whatever it held before.
	 */
	private void getValue(){
		if(type == null || type.equals("7")){
			value = et_openaccount_info_phone.getText().toString().trim();
		}else if(type.equals("8")){
			value = et_openaccount_info_email.getText().toString().trim();
		}
	}
	
	private void isLogin(){
		name = et_openaccount_info_name.getText().toString().trim();
		phone = et_openaccount_info_phone.getText().toString().trim();
		country = tv_openaccount_info_country.getText().toString().trim();
		email = et_openaccount_info_email.getText().toString().trim();
		countryCode = tv_openaccount_code.getText().toString().trim();
		// The email must pass checkEmail even when it is locked. countryCode keeps the "+" from
		// its label and is sent with that prefix as "national".
		boolean flag = (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(country)&& !TextUtils.isEmpty(phone) 
					 && csu.checkEmail(email));
		if (flag) {
			tv_openaccount_info_next.setEnabled(true);
			tv_openaccount_info_next.setTextColor(getResources().getColor(R.color.navigation_head_background));
		} else {
			tv_openaccount_info_next.setEnabled(false);
			tv_openaccount_info_next.setTextColor(getResources().getColor(R.color.register_unenble));
		}
	}
	
	/**
	 * Posts the form to /broker/brokersave on a worker thread. A progress dialog stays up until
	 * the handler or the worker cancels it. A message is posted to the handler only when the
	 * response has a "status" key.
	 */
	private void sendData() {
		showDialog(1, null, false);
		params = new LinkedHashMap<String , String>();
		params.put("bid", code);
		// Unlike the other fields, the email is read fresh from the field and not from the isLogin
		// copy.
		params.put("email", et_openaccount_info_email.getText().toString().trim());
		params.put("lang", preferencesUtil.get("User_Language"));
		params.put("name",name);
		params.put("national", countryCode);
		params.put("national_name", national_name);
		params.put("tel", phone);
		// type is null here when the user had neither an email nor a phone stored.
		params.put("type", type);
		params.put("uname", ImApplication.userInfo.getNickName());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			int status;
			public void run() {
				try {
					// The reply is stored in the shared field before sendMsg, so that the
					// handler's status 0 path reads this response.
					jsonObject = new JSONObject(httpUtil.getString("/broker/brokersave", params, null));
					if(jsonObject.has("msg")){
						Log.e("msg",jsonObject.getString("msg"));
					}
					if(jsonObject.has("status")){
						status = jsonObject.getInt("status");
						sendMsg(status);
					}else{
						// With no "status" key, the dialog is closed here and no screen is opened.
						cancelDialog(3);
					}
				} catch (Exception e) {
					cancelDialog(3);
					Log.e("Exception",e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.ll_open_country:
			intent.setClass(AccountInfo.this, RegisterCountry.class);
			// 21 is the request code that onActivityResult matches.
			intent.putExtra("index", selectIndex);
			startActivityForResult(intent, 21);
			break;
		case R.id.ll_openaccount_exit:
			finishAcToRight();
			break;
		case R.id.tv_openaccount_info_next:
			// getValue has to run first so that value is set before the handler forwards it to
			// AccountCheckCode.
			getValue();
			sendData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 21 is applied; a cancelled pick keeps the previous
		// country.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 21:
				String countryname = data.getStringExtra("name");
				String code = data.getStringExtra("code");
				national_name = data.getStringExtra("familiar");
				selectIndex = data.getIntExtra("selectIndex",-1);
				tv_openaccount_info_country.setText(countryname);
				tv_openaccount_code.setText("+"+code);
				// Runs again so that the new country and code reach the copied fields and the Next
				// state.
				isLogin();
				break;
			default:
				break;
			}
		}
	}

	private void sendMsg(int what) {
		message = new Message();
		// what carries the server status as-is, which MyHandler's cases match.
		message.what = what;
		handler.sendMessage(message);
	}

	private void intent2activity() {
		// "data" holds JSON text that is parsed a second time. Its "type" picks the screen: 0
		// opens AccountSucceed, 7 or 8 opens AccountCheckCode with the server's type rather than
		// the field, and other values open nothing.
		if (jsonObject.has("data")) {
			try {
				// This local named type holds the data string and hides the type field inside this
				// method.
				String type = jsonObject.getString("data");
				JSONObject object = new JSONObject(type);
				if (object.has("type")) {
					String t = object.getString("type");
					int types = Integer.valueOf(t);
					switch (types) {
					case 0:
						bundle = new Bundle();
						bundle.putString("imgpath", img);
						startAcToLeft(AccountSucceed.class, bundle);
						break;

					case 7:
						bundle = new Bundle();
						bundle.putString("type", t);
						bundle.putString("countryCode", countryCode);
						bundle.putString("imgpath", img);
						bundle.putString("value", value);
						startAcToLeft(AccountCheckCode.class, bundle);
						break;
					case 8:
						bundle = new Bundle();
						bundle.putString("type", t);
						bundle.putString("countryCode", countryCode);
						bundle.putString("imgpath", img);
						bundle.putString("value", value);
						startAcToLeft(AccountCheckCode.class, bundle);
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AccountInfo");
		// Registered in onResume and unregistered in onDestroy; any broadcast that matches this
		// action finishes the screen.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
