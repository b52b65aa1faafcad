/*
 * Shows a list of remit records fetched from the server, with separate layouts for no connection
 * and for an empty list. onCreate and the refresh button check the network and post message -1 to
 * MyHandler, which calls getRemit on the main thread. getRemit fetches on a worker thread that
 * stores the response in the shared jsonObject and status fields and posts message 0. MyHandler
 * then calls setRemit, which builds RemitBean objects from the "data" array and hands them to a
 * new DistributionRemitReferAdapter. changeView picks between the list and the empty-state layout
 * by list size.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.bean.RemitBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributionRemitRefer extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_distributionremitrefer_exit;
    private LinearLayout ll_distributionincome_remit;
    /**
     * Shown instead of ll_distributionincome_remit when InternetUtil.hasNet reports no connection;
     * init and onClick always toggle the two together, one VISIBLE and the other GONE.
     */
    private RelativeLayout include_distributionincome_remit;


    private ListView lv_income_remit;
    /**
     * Empty-state layout, visible only while the loaded list holds no records (see changeView).
     */
    private RelativeLayout rl_income_nolist;
    private RemitBean remitBean;
    private DistributionRemitReferAdapter remitReferAdapter;
    private List<RemitBean> remitList;

    private Message message;
    /**
     * Created along with the activity, so it delivers messages on the main thread; this lets the
     * worker thread in getRemit reach UI code through sendMsg.
     */
    private MyHandler handler = new MyHandler();
    private HttpUtil httpUtil = ImApplication.getClient();
    /**
     * Written by the worker thread in getRemit and read by setRemit through MyHandler case 0; each
     * request replaces it.
     */
    private JSONObject jsonObject;
    private Map<String,String> params;
    /**
     * Holds the last parsed status; a response with no "status" key leaves the previous value in
     * place, and the first request starts from 0.
     */
    private int status;
    private JSONArray dataArray;
    private JSONObject dataJson;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.view_income_remit);
        init();
    }

    @SuppressLint("InlinedApi")
    private void init() {
        // The translucent status bar flag exists only from KitKat on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ll_distributionremitrefer_exit = (LinearLayout) findViewById(R.id.ll_distributionremitrefer_exit);

        lv_income_remit = (ListView) findViewById(R.id.lv_income_remit);
        rl_income_nolist = (RelativeLayout) findViewById(R.id.rl_income_nolist);

        include_distributionincome_remit = (RelativeLayout) findViewById(R.id.include_distributionincome_remit);
        ll_distributionincome_remit=(LinearLayout)findViewById(R.id.ll_distributionincome_remit);

        ll_distributionremitrefer_exit.setOnClickListener(this);

        findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

        // The fetch starts only with a connection; otherwise the no-network layout stays up until
        // a refresh tap repeats this same check.
        if (InternetUtil.hasNet(this)){
            include_distributionincome_remit.setVisibility(View.GONE);
            ll_distributionincome_remit.setVisibility(View.VISIBLE);
            // Posting -1 instead of calling getRemit directly routes the first load through
            // MyHandler, the same path the refresh button uses.
            sendMsg(-1);
        }else {
            include_distributionincome_remit.setVisibility(View.VISIBLE);
            ll_distributionincome_remit.setVisibility(View.GONE);
        }

    }





    /**
     * Only page 1 is requested, and the loading dialog is opened before the worker starts. A
     * non-zero status sends no message, and the worker closes the dialog in that case.
     */
    private void getRemit(){
        showDialog(1, null, false);
        params=new LinkedHashMap<String, String>();
        params.put("currentpage","1");
        params.put("uid",ImApplication.userInfo.getUserID());
        params.put("usig",httpUtil.getUsig());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread because the network call blocks; the parsed
                    // response lands in the shared jsonObject field that setRemit later reads.
                    String jsonMsg = httpUtil.getString("/distribution/remit", params, null);
                    jsonObject = new JSONObject(jsonMsg);
                    if (jsonObject.has("msg")) {
                        Log.e("msg", jsonObject.getString("msg"));
                    }
                    if (jsonObject.has("status")) {
                        status = jsonObject.getInt("status");
                    }
                    // For status 0 the worker leaves the loading dialog open, and setRemit closes
                    // it on the main thread.
                    switch (status) {
                        case 0:
                            sendMsg(status);
                            break;
                        default:
                            cancelDialog(3);
                            break;
                    }
                } catch (Exception e) {
                    cancelDialog(3);
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setRemit(JSONObject jsonObject){
        cancelDialog(3);
        // The list is reset and changeView(0) shows the empty state first, so if "data" is missing
        // or parsing fails the empty layout stays and the previous adapter remains on the hidden
        // list.
        remitList=new ArrayList<RemitBean>();
        changeView(remitList.size());

        if (jsonObject.has("data")){
            try {
                dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    dataJson = dataArray.getJSONObject(i);
                    remitBean = new RemitBean();

                    // getString throws if any of these six keys is absent, which ends the loop in
                    // the catch; the adapter is then not replaced, even for rows already parsed.
                    remitBean.setAccount(dataJson.getString("account"));
                    remitBean.setMoney(dataJson.getString("money"));
                    remitBean.setOrder(dataJson.getString("order"));
                    remitBean.setStatus(dataJson.getString("status"));
                    remitBean.setTime(dataJson.getString("time"));
                    remitBean.setType(dataJson.getString("type"));
                    remitList.add(remitBean);
                }
                // A new adapter is built for each load over remitList; with 3 parsed items,
                // changeView(3) then hides the empty layout and shows the list.
                remitReferAdapter=new DistributionRemitReferAdapter(this, remitList);
                lv_income_remit.setAdapter(remitReferAdapter);
                changeView(remitList.size());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void changeView(int listSize){
        // Zero shows the empty-state layout and hides the list; any positive size does the
        // reverse.
        if (listSize==0){
            rl_income_nolist.setVisibility(View.VISIBLE);
            lv_income_remit.setVisibility(View.GONE);
        }else {
            rl_income_nolist.setVisibility(View.GONE);
            lv_income_remit.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_distributionremitrefer_exit:
                finishAcToRight();
                break;
            case R.id.tv_nointernet_refresh:
                // Same check as init, so a tap once the connection is back hides the no-network
                // layout and refetches.
                if (InternetUtil.hasNet(this)){
                    include_distributionincome_remit.setVisibility(View.GONE);
                    ll_distributionincome_remit.setVisibility(View.VISIBLE);
                    sendMsg(-1);
                }else {
                    include_distributionincome_remit.setVisibility(View.VISIBLE);
                    ll_distributionincome_remit.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void sendMsg(int what){
        // A fresh Message on each call; this is called from both the main thread and the worker
        // thread.
        message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }


    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 starts a fetch and 0 applies the stored response; other values are ignored.
            switch (msg.what) {

                case -1:
                    getRemit();
                    break;
                case 0:
                    setRemit(jsonObject);
                    break;
            }
        }
    }

}
