/*
 * Shows another user's public space: a header with avatar, flag and name, the trade strategy, ID,
 * total reward ratio and total profit points, and rows that lead to that user's records, history,
 * month chart and account. initViews reads the user from one of three serializable intent extras,
 * chosen by the type extra, then loads the avatar and flag from local files or fetches them.
 * getDataHttp and getDataHttpAccount each fetch on a background thread into the shared mJsonObject
 * and report through MyHandler message codes. Those codes switch between the content and the
 * no-network panel, close the progress dialog, finish the screen or open DealCommunityAccount.
 * Without a network at start, the no-network panel stays until a refresh succeeds.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.FileUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.DealCommInfo;
import com.alnevio.util.bean.DealerInfoBean;
import com.alnevio.util.bean.FollowManageBean;
import com.alnevio.util.ui.AnimationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户空间：包含表现
 *
 */
public class DealCommunityUsername extends BaseActivity implements View.OnClickListener {

    /**
     * xml
     */
    private TextView tv_dealcommusername_username, tv_dealcommusername_hitraderid;
    private TextView tv_dealcommusername_total_reward_ratio, tv_dealcommusername_total_profit_points,
            tv_dealcommusername_tradestrategy;
    /**
     * include_username is the no-network panel and ll_username_hasinternet the content panel; each
     * place that changes them shows one and hides the other.
     */
    private RelativeLayout include_username;
    private LinearLayout ll_username_hasinternet;
    private ImageView iv_dealcommusername_head, iv_dealcommusername_falg;
    private TextView titlebackname, titlename;

    /**
     * data
     */
    private String username, headpath, countrypath, lang;
    private String unameBack;
    private Map<String, String> params;
    /**
     * Shared by both requests: each background thread overwrites it and the handler reads
     * whichever reply was stored last. Its data is an object for /Space/outer and an array for
     * /Space/statistics.
     */
    private JSONObject mJsonObject;
    private SharePreferencesUtil preferencesUtil;

    /**
     * utils
     */
    private HttpUtil mHttpUtil = ImApplication.getClient();

    /**
     * handler消息处理
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Written by getDataHttp's request thread; getDataHttpAccount uses local Message variables
     * instead.
     */
    private Message message;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tradespace_username);
        // The translucent status bar is only requested on KitKat (API 19) and later, where the
        // flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        preferencesUtil = new SharePreferencesUtil(this);
        // lang is sent as the lang parameter of the account request.
        lang = preferencesUtil.get("User_Language");

        initViews();
        // Without a network the request is skipped and the no-network panel is shown; its refresh
        // button retries through onClick.
        if (InternetUtil.hasNet(this)) {
            getDataHttp();
        } else {
            include_username.setVisibility(View.VISIBLE);
            ll_username_hasinternet.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化views
     */
    private void initViews() {
        ll_username_hasinternet = (LinearLayout) findViewById(R.id.ll_username_hasinternet);
        include_username = (RelativeLayout) findViewById(R.id.include_username);
        findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

        titlename = (TextView) findViewById(R.id.titlename);
        titlebackname = (TextView) findViewById(R.id.titlebackname);

        /**区分跟随者和其它**/
        Intent intent = getIntent();
        // type picks the extra that holds the user: 1 is a FollowManageBean under fmb, 2 is a
        // DealerInfoBean under dealer, and any other value, including the default -1, is a
        // DealCommInfo under commInfo. The chosen extra must be present, or the getter call on it
        // throws.
        int type = intent.getIntExtra("type", -1);
        if (type == 1) {//跟随者
            FollowManageBean fmb = (FollowManageBean) intent.getSerializableExtra("fmb");
            username = fmb.getUname();
            countrypath = fmb.getCountry_img();
            headpath = fmb.getHead();
            titlebackname.setText(getResources().getString(R.string.followEnterLabelText) );
        } else if (type == 2) {//交易员
            DealerInfoBean dealer = (DealerInfoBean) intent.getSerializableExtra("dealer");
            username = dealer.getDealNcikName();
            countrypath = dealer.getCountryPath();
            headpath = dealer.getHeadPath();
            // For traders the back label comes from the titleName extra; in the last case
            // titlebackname keeps the text from the layout.
            titlebackname.setText(intent.getStringExtra("titleName") );
        }else{//其它
            DealCommInfo commInfo = (DealCommInfo) intent.getSerializableExtra("commInfo");
            username = commInfo.getUname();
            countrypath = commInfo.getFlag_img_src();
            headpath = commInfo.getHead();
        }
        titlename.setText(username);

        iv_dealcommusername_head = (ImageView) findViewById(R.id.iv_dealcommusername_head);
        iv_dealcommusername_falg = (ImageView) findViewById(R.id.iv_dealcommusername_falg);
        tv_dealcommusername_username = (TextView) findViewById(R.id.tv_dealcommusername_username);
        tv_dealcommusername_hitraderid = (TextView) findViewById(R.id.tv_dealcommusername_hitraderid);
        tv_dealcommusername_total_reward_ratio = (TextView) findViewById(R.id.tv_dealcommusername_total_reward_ratio);
        tv_dealcommusername_total_profit_points = (TextView) findViewById(R.id.tv_dealcommusername_total_profit_points);
        tv_dealcommusername_tradestrategy = (TextView) findViewById(R.id.tv_dealcommusername_tradestrategy);

        findViewById(R.id.ll_edalcommunityusername_exit).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_account).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_position).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_hrecord).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_bili).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_history).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_month).setOnClickListener(this);
        findViewById(R.id.rl_dealcommusername_record).setOnClickListener(this);

        //国旗和头像优先从本地取，本地没有再下载
        File head = new File(FileUtil.USER_HEAD, headpath.substring(headpath.lastIndexOf("/") + 1, headpath.length()));
        // The cache file name is the part of the path after the last slash, so a headpath of
        // a/b/x.png maps to x.png in FileUtil.USER_HEAD, and the flag works the same way in
        // FileUtil.USER_COUNTRY. headpath and countrypath must be non-null here.
        File country = new File(FileUtil.USER_COUNTRY, countrypath.substring(countrypath.lastIndexOf("/") + 1, countrypath.length()));
        // A file that exists but is empty counts as missing: it falls through to
        // ImageViewSetBitmap.getBitmap with the remote path, the default drawable and the cache
        // folder.
        if (head.exists() && head.length() != 0) {
            iv_dealcommusername_head.setBackgroundDrawable(Drawable.createFromPath(head.getAbsolutePath()));
        } else {
            ImageViewSetBitmap.getBitmap(headpath, R.drawable.navigation_head,
                    R.drawable.navigation_head, iv_dealcommusername_head, FileUtil.USER_HEAD);
        }
        if (country.exists() && country.length() != 0) {
            iv_dealcommusername_falg.setBackgroundDrawable(Drawable.createFromPath(country.getAbsolutePath()));
        } else {
            ImageViewSetBitmap.getBitmap(countrypath, R.drawable.flag,
                    R.drawable.flag, iv_dealcommusername_falg, FileUtil.USER_COUNTRY);
        }

        tv_dealcommusername_username.setText(username);

    }

    /**
     * 请求用户空间数据
     */
    private void getDataHttp() {
        params = new LinkedHashMap<String, String>();
        params.put("username", username);
        // Every reply path (-1, 0, 2) sends a handler message that cancels this dialog; a response
        // without a status field is handled like a failure (-1).
        showDialog(1, null, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 0 fills the page, any other status closes the screen through case 2,
                    // and an exception goes the same way as a missing status.
                    mJsonObject = new JSONObject(mHttpUtil.getString("/Space/outer", params, "UTF-8"));
                    if (mJsonObject.has("status")) {

                        int status = mJsonObject.getInt("status");
                        if (status == 0) {
                            message = mHandler.obtainMessage();
                            message.what = status;
                            mHandler.sendMessage(message);
                        } else {
                            message = mHandler.obtainMessage();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message = mHandler.obtainMessage();
                        message.what = -1;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    message = mHandler.obtainMessage();
                    message.what = -1;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 请求账户数据
     */
    private void getDataHttpAccount() {
        params = new LinkedHashMap<String, String>();
        params.put("acctype", "real");
        // lang comes from the User_Language preference read in onCreate.
        params.put("lang", lang);
        params.put("username", username);
        // Case -2 closes this dialog on failure; on success showDataAccount closes it after
        // starting the account screen. If parsing there throws, cancelDialog is skipped and the
        // dialog stays open.
        showDialog(1, null, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mJsonObject = new JSONObject(mHttpUtil.getString("/Space/statistics", params, "UTF_8"));
                    if (mJsonObject.has("status") && mJsonObject.getInt("status") == 0) {
                        Message message = mHandler.obtainMessage();
                        // Only what == 1 dismisses the dialog, indirectly through
                        // showDataAccount. Any other status, or none, is reported as -2.
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = -2;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = mHandler.obtainMessage();
                    message.what = -2;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 显示用户空间
     */
    private void showData() {
        try {

            // data is parsed from its string form. A missing key throws JSONException, which is
            // printed and leaves the earlier texts in place.
            JSONObject dataObject = new JSONObject(mJsonObject.getString("data"));
            String tradestrategy = dataObject.getString("tradestrategy");
            String unique_code = dataObject.getString("unique_code");
            String total_reward_ratio = dataObject.getString("total_reward_ratio");
            String total_profit_points = dataObject.getString("total_profit_points");
            dataObject.getString("follower_count");

            tv_dealcommusername_total_reward_ratio.setText(total_reward_ratio);
            tv_dealcommusername_total_profit_points.setText(total_profit_points);
            tv_dealcommusername_hitraderid.setText(unique_code);
            // getString returns a JSON null as the text null, and in that case the no-record
            // string is shown instead.
            if(tradestrategy.equals("null")){
            	tv_dealcommusername_tradestrategy.setText(getResources().getString(R.string.LederJiaoNoRecord));
            }else{
            	tv_dealcommusername_tradestrategy.setText(tradestrategy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Refresh only sends the request when a network is available; otherwise the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_nointernet_refresh:
                if (InternetUtil.hasNet(this)) {
                    getDataHttp();
                }
                break;
            case R.id.ll_edalcommunityusername_exit:
                finishAcToRight();
                break;
            case R.id.rl_dealcommusername_account:
                if (InternetUtil.hasNet(this)) {
                    getDataHttpAccount();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
                }
                break;
            // The four record rows open DealCommunityRecord with the same extras except type: 3
            // for position, 2 for record, 4 for hrecord and 5 for bili. orderId is empty and
            // opentype is 2 in each.
            case R.id.rl_dealcommusername_position:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 3);
                bundle3.putString("orderId", "");
                bundle3.putInt("opentype", 2);
                bundle3.putString("username", username);
                startAcToLeft(DealCommunityRecord.class, bundle3);
                break;
            case R.id.rl_dealcommusername_record:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                bundle2.putString("orderId", "");
                bundle2.putInt("opentype", 2);
                bundle2.putString("username", username);
                startAcToLeft(DealCommunityRecord.class, bundle2);
                break;
            case R.id.rl_dealcommusername_hrecord:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", 4);
                bundle4.putString("orderId", "");
                bundle4.putInt("opentype", 2);
                bundle4.putString("username", username);
                startAcToLeft(DealCommunityRecord.class, bundle4);
                break;
            case R.id.rl_dealcommusername_bili:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("type", 5);
                bundle5.putString("orderId", "");
                bundle5.putInt("opentype", 2);
                bundle5.putString("username", username);
                startAcToLeft(DealCommunityRecord.class, bundle5);
                break;
            // History and the month chart only need the username; DealCommunityMonth reads it from
            // its intent extras in onCreate.
            case R.id.rl_dealcommusername_history:
                Bundle bundle1 = new Bundle();
                bundle1.putString("username", username);
                startAcToLeft(DealCommunityHistory.class, bundle1);
                break;
            case R.id.rl_dealcommusername_month:
                // The month chart opens only when the User_IsLogin preference equals the text
                // true; any other value opens NavigationLogin instead.
                if (preferencesUtil.get("User_IsLogin").equals("true")) {
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("username", username);
                    startAcToLeft(DealCommunityMonth.class, bundle6);
                } else {
                    startAcToLeft(NavigationLogin.class);
                }
                break;
        }
    }

    /**
     * Created as a field on the main thread, so every case may touch views. Codes: -1 no-network
     * panel, 0 content, -2 account request failed, 1 account data ready, 2 non-zero status from
     * the space request.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    include_username.setVisibility(View.VISIBLE);
                    ll_username_hasinternet.setVisibility(View.GONE);
                    cancelDialog(3);
                    break;
                case 0:
                    showData();
                    include_username.setVisibility(View.GONE);
                    ll_username_hasinternet.setVisibility(View.VISIBLE);
                    cancelDialog(3);
                    break;
                case -2:
                    cancelDialog(3);
                    Toast.makeText(DealCommunityUsername.this, getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    showDataAccount();
                    break;
                case 2:
                    // A non-zero status from /Space/outer closes the screen, and the dialog is
                    // cancelled after finish is called.
                    finish();
                    cancelDialog(3);
                    break;
            }
        }

        /**
         * Turns the statistics array into one map per element, each with the fixed keys key and
         * value. An object with several keys keeps only the last pair iterated. Example:
         * [{Balance: 100}] becomes one map {key=Balance, value=100}.
         */
        private void showDataAccount() {
            try {
                List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
                JSONArray dataArray = new JSONArray(mJsonObject.getString("data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    Map<String, String> maps = new LinkedHashMap<String, String>();
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        maps.put("key", key);
                        maps.put("value", value);
                    }
                    lists.add(maps);
                }
                // The list goes through this static field rather than the intent and must be set
                // before startActivity; only username travels as an extra.
                DealCommunityAccount.lists = lists;

                Intent intent = new Intent(DealCommunityUsername.this, DealCommunityAccount.class);
                intent.putExtra("username", username);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                AnimationUtil.AnimationPushToLeft(DealCommunityUsername.this);
                // The dialog from getDataHttpAccount closes only after the account screen is
                // started; an exception above skips this line.
                cancelDialog(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
