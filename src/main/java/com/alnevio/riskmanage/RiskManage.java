/*
 * Builds the risk management screen as a layout that the sliding activity's content fragment
 * shows, and drives it through one Handler keyed by zero and negative message codes. With a
 * network, the web view loads the "/adapter/riskk" page, and the stored account type picks a path:
 * "demo" posts -6, and "real" posts -1, which fetches the user's risk data on a worker thread and
 * posts the server's status back as a code. A status of 0 fills the screen from the reply's
 * "data", -2 applies the demo layout, and any code without a case becomes -7, which closes the
 * dialog and shows the offline block. The activity and most widgets are static, so refreshActivity
 * and other classes reach whatever the most recently built instance stored there.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.community.Communityjoin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.wallet.Wallet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**風險管理*/
public class RiskManage extends RelativeLayout implements View.OnClickListener{
	private RelativeLayout include_riskmanager,rl_riskmanage_exit,rl_riskmanage_lots;
	/**
	 * Public and static so code outside this instance can reach these widgets; each new instance
	 * overwrites them.
	 */
	public static RelativeLayout rl_riskmanage_scale,rl_riskmanager_join;
	public static TextView tv_risk_diligent,tv_risk_capacity,tv_riskmanage_gear,tv_riskmanage_funding,
		tv_riskmanage_lots,tv_riskmanager_join,tv_riskmanager_updata,tv_riskmanage_money;
	public static LinearLayout ll_riskmanage_capacity;
	private LinearLayout ll_riskmanager_internet;
	/**
	 * Only the constructor taking a SlidingActivity assigns this, and initialize reads it, so the
	 * attribute-set constructors depend on a value stored by an earlier instance.
	 */
	private static SlidingActivity slidingActivity;
	public static WebView wv_riskmanager;
	/**
	 * Overwritten on every sendMsg call with a fresh Message.
	 */
	private Message message; 
	private Intent intent;
	private Bundle bundle;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this view, so codes
	 * posted from the worker thread in getUserVipType are handled on that thread.
	 */
	private MyHandler handler = new MyHandler();
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Holds the last "/riskmanage" reply; the worker thread writes it before posting the status,
	 * and setView reads it when status 0 arrives.
	 */
	private JSONObject jsonObject;
	/**
	 * Both start at 0 and are sent to RiskCapacity in the click bundle; setView sets type from any
	 * reply with data, but sets gear only for type 3.
	 */
	private int gear,type;

	public RiskManage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public RiskManage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);	
	}

	/**
	 * The activity is stored before initialize runs, because initialize uses it for every lookup
	 * and ignores its own context argument, which is null here.
	 */
	public RiskManage(SlidingActivity activity) {
		super(activity.getBaseContext());
		slidingActivity=activity;
		initialize(null);
	}
	
	private View rootView;
	
	@SuppressLint("InlinedApi")
	public void initialize(Context context) {
		SlidingMenuFragment.refreshType=3;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){slidingActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);}
		preferencesUtil=new SharePreferencesUtil(slidingActivity);
		// Inflates into this view itself, so the findViewById calls below search the inflated
		// layout.
		rootView = inflate(slidingActivity.getBaseContext(),R.layout.view_riskmanager, this);
		include_riskmanager=(RelativeLayout)findViewById(R.id.include_riskmanager);
		ll_riskmanager_internet=(LinearLayout) findViewById(R.id.ll_riskmanager_internet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		tv_risk_diligent=(TextView) findViewById(R.id.tv_risk_diligent);
		tv_risk_capacity=(TextView) findViewById(R.id.tv_risk_capacity);
		rl_riskmanage_exit=(RelativeLayout) findViewById(R.id.rl_riskmanage_exit);
		ll_riskmanage_capacity=(LinearLayout) findViewById(R.id.ll_riskmanage_capacity);
		tv_riskmanage_gear=(TextView) findViewById(R.id.tv_riskmanage_gear);
		tv_riskmanage_funding=(TextView) findViewById(R.id.tv_riskmanage_funding);
		tv_riskmanage_lots=(TextView) findViewById(R.id.tv_riskmanage_lots);
		tv_riskmanager_join=(TextView) findViewById(R.id.tv_riskmanager_join);
		tv_riskmanager_updata=(TextView) findViewById(R.id.tv_riskmanager_updata);
		tv_riskmanage_money=(TextView) findViewById(R.id.tv_riskmanage_money);
		rl_riskmanage_scale=(RelativeLayout) findViewById(R.id.rl_riskmanage_scale);
		rl_riskmanager_join=(RelativeLayout) findViewById(R.id.rl_riskmanager_join);
		rl_riskmanage_lots=(RelativeLayout) findViewById(R.id.rl_riskmanage_lots);
		wv_riskmanager=(WebView) findViewById(R.id.wv_riskmanager);
		// The same online and offline steps run again from the refresh button in onClick.
		if(InternetUtil.hasNet(slidingActivity)){
			ll_riskmanager_internet.setVisibility(View.VISIBLE);
			include_riskmanager.setVisibility(View.GONE);
			Map<String,String> params=new LinkedHashMap<String,String>();
			params.put("lang", preferencesUtil.get("User_Language"));
			try{
				String url=httpUtil.getloadUrl("/adapter/riskk",params,"UTF-8");
				wv_riskmanager.loadUrl(url);
			} catch(Exception e){e.printStackTrace();}
			// Any account type other than "demo" or "real" posts nothing, leaving only the loaded
			// page.
			accountType=preferencesUtil.get("User_Account");
			if(accountType.equals("demo")){
				sendMsg(-6);
			}else if(accountType.equals("real")){sendMsg(-1);}
		}else{
			ll_riskmanager_internet.setVisibility(View.GONE);
			include_riskmanager.setVisibility(View.VISIBLE);
		}
		tv_risk_diligent.setOnClickListener(this);
		tv_risk_capacity.setOnClickListener(this);
		rl_riskmanage_exit.setOnClickListener(this);
		rl_riskmanage_scale.setOnClickListener(this);
		tv_riskmanager_join.setOnClickListener(this);
		tv_riskmanager_updata.setOnClickListener(this);
		rl_riskmanage_lots.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on every click so it carries the gear and type from the latest setView.
		bundle=new Bundle();
		bundle.putInt("gear", gear);
		bundle.putInt("type", type);
		switch (v.getId()) {
		case R.id.tv_nointernet_refresh:
			if(InternetUtil.hasNet(slidingActivity)){
				ll_riskmanager_internet.setVisibility(View.VISIBLE);
				include_riskmanager.setVisibility(View.GONE);
				Map<String,String> params=new LinkedHashMap<String,String>();
				params.put("lang", preferencesUtil.get("User_Language"));
				try{
					String url=httpUtil.getloadUrl("/adapter/riskk",params,"UTF-8");
					wv_riskmanager.loadUrl(url);
				} catch(Exception e){e.printStackTrace();}
				accountType=preferencesUtil.get("User_Account");
				if(accountType.equals("demo")){sendMsg(-6);
				}else if(accountType.equals("real")){sendMsg(-1);}
			}else{
				ll_riskmanager_internet.setVisibility(View.GONE);
				include_riskmanager.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_riskmanage_exit:slidingActivity.openPane();break;
		case R.id.tv_risk_diligent:
			slidingActivity.startAcToLeft(RiskChangeModel.class);
			AnimationUtil.AnimationPushToLeft(slidingActivity);break;
		case R.id.tv_risk_capacity:
			slidingActivity.startAcToLeft(RiskCapacity.class,bundle);
			AnimationUtil.AnimationPushToLeft(slidingActivity);break;
		// Join and update go through the handler, which swaps the content fragment to the
		// community join view (-3) or the wallet view (-4).
		case R.id.tv_riskmanager_join:sendMsg(-3);break;
		case R.id.tv_riskmanager_updata:sendMsg(-4);break;
		// The scale and lots rows open RiskCapacity directly, with the same bundle the capacity
		// text uses.
		case R.id.rl_riskmanage_scale:
			intent=new Intent(slidingActivity, RiskCapacity.class);
			intent.putExtras(bundle);
			slidingActivity.startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);break;
		case R.id.rl_riskmanage_lots:
			intent=new Intent(slidingActivity, RiskCapacity.class);
			intent.putExtras(bundle);
			slidingActivity.startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);break;
		default:break;}
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Fetched for every message, though only the -3 and -4 cases use it.
			final SlidingContentFragment slidingContentFragment=slidingActivity.getSlidingContentFragment();
			switch(msg.what){
			// Demo layout: both tabs are disabled, the capacity panel is hidden in favour of the
			// web page, and isNormalVip(0) sets the join and update buttons.
			case -6://demo
				tv_risk_diligent.setEnabled(false);
				tv_risk_capacity.setEnabled(false);
				tv_risk_capacity.setTextColor(Color.WHITE);
				tv_risk_diligent.setTextColor(Color.BLACK);
				tv_risk_diligent.setBackgroundResource(getResources().getColor(R.color.transparent));
				ll_riskmanage_capacity.setVisibility(View.GONE);
				wv_riskmanager.setVisibility(View.VISIBLE);
				isNormalVip(0);break;
			// Posted after the demo path and after types 1 and 2; reloads the page in the current
			// language and shows the web view instead of the capacity panel.
			case -5:
				try{
					Map<String,String> params=new LinkedHashMap<String,String>();
					params.put("lang", preferencesUtil.get("User_Language"));
					String urls = httpUtil.getloadUrl("/adapter/riskk", params, "UTF-8");
					wv_riskmanager.loadUrl(urls);
				} catch (Exception e) {e.printStackTrace();}
				ll_riskmanage_capacity.setVisibility(View.GONE);
				wv_riskmanager.setVisibility(View.VISIBLE);break;
			case -4:
				// runOnUiThread runs the swap at once when already on the UI thread and posts it
				// otherwise.
				slidingActivity.runOnUiThread(new Runnable() {@Override public void run() {
					try{slidingContentFragment.setContent(GlobalStatus.inflateView(Wallet.class,
							slidingActivity,R.layout.view_alnevio_wallet));
					}catch(Exception e){
					Log.e("Exception", e.toString());
					e.printStackTrace();}}});break;
			case -3:
				slidingActivity.runOnUiThread(new Runnable() {@Override public void run() {
					try{slidingContentFragment.setContent(GlobalStatus.inflateView(Communityjoin.class,
							slidingActivity,R.layout.view_openaccount_information));
					}catch(Exception e){
					Log.e("Exception", e.toString());
					e.printStackTrace();}}});break;
			case -2:demoAccount();break;
			case -1:getUserVipType();break;
			case 0:setView();break;
			// Fallback for failed requests and for unknown codes: closes the dialog and shows the
			// offline block in place of the content.
			case -7:
				slidingActivity.cancelDialog(3);
				include_riskmanager.setVisibility(View.VISIBLE);
				ll_riskmanager_internet.setVisibility(View.GONE);break;
			default:
			sendMsg(-7);
			break;
			}
		}
	}

	/**
	 * Written by the worker thread in getUserVipType; error is only logged.
	 */
	private String error;
	private int status;
	private String accountType;
	private Map<String,String> params;
	
	/**
	 * Shows a dialog and queries "/riskmanage" on a background thread. The reply's "status" is
	 * posted as the message code. A reply without "status", or a status with no handler case,
	 * ends in -7, which closes the dialog.
	 */
	private void getUserVipType() {
		// The dialog stays up until a later message calls cancelDialog.
		slidingActivity.showDialog(1,null,false);
		params = new LinkedHashMap<String, String>();
		// Requires ImApplication.userInfo to be set before the real-account path runs.
		params.put("uid",ImApplication.userInfo.getUserID());
		params.put("usig",httpUtil.getUsig());
		// The request runs off the UI thread, and results return only through sendMsg, so widgets
		// are touched only in the handler.
		new Thread(new Runnable() {@Override public void run() {
			try {jsonObject=new JSONObject(httpUtil.getString("/riskmanage",params,null));
				if(jsonObject.has("msg")){
					error=jsonObject.getString("msg");
					Log.e("error", error);}
				if(jsonObject.has("status")){
					status=jsonObject.getInt("status");
					sendMsg(status);}else{sendMsg(-7);}
			} catch (Exception e) {
				sendMsg(-7);
				Log.e("Exception", "risk httpUtilError : " + e.toString()); 
				e.printStackTrace();}}}).start();
	}

	/**
	 * Reached when the server returns status -2: it applies the demo styling, closes the dialog,
	 * then posts -5 to show the web page.
	 */
	private void demoAccount() {
		isNormalVip(0);slidingActivity.cancelDialog(3);
		tv_risk_capacity.setEnabled(false);
		tv_risk_diligent.setEnabled(false);
		tv_risk_diligent.setBackgroundColor(0);
		tv_risk_capacity.setTextColor(Color.WHITE);
		tv_risk_diligent.setTextColor(Color.BLACK);
		sendMsg(-5);
	}

	/**
	 * Builds a fresh Message each time so one already queued is never reused; what carries the
	 * code that handleMessage switches on.
	 */
	private void sendMsg(int i) {
		message=new Message();
		message.what=i;
		handler.sendMessage(message);
	}

	/**
	 * Closes the dialog, then reads "data" as a nested JSON string; a reply without "data" only
	 * closes the dialog.
	 */
	private void setView() {
		slidingActivity.cancelDialog(3);
		// Indexed by gear - 1, so gear 1 shows scale[0]; a gear of 0 or beyond the array throws
		// and is caught below.
		String[] scale=getResources().getStringArray(R.array.class_scale);
		if(jsonObject.has("data")){
			try{JSONObject data=new JSONObject(jsonObject.getString("data"));
				type=data.getInt("type");
				// Button visibility is set from type before the tab styling below.
				isNormalVip(type);
				switch(type){
				// Type 1 keeps both tabs disabled and shows the web page.
				case 1:
					tv_risk_diligent.setEnabled(false);
					tv_risk_capacity.setEnabled(false);
					tv_risk_diligent.setTextColor(Color.WHITE);
					tv_risk_capacity.setTextColor(Color.BLACK);
					tv_risk_capacity.setBackgroundResource(getResources().getColor(R.color.transparent));
					sendMsg(-5);break;
				// Type 2 enables only the capacity tab, whose click opens RiskCapacity with the
				// bundle.
				case 2:
					tv_risk_diligent.setEnabled(false);
					tv_risk_diligent.setTextColor(Color.WHITE);
					tv_risk_capacity.setEnabled(true);
					tv_risk_capacity.setTextColor(Color.BLACK);
					sendMsg(-5);break;
				// Type 3 enables only the diligent tab and shows the capacity panel with funding,
				// gear, lots and money instead of the web page.
				case 3:tv_risk_diligent.setEnabled(true);tv_risk_capacity.setEnabled(false);
					tv_risk_diligent.setTextColor(Color.BLACK);tv_risk_capacity.setTextColor(Color.WHITE);
					String funding=data.getString("funding");String s;
					// The percentage is cut, not rounded. For example, funding "0.5" gives "50.0"
					// (length 4), which keeps one decimal and shows "50.0%". Five or more
					// characters keep up to two decimals.
					if(funding.equals("0")){tv_riskmanage_funding.setText("0.00%");
					}else{float pro=Float.valueOf(funding);
						String probability=String.valueOf(100*pro);
						if(probability.length()<5){
							s=probability.substring(0,probability.indexOf(".")+2);
							tv_riskmanage_funding.setText(s+"%");
						}else{s=probability.substring(0,Math.min(probability.length(),probability.indexOf(".")+3));
							tv_riskmanage_funding.setText(s+"%");}}
					gear=data.getInt("gear");
					tv_riskmanage_gear.setText(scale[gear-1]);// 转化为档位
					ll_riskmanage_capacity.setVisibility(View.VISIBLE);
					wv_riskmanager.setVisibility(View.GONE);
					// Lots and money are shown exactly as the server sends them.
					tv_riskmanage_lots.setText(data.getString("lots"));
					tv_riskmanage_money.setText(data.getString("money"));break;
				default:break;}
			}catch(Exception e){Log.e("Exception", e.toString());e.printStackTrace();}}}

	/**
	 * Picks the join and update buttons from the stored account type and ImApplication.realInfo:
	 * demo without realInfo shows join, demo with realInfo hides both, real with type 1 shows
	 * update, and real with type 2 or 3 hides both. Any other mix, such as real with a null
	 * realInfo or type 0, leaves the visibility unchanged.
	 */
	private void isNormalVip(int type) {
		// This local shadows the accountType field, so every call reads the preference again.
		String accountType=preferencesUtil.get("User_Account");
		if(accountType.equals("demo")&&
				ImApplication.realInfo==null){
			rl_riskmanager_join.setVisibility(View.VISIBLE);
			tv_riskmanager_join.setVisibility(View.VISIBLE);
			tv_riskmanager_updata.setVisibility(View.GONE);
		}else if(accountType.equals("demo")&&
				ImApplication.realInfo!=null){
			rl_riskmanager_join.setVisibility(View.GONE);
			tv_riskmanager_join.setVisibility(View.GONE);
			tv_riskmanager_updata.setVisibility(View.GONE);
		}else if(accountType.equals("real")&&
				ImApplication.realInfo!=null&&type==1){
			rl_riskmanager_join.setVisibility(View.VISIBLE);
			tv_riskmanager_join.setVisibility(View.GONE);
			tv_riskmanager_updata.setVisibility(View.VISIBLE);
		}else if(accountType.equals("real")&&
				ImApplication.realInfo!=null&&(type==2||type==3)){
			rl_riskmanager_join.setVisibility(View.GONE);
			tv_riskmanager_join.setVisibility(View.GONE);
			tv_riskmanager_updata.setVisibility(View.GONE);}}
	
	/**
	 * Rebuilds this screen by inflating a new RiskManage into the content fragment on the UI
	 * thread; it needs the static activity set by an earlier instance.
	 */
	public static void refreshActivity() {
		final SlidingContentFragment slidingContentFragment=slidingActivity.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {@Override public void run() {
			try{slidingContentFragment.setContent(GlobalStatus.inflateView(RiskManage.class,
					slidingActivity,R.layout.view_riskmanager));
			}catch(Exception e){Log.e("Exception", e.toString());e.printStackTrace();}}});
	}
}
