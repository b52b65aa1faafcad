/*
 * Shows the members for the user ID in ImApplication.userInfo, filtered by a time range, and opens
 * a member's detail screen on tap. Every load goes through MyHandler: init or the refresh button
 * posts -1, and the handler calls getMyVip on the main thread, which starts a worker thread for
 * the "/distribution/mymembers" request. The worker stores the reply in jsonObject and posts 0 or
 * -3, and the handler then runs setMyVip or shows the no-network panel. The filter popup changes
 * timeType and reloads through resetData.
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
import android.view.ViewGroup.LayoutParams;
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
import com.alnevio.util.bean.VipInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 我的会员
 */
public class DistributionMyVip extends BaseActivity implements
		View.OnClickListener , AdapterView.OnItemClickListener {

	private LinearLayout ll_distributionmyvip_exit;
	private TextView tv_distyibutionmyvip_all, tv_distyibutionmyvip_nowmonth,
			tv_distyibutionmyvip_addvip, tv_distyibutionmyvip_nodata;
	private ListView lv_distyibutionmyvip_havevip;

	private LinearLayout ll_distribution_vipmember;
	private TextView tv_member_myviptime;

	private RelativeLayout include_distribution_member;
	private LinearLayout ll_distribution_member;

	private DistributionMyVipAdpater adpater;
	private List<VipInfoBean> vipBeans;
	private VipInfoBean vipBean;
	// 获得我的会员----------------------------------------------
	private Map<String, String> params;
	private HttpUtil httpUtil = ImApplication.getClient();
	private JSONObject jsonObject, dataJsonObject, vipinfoObject;
	private JSONArray dataJsonArray;
	/**
	 * Kept between requests and overwritten only when a reply has a "status" key; it starts at 0.
	 */
	private int status;
	private String headPath;
	// 发给handler的消息
	private Message message;
	/**
	 * These codes are sent as the "timetype" parameter; timeType starts at TIME_TYPE_ALL, so the
	 * first load asks for all members.
	 */
	static final String TIME_TYPE_ALL = "0";
	static final String TIME_TYPE_ONEMONTH = "1";
	static final String TIME_TYPE_THREEMONTH = "2";
	static final String TIME_TYPE_SIXMONTH = "3";
	static final String TIME_TYPE_YEAR = "4";
	private String timeType = TIME_TYPE_ALL;

	/**
	 * Built with the activity, so its messages run on the thread that creates the activity, the
	 * main thread; this is how the worker thread hands UI work back through sendMsg.
	 */
	private DistributionMyVip.MyHandler handler = new MyHandler();
	private PopupWindow popupWindow;
	/**
	 * Sent as "currentpage"; nothing in this class changes it, so every request asks for page 1.
	 */
	private int currentpage = 1;
	/**存放会员的Uid**/
	private List<String> vipId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_distribution_member);
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ll_distributionmyvip_exit = (LinearLayout) findViewById(R.id.ll_distributionmyvip_exit);
		// 总会员数
		tv_distyibutionmyvip_all = (TextView) findViewById(R.id.tv_distyibutionmyvip_all);
		// 本月会员数
		tv_distyibutionmyvip_nowmonth = (TextView) findViewById(R.id.tv_distyibutionmyvip_nowmonth);
		// 新增会员数
		tv_distyibutionmyvip_addvip = (TextView) findViewById(R.id.tv_distyibutionmyvip_addvip);
		// 没有数据
		tv_distyibutionmyvip_nodata = (TextView) findViewById(R.id.tv_distyibutionmyvip_nodata);
		// 会员列表
		lv_distyibutionmyvip_havevip = (ListView) findViewById(R.id.lv_distyibutionmyvip_havevip);
		// 分销界面会员弹窗
		ll_distribution_vipmember = (LinearLayout) findViewById(R.id.ll_distribution_vipmember);
		tv_member_myviptime = (TextView) findViewById(R.id.tv_member_myviptime);
		include_distribution_member = (RelativeLayout) findViewById(R.id.include_distribution_member);
		ll_distribution_member = (LinearLayout) findViewById(R.id.ll_distribution_member);

		ll_distributionmyvip_exit.setOnClickListener(this);
		lv_distyibutionmyvip_havevip.setOnItemClickListener(this);
		ll_distribution_vipmember.setOnClickListener(this);

		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		// The network check decides which of two panels is visible: the no-network include or the
		// content layout. Only the content path starts a load.
		if(InternetUtil.hasNet(this)){
			include_distribution_member.setVisibility(View.GONE);
			ll_distribution_member.setVisibility(View.VISIBLE);
			// 获得我的会员
			sendMsg(-1);
		}else {
			// 显示无网络设置
			include_distribution_member.setVisibility(View.VISIBLE);
			ll_distribution_member.setVisibility(View.GONE);
		}
		
	}

	/**
	 * @description 通过网络获取我的会员
	 */
	private void getMyVip() {
		// The loading dialog stays up until cancelDialog(3) runs in the success path, in setMyVip,
		// or in the -3 handler.
		showDialog(1, null, false);
		// Recreated on every request so the IDs that setMyVip collects line up only with the rows
		// of this load.
		vipId = new ArrayList<String>();
		// LinkedHashMap keeps the parameters in the order they are put.
		params = new LinkedHashMap<String, String>();
		params.put("currentpage", String.valueOf(currentpage));
		params.put("timetype", timeType);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs off the main thread; the reply goes into the jsonObject field so
					// that setMyVip can read it once the handler delivers message 0.
					jsonObject = new JSONObject(httpUtil.getString(
							"/distribution/mymembers", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Status 0 shows the result; any other status shows the failure screen.
					switch (status) {
					case 0:
						cancelDialog(3);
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

	/**
	 * @description 数据展示
	 */
	private void setMyVip() {
		// Runs on the main thread for message 0; vipBeans is rebuilt from scratch, so each load
		// replaces the list instead of adding to it.
		cancelDialog(3);
		vipBeans = new ArrayList<VipInfoBean>();
		if (jsonObject.has("data")) {
			try {
				dataJsonObject = jsonObject.getJSONObject("data");
				// Each of the three summary counts is updated only when its key is present; a
				// missing key leaves the text from before.
				if (dataJsonObject.has("my_members")) {
					tv_distyibutionmyvip_all.setText(dataJsonObject
							.getString("my_members"));
				}
				if (dataJsonObject.has("month_members")) {
					tv_distyibutionmyvip_nowmonth.setText(dataJsonObject
							.getString("month_members"));
				}
				if (dataJsonObject.has("new_members")) {
					tv_distyibutionmyvip_addvip.setText(dataJsonObject
							.getString("new_members"));
				}
				if (dataJsonObject.has("userinfo")) {
					dataJsonArray = dataJsonObject.getJSONArray("userinfo");
				}
				
				// A non-empty "userinfo" array shows the list and hides the no-data text; an empty
				// array does the reverse.
				if (dataJsonArray.length() > 0) {
					lv_distyibutionmyvip_havevip.setVisibility(View.VISIBLE);
					tv_distyibutionmyvip_nodata.setVisibility(View.GONE);
					for (int i = 0; i < dataJsonArray.length(); i++) {
						vipinfoObject = dataJsonArray.getJSONObject(i);
						vipBean = new VipInfoBean();
						if (vipinfoObject.has("head")) {
							// The avatar URL is the fixed head path plus the server's file name;
							// the adapter later uses the part after the last "/" as the local
							// cache file name.
							headPath = "http://res.example/head/mobile/" + vipinfoObject.getString("head");
							vipBean.setHead(headPath);
						}
						if (vipinfoObject.has("member_id")) {
							vipBean.setMemberid(vipinfoObject.getString("member_id"));
							// vipId gets an entry only for members that carry "member_id", so its
							// indexes match the list rows only when every member has that key;
							// onItemClick relies on this.
							vipId.add(vipinfoObject.getString("member_id"));
						}
						if (vipinfoObject.has("nick_name")) {
							vipBean.setNickname(vipinfoObject.getString("nick_name"));
						}
						if (vipinfoObject.has("num")) {
							vipBean.setNumber(vipinfoObject.getString("num"));
						}
						if (vipinfoObject.has("create_time")) {
							vipBean.setCreattime(vipinfoObject.getString("create_time"));
						}
						vipBeans.add(vipBean);
						// Because the adapter is set on every pass, the one set on the last pass,
						// holding all members, is the one that remains.
						adpater = new DistributionMyVipAdpater(this, vipBeans);
						lv_distyibutionmyvip_havevip.setAdapter(adpater);
					}
				} else {
					lv_distyibutionmyvip_havevip.setVisibility(View.GONE);
					tv_distyibutionmyvip_nodata.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.e("DistributionMyVip Exception", "DistributionMyVip : "
						+ e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全部
		case R.id.tv_myvip_all:
			// Each range option updates the label, stores its code and reloads. These five IDs
			// belong to the popup view, whose children are given this activity as their listener
			// in showpopwindow.
			tv_member_myviptime.setText(getResources().getString(R.string.EaringAllText));
			timeType = TIME_TYPE_ALL;
			resetData();
			break;
			// 近一个月
		case R.id.tv_myvip_onemonth:
			tv_member_myviptime.setText(getResources().getString(R.string.near_onemonth));
			timeType = TIME_TYPE_ONEMONTH;
			resetData();
			break;
			// 近三个月
		case R.id.tv_myvip_threemonth:
			tv_member_myviptime.setText(getResources().getString(R.string.near_threemonth));
			timeType = TIME_TYPE_THREEMONTH;
			resetData();
			break;
			// 近六个月
		case R.id.tv_myvip_sixmonth:
			tv_member_myviptime.setText(getResources().getString(R.string.near_sixmonth));
			timeType = TIME_TYPE_SIXMONTH;
			resetData();
			break;
			// 近一年
		case R.id.tv_myvip_oneyear:
			tv_member_myviptime.setText(getResources().getString(R.string.near_oneyear));
			timeType = TIME_TYPE_YEAR;
			resetData();
			break;
		case R.id.ll_distributionmyvip_exit:
			finishAcToRight();
			break;
		case R.id.ll_distribution_vipmember:
			showpopwindow();
			break;
		// Repeats the network check from init so the refresh button can leave the no-network panel
		// once a connection exists.
		case R.id.tv_nointernet_refresh:
			if (InternetUtil.hasNet(this)) {
				include_distribution_member.setVisibility(View.GONE);
				ll_distribution_member.setVisibility(View.VISIBLE);
				// 获得我的会员
				sendMsg(-1);
			} else {
				// 显示无网络设置
				include_distribution_member.setVisibility(View.VISIBLE);
				ll_distribution_member.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		
		// The tapped position indexes vipId, and that member ID goes to DistributionMyVipName as
		// "m_uid".
		String vipid = vipId.get(position);
		bundle.putString("m_uid", vipid);
		startAcToLeft(DistributionMyVipName.class, bundle);
		
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 starts a request, 0 shows the reply held in jsonObject, and -3 closes the dialog
			// and shows the no-network panel; any other code is ignored.
			switch (msg.what) {
			// 各种失败的回调
			case -3:
				cancelDialog(3);
				// 显示无网络设置
				include_distribution_member.setVisibility(View.VISIBLE);
				ll_distribution_member.setVisibility(View.GONE);
				break;
			// 获得我的会员
			case -1:
				getMyVip();
				break;
			// 得到我的会员 执行逻辑 成功
			case 0:
				setMyVip();
				break;
			default:
				break;
			}
		}
	}

	private void sendMsg(int what) {
		// A fresh Message is made on each call; the field keeps only the latest one.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * @description 时间筛选的pop弹窗
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showpopwindow() {
		View popwindowView = getLayoutInflater().inflate( R.layout.popwindow_distribution_myvip, null, false);
		popwindowView.findViewById(R.id.tv_myvip_all).setOnClickListener(this);
		popwindowView.findViewById(R.id.tv_myvip_onemonth).setOnClickListener(this);
		popwindowView.findViewById(R.id.tv_myvip_threemonth).setOnClickListener(this);
		popwindowView.findViewById(R.id.tv_myvip_sixmonth).setOnClickListener(this);
		popwindowView.findViewById(R.id.tv_myvip_oneyear).setOnClickListener(this);
		// A new focusable popup (last argument true) is built on every click and shown below
		// ll_distribution_vipmember.
		popupWindow = new PopupWindow(popwindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAsDropDown(ll_distribution_vipmember);
		// Touching the popup's root view dismisses the popup and clears the field; returning false
		// leaves the event unconsumed.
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

	/**
	 * Clears the old list, starts a new request with the current timeType, then closes the popup
	 * if it is still showing. getMyVip only starts the thread, so the popup closes at once and
	 * does not wait for the reply.
	 */
	private void resetData() {
		// vipBeans is null until the first successful load, so it is only cleared once it exists.
		if (vipBeans != null) {
			vipBeans.clear();
		}
		getMyVip();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
