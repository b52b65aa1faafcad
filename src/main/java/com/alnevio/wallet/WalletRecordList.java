/*
 * Shows the signed-in user's wallet transaction history as a list grouped under month headers.
 * onCreate checks connectivity and either starts a fetch or shows the no-network panel, whose
 * refresh button retries the fetch. getHttpData requests /wallet/getdetail on a worker thread,
 * stores the reply in mJSONObject and posts message 0 or -1 to MyHandler, which runs on the main
 * thread. On 0, disposeHttpData turns the data array into WalletRecordInfo objects, sorts them
 * newest first and hands them to MyBaseAdapter. getView labels each row by its t, gid, st and bt
 * codes and inserts a header wherever the month changes.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.WalletRecordInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself listens only to the two tab views; the refresh and exit views get anonymous
 * listeners in initViews.
 */
public class WalletRecordList extends BaseActivity implements OnClickListener {

	private RelativeLayout include_recard, rl_walletrecordlist;
	private ListView lv_hirtrader_recard;
	/**
	 * Rebuilt on every fetch; a LinkedHashMap keeps uid ahead of usig in the order they are put.
	 */
	private Map<String, String> params;
	/**
	 * uid is read once from ImApplication.userInfo when the activity object is built, so this
	 * screen keeps that value for its whole life.
	 */
	private String uid = ImApplication.userInfo.getUserID(), strDate[];
	private HttpUtil httputil = ImApplication.getClient();
	/**
	 * Created during activity construction on the main thread, so the no-argument Handler
	 * constructor ties it to the main looper and handleMessage may touch views.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * Written by the worker thread in getHttpData and read by disposeHttpData only after the
	 * success message is handled, so the write comes before the read.
	 */
	private JSONObject mJSONObject;
	private TextView tv_recard_himx, tv_recard_gmju;
	private StringDataFormat sdf;

	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_alnevio_recard);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip this step.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// Translucent status bar
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// sdf is set before initViews and the fetch, so formatDate and the adapter never see it
		// null.
		sdf = new StringDataFormat();
		initViews();
		// Offline, the list and empty-state panels are hidden and include_recard is shown, leaving
		// its refresh button as the only way to load.
		if (InternetUtil.hasNet(this)) {
			getHttpData();
		} else {
			lv_hirtrader_recard.setVisibility(View.GONE);
			rl_walletrecordlist.setVisibility(View.GONE);
			include_recard.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		tv_recard_himx = (TextView) findViewById(R.id.tv_recard_himx);
		tv_recard_himx.setOnClickListener(this);
		tv_recard_gmju = (TextView) findViewById(R.id.tv_recard_gmju);
		tv_recard_gmju.setOnClickListener(this);
		lv_hirtrader_recard = (ListView) findViewById(R.id.lv_hirtrader_recard);
		rl_walletrecordlist = (RelativeLayout) findViewById(R.id.rl_walletrecordlist);
		include_recard = (RelativeLayout) findViewById(R.id.include_recard);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A refresh click while still offline does nothing, and the panel stays as
						// it is.
						if (InternetUtil.hasNet(WalletRecordList.this)) {
							getHttpData();
						}
					}
				});
		findViewById(R.id.ll_walletrecordlist_exit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finishAcToRight();
					}
				});
	}

	private void getHttpData() {
		params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("usig", httputil.getUsig());
		// The progress dialog opened here is closed by MyHandler in both of its branches, so each
		// path of the worker thread posts a message.
		showDialog(1, null, false);
		new Thread(new Runnable() {

			public void run() {
				try {
					// The request runs on this worker thread rather than the main thread; a reply
					// that is not valid JSON throws and falls to the catch.
					mJSONObject = new JSONObject(httputil.getString(
							"/wallet/getdetail", params, "UTF-8"));
					Message m = mHandler.obtainMessage();
					m.what = -1;
					if (mJSONObject.has("status")) {
						int status = mJSONObject.getInt("status");
						// Only status 0 posts the success message. Any other status, or none,
						// posts the failure message.
						if (status == 0) {
							m.what = 0;
						}
					}
					mHandler.sendMessage(m);
				} catch (Exception e) {
					// A network or parsing failure is reported the same way as a bad status, as
					// message -1.
					Log.e("Exception", e.toString());
					Message m = mHandler.obtainMessage();
					m.what = -1;
					mHandler.sendMessage(m);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void disposeHttpData() {
		try {
			List<WalletRecordInfo> lists = new ArrayList<WalletRecordInfo>();
			// getString returns the data value as text, which new JSONArray then parses; a missing
			// key or non-array text throws into the catch below.
			JSONArray data = new JSONArray(mJSONObject.getString("data"));
			// A non-empty array shows the list; an empty one shows the rl_walletrecordlist panel
			// instead.
			if (data.length() > 0) {
				rl_walletrecordlist.setVisibility(View.GONE);
				lv_hirtrader_recard.setVisibility(View.VISIBLE);
				include_recard.setVisibility(View.GONE);
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonobject = data.getJSONObject(i);
					WalletRecordInfo walletRecordInfo = new WalletRecordInfo();
					// Every field is read with getString, so a record lacking any of these keys
					// stops the whole loop through the catch instead of being skipped.
					String t = jsonobject.getString("t");
					String st = jsonobject.getString("st");
					String qt = jsonobject.getString("qt");
					String gid = jsonobject.getString("gid");
					String bt = jsonobject.getString("bt");
					String money = jsonobject.getString("money");
					String create_time = jsonobject.getString("create_time");
					walletRecordInfo.setT(t);
					walletRecordInfo.setSt(st);
					walletRecordInfo.setQt(qt);
					walletRecordInfo.setGid(gid);
					walletRecordInfo.setBt(bt);
					walletRecordInfo.setMoney(money);
					walletRecordInfo.setCreate_time(create_time);
					lists.add(walletRecordInfo);
				}
				// Sorts newest first: compare returns 1 when lhs is earlier, placing it after rhs.
				// Records with the same minute compare equal and, as Collections.sort is stable,
				// keep their server order. getView relies on this order so that the records of one
				// month sit together under one header.
				Collections.sort(lists, new Comparator<WalletRecordInfo>() {

					@Override
					public int compare(WalletRecordInfo lhs,
							WalletRecordInfo rhs) {
						Date date1 = getDate(lhs.getCreate_time());
						Date date2 = getDate(rhs.getCreate_time());
						if (date1.equals(date2)) {
							return 0;
						}
						if (date1.before(date2)) {
							return 1;
						}
						return -1;
					}
				});
				MyBaseAdapter adapter = new MyBaseAdapter(this, lists);
				lv_hirtrader_recard.setAdapter(adapter);
			} else {
				rl_walletrecordlist.setVisibility(View.VISIBLE);
				lv_hirtrader_recard.setVisibility(View.GONE);
				include_recard.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private Date getDate(String dateText) {
		Date date = null;
		try {
			DateFormat format;
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = format.parse(dateText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	private String formatDate(String create_time) throws ParseException {
		String str = "";
		if (sdf.isEnglish()) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date newDate = format.parse(create_time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
			str = formatter.format(newDate);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
			String s = simpleDateFormat.format(newDate);
			// The two-digit month, such as 03, parses to the int 3 before it is passed to
			// getMonth.
			s = sdf.getMonth(Integer.parseInt(s));
			str = s + " " + str;
		} else {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date newDate = format.parse(create_time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			str = formatter.format(newDate);
		}
		return str;
	}

	/**
	 * Holds one row's views, so findViewById runs only when a row is first inflated and not each
	 * time it is reused.
	 */
	public class ViewHolder {
		private TextView tv_alnevio_record_t;
		private TextView tv_alnevio_record_create_time;
		private TextView tv_alnevio_record_item;
		private TextView tv_hitraderrecord_money;
		private TextView tv_alnevio_record_date;
		private LinearLayout rl_alnevio_record_date;
	}

	@Override
	public void onClick(View v) {
		// Only the tab look changes. The chosen tab is disabled so it can't be pressed again and
		// gets the dianjiyangshi2 background with login_check text. The other tab is re-enabled
		// with the opposite styling. No data is reloaded.
		switch (v.getId()) {
		case R.id.tv_recard_himx:
			tv_recard_himx.setEnabled(false);
			tv_recard_gmju.setEnabled(true);
			tv_recard_himx.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_recard_gmju.setBackgroundResource(R.drawable.weidianjiyangshi2);
			tv_recard_himx.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_recard_gmju.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			break;
		case R.id.tv_recard_gmju:
			tv_recard_himx.setEnabled(true);
			tv_recard_gmju.setEnabled(false);
			tv_recard_himx.setBackgroundResource(R.drawable.weidianjiyangshi2);
			tv_recard_gmju.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_recard_himx.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_recard_gmju.setTextColor(getResources().getColor(
					R.color.login_check));
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a reference to the caller's sorted list rather than a copy, so getCount and getView
	 * always reflect that list's current contents.
	 */
	class MyBaseAdapter extends BaseAdapter {
		private Context context;
		private List<WalletRecordInfo> lists;

		public MyBaseAdapter(Context context, List<WalletRecordInfo> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row is being reused, so one is inflated and its holder
			// stored as the tag; otherwise the tag returns the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_alnevio_recard_item, null);
				holder = new ViewHolder();
				holder.tv_alnevio_record_t = (TextView) convertView
						.findViewById(R.id.tv_alnevio_record_t);
				holder.tv_alnevio_record_create_time = (TextView) convertView
						.findViewById(R.id.tv_alnevio_record_create_time);
				holder.tv_alnevio_record_item = (TextView) convertView
						.findViewById(R.id.tv_alnevio_record_item);
				holder.tv_hitraderrecord_money = (TextView) convertView
						.findViewById(R.id.tv_alnevio_record_money);
				holder.tv_alnevio_record_date = (TextView) convertView
						.findViewById(R.id.tv_alnevio_record_date);
				holder.rl_alnevio_record_date = (LinearLayout) convertView
						.findViewById(R.id.rl_alnevio_record_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WalletRecordInfo walletRecordInfo = lists.get(position);
			// If the time string fails to parse, the time view keeps whatever text it had, and the
			// rest of the row still binds.
			try {
				holder.tv_alnevio_record_create_time.setText(sdf
						.getLongTime(walletRecordInfo.getCreate_time()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tv_hitraderrecord_money.setText(walletRecordInfo.getMoney());
			String t = walletRecordInfo.getT();
			String gid = walletRecordInfo.getGid();
			String st = walletRecordInfo.getSt();
			String qt = walletRecordInfo.getQt();
			String bt = walletRecordInfo.getBt();
			// t selects the title and item text; a t outside 1, 3, 4 and 5 falls to the last
			// branch, which uses one string for both.
			if (t.equals("1")) {// 充值
				holder.tv_alnevio_record_t.setText(getResources().getString(
						R.string.Recharge));
				holder.tv_alnevio_record_item.setText(getResources()
						.getString(R.string.Recharge1));
			} else if (t.equals("3")) {// 服务
				holder.tv_alnevio_record_t.setText(getResources()
						.getString(R.string.Settingfuwugoumai1));
				// For t 3, gid 2 and other gid values use different label pairs; st 0 picks the
				// month label, any other st the year label, and qt is appended.
				if (gid.equals("2")) {
					if (st.equals("0")) {// 月
						holder.tv_alnevio_record_item.setText(getResources()
								.getString(R.string.WDetailMonthText)
								+ qt);
					} else {// 年
						holder.tv_alnevio_record_item.setText(getResources()
								.getString(R.string.WDetailYearText)
								+ qt);
					}
				} else {
					if (st.equals("0")) {// 月
						holder.tv_alnevio_record_item.setText(getResources()
								.getString(R.string.WDetailNewMonthText)
								+ qt);
					} else {// 年
						holder.tv_alnevio_record_item.setText(getResources()
								.getString(R.string.WDetailCallListYearText)
								+ qt);
					}
				}
			} else if (t.equals("4")) {// 跟单
				holder.tv_alnevio_record_t.setText(getResources().getString(
						R.string.Settingfuwugoumai1));
				holder.tv_alnevio_record_item.setText(getResources()
						.getString(R.string.oddsFollowBtnTitle));
			} else if (t.equals("5")) {// 奖励
				holder.tv_alnevio_record_t.setText(getResources().getString(
						R.string.Reward));
				if (bt.equals("1")) {// 注册
					holder.tv_alnevio_record_item.setText(getResources()
							.getString(R.string.RegisterMember));
				} else {
					holder.tv_alnevio_record_item.setText(getResources()
							.getString(R.string.WalletAnBouncsLabel));
				}
			} else {
				holder.tv_alnevio_record_t.setText(getResources().getString(
						R.string.Settingfuwugoumai1));
				holder.tv_alnevio_record_item.setText(getResources()
						.getString(R.string.Settingfuwugoumai1));
			}
			try {
				String strDate = formatDate(walletRecordInfo.getCreate_time());
				String str = " ";
				// A header shows on row 0, because the placeholder " " never equals a formatted
				// month, and on any row whose month differs from the row above. Example: rows from
				// March, March and February show headers on rows 0 and 2 only.
				if ((position - 1) >= 0) {
					str = formatDate(lists.get(position - 1).getCreate_time());
				}
				if (!str.equals(strDate)) {
					holder.rl_alnevio_record_date.setVisibility(View.VISIBLE);
					holder.tv_alnevio_record_date.setText(strDate);
				} else {
					holder.rl_alnevio_record_date.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 covers a non-zero or missing status and any worker exception; 0 comes only from
			// status 0. Both branches close the dialog opened in getHttpData.
			switch (msg.what) {
			case -1:
				lv_hirtrader_recard.setVisibility(View.GONE);
				rl_walletrecordlist.setVisibility(View.GONE);
				include_recard.setVisibility(View.VISIBLE);
				cancelDialog(3);
				break;
			case 0:
				disposeHttpData();
				cancelDialog(3);
				break;
			default:
				break;
			}
		}
	}
}
