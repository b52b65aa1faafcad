/*
 * Runs the first step of binding a phone number: the user picks a country code and types a number.
 * Picking opens RegisterCountry for request 21, and the result updates the two country views. Next
 * checks that the number is not empty and that there is a network, then sends the country, number,
 * uid and usig to "/setting/tel" on a worker thread. The reply status comes back through
 * MyHandler: 0 opens PhoneCodeChecking, 2014 and -2 show alerts, and anything else shows a network
 * toast. A "phone_1" broadcast closes the screen.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.register.RegisterCountry;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class PhoneBing extends BaseActivity implements View.OnClickListener {
	private TextView mCountryName,mCountryNum,mNext;
	private EditText mEditPhoneCode;
	/**
	 * Set from the picker result, but checkingPhoneCode reads them again from the views, so the
	 * values sent are the ones on screen.
	 */
	private String national,national_name,tel;
	private CheckingStringUtil csu=new CheckingStringUtil();
	/**
	 * Read once when the activity is built; ImApplication.userInfo must already be set.
	 */
	private String uid=ImApplication.userInfo.getUserID();
	/**网络请求**/
	private HttpUtil httputil=ImApplication.getClient();
	private JSONObject mJSONObject;
	private Map<String,String> params;
	private MyHandler mHandler=new MyHandler();
	private String lang;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Static, so the last pick lasts across instances of this screen within the process. It is
	 * passed to the picker as "index" and is -1 until a pick is made.
	 */
	private static int selectIndex=-1;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_bunderphone);
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);
		lang=preferencesUtil.get("User_Language");
		initViews();
	}
	
	private void initViews() {
		/** 国家地区**/
		mCountryName=(TextView)findViewById(R.id.tv_seetinginfophonecodeone_countryname);
		/** 国家号码**/
		mCountryNum=(TextView)findViewById(R.id.tv_seetinginfocodeone_countrynum);
		/** 输入手机EditText**/
		mEditPhoneCode=(EditText)findViewById(R.id.et_seetinginfocodeone_phonecode);
		readCountry(mCountryName,mCountryNum);
		mNext=(TextView)findViewById(R.id.tv_seetinginfocodeone_next);
		mNext.setOnClickListener(this);
		findViewById(R.id.ll_seetinginfocodeone_exit).setOnClickListener(this);
		findViewById(R.id.tv_seetinginfocodeone_selectcountry).setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the views unchanged. A returned code such as "86" is shown and
		// stored as "+86".
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 21:
				String code=data.getStringExtra("code");
				String familiar=data.getStringExtra("familiar");
				// Falls back to -1 when the picker returns no index.
				selectIndex=data.getIntExtra("selectIndex", -1);
				mCountryNum.setText("+"+code);
				national="+"+code;
				mCountryName.setText(familiar);
				national_name=familiar;
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetinginfocodeone_exit:
			finishAcToRight();
			break;
		case R.id.tv_seetinginfocodeone_selectcountry:
			Intent intent=new Intent();
			intent.setClass(this, RegisterCountry.class);
			intent.putExtra("index",selectIndex);
			intent.putExtra("titleType",2);
			startActivityForResult(intent, 21);
			break;
		case R.id.tv_seetinginfocodeone_next://下一步
			InputMethodManager im=(InputMethodManager)getSystemService(PhoneBing.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus, and then there is no keyboard to hide.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			// Only an empty number is stopped here; a number the server answers with status -2
			// gets the phone error alert.
			tel=mEditPhoneCode.getText().toString().trim();
			if(!TextUtils.isEmpty(tel)){
				if(InternetUtil.hasNet(this)){
					checkingPhoneCode();
				}else {
					showToast(this, getResources().getString(R.string.nointent));
				}
			}else{
				showAlert(getResources().getString(R.string.phoneTextFieldTipText));
			}
			break;
		}
	}
	public void checkingPhoneCode(){
		// national is read from the view, so it includes the "+" added in onActivityResult.
		national=mCountryNum.getText().toString().trim();
		national_name=mCountryName.getText().toString().trim();
		params=new LinkedHashMap<String, String>();
		params.put("lang", lang);
		params.put("national",national);
		params.put("national_name",national_name);
		params.put("tel",tel);
		params.put("type","5");
		params.put("uid",uid);
		// The usig is taken from the shared client and sent with the uid.
		params.put("usig",httputil.getUsig());
		// The dialog is shown before the thread starts, and every case MyHandler handles closes it
		// with cancelDialog(3).
		showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					mJSONObject=new JSONObject(httputil.getString("/setting/tel",params, "UTF-8"));
					// Any other status, or a reply with no status, posts -1, which closes the
					// progress dialog.
					if(mJSONObject.has("status")){
						int num=mJSONObject.getInt("status");
						// Status 0 maps to message 100, 2014 to 300, and -2 to 200.
						if(num==0){
							Message msg=mHandler.obtainMessage();
							msg.what=100;
							mHandler.sendMessage(msg);
						}else if(num==2014){
							Message msg=mHandler.obtainMessage();
							msg.what=300;
							mHandler.sendMessage(msg);
						}else if(num==-2){//失败
							Message msg=mHandler.obtainMessage();
							msg.what=200;
							mHandler.sendMessage(msg);
						}else{
							Message msg=mHandler.obtainMessage();
							msg.what=-1;
							mHandler.sendMessage(msg);
						}
					}else{
						Message msg=mHandler.obtainMessage();
						msg.what=-1;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=mHandler.obtainMessage();
					msg.what=-1;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 100 accepted, 300 for status 2014, 200 for status -2, -1 for any other
			// status, a missing status or an exception.
			switch (msg.what) {
			case 100:
				cancelDialog(3);
				Bundle bundle=new Bundle();
				// PhoneCodeChecking receives the number, the country code with its "+", and the
				// language.
				bundle.putString("tel",mEditPhoneCode.getText().toString().trim());
				bundle.putString("national", national);
				bundle.putString("lang", lang);
				startAcToLeft(PhoneCodeChecking.class, bundle);
				break;
			case -1:
				cancelDialog(3);
				showToast(PhoneBing.this, getResources().getString(R.string.nointent));
				break;
			case 200:
				cancelDialog(3);
				// If the alert fails, the error is only logged and the screen stays as it is.
				try {
					showAlert(getResources().getString(R.string.register_registerway_phone_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 300:
				cancelDialog(3);
				try {
					showAlert(getResources().getString(R.string.SJishave));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter=new IntentFilter();
		// The receiver is registered in onResume and removed in onDestroy; any "phone_1" broadcast
		// closes this screen.
		intentFilter.addAction("phone_1");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
