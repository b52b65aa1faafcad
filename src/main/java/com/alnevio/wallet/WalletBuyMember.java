/*
 * Lets the user pick a month or year plan and a quantity for one of two goods, selected by the
 * "type" extra. It fetches prices and the balance from /service/getgroupinfo, then forwards the
 * chosen plan to WalletAffirmIndent. initViews maps type to gid, which getHttpData sends. When the
 * reply succeeds, MyHandler parses it into fields and getMoney recomputes the total. The selected
 * plan is recorded only as the disabled state of its view, and both the click handlers and
 * getMoney rely on that. A broadcast with action "WalletBuyMember" closes the screen.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletBuyMember extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_servebuymember_huiyuan,tv_servebuymember_handan,tv_walletbuymember_title,tv_walletbuymember_month,tv_walletbuymember_year,tv_walletbuymemmber_money,tv_walletbuymember_count,tv_walletbuymember_jian;
    private RelativeLayout include_servebuy_member;
    private LinearLayout  ll_servebuy_member_hasinternet;
    /**
     * Static, so the value is shared by every instance and overwritten each time initViews runs.
     */
    private static int type;
    /**
     * count starts at 1 and the minus handler keeps it at 1 or more. money is the selected plan's
     * price times count.
     */
    private int count=1,money,type_space;
    /**
     * The three M_or_Y fields hold the selected plan's type, price and pid. getMoney sets them,
     * and the next button forwards them.
     */
    private String mpid,ypid,monthPrice,yearPrice,balance,M_or_Y,M_or_Y_price,M_or_Y_pid;
    private String uid=ImApplication.userInfo.getUserID();
	private HttpUtil httpUtil=ImApplication.getClient();
	private JSONObject mJSONObject;
	private MyHandler mHandler=new MyHandler();
	private String gid,mType,yType;
	private Map<String, String> params;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_servebuy_member);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		initViews();
		
		// Without a connection, the no-internet layout replaces the content. Its refresh view
		// retries getHttpData only when a connection exists.
		if (InternetUtil.hasNet(this)) {
			getHttpData();
		}else {
			include_servebuy_member.setVisibility(View.VISIBLE);
			ll_servebuy_member_hasinternet.setVisibility(View.GONE);
		}
	}
	private void getHttpData() {
		params=new LinkedHashMap<String, String>();
		// gid stays null when the "type" extra is neither 1 nor 2.
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		showDialog(1, null, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mJSONObject=new JSONObject(httpUtil.getString("/service/getgroupinfo", params, "UTF-8"));
					if (mJSONObject.has("status")) {
						
						int status =mJSONObject.getInt("status");
						// As in the purchase screen, a non-zero status, or no status, posts -1
						// and closes the dialog.
						if(status==0){
							
							Message message=mHandler.obtainMessage();
							message.what=0;
							mHandler.sendMessage(message);
						}else {
							mHandler.sendEmptyMessage(-1);
						}
					}else {
						mHandler.sendEmptyMessage(-1);
					}
					
				} catch (Exception e) {
					Message message=mHandler.obtainMessage();
					message.what=-1;
					mHandler.sendMessage(message);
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
			switch (msg.what) {
			case 0:
				// The reply is parsed before the content is shown, so the visible labels already
				// carry the fetched prices.
				disposeHttpDate();
				
				include_servebuy_member.setVisibility(View.GONE);
				ll_servebuy_member_hasinternet.setVisibility(View.VISIBLE);
				cancelDialog(3);
				break;
			case -1:
				include_servebuy_member.setVisibility(View.VISIBLE);
				ll_servebuy_member_hasinternet.setVisibility(View.GONE);
				cancelDialog(3);
			default:
				break;
			}
		}
		private void disposeHttpDate() {
			try {
				// The reply is expected to hold data.info as an array with the month plan at index
				// 0 and the year plan at index 1, each with price, type and pid, plus
				// data.balance. Any missing key throws an exception that is caught below. Fields
				// assigned before the failing step keep their new values.
				JSONObject dataJsonObject=new JSONObject(mJSONObject.getString("data"));
				JSONArray  infoJsonArray=new JSONArray(dataJsonObject.getString("info"));
				JSONObject monthObject=infoJsonArray.getJSONObject(0);
				 monthPrice=monthObject.getString("price");
				 mType=monthObject.getString("type");
				 mpid=monthObject.getString("pid");
				 JSONObject yearObject=infoJsonArray.getJSONObject(1);
				 yearPrice=yearObject.getString("price");
				 yType=yearObject.getString("type");
				 ypid=yearObject.getString("pid");
				 
				 tv_walletbuymember_month.setText(monthPrice+getResources().getString(R.string.WStoreMonthText));
				 tv_walletbuymember_year.setText(yearPrice+getResources().getString(R.string.WStoreYearText));
				 balance=dataJsonObject.getString("balance");
				 // Recomputes the total with the fetched prices for the current plan and count.
				 getMoney(count);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
			
		};
	}
	private void getMoney(int count) {
		
		// A disabled view marks the selected plan. For example, with month selected, monthPrice
		// "9" and count 3 give money 27 and the month type and pid. Prices must parse as int, and
		// they are only set after a successful fetch; Integer.parseInt throws on a null or
		// non-integer price.
		if (!tv_walletbuymember_month.isEnabled()) {
				int i=Integer.parseInt(monthPrice);
				int j=i*count;
				tv_walletbuymemmber_money.setText(j+"");
				 money=j;
				 this.count=count;
				 M_or_Y=mType;
				 M_or_Y_price=monthPrice;
				 M_or_Y_pid=mpid;
		}else {
			
				int i=Integer.parseInt(yearPrice);
				int j=i*count;
				tv_walletbuymemmber_money.setText(j+"");
				money=j;
				 this.count=count;
				 M_or_Y=yType;
				 M_or_Y_price=yearPrice;
				 M_or_Y_pid=ypid;
		}
	}
	private void initViews() {
		findViewById(R.id.tv_walletbuymember_next).setOnClickListener(this);
		include_servebuy_member=(RelativeLayout) findViewById(R.id.include_servebuy_member);
		ll_servebuy_member_hasinternet=(LinearLayout) findViewById(R.id.ll_servebuy_member_hasinternet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		tv_servebuymember_huiyuan=(TextView) findViewById(R.id.tv_servebuymember_huiyuan);
		tv_servebuymember_handan=(TextView) findViewById(R.id.tv_servebuymember_handan);
		tv_walletbuymember_title=(TextView) findViewById(R.id.tv_walletbuymember_title);
		tv_walletbuymember_month=(TextView) findViewById(R.id.tv_walletbuymember_month);
		tv_walletbuymember_month.setOnClickListener(this);
		tv_walletbuymember_year=(TextView) findViewById(R.id.tv_walletbuymember_year);
		tv_walletbuymember_year.setOnClickListener(this);
		tv_walletbuymemmber_money=(TextView) findViewById(R.id.tv_walletbuymemmber_money);
		
		tv_walletbuymember_count=(TextView) findViewById(R.id.tv_walletbuymember_count);
		
		tv_walletbuymember_jian=(TextView) findViewById(R.id.tv_walletbuymember_jian);
		tv_walletbuymember_jian.setOnClickListener(this);
		findViewById(R.id.tv_walletbuymember_jia).setOnClickListener(this);
		findViewById(R.id.ll_walletbuymember_exit).setOnClickListener(this);
		// These labels are replaced with the fetched prices in disposeHttpDate.
		tv_walletbuymember_month.setText(9+getResources().getString(R.string.WStoreMonthText));
		tv_walletbuymember_year.setText(99+getResources().getString(R.string.WStoreYearText));
		tv_walletbuymember_count.setText(String.valueOf(count));
		Intent intent=getIntent();
		// When the extra is missing, type is -1. In that case neither branch runs, so the title
		// and the two hint views keep their layout defaults.
		type=intent.getIntExtra("type", -1);//type是消费类型，其中1为来电预览，2为会员
		type_space=intent.getIntExtra("type_space", -1);
		Log.e("type_space",type_space+"   =============================");
		if (type==1) {
			gid="3";
			tv_walletbuymember_title.setText(getResources().getString(R.string.WStorePurCallNewText));
			tv_servebuymember_handan.setVisibility(View.VISIBLE);
		}else if (type==2) {
			gid="2";
			tv_walletbuymember_title.setText(getResources().getString(R.string.WStoreMemberShipText));
			tv_servebuymember_huiyuan.setVisibility(View.VISIBLE);
		}
		// The year view starts disabled, so the year plan is selected at first.
		tv_walletbuymember_month.setEnabled(true);
		tv_walletbuymember_year.setEnabled(false);
		tv_walletbuymember_year.setBackgroundResource(R.drawable.fufei_check);
		tv_walletbuymember_month.setBackgroundResource(R.drawable.fufei_no_check);
		tv_walletbuymember_year.setTextColor(getResources().getColor(R.color.login_check));
		tv_walletbuymember_month.setTextColor(getResources().getColor(R.color.navigation_head_background));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nointernet_refresh:
			if (InternetUtil.hasNet(this)) {
				getHttpData();
			}
			break;
		case R.id.ll_walletbuymember_exit:
			finishAcToRight();
			break;
		case R.id.tv_walletbuymember_month:
			// Disabling the tapped view is what makes getMoney price that plan; the colours and
			// backgrounds only mirror the choice.
			tv_walletbuymember_month.setEnabled(false);
			tv_walletbuymember_year.setEnabled(true);
			
			tv_walletbuymember_month.setBackgroundResource(R.drawable.fufei_check);
			tv_walletbuymember_year.setBackgroundResource(R.drawable.fufei_no_check);
			tv_walletbuymember_month.setTextColor(getResources().getColor(R.color.login_check));
			tv_walletbuymember_year.setTextColor(getResources().getColor(R.color.navigation_head_background));
			getMoney(count);
			break;
		case R.id.tv_walletbuymember_year:
			tv_walletbuymember_month.setEnabled(true);
			tv_walletbuymember_year.setEnabled(false);
			
			tv_walletbuymember_year.setBackgroundResource(R.drawable.fufei_check);
			tv_walletbuymember_month.setBackgroundResource(R.drawable.fufei_no_check);
			tv_walletbuymember_year.setTextColor(getResources().getColor(R.color.login_check));
			tv_walletbuymember_month.setTextColor(getResources().getColor(R.color.navigation_head_background));
			getMoney(count);
			break;
		case R.id.tv_walletbuymember_jian:
			// Decrements, then clamps at 1. Going from 2 to 1 switches the minus icon to gjq and
			// calls getMoney(1) twice. From 1, count drops to 0 and the else branch resets it and
			// the label to 1.
			count--;
			if (count==1) {
				tv_walletbuymember_jian.setBackgroundResource(R.drawable.gjq);
				getMoney(count);
            }
			if(count>1){
            	tv_walletbuymember_count.setText(String.valueOf(count));
            	
            	getMoney(count);
            }else{
            	tv_walletbuymember_count.setText(String.valueOf(1));
            	count=1;
            	getMoney(1);
            }
			
			break;
		case R.id.tv_walletbuymember_jia:
			// There is no upper bound; the total is price times count in int arithmetic.
			count++;
			tv_walletbuymember_jian.setBackgroundResource(R.drawable.gjh);
			tv_walletbuymember_count.setText(String.valueOf(count));
			getMoney(count);
			break;
		case R.id.tv_walletbuymember_next:
			// The keys and types must match what WalletAffirmIndent reads: money and count as int,
			// the rest as String. Before a successful fetch, the string values are null and money
			// is 0.
			Bundle bundle=new Bundle();
			bundle.putString("gid", gid);
			bundle.putString("M_or_Y", M_or_Y);
			bundle.putInt("money", money);
			bundle.putString("balance", balance);
			bundle.putString("M_or_Y_price", M_or_Y_price);
			bundle.putInt("count", count);
			bundle.putString("M_or_Y_pid", M_or_Y_pid);
			// Forwarded unchanged so that WalletAffirmIndent can pass it on to WalletPaySucceed.
			bundle.putInt("type_space", type_space);
			startAcToLeft(WalletAffirmIndent.class,bundle);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		IntentFilter filter=new IntentFilter();
		filter.addAction("WalletBuyMember");
		// The receiver finishes this activity on any broadcast carrying the "WalletBuyMember"
		// action.
		registerReceiver(broadcastReceiver, filter);
	}
	
	
	private BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
		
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
