/*
 * Shows the account id of a just-registered user and immediately logs that account in. onCreate
 * reads the registration extras, and sendMsg(-1) posts to the handler, whose -1 case starts a
 * worker thread that builds the login request, calls /login and stores the session in preferences
 * on success. That thread reports each outcome back through sendMsg with a status code, and the
 * handler, running on the thread that created it, closes the dialog and shows the matching message
 * or moves on to Album_Graph. The request fields are filled on the worker thread, while message is
 * reassigned by every sendMsg call from either thread.
 */
package com.alnevio.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.set.Album_Graph;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSucceed extends BaseActivity implements View.OnClickListener{
	private HttpUtil httpUtil=ImApplication.getClient();
	private JSONObject jsonObject;
	private Message message;
	private MyHandler handler=new MyHandler();
	private Map<String, String> params;
	/**
	 * Values copied from the launching intent in onCreate; code is only set when ltype is "2", the
	 * phone login path.
	 */
	private String hitraderid,value,password,ltype,code;
	private TextView tv_regsiter_accounts,tv_register_afresh_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_succeed);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		hitraderid=bundle.getString("hitraderid");
		value=bundle.getString("value");
		password=bundle.getString("pwd");
		ltype=bundle.getString("ltype");
		// Only the phone path carries a country code; on the email path code stays null and is
		// never read.
		if(ltype.equals("2")){
			code=bundle.getString("code");
		}
		init();
		// Starts the login at once; the -1 case opens the progress dialog and spawns the network
		// thread.
		sendMsg(-1);
	}
	
	@SuppressLint("InlinedApi")
	private void init(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			  //透明状态栏
			  getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// Announces completion to any receivers registered for these five actions.
		sendBroadcast(new Intent("RegisterRegister"));
		sendBroadcast(new Intent("RegisterAuthCode"));
		sendBroadcast(new Intent("RegisterLanguage"));
		sendBroadcast(new Intent("RegisterPhoto"));
		sendBroadcast(new Intent("NavigationLogin"));
		
		tv_regsiter_accounts=(TextView) findViewById(R.id.tv_regsiter_accounts);
		tv_register_afresh_loading=(TextView) findViewById(R.id.tv_register_afresh_loading);
		tv_register_afresh_loading.setOnClickListener(this);
		
		tv_regsiter_accounts.setText(hitraderid);
	}


	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Every case except -1 arrives from the worker thread after /login answers; -5 covers
			// unknown statuses, a missing status field and any exception, all shown as the timeout
			// toast.
			switch (msg.what) {
			case -5:
				cancelDialog(3);
				showToast(RegisterSucceed.this, "网络请求超时");
				break;
			case -2:
				cancelDialog(3);
				showDialog(2,getResources().getString(R.string.register_registerway_phone_error), false);
				cancel();
				break;
			case 0:
				//登录成功
				cancelDialog(3);
				if(getIntent().hasExtra("data")){//注册时选的头像, 由 Album_Graph 上传
					// The same extras this screen received are handed on, so Album_Graph gets the
					// data entry.
					startAcToLeft(Album_Graph.class, getIntent().getExtras());
				}
				break;
			case 1001:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.server_busy), false);
				cancel();
				break;

			case 1300:
				cancelDialog(3);
				showDialog(2,getResources().getString(R.string.class_invitefriend_info2), false);
				cancel();
				break;
			case -1:
				// re mirrors the request fields and is saved as ReLogin on success; it is final so
				// the worker thread's Runnable can fill it.
				final JSONObject re=new JSONObject();
				showDialog(1, null, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// LinkedHashMap keeps the keys in insertion order, which here is
						// alphabetical on both paths, so the request lists them in that order.
						params=new LinkedHashMap<String, String>();
						if(ltype.equals("2")){
							params.put("lang", preferencesUtil.get("User_Language"));
							params.put("national", code);
							params.put("phoneudid", preferencesUtil.get("phoneuid"));
							// Only the md5 hash of the password is sent and stored, never the
							// plain text.
							params.put("pwd", httpUtil.md5(password));
							params.put("tel", value);
							try {
								re.put("lang",preferencesUtil.get("User_Language"));
								re.put("national",code);
								re.put("phoneudid", preferencesUtil.get("phoneuid"));
								re.put("pwd",httpUtil.md5(password));
								re.put("tel",value);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							params.put("email", value);
							params.put("lang", preferencesUtil.get("User_Language"));
							params.put("phoneudid", preferencesUtil.get("phoneuid"));
							params.put("pwd", httpUtil.md5(password));
							try {
								re.put("email",value);
								re.put("lang",preferencesUtil.get("User_Language"));
								re.put("phoneudid", preferencesUtil.get("phoneuid"));
								re.put("pwd",httpUtil.md5(password));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						try {
							// Blocking call on the worker thread; any failure here, including a
							// reply that is not valid JSON, falls to the catch and is reported as
							// -5.
							String userMsg=httpUtil.getString("/login", params, "UTF-8");
							jsonObject=new JSONObject(userMsg);
							if(jsonObject.has("msg")){
								Log.e("msg", jsonObject.getString("msg"));
							}
							if(jsonObject.has("status")){
								int status=jsonObject.getInt("status");
								switch (status) {
								case -2:
									//登录失败
									sendMsg(status);
									break;
								case 0:
									//登录成功
									Map<String, String>map=new HashMap<String, String>();
									map.put("User_Info", userMsg);
									map.put("User_IsLogin", "true");
									map.put("ReLogin", re.toString());
									map.put("Login_Type", ltype);
									// Preferences are written first, then
									// ImApplication.getUserInfo and creatdb run, and only then is
									// status 0 posted to the handler.
									preferencesUtil.add(map);
									ImApplication.getUserInfo();
									ImApplication.creatdb();
									sendMsg(status);
									break;
								case 1001:
									//系统繁忙
									sendMsg(status);
									break;
								case 1300:
									sendMsg(status);
									break;
								default:
									sendMsg(-5);
									break;
								}
							}else{
								sendMsg(-5);
							}
						} catch (Exception e) {
							sendMsg(-5);
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				}).start();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_afresh_loading:
			// Sets recreateType before finishing; no other result is passed back to the previous
			// screen.
			SlidingActivity.recreateType=1;//重建导航
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call builds a new Message and posts it to handler, which processes it on the thread
	 * that created handler, so results from the worker thread are handled there rather than on the
	 * worker.
	 */
	private void sendMsg(int what){
		message=new Message();
		message.what=what;
		handler.sendMessage(message);
	}
}
