package com.alnevio.messagecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.boundaccount.BundingAccount;
import com.alnevio.community.Communityjoin;
import com.alnevio.dealcommunity.DealCommunityRecord;
import com.alnevio.myspace.MySpace;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.MessageCenterBean;
import com.alnevio.wallet.Wallet;
import com.alnevio.wallet.WalletActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// -------------------------------------------------------------------
	// 数据
	// -------------------------------------------------------------------
	// 消息中心列表适配器
	private MessageCenterAdapter centerAdapter;
	private MessageCenterAdapter centerAdapterNew;
	// 消息中心实体类
	private MessageCenterBean centerBean;
	private List<MessageCenterBean> centerBeansserver;
	private List<MessageCenterBean> centerBeansnew;

	private View rootView;
	private Message message;
	private JSONObject dataJson;
	private JSONObject beanJson;
	private JSONArray messagecontent;
	private int openType;
	private String orderId;
	private String username;
	private JSONObject jsonObject;
	private Map<String, String> params;
	private SharePreferencesUtil preferencesUtil;
	private RelativeLayout rl_messagecenter_exit;
	// -------------------------------------------------------------------
	// 控件
	// -------------------------------------------------------------------
	private ListView lv_message_centre_item;
	private ListView lv_message_centre_new;
	// 最新消息、通知消息
	private TextView tv_messagecenter_new, tv_messagecenter_server,
			tv_messagecenter_hint, tv_messagecenter_hint_server;
	private RelativeLayout rl_message_nolist;
	private TextView tv_messagecenter_edit, tv_message_deletebtn,
			tv_messagecenter_cancel;
	private LinearLayout ll_message;
	private String messageType;
	// -------------------------------------------------------------------
	// 网络请求类
	// -------------------------------------------------------------------
	private HttpUtil httpUtil = ImApplication.getClient();

	private MyHandler handler = new MyHandler();
	// 0为服务器消息，1为最新消息
	private int request = 0;
	private int hasReadserver = 0;
	private int hasReadNew = 0;
	private int deleteType = 0;// 0为列表模式，1为编辑模式
	@SuppressLint("UseSparseArrays")
	private List<Integer> list = new ArrayList<Integer>();

	private SlidingActivity slidingActivity;

	public MessageCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MessageCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MessageCenter(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		// 传入滑动Activity
		this.slidingActivity = slidingActivity;
		// The context argument is ignored. Everything uses slidingActivity, so only this
		// constructor sets the field that initialize needs.
		initialize(null);
	}

	@SuppressLint({ "InlinedApi", "UseSparseArrays" })
	public void initialize(Context context) {
		// Lets the sliding menu mark which screen is shown.
		SlidingMenuFragment.refreshType = 4;
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		// 语言设置
		String languagrType = preferencesUtil.get("User_Language");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The stored language code picks the locale: "0" is English, "1" Simplified Chinese, "2"
		// Traditional Chinese. Any other code keeps the current locale. A missing preference makes
		// equals throw if get returns null.
		if (languagrType.equals("0")) {
			configuration.locale = Locale.ENGLISH;
		} else if (languagrType.equals("1")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languagrType.equals("2")) {
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(configuration, dm);

		messageType = preferencesUtil.get("MessageType");

		centerBeansserver = new ArrayList<MessageCenterBean>();
		centerBeansnew = new ArrayList<MessageCenterBean>();

		if (Build.VERSION.SDK_INT >= 19) {
			slidingActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_message_centre, MessageCenter.this);
		rl_messagecenter_exit = (RelativeLayout) findViewById(R.id.rl_messagecenter_exit);

		lv_message_centre_item = (ListView) findViewById(R.id.lv_message_centre_item);
		lv_message_centre_new = (ListView) findViewById(R.id.lv_message_centre_new);

		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		tv_messagecenter_new = (TextView) findViewById(R.id.tv_messagecenter_new);
		tv_messagecenter_server = (TextView) findViewById(R.id.tv_messagecenter_server);
		tv_messagecenter_hint = (TextView) findViewById(R.id.tv_messagecenter_hint);
		tv_messagecenter_hint_server = (TextView) findViewById(R.id.tv_messagecenter_hint_server);
		rl_message_nolist = (RelativeLayout) findViewById(R.id.rl_message_nolist);
		tv_messagecenter_edit = (TextView) findViewById(R.id.tv_messagecenter_edit);
		tv_message_deletebtn = (TextView) findViewById(R.id.tv_message_deletebtn);
		tv_messagecenter_cancel = (TextView) findViewById(R.id.tv_messagecenter_cancel);
		tv_messagecenter_cancel.setOnClickListener(this);
		tv_message_deletebtn.setOnClickListener(this);
		tv_messagecenter_edit.setOnClickListener(this);
		rl_messagecenter_exit.setOnClickListener(this);
		tv_messagecenter_new.setOnClickListener(this);
		tv_messagecenter_server.setOnClickListener(this);
		lv_message_centre_item.setOnItemClickListener(this);
		lv_message_centre_new.setOnItemClickListener(this);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

		tv_messagecenter_hint.setVisibility(View.INVISIBLE);
		tv_messagecenter_hint_server.setVisibility(View.INVISIBLE);
		tv_message_deletebtn.setEnabled(false);

		centerAdapter = new MessageCenterAdapter(slidingActivity,
				centerBeansserver);
		lv_message_centre_item.setAdapter(centerAdapter);// 消息中心列表适配器

		centerAdapterNew = new MessageCenterAdapter(slidingActivity,
				centerBeansnew);
		lv_message_centre_new.setAdapter(centerAdapterNew);// 消息中心列表适配器
		// Online, the handler chain fetches tab 0 and then tab 1. Offline, only the local
		// databases are shown.
		if (InternetUtil.hasNet(slidingActivity)) {
			lv_message_centre_item.setVisibility(View.VISIBLE);
			slidingActivity.showDialog(1, null, false);// 加载对话框
			sendMsg(-1);
		} else {
			readALL();
			showHintPoint();
		}
	}

	/**
	 * Fetches messages newer than the stored last_id for one tab: 0 is server messages and 1 is
	 * latest messages. The reply is stored in the shared jsonObject field before setMessage reads
	 * it on the handler. Any status other than 0 skips this tab and moves on to the next step.
	 */
	public void getCommunity(final int requesttype) {
		params = new LinkedHashMap<String, String>();
		params.put("last_id", readID2Share(request));
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {

					if (requesttype == 0) {
						jsonObject = new JSONObject(httpUtil.getString(
								"/Message/community", params, null));
					} else {
						jsonObject = new JSONObject(httpUtil.getString(
								"/Message/single", params, null));
					}

					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// status stays 0 when the reply has no "status" key, so a reply without that
					// key is treated as a success.
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(-4);
						break;
					}
				} catch (Exception e) {
					slidingActivity.cancelDialog(3);// 关闭对话框
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles one fetch reply for the tab in request. The first pass (request 0) switches to tab 1
	 * and fetches again. The second pass resets request to 0, unless MessageType is "new", and
	 * then refreshes the empty-list state.
	 */
	private void setMessage() {
		boolean has = jsonObject.has("data");
		try {
			if (has) {
				dataJson = jsonObject.getJSONObject("data");

				boolean hasMessage = dataJson.has("message_content");
				if (hasMessage) {
					messagecontent = dataJson.getJSONArray("message_content");
					for (int i = 0; i < messagecontent.length(); i++) {
						beanJson = messagecontent.getJSONObject(i);
						centerBean = new MessageCenterBean();
						if (beanJson.has("id")) {
							centerBean.setId(beanJson.getString("id"));
						}
						if (beanJson.has("tittle")) {
							centerBean.setTitle(beanJson.getString("tittle"));
						}
						if (beanJson.has("content")) {
							centerBean.setMessage(beanJson
									.getString("content"));
						}
						if (beanJson.has("create_time")) {
							centerBean.setCreattime(beanJson
									.getString("create_time"));
						}
						if (beanJson.has("msg_type")) {
							centerBean.setMessagetype(beanJson
									.getString("msg_type"));
						}
						if (beanJson.has("user_name")) {
							centerBean.setUsername(beanJson
									.getString("user_name"));
						}
						if (beanJson.has("order_number")) {
							centerBean.setOrderid(beanJson
									.getString("order_number"));
						}
						centerBean.setRead(false);
						centerBean.setDelete(false);
						centerBean.setCheck(false);
						// Each freshly fetched message starts unread and adds one to that tab's
						// badge count.
						if (request == 0) {
							hasReadserver++;
						} else if (request == 1) {
							hasReadNew++;
						}
						addBean(request);
					}
					// 先读数据库后更新
					readDB(request);
					// 保存数据库
					save2DB(request);
				}
				// 更新最大的Id
				saveID2Share(request);
				sendMsg(-2);
				if (request == 0) {// 从服务器获取得到数据
					request = 1;
					sendMsg(-1);

				} else {
					request = 0;
					slidingActivity.cancelDialog(3);
					// When the center was opened on the latest tab, show it once and then reset
					// the stored preference to "server".
					if ("new".equals(messageType)) {
						request = 1;
						initShow(messageType);
					}
					hasMessage(request);
				}
			}
		} catch (Exception e) {
			Log.e("MessageCenterException", e.toString());
			e.printStackTrace();
			request = 0;
			slidingActivity.cancelDialog(3);
			hasMessage(request);
		}
	}

	private void nextFetch() {
		if (request == 0) {
			request = 1;
			sendMsg(-1);
		} else {
			request = 0;
			slidingActivity.cancelDialog(3);
			hasMessage(request);
		}
	}

	private void hasMessage(int request) {
		switch (request) {
		case 0:
			if (centerBeansserver.size() == 0) {
				lv_message_centre_item.setVisibility(View.GONE);
				tv_messagecenter_edit.setVisibility(View.GONE);
				tv_messagecenter_cancel.setVisibility(View.GONE);
				tv_message_deletebtn.setVisibility(View.GONE);
				rl_message_nolist.setVisibility(View.VISIBLE);
			} else {
				lv_message_centre_item.setVisibility(View.VISIBLE);
				rl_message_nolist.setVisibility(View.GONE);
				tv_messagecenter_cancel.setVisibility(View.GONE);
				tv_message_deletebtn.setVisibility(View.GONE);
				tv_messagecenter_edit.setVisibility(View.VISIBLE);
			}
			editMode(false, false, -1);
			break;
		case 1:
			if (centerBeansnew.size() == 0) {
				lv_message_centre_new.setVisibility(View.GONE);
				tv_messagecenter_edit.setVisibility(View.GONE);
				tv_messagecenter_cancel.setVisibility(View.GONE);
				tv_message_deletebtn.setVisibility(View.GONE);
				rl_message_nolist.setVisibility(View.VISIBLE);
			} else {
				lv_message_centre_new.setVisibility(View.VISIBLE);
				tv_messagecenter_edit.setVisibility(View.VISIBLE);
				tv_messagecenter_cancel.setVisibility(View.GONE);
				tv_message_deletebtn.setVisibility(View.GONE);
				rl_message_nolist.setVisibility(View.GONE);
			}
			editMode(false, false, -1);
			break;
		}
	}

	private void addBean(int req) {
		switch (req) {
		case 0:
			centerBeansserver.add(centerBean);
			break;
		case 1:
			centerBeansnew.add(centerBean);
			break;
		}
	}

	private void readDB(int req) {
		try {
			List<MessageCenterBean> msg_forserver = ImApplication.dbUtils_forserver
					.findAll(Selector.from(MessageCenterBean.class).orderBy(
							"creattime", true));
			List<MessageCenterBean> msg_fornew = ImApplication.dbUtils_fornew
					.findAll(Selector.from(MessageCenterBean.class).orderBy(
							"creattime", true));

			switch (req) {
			case 0:
				if (msg_forserver.size() != 0) {
					for (int i = 0; i < msg_forserver.size(); i++) {
						centerBeansserver.add(msg_forserver.get(i));
						if (!msg_forserver.get(i).isRead()) {
							hasReadserver++;
						}
					}
				}
				centerAdapter.notifyDataSetChanged();
				break;
			case 1:
				if (msg_fornew.size() != 0) {
					for (int i = 0; i < msg_fornew.size(); i++) {
						centerBeansnew.add(msg_fornew.get(i));
						if (!msg_fornew.get(i).isRead()) {
							hasReadNew++;
						}
					}
				}
				centerAdapterNew.notifyDataSetChanged();
				break;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void readALL() {
		try {
			List<MessageCenterBean> msg_forserver = ImApplication.dbUtils_forserver
					.findAll(Selector.from(MessageCenterBean.class).orderBy(
							"creattime", true));
			List<MessageCenterBean> msg_fornew = ImApplication.dbUtils_fornew
					.findAll(Selector.from(MessageCenterBean.class).orderBy(
							"creattime", true));
			if (msg_forserver.size() != 0) {
				for (int i = 0; i < msg_forserver.size(); i++) {
					centerBeansserver.add(msg_forserver.get(i));
					if (!msg_forserver.get(i).isRead()) {
						hasReadserver++;
					}
				}
			}
			if (msg_fornew.size() != 0) {
				for (int i = 0; i < msg_fornew.size(); i++) {
					centerBeansnew.add(msg_fornew.get(i));
					if (!msg_fornew.get(i).isRead()) {
						hasReadNew++;
					}
				}
			}
			centerAdapter.notifyDataSetChanged();
			centerAdapterNew.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void save2DB(int req) {
		switch (req) {
		case 0:
			for (int i = 0; i < centerBeansserver.size(); i++) {
				saveData(centerBeansserver.get(i), req);
			}
			break;
		case 1:
			for (int i = 0; i < centerBeansnew.size(); i++) {
				saveData(centerBeansnew.get(i), req);
			}
			break;
		}
	}

	/**
	 * Stores max_id as the next last_id for this tab. An empty or absent max_id leaves the old
	 * value, and an empty map is still passed to add.
	 */
	private void saveID2Share(int req) {
		boolean has = dataJson.has("max_id");
		if (has) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				if (!dataJson.getString("max_id").equals("")) {
					switch (req) {
					case 0:
						map.put("Max_Id_FORSERVER", dataJson.getString("max_id"));
						break;
					case 1:
						map.put("Max_Id_FORNEW", dataJson.getString("max_id"));
						break;
					}
				}
				preferencesUtil.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String readID2Share(int req) {
		String id = "";
		switch (req) {
		case 0:
			id = preferencesUtil.get("Max_Id_FORSERVER");
			break;
		case 1:
			id = preferencesUtil.get("Max_Id_FORNEW");
			break;
		}

		return id;
	}

	private void saveData(MessageCenterBean bean, int req) {
		try {
			switch (req) {
			case 0:
				ImApplication.dbUtils_forserver.save(bean);
				break;
			case 1:
				ImApplication.dbUtils_fornew.save(bean);
				break;
			}
		} catch (DbException e) {
			Log.e("DbException", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Stores the total unread count and broadcasts "ReadMessage" so other screens can update their
	 * badge. It also shows each tab's dot only when that tab's count is non-zero.
	 */
	private void showHintPoint() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("MessageNumber", String.valueOf(hasReadserver + hasReadNew));
		preferencesUtil.add(map);
		slidingActivity.sendBroadcast(new Intent("ReadMessage"));
		if (hasReadserver == 0) {
			tv_messagecenter_hint_server.setVisibility(View.INVISIBLE);
		} else {
			tv_messagecenter_hint_server.setVisibility(View.VISIBLE);
		}
		if (hasReadNew == 0) {
			tv_messagecenter_hint.setVisibility(View.INVISIBLE);
		} else {
			tv_messagecenter_hint.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void editMode(boolean delete, boolean check, int index) {
		List<MessageCenterBean> list = new ArrayList<MessageCenterBean>();
		MessageCenterBean centerBean;
		if (request == 0) {
			list.addAll(centerBeansserver);
			centerBeansserver.clear();
			for (int i = 0; i < list.size(); i++) {
				centerBean = list.get(i);
				centerBean.setDelete(delete);
				if (i == index) {
					centerBean.setCheck(check);
				}
				centerBeansserver.add(centerBean);
			}
			centerAdapter.notifyDataSetChanged();
		} else {
			list.addAll(centerBeansnew);
			centerBeansnew.clear();
			for (int i = 0; i < list.size(); i++) {
				centerBean = list.get(i);
				centerBean.setDelete(delete);
				if (i == index) {
					centerBean.setCheck(check);
				}
				centerBeansnew.add(centerBean);
			}
			centerAdapterNew.notifyDataSetChanged();
		}
	}

	/**
	 * Leaves edit mode on the current tab by clearing the delete and check flags on all beans. The
	 * list of selected positions is not cleared here.
	 */
	private void cancelMode() {
		List<MessageCenterBean> list = new ArrayList<MessageCenterBean>();
		MessageCenterBean centerBean;
		if (request == 0) {
			list.addAll(centerBeansserver);
			centerBeansserver.clear();
			for (int i = 0; i < list.size(); i++) {
				centerBean = list.get(i);
				centerBean.setDelete(false);
				centerBean.setCheck(false);
				centerBeansserver.add(centerBean);
			}
			centerAdapter.notifyDataSetChanged();
		} else {
			list.addAll(centerBeansnew);
			centerBeansnew.clear();
			for (int i = 0; i < list.size(); i++) {
				centerBean = list.get(i);
				centerBean.setDelete(false);
				centerBean.setCheck(false);
				centerBeansnew.add(centerBean);
			}
			centerAdapterNew.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the handler thread after the server reports status 0. The indices in list are
	 * removed in descending order, so removing 5 before 2 leaves 2 still pointing at the same row.
	 */
	private void deleteMethod() {
		deleteType = 0;
		if (request == 0) {
			for (int i = 0; i < list.size(); i++) {
				// Server ids are joined before deleteMethod runs, because that method removes rows
				// and shifts later positions. Example: with checked positions [5, 2] the result is
				// the id at 5, then ",", then the id at 2.
				int index = list.get(i);
				deleteDataBase(centerBeansserver.get(index));
				centerBeansserver.remove(index);
				// The counter is floored at 0 and drops for every deleted row, even rows already
				// read.
				if (hasReadserver > 0) {
					hasReadserver--;
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				int index = list.get(i);
				deleteDataBase(centerBeansnew.get(index));
				centerBeansnew.remove(index);
				if (hasReadNew > 0) {
					hasReadNew--;
				}
			}
		}
		list.clear();
		sendMsg(-2);
		hasMessage(request);
		cancelMode();
		centerAdapter.notifyDataSetChanged();
		slidingActivity.cancelDialog(3);
	}

	private void deleteDataBase(MessageCenterBean bean) {
		try {
			switch (request) {
			case 0:
				ImApplication.dbUtils_forserver.delete(bean);
				break;
			case 1:
				ImApplication.dbUtils_fornew.delete(bean);
				break;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private String getDelMessage() {
		StringBuilder delStr = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			int index = list.get(i);
			if (request == 0) {
				delStr.append(centerBeansserver.get(index).getId());
			} else {
				delStr.append(centerBeansnew.get(index).getId());
			}
			if (i != list.size() - 1) {
				delStr.append(",");
			}
		}
		return delStr.toString();
	}

	/**
	 * Sends the comma-joined ids of the checked rows. Status 0 becomes handler code 1, so the rows
	 * are removed locally only after the server accepts the delete.
	 */
	public void deleteRequest() {
		params = new LinkedHashMap<String, String>();
		params.put("msg_id", getDelMessage());
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/Message/delmessage", params, null));
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					switch (status) {
					case 0:
						sendMsg(status + 1);
						break;
					default:
						slidingActivity.cancelDialog(3);// 关闭对话框
						break;
					}
				} catch (Exception e) {
					slidingActivity.cancelDialog(3);// 关闭对话框
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Keeps the checked positions for the current tab, then sorts them largest first. A position
	 * is appended only when it differs from the last entry, so an index already present earlier
	 * can still be added a second time.
	 */
	private void addList(int index, boolean isPut) {
		if (isPut) {// 添加
			if (list.size() == 0) {
				list.add(0, index);
				return;
			}
			for (int i = 0; i < list.size(); i++) {// 存储数据
				if (list.get(i) != index && i == list.size() - 1) {
					list.add(i + 1, index);
				}
			}
		} else {// 删除
			if (list.size() == 0) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == index) {
					list.remove(i);
				}
			}
		}
		comparatorList(list);
	}

	/**
	 * Sorts descending, for example [1, 4, 2] becomes [4, 2, 1]. deleteMethod depends on this
	 * order when it removes rows by index.
	 */
	private void comparatorList(List<Integer> list) {
		Comparator comparator = new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// 逆序
				// 将Object类型强制转换为Integer类型
				int a = (Integer) lhs;
				int b = (Integer) rhs;
				if (a < b) {
					return 1; // 返回正值
				} else if (a > b) {
					return -1;// 返回负值
				} else {
					return 0;// 0相等
				}
			}
		};
		Collections.sort(list, comparator);
	}

	// -------------------------------------------------------------------
	// 事件监听
	// -------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.rl_messagecenter_exit:
			slidingActivity.openPane();
			break;
		case R.id.tv_messagecenter_edit:// 编辑
			deleteType = 1;
			list.clear();
			tv_message_deletebtn.setEnabled(false);
			tv_message_deletebtn.setVisibility(View.VISIBLE);
			tv_messagecenter_cancel.setVisibility(View.VISIBLE);
			tv_messagecenter_edit.setVisibility(View.INVISIBLE);
			editMode(true, false, -1);
			break;
		case R.id.tv_messagecenter_cancel:// 取消
			tv_message_deletebtn.setVisibility(View.GONE);
			tv_messagecenter_cancel.setVisibility(View.INVISIBLE);
			tv_messagecenter_edit.setVisibility(View.VISIBLE);
			cancelMode();
			deleteType = 0;
			break;
		case R.id.tv_messagecenter_server:// 服务器消息
			cancelMode();
			request = 0;
			tv_messagecenter_server.setEnabled(false);
			tv_messagecenter_new.setEnabled(true);
			tv_messagecenter_server.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_messagecenter_new.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_messagecenter_server
					.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_messagecenter_new
					.setBackgroundResource(R.drawable.weidianjiyangshi2);
			lv_message_centre_new.setVisibility(View.GONE);
			lv_message_centre_item.setVisibility(View.VISIBLE);
			hasMessage(request);
			break;
		case R.id.tv_messagecenter_new:// 最新消息
			cancelMode();
			request = 1;
			tv_messagecenter_new.setEnabled(false);
			tv_messagecenter_server.setEnabled(true);
			tv_messagecenter_new.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_messagecenter_server.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_messagecenter_new
					.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_messagecenter_server
					.setBackgroundResource(R.drawable.weidianjiyangshi2);
			lv_message_centre_new.setVisibility(View.VISIBLE);
			lv_message_centre_item.setVisibility(View.GONE);
			hasMessage(request);
			break;
		case R.id.tv_message_deletebtn:// 列表删除
			slidingActivity.showDialog(1, null, false);// 加载对话框
			deleteRequest();
			break;
		}
	}

	// 发送消息，更新UI
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	// 自定义handler，处理线程消息队列
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -4:
				nextFetch();
				break;
			case -3:
				if (list.size() == 0) {
					tv_message_deletebtn.setEnabled(false);
				} else {
					tv_message_deletebtn.setEnabled(true);
				}
				break;
			case -2:
				showHintPoint();
				break;
			case -1:
				getCommunity(request);
				break;
			case 0:
				setMessage();
				break;
			case 1:
				deleteMethod();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_message_delete);
		switch (parent.getId()) {
		case R.id.lv_message_centre_item:
			if (deleteType == 1) {
				// The list has no header row, so the position is the list index. The checkbox state
				// is read before editMode updates the beans, so !isChecked() is the new state.
				editMode(true, !checkBox.isChecked(), position);
				addList(position, !checkBox.isChecked());
				sendMsg(-3);
			} else {
				view.findViewById(R.id.iv_messagecenter_read).setVisibility(
						View.INVISIBLE);
				MessageCenterBean bean_forserver = centerBeansserver
						.get(position);
				// Integer.valueOf throws NumberFormatException when msg_type is missing or not
				// numeric. The value selects the branch in messageIntent.
				openType = Integer.valueOf(bean_forserver.getMessagetype());
				orderId = bean_forserver.getOrderid();
				username = bean_forserver.getUsername();

				// The unread counter drops only once per message, and only if the local database
				// update succeeds. The server read call runs regardless of that result.
				if (!bean_forserver.isRead()) {
					bean_forserver.setRead(true);
					String msgid = bean_forserver.getId();
					readRequest(msgid);
					try {
						ImApplication.dbUtils_forserver.update(bean_forserver);
						if (hasReadserver > 0) {
							hasReadserver--;
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				sendMsg(-2);
				messageIntent(openType, orderId, username);
			}
			break;
		case R.id.lv_message_centre_new:
			if (deleteType == 1) {
				editMode(true, !checkBox.isChecked(), position);
				addList(position, !checkBox.isChecked());
				sendMsg(-3);
			} else {
				view.findViewById(R.id.iv_messagecenter_read).setVisibility(
						View.INVISIBLE);
				MessageCenterBean bean_fornew = centerBeansnew.get(position);
				openType = Integer.valueOf(bean_fornew.getMessagetype());
				orderId = bean_fornew.getOrderid();
				username = bean_fornew.getUsername();

				if (!bean_fornew.isRead()) {
					bean_fornew.setRead(true);
					String msgid = bean_fornew.getId();
					readRequest(msgid);
					try {
						ImApplication.dbUtils_fornew.update(bean_fornew);
						if (hasReadNew > 0) {
							hasReadNew--;
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				sendMsg(-2);
				messageIntent(openType, orderId, username);
			}
			break;
		}
	}

	/**
	 * Opens the screen for a message type from 1 to 13. Any other value does nothing. Content
	 * swaps are posted to the UI thread.
	 */
	private void messageIntent(int messageType, final String id,
			final String name) {
		final SlidingContentFragment slidingContentFragment = slidingActivity
				.getSlidingContentFragment();
		switch (messageType) {
			case 1:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(Communityjoin.class, slidingActivity, R.layout.view_openaccount_information));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 2:
				slidingActivity.startAcToLeft(WalletActivity.class);
				break;
			case 3:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(Wallet.class, slidingActivity,R.layout.view_alnevio_wallet));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 4:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(Wallet.class, slidingActivity,R.layout.view_alnevio_wallet));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 5:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(ProbabilitySearch.class, slidingActivity,R.layout.view_probabilityseek));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 6:
				slidingActivity.startAcToLeft(BundingAccount.class);
				break;
			case 7:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(Wallet.class, slidingActivity,R.layout.view_alnevio_wallet));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 8:
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(Wallet.class, slidingActivity,R.layout.view_alnevio_wallet));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 9:
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				// Uses the fields set by onItemClick, not the id and name parameters.
				bundle.putString("orderId", orderId);
				bundle.putString("username", username);
				bundle.putInt("opentype", openType);
				slidingActivity.startAcToLeft(DealCommunityRecord.class, bundle);
				break;
			case 10:
				Bundle bundles = new Bundle();
				bundles.putInt("type", 1);
				bundles.putString("orderId", orderId);
				bundles.putString("username", username);
				bundles.putInt("opentype", openType);
				slidingActivity.startAcToLeft(DealCommunityRecord.class, bundles);
				break;
			case 11:
				slidingActivity.startAcToLeft(BundingAccount.class);
				break;
			case 12:
				MySpace.type = 1;
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(MySpace.class, slidingActivity,R.layout.view_myspace));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
			case 13:
				MySpace.type = 2;
				slidingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							slidingContentFragment
									.setContent(GlobalStatus
											.inflateView(MySpace.class, slidingActivity,R.layout.view_myspace));
						} catch (Exception e) {
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				});
				break;
		}
	}

	/**
	 * The Type argument is not used; the check reads the messageType field.
	 */
	private void initShow(String Type) {
		if (messageType.equals("new")) {
			tv_messagecenter_new.setEnabled(false);
			tv_messagecenter_server.setEnabled(true);
			tv_messagecenter_new.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_messagecenter_server.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			ll_message.setBackgroundResource(R.drawable.top_change_btn_l);
			tv_messagecenter_new.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_messagecenter_server.setBackgroundResource(R.drawable.weidianjiyangshi2);
			lv_message_centre_new.setVisibility(View.VISIBLE);
			lv_message_centre_item.setVisibility(View.GONE);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("MessageType", "server");
		preferencesUtil.add(map);
	}

	/**
	 * Reports a read message to the server without waiting. Its result only gets logged on
	 * failure.
	 */
	private void readRequest(String msgid) {
		params = new LinkedHashMap<String, String>();
		params.put("msg_id", msgid);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/Message/setreadmessage", params, null));
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
}
