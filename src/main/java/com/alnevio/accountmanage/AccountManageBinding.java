/*
 * Lets the user enter a new email address to bind in place of the account shown on screen. Each
 * edit re-checks the input with CheckingStringUtil, and the bind button is enabled only while the
 * text passes the email check. Clicking the button hides the keyboard and posts the new account,
 * uid and usig to "/disbangdingpaply/update" on a background thread. The thread reports a code to
 * MyHandler, which runs on the main thread: 0 opens AccountManageBindingSuccess with the new
 * address, -5 marks an exception, and any other code is shown as a failure. While registered, a
 * receiver for the "AccountManageBinding" action closes the screen; the success screen sends that
 * action.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 账号绑定界面
 */
@SuppressLint("InlinedApi")
public class AccountManageBinding extends BaseActivity implements View.OnClickListener{
	/**
	 * Used only by checkString to decide whether the entered text is a valid email.
	 */
	private CheckingStringUtil csu=new CheckingStringUtil();
	/**
	 * Written by the worker thread in bindingAccount; it holds the last parsed server response.
	 */
	private JSONObject jsonObject;
	private Map<String, String> params;
	private HttpUtil httpUtil=ImApplication.getClient();
	/**
	 * Last status code read from the response; it is also the code sent to MyHandler.
	 */
	private int status;
	private LinearLayout ll_accountmanager_bindingexit;
	private TextView tv_accountmanager_binding,tv_accountmanager_tobind;
	private EditText et_accountmanager_enteraccount;
	/**
	 * account is the currently bound address from the intent; updateaccount is the trimmed input,
	 * read both by bindingAccount and by MyHandler after success.
	 */
	private String account,updateaccount;
	private Message message;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Created during activity construction with no Looper argument, so it delivers messages on the
	 * main thread. The worker thread therefore never touches views directly.
	 */
	private MyHandler handler=new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_accountmanager_affirmalter);
		
		intent=getIntent();
		bundle=intent.getExtras();
		// The launching screen must supply the "account" extra; it is only displayed here.
		account=bundle.getString("account");
		
		init();
	}
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
		}
		tv_accountmanager_binding=(TextView) findViewById(R.id.tv_accountmanager_binding);
		tv_accountmanager_tobind=(TextView) findViewById(R.id.tv_accountmanager_tobind);
		et_accountmanager_enteraccount=(EditText) findViewById(R.id.et_accountmanager_enteraccount);
		ll_accountmanager_bindingexit=(LinearLayout) findViewById(R.id.ll_accountmanager_bindingexit);
		tv_accountmanager_binding.setText(account);
		tv_accountmanager_tobind.setOnClickListener(this);
		ll_accountmanager_bindingexit.setOnClickListener(this);
		et_accountmanager_enteraccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				updateaccount=et_accountmanager_enteraccount.getText().toString().trim();
				checkString(updateaccount);
			}
		});
	}
	
	/*
	 * 判断输入框的状态，来改变控件状态
	 */
	private void checkString(String account) {
		// This check is the only gate on the bind button, so bindingAccount runs only for input
		// that passed it.
		if(csu.checkEmail(account)){
			tv_accountmanager_tobind.setEnabled(true);
			tv_accountmanager_tobind.setTextColor(getResources().getColor(R.color.navigation_head_background));
		}else {
			tv_accountmanager_tobind.setEnabled(false);
			tv_accountmanager_tobind.setTextColor(getResources().getColor(R.color.register_unenble));
		}
	}
	
	
	/*
	 * 绑定新账号
	 */
	private void bindingAccount() {
		// The dialog opened here is closed in MyHandler for every status and for an exception.
		showDialog(1,null,false);
		// LinkedHashMap keeps the parameters in insertion order: account, uid, usig.
		params=new LinkedHashMap<String, String>();
		params.put("account", updateaccount);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		// The request runs off the main thread; its outcome reaches the UI only through sendMsg
		// and MyHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The third argument is null here, while the other screen passes "UTF-8".
					jsonObject=new JSONObject(httpUtil.getString("/disbangdingpaply/update", params, null));
					if (jsonObject.has("msg")) {
						// The server message is only logged; the user sees a fixed toast instead.
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status=jsonObject.getInt("status");
					}
					// Status 0 is reported as success; any other status is reported as a failure.
					switch (status) {
					case 0:
						sendMsg(status);
						break;

					default:
						sendMsg(status);
						break;
					}
				} catch (Exception e) {
					// Any exception, including a reply that is not valid JSON, is reported as -5,
					// which the handler shows as a timeout.
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_accountmanager_bindingexit:
			this.finishAcToRight();
			break;

		case R.id.tv_accountmanager_tobind:
			// The keyboard is hidden before the request so it does not cover the progress dialog.
			InputMethodManager im=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus, and then there is no keyboard to hide.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			bindingAccount();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns worker results into UI actions; every branch closes the dialog opened in
	 * bindingAccount before doing anything else.
	 */
	@SuppressLint("HandlerLeak")
	 class MyHandler extends Handler{
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				cancelDialog(3);
				// A fresh Bundle replaces the field, so only "updateaccount" is passed to the
				// success screen.
				bundle=new Bundle();
				bundle.putString("updateaccount", updateaccount);
				startAcToLeft(AccountManageBindingSuccess.class, bundle);
				
				break;

			case -5:
				cancelDialog(3);
				showToast(AccountManageBinding.this, "网络请求超时");
				break;
			default:
				cancelDialog(3);
				showToast(AccountManageBinding.this, "绑定失败");
				break;
			}
		}
	}
	 
	/*
	 * 接受到action后  推出界面
	 */
	 private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		// Fires for the "AccountManageBinding" action registered in onResume.
		// AccountManageBindingSuccess sends that action, so this screen closes once binding
		// succeeds.
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			
		}
	};
	/**
	 * Called from the worker thread; the Handler hands the code to handleMessage on the main
	 * thread.
	 */
	private void sendMsg(int what){
		message=new Message();
		message.what=what;
		handler.sendMessage(message);
	}
	
	/*
	 * 注册广播   
	 */
	 @Override
	protected void onResume() {
		 super.onResume();
		 // The filter matches only the "AccountManageBinding" action.
		 IntentFilter intentFilter=new IntentFilter();
		 intentFilter.addAction("AccountManageBinding");
		 registerReceiver(broadcastReceiver, intentFilter);
	}
	 
	 /*
	  * 销毁广播
	  */
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that was registered in onResume.
		unregisterReceiver(broadcastReceiver);
	}
	 
}
