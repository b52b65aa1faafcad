/*
 * Shows a recharge amount passed in by the caller, runs a PayPal sale for that amount in USD, and
 * reports the confirmation to the server. A tap on the next-pay view calls sendPay, which starts
 * PayPalService and PaymentActivity. onActivityResult then Base64-encodes the confirmation JSON
 * and posts it to "/recharge/paypal" on a worker thread. MyHandler handles the outcome on the main
 * thread: it opens WalletPaySucceed, and on failure also saves the sent fields to the local
 * database. Those fields are set in onActivityResult before the thread starts and read later by
 * the handler. A broadcast with action "WalletPayTwo" finishes the screen while the receiver is
 * registered.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.PayMessageBean;
import com.lidroid.xutils.exception.DbException;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付2页面
 */
public class WalletPayTwo extends BaseActivity implements View.OnClickListener {
    private TextView tv_walletpaytwo_money;
    /**
     * Amount text from the extras, shown as is and parsed by BigDecimal in getThingToBuy, so it
     * must be plain decimal text such as "9.99".
     */
    private String money;
    /**
     * Order id, sent as "oid" and also used as the id of the saved PayMessageBean.
     */
    private String data_id;
    private String productid;
    /**
     * Base64 of the confirmation JSON, written in onActivityResult and read by MyHandler when it
     * saves the bean.
     */
    private String enToStr;
    private String lang;
    private int type_space;//跳转类型
    private PayMessageBean bean;//数据库插入用到的JavaBean
    private SharePreferencesUtil shareUtil;//SharePreferences数据引入
    /**
     * Obtained on the main thread before the worker starts; the worker only sets what and sends
     * it.
     */
    private Message message;
    private JSONObject mJsonObject;
    private HttpUtil httputil = ImApplication.getClient();
    private MyHandler mHandler = new MyHandler();

    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_hi_expense);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initviews();
    }

    private void initviews() {
        shareUtil = new SharePreferencesUtil(this);
        findViewById(R.id.ll_WalletPayTwo_exit).setOnClickListener(this);
        findViewById(R.id.tv_walletPayTwo_nextPay).setOnClickListener(this);
        tv_walletpaytwo_money = (TextView) findViewById(R.id.tv_walletpaytwo_money);
        // The caller must supply extras with money, data, productid and type_space; getExtras
        // returns null for an intent without extras.
        Bundle bundle = getIntent().getExtras();
        money = bundle.getString("money");
        data_id = bundle.getString("data");
        productid = bundle.getString("productid");
        // getInt gives 0 when the key is absent; the value is only passed on to WalletPaySucceed.
        type_space = bundle.getInt("type_space");
        tv_walletpaytwo_money.setText(money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_walletPayTwo_nextPay:
                sendPay();
                break;
            case R.id.ll_WalletPayTwo_exit:
                finishAcToRight();
                break;
            default:
                break;
        }
    }

    /**
     * Static, so every instance shares one configuration object.
     */
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;// 正式环境
    // 在paypal注册商家帐户，创建APP获取客户端ID (CLIENT_ID)值
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID"; // 正式使用方式
    /**
     * Matched in onActivityResult to pick out the payment result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;// 自定义标识码
    /**
     * sendPay changes this shared object with acceptCreditCards(false) before each use.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID);

    /**
     * The service is started with the same configuration before PaymentActivity is launched for a
     * result.
     */
    private void sendPay() {
        // 启动PayPalService
        Intent intent = new Intent(this, PayPalService.class);
        config.acceptCreditCards(false);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
        // PAYMENT_INTENT_SALE 立即付款，PAYMENT_INTENT_AUTHORIZE 延迟付款
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);
        // 进行支付
        Intent intents = new Intent(this, PaymentActivity.class);
        // 支付界面信息配置
        intents.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intents.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intents, REQUEST_CODE_PAYMENT);
    }

    /**
     * For money "10" this builds a 10 USD payment; text such as "$10" makes new BigDecimal throw
     * NumberFormatException.
     */
    private PayPalPayment getThingToBuy(String paymentIntent) {
        PayPalPayment payPalPayment = new PayPalPayment(
                new BigDecimal(money), "USD", "Hi币充值",
                paymentIntent);
        return payPalPayment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // 收款(to secure device) : (单笔支付通知)
                PaymentConfirmation confirm = data
                        .getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        String TAG = "TAG1";
                        Log.e(TAG, confirm.toJSONObject().toString());
                        String response = confirm.toJSONObject().toString();
                        Log.e("response:", response);
                        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks every
                        // 76 characters.
                        enToStr = Base64.encodeToString(response.getBytes(), 0);
                        Log.e("TAG2", confirm.getPayment().toJSONObject()
                                .toString());
                        lang = shareUtil.get("User_Language");
                        // LinkedHashMap keeps the parameters in the order info, lang, oid,
                        // productid.
                        final Map<String, String> map = new LinkedHashMap<String, String>();
                        map.put("info", enToStr);
                        map.put("lang", lang);
                        map.put("oid", data_id);
                        map.put("productid", productid);
                        // The dialog stays up during the request; MyHandler calls cancelDialog in
                        // both of its cases.
                        showDialog(1, null, false);
                        message = mHandler.obtainMessage();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The blocking network call runs off the main thread; any
                                    // exception, including a reply that is not valid JSON, sends
                                    // what 1.
                                    mJsonObject = new JSONObject(httputil.getString("/recharge/paypal", map, "UTF-8"));
                                    // Only the key's presence is checked, so {"status":0} still
                                    // sends what 0; a reply without it sends no message.
                                    if (mJsonObject.has("status")) {
                                        message.what = 0;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        String TAG = "TAG3";
                        Log.e(TAG, "一个错误发生了: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String TAG = "TAG4";
                Log.e(TAG, "用户取消了");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                String TAG = "TAG5";
                Log.e(TAG, "一个无效的提交付款.");
            }
        }
    }

    /**
     * Created with the activity's fields on the main thread, so handleMessage runs there and may
     * touch the UI.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                // Success and failure both open WalletPaySucceed with the same type_space.
                case 0:
                    bundle.putInt("type_space", type_space);
                    startAcToLeft(WalletPaySucceed.class, bundle);
                    cancelDialog(3);
                    break;
                case 1:
                    bundle.putInt("type_space", type_space);
                    startAcToLeft(WalletPaySucceed.class, bundle);
                    cancelDialog(3);
                    // 存储数据库
                    bean = new PayMessageBean();
                    bean.setEnToStr(enToStr);
                    bean.setLang(lang);
                    bean.setData_id(data_id);
                    bean.setProductid(productid);
                    bean.setId(data_id);
                    try {
                        ImApplication.dbutils_paypalmsg.save(bean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes this screen when a "WalletPayTwo" broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WalletPayTwo");
        // Registered in onResume and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Stop PayPal service
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Stop PayPal service
        stopService(new Intent(this, PayPalService.class));
    }

}
