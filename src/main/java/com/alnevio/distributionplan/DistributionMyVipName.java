/*
 * Shows one distribution member's profile and a paged list of that member's earnings records. On
 * create it reads the member id from the intent and binds the views. When the network is up it
 * posts -1 to the handler, which shows a dialog and runs getMyVipInfo on a worker thread. That
 * thread stores the parsed response in the shared jsonObject and status fields, then posts 0 so
 * the header and list are filled on the main thread, or -3 to show the no-network panel.
 * Pull-to-refresh and load-more reuse the same request, with currentpage and loadType deciding
 * which page is asked for and whether the list is cleared or appended to.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.FileUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.MyVipIncomBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionMyVipName extends BaseActivity implements
		View.OnClickListener,CustomListView.OnRefreshListener,CustomListView.OnLoadMoreListener {
	private TextView tv_distrbutionmember_title_text, tv_member_info_name,
			tv_member_info_creattime, tv_member_info_bugtimes,
			tv_member_info_allincome;
	/**
	 * Id of the member being shown, sent as "m_uid" with every request, while "uid" carries the
	 * logged-in user.
	 */
	private String m_uid;
	private LinearLayout ll_distrbutionmember_exit;
	private CustomListView lv_member_info_list;
	private List<MyVipIncomBean> vipIncomBeans;
	private MyVipIncomBean vipIncomBean;
	private DistributionMyVipNameAdapter distributionMyVipNameAdapter;
	/**
	 * jsonObject is written on the worker thread and read by setInfo on the main thread, and
	 * message 0 is only posted after it is assigned.
	 */
	private JSONObject jsonObject, dataoObject, earningObject, object;
	private JSONArray jsonArray;
	private Map<String, String> params;
	/**
	 * status keeps its last value when a response has no "status" key, and it starts at 0, so a
	 * first response without the key counts as success.
	 */
	private int status;
	private Message message;
	private MyHandler handler = new MyHandler();
	private StringDataFormat dataFormat;
	private HttpUtil httpUtil = ImApplication.getClient();
	private ImageView iv_member_info_head;
	private File file;
	// 当前页数
	private int currentpage = 1;
	// 刷新和加载时 0 首次加载 ，1 下拉刷新 ，2 上 拉加载
	private int loadType = 0;
	private RelativeLayout rl_distribution_no;
	private RelativeLayout include_distribution_member_info;
	private LinearLayout ll_distribution_member_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_distribution_member_info);
		getId();
		init();

	}

	private void getId() {

		// The starting intent must carry extras with a "m_uid" string.
		m_uid = getIntent().getExtras().getString("m_uid");

	}
	@SuppressLint("InlinedApi")
	private void init() {
		// 透明状体栏
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		dataFormat = new StringDataFormat();

		vipIncomBeans = new ArrayList<MyVipIncomBean>();

		ll_distrbutionmember_exit = (LinearLayout) findViewById(R.id.ll_distrbutionmember_exit);
		lv_member_info_list = (CustomListView) findViewById(R.id.lv_member_info_list);

		tv_distrbutionmember_title_text = (TextView) findViewById(R.id.tv_distrbutionmember_title_text);
		tv_member_info_name = (TextView) findViewById(R.id.tv_member_info_name);
		tv_member_info_creattime = (TextView) findViewById(R.id.tv_member_info_creattime);

		tv_member_info_bugtimes = (TextView) findViewById(R.id.tv_member_info_bugtimes);
		tv_member_info_allincome = (TextView) findViewById(R.id.tv_member_info_allincome);

		iv_member_info_head = (ImageView) findViewById(R.id.iv_member_info_head);

		rl_distribution_no = (RelativeLayout) findViewById(R.id.rl_distribution_no);
		//没网络
		include_distribution_member_info = (RelativeLayout) findViewById(R.id.include_distribution_member_info);
		//有网络
		ll_distribution_member_info = (LinearLayout) findViewById(R.id.ll_distribution_member_info);
		
		ll_distrbutionmember_exit.setOnClickListener(this);
		lv_member_info_list.setOnRefreshListener(this);
		lv_member_info_list.setOnLoadListener(this);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		
		// Without network no request is made, and the no-network panel stays until
		// tv_nointernet_refresh is tapped.
		if (InternetUtil.hasNet(this)) {
			include_distribution_member_info.setVisibility(View.GONE);
			ll_distribution_member_info.setVisibility(View.VISIBLE);
			sendMsg(-1);
		}else{
			include_distribution_member_info.setVisibility(View.VISIBLE);
			ll_distribution_member_info.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: -1 starts a request, 0 fills the screen from jsonObject, and -3
			// handles any failure.
			switch (msg.what) {
			case 0:
				if (dialog != null)
					cancelDialog(3);
				setInfo();
				break;
			case -1:
				// 显示对话框
				showDialog(1, null, false);
				getMyVipInfo();
				break;
			case -3:
				// A failed load-more undoes the page increment from onLoadMore, for example page 3
				// goes back to 2.
				if (loadType == 2) {
					currentpage -= 1;
				}
				cancelDialog(3);
				lv_member_info_list.onRefreshComplete();
				lv_member_info_list.onLoadMoreComplete();
				// Every failure, including a non-zero server status, swaps the content for the
				// no-network panel, and the retry button restores it.
				include_distribution_member_info.setVisibility(View.VISIBLE);
				ll_distribution_member_info.setVisibility(View.GONE);
                break;
			}
		}

	}
	
	// 获取VIP的信息
	private void getMyVipInfo() {
		// params is rebuilt on each call, and the LinkedHashMap keeps the keys in the order they
		// are put.
		params = new LinkedHashMap<String, String>();
		params.put("currentpage", currentpage + "");// 页码
		params.put("m_uid", m_uid);// 用户的id
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		// The request runs off the main thread, and results reach the views only through sendMsg
		// and the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/distribution/mymembersinfo", params, null));

					if (jsonObject.has("msg")) {

						Log.e("msg", jsonObject.getString("msg"));
					}

					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Only status 0 fills the UI. Any other status is handled like a failure.
					switch (status) {
					case 0:
						// Success status 0 is also handler code 0.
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
	 * Each header field is set only when its key is present, and the earnings list is filled from
	 * the same "data" object afterwards.
	 */
	private void setInfo() {
		try {

			if (jsonObject.has("data")) {

				dataoObject = jsonObject.getJSONObject("data");



				if (dataoObject.has("members_info")) {

					object = dataoObject.getJSONObject("members_info");

					if (object.has("uname")) {
						String name = object.getString("uname");// 会员名称
						tv_distrbutionmember_title_text.setText(name);
						tv_member_info_name.setText(name);
					}

					if (object.has("creat_time")) {
						// creat_time holds a day only, so a midnight time is appended to give
						// getTimeForDay a full timestamp.
						String creatime = getResources().getString(
								R.string.creat_time)
								+ ": "
								+ dataFormat
										.getTimeForDay(object
												.getString("creat_time")
												+ " 00:00:00");// 创建的时间
						tv_member_info_creattime.setText(creatime);
					}

					if (object.has("consumption")) {
						String times = object.getString("consumption");// 消费次数
						// getString returns the text "null" for a JSON null, and that is shown as
						// 0.
						if (times.equals("null")) {
							times = "0";
						}

						String consumption = getResources().getString(
								R.string.expensenum)
								+ ": " + times;
						tv_member_info_bugtimes.setText(" " + consumption);
					}
					if (object.has("earnings")) {
						String e = object.getString("earnings");// 总收入
						if (e.equals("null")) {
							e = "0";
						}
						String earnings = getResources().getString(
								R.string.AffilatesAccumulatedText)
								+ ": " + e + getResources().getString(R.string.VipsUsdtext);
						tv_member_info_allincome.setText(" " + earnings);
					}

					// The "head" name builds both the download address and the local cache path. A
					// non-empty cached file is drawn directly, otherwise ImageViewSetBitmap loads
					// the image into FileUtil.USER_HEAD with navigation_head as the placeholder.
					String headPath = "http://res.tradeapp.example/head/mobile/" + object.getString("head");
					file = new File(FileUtil.USER_HEAD + "/"
							+ object.getString("head"));
					if (file.exists() && file.length() != 0) {
						Drawable bgimg = Drawable.createFromPath(file
								.getAbsolutePath());

						iv_member_info_head.setBackgroundDrawable(bgimg);
					} else {
						ImageViewSetBitmap.getBitmap(headPath,
								R.drawable.navigation_head,
								R.drawable.navigation_head,
								iv_member_info_head, FileUtil.USER_HEAD);
					}

				}
				// Receives the "data" object, not the top-level response, and runs even when
				// "members_info" is absent.
				setListInfo(dataoObject);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void setListInfo(JSONObject jsonObject) {
		// Only a refresh clears old rows. A first load and a load-more append to them.
		if (loadType == 1) {
			vipIncomBeans.clear();
		}
		try {
			if (jsonObject.has("earnings")) {
				jsonArray = jsonObject.getJSONArray("earnings");
				Log.e("", jsonArray.length() + "");
				// Fewer than 20 rows is taken as the last page, for example 13 rows stops further
				// load-more, and a full page (a refreshed first page too) turns it back on. This
				// assumes the server's page size is 20.
				lv_member_info_list.setCanLoadMore(jsonArray.length() >= 20);
				
				// The empty panel is shown only when an empty page leaves the list with no rows,
				// and is never hidden again by this class.
				if (jsonArray.length() == 0 && vipIncomBeans.isEmpty()) {
					
					rl_distribution_no.setVisibility(View.VISIBLE);
					lv_member_info_list.setVisibility(View.GONE);
				}
				// Every record must have all seven keys. A missing one throws, and the catch skips
				// the remaining rows along with the adapter and completion calls below.
				for (int i = 0; i < jsonArray.length(); i++) {
					
					earningObject = jsonArray.getJSONObject(i);
					vipIncomBean = new MyVipIncomBean();
					vipIncomBean.setCreate_time(earningObject
							.getString("create_time"));
					vipIncomBean.setIncome(earningObject.getString("income"));
					vipIncomBean.setPack(earningObject.getString("pack"));
					vipIncomBean.setPay_money(earningObject
							.getString("pay_money"));
					vipIncomBean.setPrice(earningObject.getString("price"));
					vipIncomBean.setQty(earningObject.getString("qty"));
					vipIncomBean.setType(earningObject.getString("type"));
					vipIncomBeans.add(vipIncomBean);
				}
				// Each page builds a new adapter over the same shared list, so earlier pages stay
				// visible.
				distributionMyVipNameAdapter = new DistributionMyVipNameAdapter(vipIncomBeans, this);
				lv_member_info_list.setAdapter(distributionMyVipNameAdapter);
				lv_member_info_list.onRefreshComplete();
				lv_member_info_list.onLoadMoreComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A fresh Message is built for each call because a Message cannot be queued twice.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_distrbutionmember_exit:
			finishAcToRight();
			break;
		// Retry repeats the start-up check, and with network it runs a full request including the
		// dialog.
		case R.id.tv_nointernet_refresh:
			if (InternetUtil.hasNet(this)) {
				include_distribution_member_info.setVisibility(View.GONE);
				ll_distribution_member_info.setVisibility(View.VISIBLE);
				sendMsg(-1);
			}else{
				include_distribution_member_info.setVisibility(View.VISIBLE);
				ll_distribution_member_info.setVisibility(View.GONE);
			}
			break;
			
		default:
			break;
		}

	}
	
	@Override
	public void onLoadMore() {

		// Without network the footer is only closed, and the page number does not change.
		if (InternetUtil.hasNet(this)) {
			// The page advances before the request; case -3 moves it back if the request fails, so
			// the next load-more asks for the same page.
			currentpage += 1;
			loadType = 2;
			getMyVipInfo();
		}else{
			lv_member_info_list.onLoadMoreComplete();
		}
		
		
	}
	@Override
	public void onRefresh() {

		// Refresh always restarts at page 1. Case -3 does not restore the old page here, because
		// it only adjusts the page when loadType is 2.
		if (InternetUtil.hasNet(this)) {
			currentpage = 1;
			loadType = 1;
			getMyVipInfo();
		}else{
			lv_member_info_list.onRefreshComplete();
		}
		
		
	}


}
