/*
 * Sells in-app products through the Play Store billing service (IInAppBillingService, API version
 * 3). On start it binds that service and loads a product list from the app server at a path chosen
 * by fromType, then asks getSkuDetails for the price of each product. Tapping a price asks the
 * server for an order id, launches the billing purchase screen, sends the returned purchase data
 * to the server, and consumes the purchase once the server answers with status 0. Worker threads
 * only fetch data into the shared jsonObject field and post a numeric code; MyHandler then does
 * the UI work for that code on the main thread.
 */
package com.alnevio.wallet;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.PayMessageBean;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletGoogle extends BaseActivity implements OnClickListener {
	private TextView tv_walletpaypal_title;
	private TextView tv_walletpaypal_one;
	private TextView tv_walletpaypal_two;
	private ListView listView;
	private Handler handler;
	private int fromType;
	/**
	 * lists holds every product parsed from the server reply; Googles holds only those the billing
	 * service returned details for, and it is the list the adapter shows.
	 */
	private List<Google> lists = new ArrayList<Google>();
	private List<Google> Googles = new ArrayList<Google>();
	private ArrayList<String> skuList = new ArrayList<String>();
	private String url;
	private String googleBuyId;
	private String purchaseData;
	private String type;
	/**
	 * Order id from the /shopping/order reply, sent back as "oid" in confirm and saved with the
	 * purchase in case 201.
	 */
	private String data_id;
	private String lang;
	private String productid;
	private String enToStr;
	private PayMessageBean bean;
	/**
	 * purchaseToken taken from the purchase data in onActivityResult; consumePurchase needs it
	 * after the server confirms.
	 */
	private String token;
	private String ClassName;
	private RelativeLayout include_wallet;
	private Google google;
	private HttpUtil httputil;
	/**
	 * Overwritten by each background request (catalogue, order, confirm); each handler case reads
	 * the reply of the request that posted its code.
	 */
	private JSONObject jsonObject;
	private Bundle querySkus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_joincommunity_wallet1);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Binding is asynchronous: mService stays null until onServiceConnected runs, and
		// showGoogle and getParcelable rely on the connection being up by the time they call it.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);
		httputil = ImApplication.getClient();
		lang = new SharePreferencesUtil(ImApplication.context).get("User_Language");
		handler = new MyHandler();
		// The extras must carry ClassName, which is passed on to the success screen, and fromType,
		// which initView uses to pick url and type.
		Bundle bundle1 = getIntent().getExtras();
		ClassName = bundle1.getString("ClassName");
		fromType = bundle1.getInt("fromType");
		// initView sets url and type, so it has to run before getGoogleData reads them.
		initView();
		if (InternetUtil.hasNet(this)) {
			listView.setVisibility(View.VISIBLE);
			include_wallet.setVisibility(View.GONE);
			getGoogleData();
		} else {
			listView.setVisibility(View.GONE);
			include_wallet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts lang, type, uid and usig to url on a worker thread. A parsed reply posts code 0; a
	 * network failure or a non-JSON reply posts -1, which shows the no-network panel.
	 */
	private void getGoogleData() {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("lang", lang);
		params.put("type", type);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httputil.getUsig());
		showDialog(1, null, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = httputil.getString(url, params, "utf-8");
					jsonObject = new JSONObject(result);
					sendMsg(0);
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Codes in use: -2 order request failed, -1 catalogue or SKU query failed, 0 catalogue loaded,
	 * 1 SKU details ready, 2 order created, 3 start purchase, 200 server replied to confirm, 201
	 * confirm request failed, 202 purchase consumed.
	 */
	private void sendMsg(int setpCode) {
		Message msg = new Message();
		msg.what = setpCode;
		handler.sendMessage(msg);
	}

	/**
	 * Created in onCreate on the main thread, so every case here runs on the UI thread and may
	 * touch views.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				cancelDialog(3);
				Toast.makeText(WalletGoogle.this, getResources().getString(R.string.nointent),Toast.LENGTH_SHORT).show();
				break;
			case -1:
				cancelDialog(3);
				listView.setVisibility(View.GONE);
				include_wallet.setVisibility(View.VISIBLE);
				break;
			case 0:
				try {
					// Only status 0 goes on to showGoogle; any other status just closes the
					// progress dialog.
					if (jsonObject.has("status")) {
						if (jsonObject.getInt("status") == 0) {
							listView.setVisibility(View.VISIBLE);
							include_wallet.setVisibility(View.GONE);
							showGoogle();
						} else {
							cancelDialog(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Each DETAILS_LIST entry is a JSON string with productId, price,
				// price_currency_code and price_amount_micros.
				ArrayList<String> responseList = (ArrayList<String>) msg.obj;
				try {
					for (String thisResponse : responseList) {
						JSONObject object = new JSONObject(thisResponse);
						Log.e("object", object.toString());
						String sku = object.getString("productId");
						// A product from the server is shown only if its pro_id matches a returned
						// productId. Its display price string and the micros value are copied onto
						// the same Google object.
						for (int i = 0; i < lists.size(); i++) {
							Google google = lists.get(i);
							String pro_id = google.getPro_id();
							if (sku.equals(pro_id)) {
								String price = object.getString("price");
								String currency = object.getString("price_currency_code");
								String price_amount_micros = object.getString("price_amount_micros");
								google.setId(google.getId());
								google.setPro_id(pro_id);
								google.setGive(google.getGive());
								google.setPro_Price(price);
								google.setTag(google.getTag());
								google.setPro_currency(currency);
								google.setPrice(price_amount_micros);
								Googles.add(google);
							}
						}
						// Sorting compares the id strings, not numbers, so an id of "10" sorts
						// before "9".
						Collections.sort(Googles, new Comparator<Google>() {
							@Override
							public int compare(Google o1, Google o2) {
								String str1 = o1.getId();
								String str2 = o2.getId();
								return str1.compareTo(str2);
							}
						});
						MyAdapter adapter = new MyAdapter(WalletGoogle.this,Googles);
						listView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// jsonObject now holds the /shopping/order reply, whose "data" field is the order
				// id.
				try {
					if (jsonObject.has("status")) {
						if (jsonObject.getInt("status") == 0) {
							cancelDialog(3);
							data_id = jsonObject.getString("data");
							GooglePayWay();
						} else {
							cancelDialog(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted as its own message from case 2, so getParcelable runs in a later pass of the
			// main loop rather than inside case 2.
			case 3:
				//谷歌支付
				getParcelable(googleBuyId);
				break;
			case 200:
				try {
					// jsonObject holds the /shopping/google reply; status 0 means the server
					// accepted the purchase, and only then is it consumed.
					if (jsonObject.getInt("status") == 0) {
						consumePurchase(token);
					} else {
						cancelDialog(3);
					}
				} catch (JSONException e) {
					cancelDialog(3);
					e.printStackTrace();
				}
				break;
			case 201:
				// 支付成功请求接口err
				cancelDialog(3);
				// The confirm request threw, yet the success screen still opens. The base64-free
				// purchase JSON, order id and product id are saved to the local database, and the
				// purchase is not consumed on this path.
				Bundle bundle4 = new Bundle();
				bundle4.putString("ClassName", ClassName);
				startAcToLeft(WalletPaySucceed.class, bundle4);
				cancelDialog(3);
				bean = new PayMessageBean();
				bean.setEnToStr(purchaseData);
				bean.setLang(lang);
				bean.setData_id(data_id);
				bean.setProductid(productid);
				bean.setId(data_id);
				try {
					ImApplication.dbutils_googlemsg.save(bean);					
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case 202:
				// 支付成功
				cancelDialog(3);
				Bundle bundle3 = new Bundle();
				bundle3.putString("ClassName", ClassName);
				startAcToLeft(WalletPaySucceed.class, bundle3);
				break;
			default:
				break;
			}
		}
	}

	private void GooglePayWay() {
		sendMsg(3);
	}

	// 服务连接
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	private IInAppBillingService mService;

	/**
	 * Each entry of the "data" array needs id, tag and pro_id; give is optional and stored as "".
	 * A missing required key throws, which is only printed, so the SKU query for that load never
	 * starts.
	 */
	private void showGoogle() {
		try {
			if (jsonObject.getInt("status") == 0) {
				String data = jsonObject.getString("data");
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					google = new Google();
					String id = object.getString("id");
					String tag = object.getString("tag");
					String pro_id = object.getString("pro_id");
					if (object.has("give")) {
						String give = object.getString("give");
						google.setGive(give);

					} else {
						google.setGive("");
					}
					google.setId(id);
					google.setTag(tag);
					google.setPro_id(pro_id);
					lists.add(google);
				}
				for (int i = 0; i < lists.size(); i++) {
					skuList.add(lists.get(i).getPro_id());
				}
				querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				// getSkuDetails is a blocking IPC call, so it runs off the main thread.
				// RESPONSE_CODE 0 sends the details as code 1; any other code or an exception
				// posts -1.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bundle skuDetails;
						try {
							skuDetails = mService.getSkuDetails(3,getPackageName(), "inapp", querySkus);
							int response = skuDetails.getInt("RESPONSE_CODE");
							if (response == 0) {
								cancelDialog(3);
								ArrayList<String> responseList = skuDetails
										.getStringArrayList("DETAILS_LIST");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = responseList;
								handler.sendMessage(msg);
							} else {
								sendMsg(-1);
							}
						} catch (Exception e) {
							sendMsg(-1);
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		include_wallet = (RelativeLayout) findViewById(R.id.include_wallet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_hitop_listview);
		tv_walletpaypal_title = (TextView) findViewById(R.id.tv_walletpaypal_title);
		tv_walletpaypal_one = (TextView) findViewById(R.id.tv_walletpaypal_one);
		tv_walletpaypal_two = (TextView) findViewById(R.id.tv_walletpaypal_two);
		findViewById(R.id.ll_joincommunity_wallet_exit).setOnClickListener(this);
		// fromType 1, 2 and 3 select the shoutsingle, vip and hicoin product paths, each with type
		// "2". Any other value leaves url and type null.
		if (fromType == 1) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.DisNewCallTitletext));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletThredText));
			tv_walletpaypal_one.setTextColor(getResources().getColor(R.color.navigation_head_background));
			url = "/product/shoutsingle";
			type = "2";
		} else if (fromType == 2) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.Premiummember));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletSecondText));
			tv_walletpaypal_one.setTextColor(getResources().getColor(R.color.navigation_head_background));
			url = "/product/vip";
			type = "2";
		} else if (fromType == 3) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.WStoreUsdText));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletFirstText));
			tv_walletpaypal_two.setText(getResources().getString(R.string.FWtishiSubLabel));
			tv_walletpaypal_two.setVisibility(View.VISIBLE);
			url = "/product/hicoin";
			type = "2";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_joincommunity_wallet_exit:
			finishAcToRight();
			break;
		case R.id.tv_nointernet_refresh:
			if (InternetUtil.hasNet(this)) {
				listView.setVisibility(View.VISIBLE);
				include_wallet.setVisibility(View.GONE);
				// Both product lists are emptied before reloading so the rows are not added twice.
				lists.clear();
				Googles.clear();
				getGoogleData();
			} else {
				listView.setVisibility(View.GONE);
				include_wallet.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses row views through a ViewHolder kept in the view tag. Each row shows the product tag
	 * and its store price, and clicking the price starts the purchase.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Google> googles;

		public MyAdapter(Context context, List<Google> googles) {
			this.inflater = LayoutInflater.from(context);
			this.googles = googles;
		}

		@Override
		public int getCount() {
			return googles.size();
		}

		@Override
		public Object getItem(int position) {
			return googles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_joincommunity_wallet_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textContent = (TextView) convertView.findViewById(R.id.tv_hi_content_one);
				viewHolder.imgView = (ImageView) convertView.findViewById(R.id.iv1);
				viewHolder.textbtn = (TextView) convertView.findViewById(R.id.tv_hi_one);
				viewHolder.textgive = (TextView) convertView.findViewById(R.id.tv_hi_give);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Google google = googles.get(position);
			// The row icon depends on fromType. Only fromType 3 uses the give line, which is
			// hidden when give is "".
			if (fromType == 1) {
				viewHolder.imgView.setBackgroundResource(R.drawable.ling);
			} else if(fromType == 2){
				viewHolder.imgView.setBackgroundResource(R.drawable.huangguan);
			}else if(fromType == 3){
				viewHolder.imgView.setBackgroundResource(R.drawable.img_qiandai);
				if (google.getGive().equals("")) {
					viewHolder.textgive.setVisibility(View.GONE);
				} else {
					viewHolder.textgive.setVisibility(View.VISIBLE);
					viewHolder.textgive.setText(give(google.getGive()));
				}
			}
			viewHolder.textContent.setText(google.getTag());
			viewHolder.textbtn.setText(google.getPro_Price());
			// The row's Google object is stored as the button's tag, so the click reads the
			// product of the row that is shown even after the view is recycled.
			viewHolder.textbtn.setTag(google);
			viewHolder.textbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Google google = (Google) v.getTag();
					googleBuyId = google.getPro_id();
					productid = google.getId();
					// The amount is micros divided by one million. For example, "4990000" becomes
					// 4.99f and is sent as "4.99", with the product id and currency code.
					getGoogleOreadId(String.valueOf((Float.valueOf(google.getPrice()) / 1000000f)),google.getId(), google.getPro_currency());
				}
			});
			return convertView;
		}

	}

	public class ViewHolder {
		private TextView textContent;
		private ImageView imgView;
		private TextView textbtn;
		private TextView textgive;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onResume.
		unregisterReceiver(broadcastReceiver);
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Any broadcast with the action "WalletGoogle" finishes this activity while it is registered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WalletGoogle");
		registerReceiver(broadcastReceiver, filter);
	}

	// 第二个接口获取oder_id
	private void getGoogleOreadId(final String amount, final String produce_id,final String currency) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("amount", amount);
		Log.e("amount", amount+"------------------");
		params.put("currency", currency);
		params.put("product_id", produce_id);
		params.put("type", "3");
		params.put("uid", ImApplication.userInfo.getUserID());
		showDialog(1, null, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String String = httputil.getString("/shopping/order", params, "utf-8");
					jsonObject = new JSONObject(String);
					sendMsg(2);
				} catch (Exception e) {
					sendMsg(-2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 谷歌支付
	private void getParcelable(String buyID) {
		Bundle buyIntentBundle;
		try {
			// Asks for a purchase intent for an inapp product at API version 3, with a fixed
			// payload string. RESPONSE_CODE 0 launches the billing screen with request code 1001,
			// which onActivityResult handles; any other code shows the pay_failed alert.
			buyIntentBundle = mService.getBuyIntent(3, getPackageName(),buyID, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				try {
					startIntentSenderForResult(pendingIntent.getIntentSender(),1001, new Intent(), Integer.valueOf(0),Integer.valueOf(0), Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				showAlert(getResources().getString(R.string.pay_failed));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// The billing result extras carry RESPONSE_CODE, where 0 is success, and
			// INAPP_PURCHASE_DATA, a JSON string whose purchaseToken is kept for consuming.
			int responseCode = data.getExtras().getInt("RESPONSE_CODE");
			if (responseCode == 0) {
				purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				Log.e("purchaseData", purchaseData);
				try {
					JSONObject object = new JSONObject(purchaseData);
					if (object.has("purchaseToken")) {
						token = object.getString("purchaseToken");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				confirm(purchaseData);
			}
			break;
		default:
			break;
		}
	}

	// 支付成功把数据传到服务器
	private void confirm(String purchaseData) {
		showDialog(1, null, false);
		enToStr = Base64.encodeToString(purchaseData.getBytes(), android.util.Base64.DEFAULT);
		lang = preferencesUtil.get("User_Language");
		final Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("info", enToStr);
		map.put("lang", lang);
		map.put("oid", data_id);
		map.put("product_id", productid);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httputil.getString("/shopping/google", map, "UTF-8"));
					if (jsonObject.has("status")) {
						sendMsg(200);
					}
				} catch (Exception e) {
					sendMsg(201);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Consuming makes the same product purchasable again. Only response 0 posts 202; any other
	 * code posts nothing.
	 */
	private void consumePurchase(String token) {
		try {
			int response = mService.consumePurchase(3, getPackageName(), token);
			if (response == 0) {
				sendMsg(202);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

 private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 finish();
	 }
 };

 /**
  * Replaces every letter x in the wallet_2 text with the give amount, so the resource text must
  * hold x where the amount belongs.
  */
 private String give(String give) {
	return getResources().getString(R.string.wallet_2).replace("x", give);
}
}
