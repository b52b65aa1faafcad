/*
 * Shows a list of purchasable products for one of three purchase kinds, chosen by the intent's
 * fromType, and starts an order for the row the user taps. Two background threads do the network
 * work: one loads the product list and one requests an order. Each stores its parsed reply in the
 * shared jsonObject field and then posts a code to the handler. On the main thread, the handler
 * renders the list, forwards the order to WalletPayTwo, or shows an error. A broadcast with action
 * "WalletPayPal" closes the screen.
 */
package com.alnevio.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPayPal extends BaseActivity implements View.OnClickListener{
	private String lang;
	private ListView listView;
	private HttpUtil httputil;
	/**
	 * Holds the latest parsed server reply, written by either worker thread and read by the
	 * handler; an order reply replaces the product-list reply.
	 */
	private JSONObject jsonObject;
	private String url;
	private String type;
	/**
	 * Filled by showPayple and handed to the adapter by reference, so rows added here are the rows
	 * the list shows.
	 */
	private List<Paypal> lists = new ArrayList<Paypal>();//钱包 集合数据
	private TextView tv_walletpaypal_title,tv_walletpaypal_one,tv_walletpaypal_two;
	/**
	 * Defaults to 3 when the extra is absent; it picks the texts, the endpoint, the row icon and
	 * whether bonus text is shown.
	 */
	private int fromType;
	/**
	 * Set together with currency, productid and productName from the tapped row before the order
	 * request; succeedOrdeaid forwards them to the next screen.
	 */
	private String amount="";
	private String currency="";
	private String productid="";
	private String buyName="";
	private String ClassName;
	private String productName="";
	private RelativeLayout include_wallet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_joincommunity_wallet1);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//安卓4.4以上才有此功能
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
		}
		httputil=ImApplication.getClient();
		lang=new SharePreferencesUtil(ImApplication.context).get("User_Language");
		Bundle bundle=getIntent().getExtras();
		fromType=bundle.getInt("fromType", 3);
		ClassName=bundle.getString("ClassName");
		initView();
		getPaypalData();
	}
	private void initView() {
		include_wallet=(RelativeLayout) findViewById(R.id.include_wallet);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		listView=(ListView) findViewById(R.id.lv_hitop_listview);
		tv_walletpaypal_title=(TextView) findViewById(R.id.tv_walletpaypal_title);
		tv_walletpaypal_one=(TextView) findViewById(R.id.tv_walletpaypal_one);
		tv_walletpaypal_two=(TextView) findViewById(R.id.tv_walletpaypal_two);
		findViewById(R.id.ll_joincommunity_wallet_exit).setOnClickListener(this);
		// Each branch sets the endpoint that getPaypalData calls, and type is "1" in all three.
		// For any other fromType, url and type stay null.
		if (fromType==1) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.DisNewCallTitletext));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletThredText));
			tv_walletpaypal_one.setTextColor(getResources().getColor(R.color.navigation_head_background));
			buyName=getResources().getString(R.string.WStorePurCallNewText);
			url="/product/shoutsingle";
			type="1";
		}else if (fromType==2) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.Premiummember));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletSecondText));
			tv_walletpaypal_one.setTextColor(getResources().getColor(R.color.navigation_head_background));
			buyName=getResources().getString(R.string.gmgjhy);
			url="/product/vip";
			type="1";
			
		}else if (fromType==3) {
			tv_walletpaypal_title.setText(getResources().getString(R.string.WStoreUsdText));
			tv_walletpaypal_one.setText(getResources().getString(R.string.WalletFirstText));
			tv_walletpaypal_two.setText(getResources().getString(R.string.FWtishiSubLabel));
			tv_walletpaypal_two.setVisibility(View.VISIBLE);
			buyName=getResources().getString(R.string.Recharge1);
			url="/product/hicoin";
			type="1";
		}
	}
	//获取paypal充值数据
	private void getPaypalData() {
		// LinkedHashMap keeps the parameters in insertion order.
		final Map<String, String> params= new LinkedHashMap<String, String>();
		params.put("lang", lang);
		params.put("type", type);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig",httputil.getUsig());
		// The dialog opens before the thread starts, and every handler branch closes it.
		showDialog(1, null, false);
		new Thread(new Runnable() {
		    public void run() {
		    	try {
		    		// Runs off the main thread; any failure, including a reply that is not JSON,
		    		// posts -1 instead of 1.
		    		String result=httputil.getString(url, params ,"utf-8");
		    		jsonObject=new JSONObject(result);
					sendMsg(1);
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
		    }
		}).start();
	}
	/**
	 * The handler delivers the code on its own looper thread, so the UI is only touched there.
	 */
	private void sendMsg(int integer) {
		Message message = new Message();
		message.what = integer;
		handler.sendMessage(message);
	}
	/**
	 * With no Looper argument, the handler binds to the thread that builds the activity, which is
	 * the main thread, so the cases below may touch views.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	cancelDialog(3);
                	listView.setVisibility(View.VISIBLE);
                	// include_wallet is the no-network panel; its refresh button calls
                	// getPaypalData again.
                	include_wallet.setVisibility(View.GONE);
                	showPayple();
                    break;
                case 2:
                	cancelDialog(3);
                	succeedOrdeaid();
                	break;
                case -1:
                	listView.setVisibility(View.GONE);
                	include_wallet.setVisibility(View.VISIBLE);
                	cancelDialog(3);
                    break;
                case -2:
                	cancelDialog(3);
                	showToast(WalletPayPal.this, getResources().getString(R.string.NoNetiogWLabelText));
                	break;
            }
        }
    };
    private void succeedOrdeaid() {
    	try {
    		// Navigation happens only when status is 0 and data is non-empty; otherwise the dialog
    		// is already closed and nothing else happens.
    		if(jsonObject.getInt("status")==0){
    			String data=jsonObject.getString("data");
    			if (!data.equals("")&&data!=null) {
    				Bundle bundle=new Bundle();
    				bundle.putString("money", amount);
    				// type_space is passed through from the incoming intent; getInt yields 0 when
    				// it is absent.
    				bundle.putInt("type_space", getIntent().getExtras().getInt("type_space"));
    				bundle.putString("currency", currency);
    				bundle.putString("data", data);
    				bundle.putString("productid", productid);
    				bundle.putString("buyName", buyName);
    				bundle.putString("ClassName", ClassName);
    				bundle.putString("productName", productName);
					// The next screen receives the order data plus the row values saved at click
					// time.
					startAcToLeft(WalletPayTwo.class, bundle);
				}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    private void showPayple() {
    	try {
    		if(jsonObject.getInt("status")==0){
    			String data=jsonObject.getString("data");
    			// The data field holds a JSON array in string form, and each element becomes one
    			// Paypal row.
    			JSONArray jsonArray=new JSONArray(data);
    			for (int i = 0; i < jsonArray.length(); i++) {
    				Paypal hiTop=new Paypal();
    				JSONObject jsonitem=jsonArray.getJSONObject(i);
    				hiTop.setId(jsonitem.getString("id"));
    				hiTop.setAmt(jsonitem.getString("amt"));
    				hiTop.setCurrency(jsonitem.getString("currency"));
    				hiTop.setNational(jsonitem.getString("national"));
    				//赠送值不一定存在
    				if (jsonitem.has("give")) {
    					hiTop.setGive(jsonitem.getString("give"));
					}
    				// A missing id, amt, currency, national or tag throws and is caught below, so
    				// the adapter is never set for that reply.
    				hiTop.setTag(jsonitem.getString("tag"));
    				lists.add(hiTop);
				}
    			// The adapter shares the lists instance rather than a copy.
    			MyAdapter adapter=new MyAdapter(WalletPayPal.this, lists);
    			listView.setAdapter(adapter);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	//写得自定义适配器
	class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Paypal> hitops;
		public MyAdapter(Context context,List<Paypal> hitops){
			this.inflater=LayoutInflater.from(context);
			this.hitops=hitops;
		}
		@Override
		public int getCount() {
			return hitops.size();
		}
		@Override
		public Object getItem(int position) {
			return hitops.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when no recycled one is offered; the holder caches
			// its child views in the row's tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.view_joincommunity_wallet_item, null);
				viewHolder=new ViewHolder();
				viewHolder.textContent=(TextView) convertView.findViewById(R.id.tv_hi_content_one);
				viewHolder.imgView=(ImageView)convertView.findViewById(R.id.iv1);
				viewHolder.textbtn=(TextView) convertView.findViewById(R.id.tv_hi_one);
				viewHolder.textgive=(TextView) convertView.findViewById(R.id.tv_hi_give);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			Paypal hitop=hitops.get(position);
			//三个界面的图片设置
			if (fromType==1) {
				viewHolder.imgView.setBackgroundResource(R.drawable.ling);
			}else if (fromType==2) {
				viewHolder.imgView.setBackgroundResource(R.drawable.huangguan);
			}else if (fromType==3) {
				viewHolder.imgView.setBackgroundResource(R.drawable.img_qiandai);
				//判断是否有赠送值
				if (hitop.getGive().equals("")) {
					// The bonus line is hidden when give is empty and shown with the filled
					// template otherwise.
					viewHolder.textgive.setVisibility(View.GONE);
				}else {
					viewHolder.textgive.setVisibility(View.VISIBLE);
					viewHolder.textgive.setText(give(hitop.getGive()));
				}
			}
			viewHolder.textContent.setText(hitop.getTag());//设置内容
			//判断国内还是非国内
			if (hitop.getNational().equals("1")) {
				// national "1" prefixes ￥ and "0" prefixes $; other values set no text.
				viewHolder.textbtn.setText("￥"+hitop.getAmt());
			}else if (hitop.getNational().equals("0")) {
				viewHolder.textbtn.setText("$"+hitop.getAmt());
			}
			// The row's Paypal is stored on the button, so the click reads the item bound at click
			// time even after the view is recycled.
			viewHolder.textbtn.setTag(hitop);
			viewHolder.textbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Paypal alluser=(Paypal) v.getTag();
					// These values are kept in fields because the order reply arrives later, and
					// succeedOrdeaid needs them to build the bundle.
					productid=alluser.getId();
					amount=alluser.getAmt();
					currency=alluser.getCurrency();
					productName=alluser.getTag();
					getPayPalOreadId(alluser.getAmt(),alluser.getId(),alluser.getCurrency());
				}
			});
			return convertView;
		}
	}
    //获取订单ID
    private void getPayPalOreadId(String amount, String produce_id,String currency) {
    	Map<String, String> params= new LinkedHashMap<String, String>();
		params.put("amount", amount);
		params.put("currency", currency);
		params.put("product_id", produce_id);
		// Language "1" sends order type 5; any other language value sends 4.
		if (lang.equals("1")) {
			params.put("type","5");			
		}else{
			params.put("type","4");
		}
		params.put("uid",ImApplication.userInfo.getUserID());
		showDialog(1, null, false);
		new Thread(new Runnable() {
		    public void run() {
		    	try {
		    		// On success, the reply replaces jsonObject and posts 2; on failure, -2 shows
		    		// a toast and the list stays as it was.
		    		String result=httputil.getString("/shopping/order", params ,"utf-8");
					jsonObject=new JSONObject(result);
					sendMsg(2);
				} catch (Exception e) {
					sendMsg(-2);
					e.printStackTrace();
				}
		    }
		}).start();
	}
    /**
     * Any broadcast matching the filter registered in onResume closes this screen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
    @Override
    protected void onResume() {
     	super.onResume();
     	// Registered on every resume under the action string "WalletPayPal".
     	IntentFilter intentFilter = new IntentFilter();
     	intentFilter.addAction("WalletPayPal");
     	registerReceiver(broadcastReceiver, intentFilter);
    }
    @Override
    protected void onDestroy() {
     	// Stops the PayPal SDK service when this screen is destroyed, then unregisters the
     	// receiver.
     	stopService(new Intent(this, PayPalService.class));
    	super.onDestroy();
    	unregisterReceiver(broadcastReceiver);
    }
	public class ViewHolder{
		private ImageView imgView;
		private TextView textContent;
		private TextView textbtn;
		private TextView textgive;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back leaves with the right-side transition, and refresh reloads the product list.
		case R.id.ll_joincommunity_wallet_exit:
			finishAcToRight();
			break;
		case R.id.tv_nointernet_refresh:
			getPaypalData();
			break;
		default:
			break;
		}
	}
	//把赠送数量填入提示文字
	private String give(String giveValue){
		// Every "x" in the wallet_2 text is replaced by the bonus value: for example, the template
		// "Get x coins" with "50" becomes "Get 50 coins".
		String xc=this.getResources().getString(R.string.wallet_2);
		String cStr=xc.replace("x", giveValue);
		return cStr;
	}
}
