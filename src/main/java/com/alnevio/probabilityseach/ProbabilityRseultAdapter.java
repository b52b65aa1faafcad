/*
 * Fills a list of dealer rows from DealerInfoBean items and drives the follow workflow when a
 * row's follow button is tapped. getView binds each row: it loads the head and flag images through
 * AsyncImageLoader, splits the probability into an integer part and a decimal part, and for open
 * rows draws a time chart with ChartEngine. A follow tap posts /track/verify on a worker thread,
 * and MyHandler routes the resulting message codes: it opens RiskSet, makes a second request to
 * /track/pyfolconf, or shows a toast or dialog. The request parameters, the clicked bean, the
 * loading dialog and the chart scratch arrays are held in fields shared by these steps.
 */
package com.alnevio.probabilityseach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.dealcommunity.DealCommunityUsername;
import com.alnevio.riskmanage.RiskSet;
import com.alnevio.util.AsyncImageLoader;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.DealerInfoBean;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.util.ui.ChartEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks come back to this adapter through onClick, and each view's tag carries the bean it
 * acts on.
 */
public class ProbabilityRseultAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * RefreshListView replaces this reference, and setFollow rebuilds it in place.
	 */
	private List<DealerInfoBean> dealerInfos = new ArrayList<DealerInfoBean>();
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private Intent intent;
	private Context context;
	private DealerInfoBean bean;
	private Animation animation;
	private LinearInterpolator interpolator;
	private AlertDialog dialog;
	/**
	 * Set by checkAccount and read later by MyHandler. lots and max are always empty strings when
	 * getFollow sends them.
	 */
	private String strategy, lots, max, equity;
	/**
	 * Written by both worker threads from the response's status key before the switch on it.
	 */
	private int status;
	private JSONObject jsonObject, datajson;
	private Map<String, String> params;
	private SharePreferencesUtil preferencesUtil;
	private HttpUtil httpUtil = ImApplication.getClient();
	private Message message;
	/**
	 * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
	 * that creates the adapter. Messages posted from the worker threads are therefore handled on
	 * that thread.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Registered only on the RiskSet path in MyHandler. setFollow(0) marks the dealer as followed
	 * and unregisters the receiver, so each registration is matched by one broadcast.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setFollow(0);
		}
	};
	private String titleName;
	/**
	 * Scratch data for setChartData, refilled on every call. xData and yData are read again for
	 * the axis ranges after being added to the lists.
	 */
	private Date[] xData;
	private double[] yData;
	private JSONArray arraydata;
	private JSONObject jsondata;
	private List<Date[]> xDatas;
	private List<double[]> yDatas;
	private JSONArray beandata;
	// 创建时间单位的图表对象
	private GraphicalView graphicalView;
	/**
	 * One unnamed black series, matching the single x/y pair that setChartData builds.
	 */
	private String[] titles = {""};
	private ChartEngine chartEngine = new ChartEngine();
	private int[] color = {Color.BLACK};
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	private Bundle bundle;

	/**
	 * Only the context is set here. The list, inflater, ListView and image loader stay at their
	 * defaults.
	 */
	public ProbabilityRseultAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The ListView is kept so the image callbacks can find rows that are still on screen.
	 */
	public ProbabilityRseultAdapter(Context context, List<DealerInfoBean> list, ListView listView, String titleName) {
		this.dealerInfos = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = listView;
		this.titleName = titleName;
		asyncImageLoader = new AsyncImageLoader();// 实例化异步线程读取图片Imge_Drawable
	}

	@Override
	public int getCount() {
		return dealerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return dealerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the new list itself rather than a copy, then redraws.
	 */
	public void RefreshListView(List<DealerInfoBean> list) {
		dealerInfos = list;
		notifyDataSetChanged();
	}

	/**
	 * Inflates or reuses a row, binds the bean's data to it and wires both clickable views back to
	 * this adapter. The shared holder field is set before setChartData runs, because that method
	 * draws into holder's chart container.
	 */
	@SuppressLint({"InflateParams", "ViewHolder"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row caches its child views in a ViewHolder stored as the view's tag. A recycled
		// row reads that tag back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_probabilityseek_item, null);
			holder = new ViewHolder(convertView);
			holder.iv_probabilityseek_dealerhead = (ImageView) convertView.findViewById(R.id.iv_probabilityseek_dealerhead);
			holder.iv_probabilityseek_dealercountry = (ImageView) convertView.findViewById(R.id.iv_probabilityseek_dealercountry);
			holder.iv_probabilityseek_dealerheadinvisible = (ImageView) convertView.findViewById(R.id.iv_probabilityseek_dealerheadinvisible);
			holder.tv_probabilityseek_dealernickname = (TextView) convertView.findViewById(R.id.tv_probabilityseek_dealernickname);
			holder.tv_probabilityseek_goodsname = (TextView) convertView.findViewById(R.id.tv_probabilityseek_goodsname);
			holder.tv_probabilityseek_backprobability = (TextView) convertView.findViewById(R.id.tv_probabilityseek_backprobability);
			holder.tv_probabilityseek_probability = (TextView) convertView.findViewById(R.id.tv_probabilityseek_probability);
			holder.tv_probabilityseek_probability_q = (TextView) convertView.findViewById(R.id.tv_probabilityseek_probability_q);
			holder.tv_probabilityseek_probabilityfollow = (TextView) convertView.findViewById(R.id.tv_probabilityseek_probabilityfollow);
			holder.rl_probabilityseek_probability = (RelativeLayout) convertView.findViewById(R.id.rl_probabilityseek_probability);
			holder.v_probabiliryseek = convertView.findViewById(R.id.v_probabiliryseek);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DealerInfoBean bean = dealerInfos.get(position);
		ImageView iv_dealerhead = holder.getDealerhead();
		ImageView iv_dealercountry = holder.getDealercountry();

		String headPath = bean.getHeadPath();
		String countryPath = bean.getCountryPath();
		String probability = bean.getProbability();
		String backProbability = bean.getBackProbability();
		String goods = bean.getGoods();
		String dealNcikName = bean.getDealNcikName();
		String followtype = bean.getFollowtype();
		boolean isopen = bean.isOpen();
		String chardata = bean.getChardata();

		// The image URLs become the view tags, so the async callbacks can match a loaded drawable
		// to a view that is still showing that URL. The bean tags are read back in onClick.
		iv_dealerhead.setTag(headPath);
		iv_dealercountry.setTag(countryPath);
		holder.iv_probabilityseek_dealerheadinvisible.setTag(bean);
		holder.tv_probabilityseek_probabilityfollow.setTag(bean);
		// Without a network connection the images are not requested, and a recycled row keeps
		// whatever images it already had.
		if (InternetUtil.hasNet(context)) {
			// 异步调用缓存加载图片
			Drawable cacheImageHead = asyncImageLoader.loadDrawable(headPath, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable bitmap, String imageUrl) {
					// 获取列表更新
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						// 设置图片
						imageViewByTag.setImageDrawable(bitmap);
					}
				}
			});
			// A null return means the image is not cached yet. A placeholder is shown until the
			// callback sets the real drawable.
			if (cacheImageHead == null) {
				iv_dealerhead.setImageResource(R.drawable.navigation_head);
			} else {
				iv_dealerhead.setImageDrawable(cacheImageHead);
			}

			Drawable cacheImageCountry = asyncImageLoader.loadDrawable(countryPath, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable bitmap, String imageUrl) {
					// 获取列表更新: every visible row of that country shows the flag
					for (int i = 0; i < listView.getChildCount(); i++) {
						View flag = listView.getChildAt(i).findViewById(R.id.iv_probabilityseek_dealercountry);
						if (flag != null && imageUrl != null && imageUrl.equals(flag.getTag())) {
							// 设置图片
							((ImageView) flag).setImageDrawable(bitmap);
						}
					}
				}
			});
			if (cacheImageCountry == null) {
				iv_dealercountry.setImageResource(R.drawable.flag);
			} else {
				iv_dealercountry.setImageDrawable(cacheImageCountry);
			}
		}
		// 100*p is split at the decimal point. For example, if ps is "75.5" (shorter than 5
		// characters), the big label shows "75" and the small one ".5%". If ps is "75.25", the
		// small label shows ".25%", capped at two decimals. A probability that is not a number
		// throws here.
		float p = Float.valueOf(probability);
		String ps = String.valueOf(100 * p);
		String q = ps.substring(0, ps.indexOf("."));
		if (ps.length() < 5) {
			q = ps.substring(ps.indexOf("."), ps.indexOf(".") + 2);
			holder.tv_probabilityseek_probability.setText(q + "%");
		} else {
			q = ps.substring(ps.indexOf("."), Math.min(ps.indexOf(".") + 3, ps.length()));
			holder.tv_probabilityseek_probability.setText(q + "%");
		}
		holder.tv_probabilityseek_probability_q.setText(ps.substring(0, ps.indexOf(".")));
		holder.tv_probabilityseek_backprobability.setText(context.getResources().getString(R.string.XZSearchRiskPreTextXZ) + ": "
				+ backProbability);
		holder.tv_probabilityseek_goodsname.setText(goods);
		holder.tv_probabilityseek_dealernickname.setText(dealNcikName);
		// The chart is rebuilt on every bind of an open row. Closed rows hide both the container
		// and the divider view.
		if (isopen) {
			holder.rl_probabilityseek_probability.setVisibility(View.VISIBLE);
			holder.v_probabiliryseek.setVisibility(View.VISIBLE);
			setChartData(chardata);
		} else {
			holder.rl_probabilityseek_probability.setVisibility(View.GONE);
			holder.v_probabiliryseek.setVisibility(View.GONE);
		}
		// A followtype other than "0" or "1" changes nothing, so the button keeps the state of the
		// recycled view.
		if (followtype.equals("0")) {// 已跟随
			holder.tv_probabilityseek_probabilityfollow.setText(context.getResources().getString(R.string.alreadyFollowedBtnTitle));
			holder.tv_probabilityseek_probabilityfollow.setTextColor(context.getResources().getColor(R.color.color_909090));
			holder.tv_probabilityseek_probabilityfollow.setEnabled(false);
			holder.tv_probabilityseek_probabilityfollow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.open_account_no_check_false));
		} else if (followtype.equals("1")) {// 可跟随
			holder.tv_probabilityseek_probabilityfollow.setText(context.getResources().getString(R.string.oddsFollowBtnTitle));
			holder.tv_probabilityseek_probabilityfollow.setTextColor(context.getResources().getColor(R.color.navigation_head_background));
			holder.tv_probabilityseek_probabilityfollow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_isseach));
			holder.tv_probabilityseek_probabilityfollow.setEnabled(true);
		}

		holder.tv_probabilityseek_probabilityfollow.setOnClickListener(this);
		holder.iv_probabilityseek_dealerheadinvisible.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Shared by every getView call. setChartData reads it, so it always refers to the row most
	 * recently bound.
	 */
	ViewHolder holder;

	/**
	 * Holds a row's child views. The two getters look up their views lazily when the fields were
	 * not filled at inflation.
	 */
	public class ViewHolder {
		View view;
		ImageView iv_probabilityseek_dealerhead,
				iv_probabilityseek_dealercountry, iv_probabilityseek_dealerheadinvisible;
		TextView tv_probabilityseek_backprobability,
				tv_probabilityseek_dealernickname, tv_probabilityseek_goodsname,
				tv_probabilityseek_probability, tv_probabilityseek_probability_q,
				tv_probabilityseek_probabilityfollow;
		RelativeLayout rl_probabilityseek_probability;
		View v_probabiliryseek;

		// 初始化
		public ViewHolder(View v) {
			this.view = v;
		}

		// 获取交易员头像
		public ImageView getDealerhead() {
			if (iv_probabilityseek_dealerhead == null) {
				iv_probabilityseek_dealerhead = (ImageView) view.findViewById(R.id.iv_probabilityseek_dealerhead);
			}
			return iv_probabilityseek_dealerhead;
		}

		// 获取交易员国家
		public ImageView getDealercountry() {
			if (iv_probabilityseek_dealercountry == null) {
				iv_probabilityseek_dealercountry = (ImageView) view.findViewById(R.id.iv_probabilityseek_dealercountry);
			}
			return iv_probabilityseek_dealercountry;
		}
	}

	/**
	 * A follow tap either starts the account check, sends the user to the login step, or shows a
	 * no-network toast. A head tap opens the dealer page with type 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_probabilityseek_probabilityfollow:// 跟随
				SharePreferencesUtil share = new SharePreferencesUtil(context);
				// The login flag is stored as the string "true". The follow button is only enabled
				// for followable rows, so the tapped bean here is one that is not yet followed.
				String islogin = share.get("User_IsLogin");
				if (InternetUtil.hasNet(context)) {
					if (islogin.equals("true")) {
						bean = (DealerInfoBean) v.getTag();
						checkAccount(bean);
					} else {
						// The result activity is closed first when ProbabilityResult.isOver is
						// set, and only then is skipto(3) called.
						if (ProbabilityResult.isOver) {
							((Activity) context).finish();
						}
						ProbabilitySearch.skipto(3);
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_probabilityseek_dealerheadinvisible:// 经纪人(itemhead,nickname)
				Intent intent = new Intent(context, DealCommunityUsername.class);
				DealerInfoBean dealer = (DealerInfoBean) v.getTag();
				intent.putExtra("dealer", dealer);
				intent.putExtra("type", 2);
				intent.putExtra("titleName", titleName);
				context.startActivity(intent);
				AnimationUtil.AnimationPushToLeft((Activity) context);
				break;
		}
	}

	// 检测是否跟随交易员
	private void checkAccount(DealerInfoBean infoBean) {
		// The non-cancelable loading dialog stays until a handler case calls cancelDialog.
		showDialog("", false);
		// The goods id is sent as the strategy. lots and max are reset to empty strings, and
		// getFollow later sends these same values.
		strategy = infoBean.getGoodsid();
		lots = "";
		max = "";
		preferencesUtil = new SharePreferencesUtil(context);
		params = new LinkedHashMap<String, String>();
		params.put("acctype", preferencesUtil.get("User_Account"));
		params.put("strategy", strategy);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		// The network call runs off the main thread. Every outcome reaches the UI only through
		// sendMsg and MyHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/track/verify", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Status 0 stores the equity and continues in gotoNext. The codes 2103, 2104
					// and 2106 are forwarded as they are. 2107 and any other value become 2107,
					// which only closes the dialog.
					switch (status) {
						case 0:
							if (jsonObject.has("data")) {
								JSONObject object = jsonObject.getJSONObject("data");
								if (object.has("equity")) {
									equity = object.getString("equity");
								}
							}
							gotoNext();
							break;
						case 2106:
							sendMsg(2106);
							break;
						case 2104:
							sendMsg(2104);
							break;
						case 2103:
							sendMsg(2103);
							break;
						case 2107:
							sendMsg(2107);
							break;
						default:
							sendMsg(2107);
							break;
					}
				} catch (Exception e) {
					// A failed request or an unparsable response becomes -2, which closes the
					// dialog and shows the timeout toast.
					sendMsg(-2);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 微跟投
	private void getFollow(String strategy, String lots, String maxLossMoney) {
		// Runs after verification, for demo accounts and for real accounts of type 3. Status 0
		// leads to setFollow(1), and anything else to 2107.
		params = new LinkedHashMap<String, String>();
		params.put("acctype", preferencesUtil.get("User_Account"));
		params.put("lots", lots);
		params.put("maxLossMoney", maxLossMoney);
		params.put("strategy", strategy);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/track/pyfolconf", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					switch (status) {
						case 0:// 跟随成功
							sendMsg(100);
							break;
						default:
							sendMsg(2107);
							break;
					}
				} catch (Exception e) {
					sendMsg(-2);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取跟随下一步操作
	private void gotoNext() {
		// Runs on the worker thread, reusing the verify response still held in jsonObject. A demo
		// account goes straight to getFollow. An account value other than "demo" or "real" sends
		// no message.
		String account = preferencesUtil.get("User_Account");
		try {
			if (account.equals("demo")) {
				sendMsg(-1);
			} else if (account.equals("real")) {
				// For a real account, type 2 opens the risk settings screen and type 3 calls
				// getFollow. A missing data object or any other type closes the dialog through
				// 2107.
				if (jsonObject.has("data")) {
					datajson = jsonObject.getJSONObject("data");
					int type = datajson.getInt("type");
					sendMsg(type == 2 || type == 3 ? type : 2107);
				} else {
					sendMsg(2107);
				}
			}
		} catch (JSONException e) {
			cancelDialog();
			e.printStackTrace();
		}
	}

	// 发送消息
	private void sendMsg(int what) {
		// Each call creates a new Message, because a Message must not be sent again while it is
		// still queued.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The verified strategy, the equity and type "2" are passed to RiskSet, and the
				// receiver is registered after that screen starts. A broadcast with the action
				// "ProbabilityRseultAdapter" then runs setFollow(0).
				case 2:// 设置跟随
					cancelDialog();
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("strategy", strategy);
					bundle.putString("equity", equity);
					bundle.putString("type", "2");
					intent.setClass(context, RiskSet.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					AnimationUtil.AnimationPushToLeft((Activity) context);
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("ProbabilityRseultAdapter");
					context.registerReceiver(broadcastReceiver, intentFilter);
					break;
				// In cases 3 and -1 the loading dialog stays open, because getFollow's own result
				// message closes it.
				case 3:// gotoNext(微跟投)
					getFollow(strategy, lots, max);
					break;
				case -1:// 模拟账户微跟投
					getFollow(strategy, lots, max);
					break;
				// setFollow(1) leaves the receiver alone, since nothing was registered on this
				// path.
				case 100:// 跟随提示
					cancelDialog();
					setFollow(1);
					break;
				case -2:// 网络请求超时
					cancelDialog();
					Toast.makeText(context, "网络请求超时", Toast.LENGTH_SHORT).show();
					break;
				case 2104:
					cancelDialog();
					Toast.makeText(context, context.getResources().getString(R.string.followHiEText), Toast.LENGTH_SHORT).show();
					break;
				case 2103:
					cancelDialog();
					// The code 2103 shows a dialog with a custom layout, and its one text view
					// dismisses it.
					final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.dialog_windowloginout1);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setAttributes(lp);
					TextView prompt = (TextView) window.findViewById(R.id.tv_cancel_cancel_loginout);
					prompt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					break;
				case 2106:
					cancelDialog();
					Toast.makeText(context, context.getResources().getString(R.string.FollowReturnPmessagetext), Toast.LENGTH_SHORT).show();
					break;
				// The code 2107 closes the loading dialog without telling the user anything.
				case 2107:
					cancelDialog();
					break;
			}
		}
	}

	// 设置跟随
	public void setFollow(int type) {
		// The list is copied, cleared and refilled, so dealerInfos keeps the same object while
		// every entry whose nickname matches the last tapped bean gets followtype "0". Rows with a
		// duplicate nickname are all marked. bean must already be set by onClick.
		List<DealerInfoBean> list = new ArrayList<DealerInfoBean>();
		list.addAll(dealerInfos);
		dealerInfos.clear();
		for (int i = 0; i < list.size(); i++) {
			DealerInfoBean deal = new DealerInfoBean();
			deal = list.get(i);
			if (deal.getDealNcikName().equals(bean.getDealNcikName())) {
				deal.setFollowtype("0");
			}
		}
		dealerInfos.addAll(list);
		notifyDataSetChanged();
		Toast.makeText(context, context.getResources().getString(R.string.FollowSuccessfully), Toast.LENGTH_SHORT).show();
		// Only type 0 comes from the broadcast, so only then is there a registered receiver to
		// remove.
		if (type == 0) {
			context.unregisterReceiver(broadcastReceiver);
		}
	}

	// 显示对话框
	private void showDialog(String title, boolean flag) {
		// Each call replaces the dialog field, and cancelDialog dismisses only the most recent
		// one.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(flag);
		Window dlWindow = dialog.getWindow();
		dlWindow.setContentView(R.layout.dialog_windownet);
		WindowManager.LayoutParams lp = dlWindow.getAttributes();
		// The dialog is shown slightly transparent and without dimming the screen behind it. The
		// linear interpolator keeps the loading animation at a constant speed.
		lp.alpha = 0.8f;
		lp.dimAmount = 0f;
		dlWindow.setAttributes(lp);
		animation = AnimationUtils.loadAnimation(ImApplication.context, R.anim.dialog_animation);
		interpolator = new LinearInterpolator();
		animation.setInterpolator(interpolator);
		ImageView iv_loading = (ImageView) dlWindow.findViewById(R.id.iv_loading);
		TextView tv_hintText = (TextView) dlWindow.findViewById(R.id.tv_hinttext);
		iv_loading.setAnimation(animation);
		// An empty title keeps the hint text from the layout. checkAccount always passes an empty
		// title.
		if (!TextUtils.isEmpty(title)) {
			tv_hintText.setText(title);
		}
	}

	// 关闭对话框
	private void cancelDialog() {
		// dialog must have been set by showDialog before this runs.
		dialog.dismiss();
	}

	private void setChartData(String jsonData) {
		// A recycled row may still hold the chart of an earlier bind, so any old GraphicalView
		// children are removed first. The index runs backwards so the removals do not shift the
		// indexes still to be checked.
		for (int i = holder.rl_probabilityseek_probability.getChildCount() - 1; i >= 0; i--) {
			if (holder.rl_probabilityseek_probability.getChildAt(i) instanceof GraphicalView) {
				holder.rl_probabilityseek_probability.removeViewAt(i);
			}
		}
		try {
			// data 为 [[时间戳, 数值], ...] 的数组
			jsondata = new JSONObject(jsonData);
			// Without a data key, or when parsing fails, the row is left with no chart. An empty
			// data array throws at xData[0], and the exception is caught and logged.
			if (jsondata.has("data")) {
				arraydata = new JSONArray(jsondata.getString("data"));
				xDatas = new ArrayList<Date[]>();
				yDatas = new ArrayList<double[]>();
				xData = new Date[arraydata.length()];
				yData = new double[arraydata.length()];
				for (int j = 0; j < arraydata.length(); j++) {
					beandata = (JSONArray) arraydata.get(j);
					// Index 0 is read as epoch milliseconds and becomes the x value. Every later
					// index overwrites y, so only the last number of each pair is kept.
					for (int k = 0; k < beandata.length(); k++) {
						if (k == 0) {
							xData[j] = new Date(Long.valueOf(beandata.get(k).toString()));
						} else {
							yData[j] = Double.valueOf(beandata.get(k).toString());
						}
					}
				}
				xDatas.add(xData);
				yDatas.add(yData);
				dataset = chartEngine.setMultipleSeriesDataset(titles, null, 3, null, yDatas, xDatas);
				// The x range runs from the first to the last timestamp, assuming the points are
				// in time order. The y range is padded by 10 on each side. For example, the data
				// [[1000,5],[2000,8]] gives x from 1000 to 2000 and y from -5 to 18.
				renderer = chartEngine.setMultipleSeriesRenderer(color, 20, 20, 20, 20, 2);
				// 图表配置
				chartEngine.setChartSetting(renderer, "", "", context.getResources().getString(R.string.danwei), xData[0].getTime(),
						xData[xData.length - 1].getTime(), getMinValue(yData) - 10, getMaxValue(yData) + 10, false, 2, 0);
				graphicalView = chartEngine.getGraphicalView(2, context, dataset, renderer, null, null);
				holder.rl_probabilityseek_probability.addView(graphicalView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} catch (Exception e) {
			Log.e("Rseult_Exception", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan starting from element 0, so an empty array throws. The only caller catches this.
	 */
	private double getMaxValue(double[] yData1) {
		double max = yData1[0];
		for (int i = 1; i < yData1.length; i++) {
			if (max < yData1[i]) {
				max = yData1[i];
			}
		}
		return max;
	}

	/**
	 * Works the same way as getMaxValue and has the same precondition that the array is not empty.
	 */
	private double getMinValue(double[] yData1) {
		double min = yData1[0];
		for (int i = 1; i < yData1.length; i++) {
			if (min > yData1[i]) {
				min = yData1[i];
			}
		}
		return min;
	}
}
