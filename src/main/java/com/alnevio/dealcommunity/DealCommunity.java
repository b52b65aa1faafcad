/*
 * Shows a ranking list inside the sliding activity. It first applies the saved language to the
 * resources, then inflates the layout and loads pages of ranked traders from the /rangking
 * endpoint. Each request runs on a new thread, which stores the parsed reply in a shared field and
 * posts a code to MyHandler. MyHandler parses the reply on the handler's thread and passes the
 * rows to showData and the adapter. The field type records which request is in flight, so a
 * failure (code 5) undoes the right thing. Search replies fill a separate list, and cancel swaps
 * the ranking list back in.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.DealCommInfo;
import com.alnevio.util.ui.AnimationUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时排名界面
 */
@SuppressLint("HandlerLeak")
public class DealCommunity extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener {

	private ImageView iv_dealcommunity_exitl;
	private CustomListView mCustomListView;
	private EditText et_rankline_seek;
	private TextView tv_more_check, lv_rankline_noperson;
	private ImageView iv_rankline_r_seekerror;
	private TextView tv_rankline_cancel, refreshBtn;
	private LinearLayout ll_dealcommunity_readyseek;// 搜索前
	private RelativeLayout rl_dealcommunity_seek;// 搜索后

	private DealCommunityAdapter adapter;
	/**
	 * The last /rangking reply. The worker thread writes it before posting its message, MyHandler
	 * reads it, and a newer reply overwrites it.
	 */
	private JSONObject mJsonObject;
	/**
	 * The last /rangking/search reply, shared between the search thread and message 4 in the same
	 * way.
	 */
	private JSONObject mSeachObject;
	/**
	 * Main ranking rows. Load more appends to this list and refresh clears it, and outside search
	 * the adapter holds this same list object.
	 */
	private List<DealCommInfo> mCommInfos = new ArrayList<DealCommInfo>();
	/**
	 * Search result rows, shown in place of mCommInfos while searching and swapped back on cancel.
	 */
	private List<DealCommInfo> mComm = new ArrayList<DealCommInfo>();
	private SlidingActivity slidingActivity;
	private InputMethodManager imm;
	/**
	 * Request parameters, rebuilt before each request and read by the worker thread.
	 */
	private Map<String, String> params;
	private HttpUtil httpUtil = ImApplication.getClient();
	private RelativeLayout layout;// 无网络连接時
	/**
	 * The page last requested. It starts at 1, is incremented before a load more, and is
	 * decremented again if that load fails.
	 */
	private int currentpage;// 页码
	/**
	 * Sent unchanged with every page request. Only the first load, a refresh and the offline retry
	 * reset it.
	 */
	private long time;// 时间参数
	/**
	 * Created with no looper argument, so it handles messages on the thread that built this view.
	 */
	private MyHandler handler = new MyHandler();
	private String trader;
	private View rootView;
	/**
	 * 1 = first load, 2 = load more, 3 = refresh. It is set just before the matching request, so
	 * message 5 knows whether to show the offline layout, step the page back, or end the refresh.
	 */
	private int type;

	public DealCommunity(final Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	public DealCommunity(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The only constructor that sets slidingActivity and imm, which initialize and the listeners
	 * depend on.
	 */
	public DealCommunity(final SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		this.slidingActivity = slidingActivity;
		this.imm = (InputMethodManager) slidingActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initialize(null);
	}

	@SuppressWarnings("deprecation")
	public void initialize(Context context) {
		SlidingMenuFragment.refreshType = 12;
		SharePreferencesUtil su = new SharePreferencesUtil(slidingActivity);
		String languagrType = su.get("User_Language");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// "0", "1" and "2" select English, simplified Chinese and traditional Chinese, and any
		// other value keeps the current locale. The resources are updated before inflating, so the
		// layout's strings use the chosen locale.
		if (languagrType.equals("0")) {
			configuration.locale = Locale.ENGLISH;
		} else if (languagrType.equals("1")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languagrType.equals("2")) {
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(configuration, dm);
		rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_ranklineexample, this);
		iv_dealcommunity_exitl = (ImageView) findViewById(R.id.iv_dealcommunity_exit);
		mCustomListView = (CustomListView) findViewById(R.id.lv_rankline_listview);
		et_rankline_seek = (EditText) findViewById(R.id.et_rankline_seek);
		tv_more_check = (TextView) findViewById(R.id.tv_more_check);
		layout = (RelativeLayout) findViewById(R.id.include_rankline);
		refreshBtn = (TextView) findViewById(R.id.tv_nointernet_refresh);
		refreshBtn.setOnClickListener(this);
		et_rankline_seek.clearFocus();
		et_rankline_seek
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 获得焦点时显示键盘，失去焦点时隐藏
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imm.showSoftInput(et_rankline_seek,
									InputMethodManager.SHOW_FORCED);
						} else {
							imm.hideSoftInputFromWindow(
									et_rankline_seek.getWindowToken(), 0);// 隐藏键盘
						}
					}
				});
		iv_rankline_r_seekerror = (ImageView) findViewById(R.id.iv_rankline_r_seekerror);
		tv_rankline_cancel = (TextView) findViewById(R.id.tv_rankline_cancel);
		ll_dealcommunity_readyseek = (LinearLayout) findViewById(R.id.ll_dealcommunity_readyseek);
		rl_dealcommunity_seek = (RelativeLayout) findViewById(R.id.rl_dealcommunity_seek);
		lv_rankline_noperson = (TextView) findViewById(R.id.lv_rankline_noperson);
		iv_rankline_r_seekerror.setOnClickListener(this);
		tv_rankline_cancel.setOnClickListener(this);
		mCustomListView.setOnItemClickListener(this);
		mCustomListView.setOnRefreshListener(this);
		mCustomListView.setOnLoadListener(this);
		iv_dealcommunity_exitl.setOnClickListener(this);
		ll_dealcommunity_readyseek.setOnClickListener(this);
		et_rankline_seek.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable seaches) {
				// A search starts only when the trimmed text has more than two characters: "abc"
				// queries, but "ab" does nothing. Clearing the text to empty hides the no-match
				// label.
				trader = seaches.toString().trim();
				if (trader.length() > 2) {
					if (!trader.isEmpty() && mComm != null) {
						mComm.clear();
					}
					getSeachData();
				} else if (trader.length() == 0) {
					lv_rankline_noperson.setVisibility(View.GONE);
				}
			}
		});
		// When online, posting -1 makes MyHandler show the dialog and request page 1. When
		// offline, the no-network layout appears, and its refresh button retries.
		if (InternetUtil.hasNet(slidingActivity)) {
			/**
			 * 网络连接成功时
			 */
			currentpage = 1;
			time = System.currentTimeMillis();
			sendMsg(-1);
		} else {
			mCustomListView.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 联想搜索数据
	 */
	private void getSeachData() {
		// Only the trimmed text is sent. A non-zero status or a failed request is only logged, so
		// the list keeps its previous rows.
		params = new LinkedHashMap<String, String>();
		params.put("trader", trader);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mSeachObject = new JSONObject(httpUtil.getString(
							"/rangking/search", params, "UTF-8"));
					if (mSeachObject.has("status")) {

						int status = mSeachObject.getInt("status");
						if (status == 0) {
							sendMsg(4);
						}
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取数据
	 */
	private void getDataHttp(final int operateType,
			final int pageNumber) {
		// Asks for 10 rows of page pageNumber at the saved timestamp. A status of 0 posts
		// operateType (1, 2 or 3); any other status, a missing status or an exception posts 5.
		params = new LinkedHashMap<String, String>();
		params.put("currentpage", String.valueOf(pageNumber));
		params.put("pagesize", "10");
		params.put("time", String.valueOf(time));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mJsonObject = new JSONObject(httpUtil.getString(
							"/rangking", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						int status = mJsonObject.getInt("status");
						if (status == 0) {
							switch (operateType) {
							case 1:
								sendMsg(1);
								break;
							case 2:
								sendMsg(2);
								break;
							case 3:
								sendMsg(3);
								break;
							}
						} else {
							sendMsg(5);
						}
					} else {
						sendMsg(5);
					}
				} catch (Exception e) {
					sendMsg(5);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Appends one DealCommInfo per entry to list and turns the head and flag names into full image
	 * URLs. It then creates the adapter on first use, or otherwise points the existing adapter at
	 * list. If a field is missing, the exception stops the loop, so rows already added stay but
	 * the adapter is not refreshed.
	 */
	private void showData(JSONArray dataArray, List<DealCommInfo> list) {
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObject = dataArray.getJSONObject(i);
				String uid = jsonObject.getString("uid");
				String head = jsonObject.getString("head");
				String uname = jsonObject.getString("uname");
				String img = jsonObject.getString("flag_img_src");
				String count = jsonObject.getString("follower_count");
				String ratio = jsonObject.getString("total_reward_ratio");
				String points = jsonObject.getString("total_profit_points");
				DealCommInfo commInfo = new DealCommInfo();
				String headPath = "http://res.example/head/mobile/" + head;
				String countrypath = "http://res.example/national/" + img;
				commInfo.setHead(headPath);
				commInfo.setFlag_img_src(countrypath);
				commInfo.setUid(uid);
				commInfo.setUname(uname);
				commInfo.setFollower_count(count);
				commInfo.setTotal_reward_ratio(ratio);
				commInfo.setTotal_profit_points(points);
				list.add(commInfo);
			}
			if (adapter == null) {
				adapter = new DealCommunityAdapter(slidingActivity, list,
						mCustomListView);
				mCustomListView.setAdapter(adapter);
			} else {
				adapter.RefreshListView(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dealcommunity_exit:
			slidingActivity.openPane();
			break;
		case R.id.iv_rankline_r_seekerror:
			et_rankline_seek.setText("");
			break;
		case R.id.tv_rankline_cancel:
			// Entering search turns off pull to refresh and load more, so cancel turns both back
			// on, restores the search bar and shows mCommInfos again. Clearing the text also runs
			// the watcher, which hides the no-match label.
			if (!mCustomListView.isCanRefresh() && !mCustomListView.isCanLoadMore()) {
				mCustomListView.setCanRefresh(true);// 下拉可以被刷新
				mCustomListView.setCanLoadMore(true);// 可以加载更多
			}
			ll_dealcommunity_readyseek.setVisibility(View.VISIBLE);
			rl_dealcommunity_seek.setVisibility(View.GONE);
			et_rankline_seek.clearFocus();
			et_rankline_seek.setText("");
			if (adapter != null) {
				adapter.RefreshListView(mCommInfos);
			}
			break;
		case R.id.ll_dealcommunity_readyseek:
			// Turning paging off while searching stops a refresh or load more from pointing the
			// adapter back at mCommInfos.
			if (mCustomListView.isCanRefresh() || mCustomListView.isCanLoadMore()) {
				mCustomListView.setCanRefresh(false);// 下拉不可以被刷新
				mCustomListView.setCanLoadMore(false);// 不可以加载更多
			}
			et_rankline_seek.setFocusable(true);
			et_rankline_seek.requestFocus();
			ll_dealcommunity_readyseek.setVisibility(View.GONE);
			rl_dealcommunity_seek.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_nointernet_refresh:// 断网情况
			// Retrying from the offline layout runs the same first load as initialize, but calls
			// it directly instead of going through message -1.
			if (InternetUtil.hasNet(slidingActivity)) {
				slidingActivity.showDialog(1, null, false);
				mCustomListView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				currentpage = 1;
				time = System.currentTimeMillis();
				type = 1;
				getDataHttp(1, currentpage);
			} else {
				mCustomListView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(slidingActivity, DealCommunityUsername.class);
		// position - 1 accounts for the list's header row; the row is read from the list shown.
		DealCommInfo comm = (DealCommInfo) adapter.getItem(position - 1);
		intent.putExtra("commInfo", comm);
		intent.putExtra("type", 3);
		// The view was built on the activity's base context, which is not an activity, so starting
		// an activity from it requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		AnimationUtil.AnimationPushToLeft(slidingActivity);
	}

	@Override
	public void onLoadMore() {
		if (InternetUtil.hasNet(slidingActivity)) {// 若联网
			// The page is advanced before the request, and a failed load more moves it
			// back.
			currentpage++;
			// For example, from page 3 a load more asks for page 4; if that fails, message 5 with
			// type 2 sets the page back to 3.
			type = 2;
			getDataHttp(2, currentpage);
		} else {// 若没联网
			mCustomListView.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		if (InternetUtil.hasNet(slidingActivity)) {// 若联网
			// Refresh returns to page 1 with a new timestamp. The rows are cleared only when the
			// reply arrives (message 3), so a failed refresh keeps the old rows.
			currentpage = 1;
			time = System.currentTimeMillis();
			type = 3;
			getDataHttp(3, currentpage);
		} else {// 若没联网
			mCustomListView.onRefreshComplete();
		}
	}

	/**
	 * 发送消息的方法
	 */
	private void sendMsg(int what) {
		// Handler方法获取message
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * 消息管理
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: -1 starts the first load, 1 is the first page, 2 is load more, 3 is refresh,
			// 4 is search results and 5 is a request failure.
			switch (msg.what) {
			case -1:
				slidingActivity.showDialog(1, null, false);
				type = 1;
				getDataHttp(1, currentpage);
				break;
			case 1:
				slidingActivity.cancelDialog(3);
				mCustomListView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				try {
					// The rows sit nested under data.data in the reply. An empty array leaves both
					// the list and the adapter untouched.
					JSONObject resultObject = new JSONObject(
							mJsonObject.getString("data"));
					JSONArray dataArray = new JSONArray(
							resultObject.getString("data"));
					if (dataArray.length() > 0) {
						showData(dataArray, mCommInfos);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 说明加载更多时调用
				JSONObject JSONObject_LoadMore;
				try {
					JSONObject_LoadMore = new JSONObject(
							mJsonObject.getString("data"));
					// A flag of "1" clears the existing rows before the page is appended. An empty
					// page shows the end-of-list text and turns load more off until the next
					// refresh.
					if (JSONObject_LoadMore.getString("flag").equals("1")) {
						mCommInfos.clear();
					}
					JSONArray LoadMoreArray = new JSONArray(
							JSONObject_LoadMore.getString("data"));
					if (LoadMoreArray.length() > 0) {
						showData(LoadMoreArray, mCommInfos);
					} else {
						tv_more_check.setVisibility(View.VISIBLE);
						mCustomListView.setCanLoadMore(false);
					}
					mCustomListView.onLoadMoreComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:// 说明是下拉刷新
				try {
					// Refresh replaces every row, even when the new page is empty, and turns load
					// more back on.
					mCommInfos.clear();
					JSONObject JSONObject_Refreash = new JSONObject(
							mJsonObject.getString("data"));
					JSONArray refreshArray = new JSONArray(
							JSONObject_Refreash.getString("data"));
					showData(refreshArray, mCommInfos);
					tv_more_check.setVisibility(View.GONE);
					mCustomListView.setCanLoadMore(true);
					mCustomListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 联想搜索
				try {
					JSONArray newArray = new JSONArray(
							mSeachObject.getString("data"));
					// Search results replace the previous ones, and showData then points the
					// adapter at mComm.
					mComm.clear();
					showData(newArray, mComm);
					if (newArray.length() > 0) {
						lv_rankline_noperson.setVisibility(View.GONE);
					} else {
						lv_rankline_noperson.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// Only the kind of request recorded in type is rolled back.
				if (type == 1) {
					mCustomListView.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					slidingActivity.cancelDialog(3);
				}
				if (type == 2) {
					currentpage--;
					mCustomListView.onLoadMoreComplete();
				}
				if (type == 3) {
					mCustomListView.onRefreshComplete();
				}
				break;
			}
		}

	}

}
