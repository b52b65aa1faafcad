/*
 * Runs a once-a-minute retry loop for stored PayPal payments: a Timer posts a tick every second to
 * a main-thread Handler, and on the 60th tick the first saved record is read and posted to
 * "/recharge/paypal" on a worker thread. A reply holding "status" posts message 3, which deletes
 * the record and restarts the timer. An empty table, a database error or a failed request posts
 * message 1, which only restarts the timer. The fields timer, times and payMessageBean carry state
 * between these steps, and the service restarts itself when destroyed.
 */
package com.alnevio.wallet;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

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

import org.json.JSONObject;

/**
 * 定时任务服务,每隔约1分钟检查本地数据库中未提交的PayPal支付数据,
 * 如果有则提交到服务器,服务器返回结果后删除数据库中数据,
 * 然后重新开始计时
 */

public class PayPalRequestService extends Service {
    /**
     * A cancelled Timer cannot be reused, so message 1 creates a fresh one for each round.
     */
    private Timer timer = new Timer();
    // 定义延迟次数
    private int times = 60;

    private PayMessageBean payMessageBean;
    // 定义服务使用的handler,timertask中使用handler向主线程发送消息
    private MyHandler handler = new MyHandler();
    // 定义发送消息的message
    private Message message;
    // 定义PayPal支付提交所需参数
    private String enToStr, lang, data_id, productid;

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
        // Restarting on destroy keeps the loop alive after the service is stopped.
        this.startService(new Intent(this, PayPalRequestService.class));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 开始计时器
     */
    private void startTime() {
        // Ticks run on the Timer thread and only post message 2, so the countdown stays on the
        // Handler's thread.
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
        // A fresh Message is built on every call, because a Message that is still queued cannot be
        // sent again.
        message = new Message();
        message.what = value;
        handler.sendMessage(message);
    }

    /**
     * 请求支付数据
     */
    private void getPayPalMsg() {

        try {
            List<PayMessageBean> list = ImApplication.dbutils_paypalmsg.findAll(Selector.from(PayMessageBean.class));
            // Handles only the first record per round, so any others wait for later rounds.
            if (list.size() > 0) {
                payMessageBean = list.get(0);
                enToStr = payMessageBean.getEnToStr();
                lang = payMessageBean.getLang();
                data_id = payMessageBean.getData_id();
                productid = payMessageBean.getProductid();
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

    private JSONObject mJsonObject;

    /**
     * 提交PayPal支付信息到服务器
     */
    private void getRequestResult() {
        final Map<String, String> paraMap = new LinkedHashMap<String, String>();
        // The stored string is sent as it is, with no Base64 encoding.
        paraMap.put("info", enToStr);
        paraMap.put("lang", lang);
        paraMap.put("oid", data_id);
        paraMap.put("productid", productid);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Blocking network call, kept off the main thread and reporting back only
                    // through sendMsg.
                    String str = httputil.getString("/recharge/paypal", paraMap, "UTF-8");
                    mJsonObject = new JSONObject(str);
                    if (mJsonObject.has("status")) {
                        // The status value is not checked, so a rejected payment is still deleted.
                        // A reply without "status" restarts the timer and the record is kept.
                        sendMsg(3);
                    } else {
                        sendMsg(1);
                    }
                } catch (Exception e) {
                    sendMsg(1);
                    e.printStackTrace();
                }
            }
        }).start();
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
                    // On the 60th tick the timer is stopped and the counter reset before the
                    // database read, so no more ticks are counted until message 1 starts a new
                    // timer.
                    if (times == 0) {
                        timer.cancel();
                        times = 60;
                        getPayPalMsg();
                    }
                    break;
                case 3:
                    //删除数据库数据并重新开始计时
                    try {
                        // Deletes the record held in payMessageBean from this round's read. If
                        // deleting fails, the timer still restarts and the record is tried again
                        // later.
                        ImApplication.dbutils_paypalmsg.delete(payMessageBean);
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
