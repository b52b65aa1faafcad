/*
 * Lets the user review the rows the server returns for this account and change each row's lot
 * count and loss amount, then save them back. onCreate builds the list and, when the network is
 * up, posts message -1, so MyHandler calls getDiligent. getDiligent's worker thread fetches the
 * rows and posts back a code, which MyHandler turns into setFollowInfo, a toast or the offline
 * panel. Saving runs getJsonDataInfo and then saveJsonData, whose thread posts a success, refetch
 * or error code in the same way. Worker threads and the handler share fields such as jsonObject,
 * status and error, so each reply is stored before its code is posted. onResume merges one row
 * edit held in shared preferences under riskhand, riskloss and riskindex.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.FollowInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/****************************************************
 * 描   述： 个人风险修改
 ****************************************************/
public class RiskChangeModel extends BaseActivity implements View.OnClickListener {
	// http连接类
	private HttpUtil httpUtil = ImApplication.getClient();
	// hander
	private MyHandler handler = new MyHandler();
	// 报错信息
	private String error;
	/**
	 * Views are resolved in init. The RelativeLayout is shown in place of ll_changemodel_content
	 * when there is no network or a fetch throws, and only one of the two is visible at a time.
	 */
	private TextView tv_registerchangemodel_cancel;
	private TextView tv_registerchangemodel_save;
	private CustomListView lv_registerchangemodel_model;
	private RelativeLayout include_riskcapacity_change;
	private LinearLayout ll_changemodel_content;
	private RiskChangeModelAdapter riskChangeModelAdapter;
	private Message message;
	private Map<String, String> params;
	private JSONObject jsonObject;
	private FollowInfoBean followInfo;
	private List<FollowInfoBean> listinfo;
	private JSONObject updataJson;
	private JSONArray updataArray;
	/**
	 * Both hold values from the latest reply and are never reset between replies: both request
	 * threads write status, and setFollowInfo writes type.
	 */
	private int status;
	private int type;
	private JSONObject jsoninfo;
	private String jsondata;
	private String arraydata;
	private JSONArray arrayinfo;
	private JSONObject info;
	private String headPath;
	private String countrypath;
	private JSONObject savejsonJsonObject;
	private SharePreferencesUtil preferencesUtil;
	public static String handCount;
	public static String maxLoss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_change_model);
		init();
	}

	// 初始化控件
	@SuppressLint("InlinedApi")
	private void init() {
		// From KitKat on, the status bar is made translucent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);

		tv_registerchangemodel_cancel = (TextView) findViewById(R.id.tv_registerchangemodel_cancel);
		tv_registerchangemodel_save = (TextView) findViewById(R.id.tv_registerchangemodel_save);
		lv_registerchangemodel_model = (CustomListView) findViewById(R.id.lv_registerchangemodel_model);
		include_riskcapacity_change = (RelativeLayout) findViewById(R.id.include_riskcapacity_change);
		ll_changemodel_content = (LinearLayout) findViewById(R.id.ll_changemodel_content);

		tv_registerchangemodel_cancel.setOnClickListener(this);
		tv_registerchangemodel_save.setOnClickListener(this);
		listinfo = new ArrayList<FollowInfoBean>();
		// The adapter is given listinfo itself, so filling or clearing this list and then calling
		// notifyDataSetChanged updates the rows on screen.
		riskChangeModelAdapter = new RiskChangeModelAdapter(this, listinfo);
		lv_registerchangemodel_model.setAdapter(riskChangeModelAdapter);
		if (InternetUtil.hasNet(this)) {
			include_riskcapacity_change.setVisibility(View.GONE);
			ll_changemodel_content.setVisibility(View.VISIBLE);
			// Message -1 makes MyHandler call getDiligent, the same path a save reply with status
			// -1 takes to refetch.
			sendMsg(-1);
		} else {
			include_riskcapacity_change.setVisibility(View.VISIBLE);
			ll_changemodel_content.setVisibility(View.GONE);
		}
	}

	// 设置按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_registerchangemodel_cancel:
			finishAcToRight();
			break;
		case R.id.tv_registerchangemodel_save:
			getJsonDataInfo();
			break;
		default:
			break;
		}
	}

	// 当前持仓批量获取
	private void getDiligent() {
		// The blocking dialog stays up until a handler case calls cancelDialog(3): setFollowInfo,
		// -3 and -4 each do so.
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		params.put("aid", ImApplication.realInfo.getRealAid());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request runs off the main thread. The parsed reply is kept in
					// jsonObject, and setFollowInfo reads it once message 0 arrives.
					jsonObject = new JSONObject(httpUtil.getString("/riskmanage/clickmanual", params, null));
					if (jsonObject.has("msg")) {
						error = jsonObject.getString("msg");
						Log.e("error", error);
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Status 0 fills the list and any other status closes the dialog with the
					// message; status is a field kept from earlier replies, so a reply without
					// "status" reuses the last value.
					switch (status) {
					case 0:
						sendMsg(0);
						break;
					default:
						sendMsg(-4);
						break;
					}
				} catch (Exception e) {
					// Any failure, including a reply that is not JSON, switches to the fallback
					// view and dismisses the dialog opened in getDiligent.
					sendMsg(-3);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 消息分发
	 * 
	 * @param what
	 */
	private void sendMsg(int what) {
		// Each call makes a new Message whose what is the code MyHandler switches on. Worker
		// threads call this too, and the handler runs each case on the thread that created it.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * 
	 * 描 述：handler处理 逻辑
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The codes are: -3 a fetch threw; -4 the server refused or gave no status, and error
			// holds its msg, or an older one if this reply had none; -5 a save threw; -1 fetch; 0
			// fill the list; 1 save done.
			case -3:
				cancelDialog(3);
				include_riskcapacity_change.setVisibility(View.VISIBLE);
				ll_changemodel_content.setVisibility(View.GONE);
				break;
			case -4:
				cancelDialog(3);
				showToast(RiskChangeModel.this, error);
				break;
			case -5:
				cancelDialog(3);
				showToast(RiskChangeModel.this, "网络请求超时");
				break;
			case -1:
				getDiligent();
				break;
			case 0:
				setFollowInfo();
				break;
			case 1:
				cancelDialog(3);
				ProbabilitySearch.skipto(7);
				finishAcToRight();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置返回数据 ，当个人持仓数据
	 */
	private void setFollowInfo() {
		// The fetch dialog is closed first, so a malformed reply that lands in the catch still
		// leaves the screen usable.
		cancelDialog(3);
		try {
			// data is a JSON object sent as a string. Rows are read only when its type is 1, and
			// otherwise the list keeps its previous rows. equity is applied in either case.
			if (jsonObject.has("data")) {
				jsondata = jsonObject.getString("data");
				jsoninfo = new JSONObject(jsondata);
				if (jsoninfo.has("type")) {
					type = jsoninfo.getInt("type");
				}
				if (type == 1) {
					if (jsoninfo.has("info")) {
						arraydata = jsoninfo.getString("info");
						arrayinfo = new JSONArray(arraydata);
						// Rows are replaced on each fetch, so a second fetch (a save reply with
						// status -1) does not duplicate the existing rows.
						listinfo.clear();
						for (int i = 0; i < arrayinfo.length(); i++) {
							info = arrayinfo.getJSONObject(i);
							// The reply gives bare file names, and fixed base addresses turn them
							// into full image URLs. The adapter uses the last segment of each URL
							// as its cache file name.
							headPath = "http://res.example/head/mobile/" + info.getString("head");
							countrypath = "http://res.example/national/" + info.getString("flag_img_src");
							followInfo = new FollowInfoBean();
							followInfo.setCommodity_name(info.getString("commodity_name"));
							followInfo.setHand_count(info.getString("hand_count"));
							followInfo.setHead(headPath);
							// max_loss_money is read as an int, so a fractional value such as 12.5
							// throws into the catch below and skips the notifyDataSetChanged call.
							followInfo.setMax_loss_money(String.valueOf(info.getInt("max_loss_money")));
							followInfo.setNational_name(countrypath);
							followInfo.setNext_win_number(info.getString("next_win_number"));
							followInfo.setTpid(info.getString("tpid"));
							followInfo.setUname(info.getString("uname"));
							followInfo.setCrsc(info.getString("crsc"));
							listinfo.add(followInfo);
						}
						riskChangeModelAdapter.notifyDataSetChanged();
					}
				}
				if (jsoninfo.has("equity")) {
					String equity = jsoninfo.getString("equity");
					riskChangeModelAdapter.setEquity(equity);
				}
			}
		} catch (Exception e) {
			cancelDialog(3);
			e.printStackTrace();
		}
	}

	/**
	 * 获取保存数据
	 */
	private void getJsonDataInfo() {
		// This dialog is closed by the handler case for the save reply: 1, -4 or -5.
		showDialog(1, null, false);
		updataArray = new JSONArray();
		// One entry is built per row, in list order, with hand_count sent as lots and
		// max_loss_money as money. An empty list still sends an empty array.
		for (int i = 0; i < listinfo.size(); i++) {
			FollowInfoBean bean = listinfo.get(i);
			updataJson = new JSONObject();
			try {
				updataJson.put("tpid", bean.getTpid());
				updataJson.put("lots", bean.getHand_count());
				updataJson.put("money", bean.getMax_loss_money());
				updataArray.put(updataJson);
			} catch (Exception e) {
				cancelDialog(3);
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
		}
		Log.e("updataArray", updataArray.toString());
		saveJsonData();
	}

	// 保存json
	private void saveJsonData() {
		params = new LinkedHashMap<String, String>();
		params.put("aid", ImApplication.realInfo.getRealAid());
		// info carries the array as text, for example [{"tpid":"7","lots":"2","money":"100"}],
		// since the row getters give strings.
		params.put("info", updataArray.toString());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					savejsonJsonObject = new JSONObject(httpUtil.getString("/riskmanage/claiwithunopenedord", params,
							null));
					if (savejsonJsonObject.has("msg")) {
						error = savejsonJsonObject.getString("msg");
					}
					if (savejsonJsonObject.has("status")) {
						status = savejsonJsonObject.getInt("status");
						// Status 0 closes this screen, -1 refetches the rows through getDiligent,
						// and any other status shows error. A reply with no status also shows
						// error.
						switch (status) {
						case 0:
							sendMsg(1);
							break;
						case -1:
							sendMsg(-1);
							break;
						default:
							sendMsg(-4);
							break;
						}
					} else {
						sendMsg(-4);
					}
				} catch (Exception e) {
					// Any exception here, not only a timeout, reaches case -5 and its timeout
					// toast.
					sendMsg(-5);
					Log.e("saveJsonDataException", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the one right after onCreate, which comes before
		// the fetch has filled listinfo.
		reData();
	}

	/**
	 * 根据实际情况重新调整数据
	 */
	private void reData() {
		String hand = preferencesUtil.get("riskhand");
		String loss = preferencesUtil.get("riskloss");
		String index = preferencesUtil.get("riskindex");
		// All three keys must hold text. They are cleared below after use, so each stored edit is
		// applied only once.
		if (!TextUtils.isEmpty(hand) && !TextUtils.isEmpty(loss) && !TextUtils.isEmpty(index)) {
			// The stored index is read as a position in listinfo, so it must be below the list's
			// size when this runs.
			int i = Integer.valueOf(index);
			FollowInfoBean bean = listinfo.get(i);
			bean.setHand_count(hand);
			bean.setMax_loss_money(loss);
			riskChangeModelAdapter.notifyDataSetChanged();
			// 恢复默认值
			Map<String, String> map = new HashMap<String, String>();
			map.put("riskhand", "");
			map.put("riskloss", "");
			map.put("riskindex", "");
			preferencesUtil.add(map);
		}
	}
}
