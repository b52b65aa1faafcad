/*
 * Runs a once-a-minute retry loop for stored Google payments: a Timer posts a tick every second to
 * a main-thread Handler, and on the 60th tick the service reads the first saved record, binds the
 * in-app billing service, pulls out the purchase token and posts the payment to "/recharge/google"
 * on a worker thread. A server status of 0 or -2 leads to consuming the purchase, and a successful
 * consume posts message 3, which unbinds, deletes the record and restarts the timer. Most failures
 * post message 1 instead, which restarts the timer and keeps the record for the next round. The
 * fields payMessageBean, token, timer and times carry state between these steps.
 */
package com.alnevio.wallet;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.bean.PayMessageBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时任务服务,每隔约1分钟检查本地数据库中未提交的谷歌支付数据,
 * 如果有则提交到服务器,服务器返回成功后消费凭证并删除数据库中数据,
 * 然后重新开始计时
 */


public class GoogleRequestService extends Service {
	private JSONObject mJsonObject;
	// 谷歌应用内支付服务
	private IInAppBillingService mService;
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
		                               IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	/**
	 * A cancelled Timer cannot schedule again, so message 1 always replaces this with a new one
	 * before scheduling.
	 */
	private Timer timer = new Timer();
	// 定义延迟次数
	private int times = 60;

	private PayMessageBean payMessageBean;
	// 定义服务使用的handler,timertask中使用handler向主线程发送消息
	private MyHandler handler = new MyHandler();
	// 定义发送消息的message
	private Message message;
	// 定义谷歌支付提交所需参数
	private String enToStr, lang, data_id, productid, token;

	// 实例化网络请求对象
	private HttpUtil httputil = ImApplication.getClient();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sendMsg(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Starts itself again at once when destroyed, so the retry loop keeps running.
		this.startService(new Intent(this, GoogleRequestService.class));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 开始计时器
	 */
	private void startTime() {
		// The TimerTask runs on the Timer's own thread and only posts message 2, so the countdown
		// and the database work happen on the Handler's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 发送消息,更新计时器
				sendMsg(2);
			}
		}, 100, 1000);
	}

	/**
	 * 发送消息,根据值判断进行哪些处理,首先检测本地数据库,
	 * 判断是否有未请求数据,如果有则向服务器发起请求,如果没有
	 * 则再次开始计时
	 *
	 * @param value 消息类型
	 */
	private void sendMsg(int value) {
		// Each send builds a new Message, because a Message that is still queued cannot be sent a
		// second time.
		message = new Message();
		message.what = value;
		handler.sendMessage(message);
	}

	/**
	 * 请求支付数据
	 */
	private void getPayPalMsg() {
		try {
			List<PayMessageBean> list = ImApplication.dbutils_googlemsg.findAll(Selector.from(PayMessageBean.class));
			// Only the first record is handled in each round, so with several pending records each
			// one waits for a later round, one per minute.
			if (list.size() > 0) {

				//绑定谷歌应用内支付服务
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				// Binding is asynchronous: mService is set only when onServiceConnected runs.
				bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

				payMessageBean = list.get(0);
				enToStr = payMessageBean.getEnToStr();
				lang = payMessageBean.getLang();
				data_id = payMessageBean.getData_id();
				productid = payMessageBean.getProductid();
				//本地解析请求需要的token数据
				getToken(enToStr);
				getRequestResult();
			} else {
				sendMsg(1);
			}
		} catch (DbException e) {
			Log.e("DbException", "获取支付订单信息出现异常");
			sendMsg(1);
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.e("NullPointerException", "获取信息失败");
			sendMsg(1);
			e.printStackTrace();
		}

	}

	/**
	 * 提交谷歌支付信息到服务器
	 */
	private void getRequestResult() {
		// Overwrites the raw purchase JSON with its Base64 form. It does not get encoded twice,
		// because each round reloads the raw value from the database.
		enToStr = Base64.encodeToString(enToStr.getBytes(), Base64.DEFAULT);
		final Map<String, String> paraMap = new LinkedHashMap<String, String>();
		paraMap.put("info", enToStr);
		paraMap.put("lang", lang);
		paraMap.put("oid", data_id);
		paraMap.put("productid", productid);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on a worker thread because it is a blocking network call, and its
					// result returns to the Handler only through sendMsg.
					String str = httputil.getString("/recharge/google", paraMap, "UTF-8");
					mJsonObject = new JSONObject(str);
					if (mJsonObject.has("status")) {
						int state = mJsonObject.getInt("status");
						// Status 0 and -2 both lead to consuming the token. Any other status
						// restarts the timer and keeps the record.
						if (state == 0) {
							//消费凭证
							consumePurchase(token);
						} else if (state == -2) {
							//消费凭证
							consumePurchase(token);
						} else {
							sendMsg(1);
						}
					}
				} catch (Exception e) {
					sendMsg(1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 从支付数据中解析purchaseToken
	 *
	 * @param jsonString 支付数据的json字符串
	 */
	private void getToken(String jsonString) {
		try {
			//本地处理json字符串
			JSONObject mJsonObject = new JSONObject(jsonString);
			if (mJsonObject.has("purchaseToken")) {
				token = mJsonObject.getString("purchaseToken");
			}
		} catch (JSONException e) {
			sendMsg(1);
			e.printStackTrace();
		}

	}

	/**
	 * 消费谷歌支付的凭证
	 *
	 * @param mToken 购买凭证
	 */
	private void consumePurchase(String mToken) {
		int response;
		try {
			//发起消费请求
			response = mService.consumePurchase(3, getPackageName(), mToken);
			if (response == 0) {
				sendMsg(3);
			} else {
				sendMsg(1);
			}
		} catch (RemoteException e) {
			Log.e("", "删除token发生错误");
			sendMsg(1);
			e.printStackTrace();
		}
	}


	/**
	 * 自定义handler
	 *
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					//每分钟请求一次数据
					timer = new Timer();
					startTime();
					break;
				case 2:
					times--;
					// When the 60th tick arrives, the timer is stopped and the counter reset
					// before the database is read, so no more ticks are counted until message 1
					// starts a new timer.
					if (times == 0) {
						timer.cancel();
						times = 60;
						getPayPalMsg();
					}
					break;
				case 3:
					//删除数据库数据并重新开始计时
					try {
						// Unbinds only when the billing service has connected.
						if (mService != null) {
							unbindService(mServiceConn);
						}
						// Deletes the same record that this round read in getPayPalMsg, which is
						// still held in payMessageBean.
						ImApplication.dbutils_googlemsg.delete(payMessageBean);
						sendMsg(1);
					} catch (DbException e) {
						sendMsg(1);
						Log.e("DbException", "删除支付订单信息出现异常:" + e.toString());
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

}
