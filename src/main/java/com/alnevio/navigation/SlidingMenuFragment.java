/*
 * Builds and runs the app's slide-out navigation menu. It first applies the saved language to the
 * resources, then inflates the menu layout and registers this fragment as the click listener for
 * its rows. It shows either the logged-in or logged-out set of rows, based on the "User_IsLogin"
 * preference. Most rows swap the page in the host's content fragment through
 * GlobalStatus.inflateView and then close the pane; the account rows instead write "User_Account"
 * and "LockAccount" to shared preferences, relabel the header and reload the search page. The user
 * beans are copied into static fields from ImApplication. Logout goes through a Handler message
 * that starts a network call on a background thread and resets the stored session keys.
 */
package com.alnevio.navigation;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.AboutAlnevio.AboutAlnevio;
import com.alnevio.R;
import com.alnevio.community.Communityjoin;
import com.alnevio.dealcommunity.DealCommunity;
import com.alnevio.distributionplan.DistributionPlan;
import com.alnevio.followmanage.FollowManage;
import com.alnevio.invitefriend.InviteFriend;
import com.alnevio.messagecenter.MessageCenter;
import com.alnevio.myspace.MySpace;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.problem.Problem;
import com.alnevio.riskmanage.RiskManage;
import com.alnevio.security.Security;
import com.alnevio.set.Setting;
import com.alnevio.userfeekback.SettingUserFeedback;
import com.alnevio.util.FileUtil;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.UserDemoInfoBean;
import com.alnevio.util.bean.UserInfoBean;
import com.alnevio.util.bean.UserRealInfoBean;
import com.alnevio.wallet.Wallet;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the single View.OnClickListener for the views registered in init, so onClick dispatches
 * on the clicked view's id. The host activity must come through the one-argument constructor,
 * because clicks, page refresh and the logout failure path all dereference it.
 */
public class SlidingMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Fixed integer codes, one per menu destination name. The values are distinct, run from 0 to
     * 13 and leave 7 unassigned.
     */
    public static final int PROBABILITYSEACH = 0;
    public static final int MYSPACE = 1;
    public static final int FOLLOWMANAGE = 2;
    public static final int RISKMANAGE = 3;
    public static final int MESSAGEMANAGE = 4;
    public static final int WALLET = 5;
    public static final int INVITEFRIEND = 6;
    public static final int DISTRIBUTIONPLAN = 8;
    public static final int PROBLEM = 9;
    public static final int USERFEEKBACK = 10;
    public static final int SET = 11;
    public static final int DEALCOMMUNITY = 12;
    public static final int SECURITY = 13;

    /**
     * Host activity. Only the one-argument constructor sets it, and onClick, refreshPage and
     * loginout's catch block call into it without a null check.
     */
    private SlidingActivity slidingActivity;
    /**
     * Created in onCreateView. setVisible, showMessageNum, setContent, changeAccount and
     * initAccount all read it, so none of them may run before onCreateView.
     */
    private SharePreferencesUtil preferencesUtil;
    private RelativeLayout rl_logined_join;
    /**
     * Shown whenever the account switcher is closed and hidden while it is open. onClick,
     * changeClose and setVisible toggle it together with rl_logined_usemessage.
     */
    private RelativeLayout rl_longed_daohang;
    /**
     * Logout control. It is visible only while the account switcher is open, and clicking it posts
     * message 0 to the handler.
     */
    private TextView tv_logined_exitcurrent;
    private TextView tv_logined_join;
    private RelativeLayout rl_logined_realaccounts;

    private TextView tv_logined_demoaccountsmsg;
    private TextView tv_logined_realaccountsmsg;
    private TextView tv_logined_accounttype;
    private TextView tv_logined_account;
    /**
     * Static, so the avatar view can be reached through the class. init reassigns it each time it
     * runs, so it points at the view from the most recently inflated menu.
     */
    public static ImageView iv_logined_userhead;

    /**
     * Static snapshots of the application's user beans, taken when the class loads and refreshed
     * by setContent. changeAccount and the click cases read these copies rather than
     * ImApplication, so they can lag behind until setContent runs again.
     */
    public static UserInfoBean userInfo = ImApplication.userInfo;
    public static UserDemoInfoBean demoInfo = ImApplication.demoInfo;
    public static UserRealInfoBean realInfo = ImApplication.realInfo;
    /**
     * Last value read from "User_IsLogin" by setVisible; only the exact string "true" counts as
     * logged in.
     */
    private String isLogin;
    private TextView tv_messagecenter_newmsghint;
    /**
     * Unread count parsed from the "MessageNumber" preference. Integer.valueOf throws
     * NumberFormatException if the stored text is not a decimal integer.
     */
    private int all;
    public static int refreshType = -1;


    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. Messages from sendMsg are handled on that thread.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Logout request parameters. loginout fills them on the calling thread, and the background
     * thread it starts reads them later.
     */
    private Map<String, Object> params;
    /**
     * Written by loginout's background thread with the parsed logout response.
     */
    private JSONObject mJsonObject;
    /**
     * Shared HTTP client from ImApplication. It also supplies the "usig" value sent with logout.
     */
    private HttpUtil httpUtil = ImApplication.getClient();
    /**
     * Last Message built by sendMsg; each call replaces it with a new instance.
     */
    private Message message;
    /**
     * Preference batch. onClick rebuilds it at the start of every click, so values from one click
     * never carry into the next write.
     */
    private Map<String, String> map;

    /**
     * Root of the inflated menu. Every findViewById in this class goes through it, so any method
     * that touches views needs onCreateView to have run first.
     */
    View contentView;

    /**
     * Leaves slidingActivity null. Android calls the public no-argument constructor when it
     * re-creates a fragment.
     */
    public SlidingMenuFragment() {

    }

    public SlidingActivity getSlidingActivity() {
        return slidingActivity;
    }

    /**
     * Keeps the host so menu actions can reach its content fragment, its pane and its receiver
     * registration.
     */
    public SlidingMenuFragment(SlidingActivity slidingActivity) {
        this.slidingActivity = slidingActivity;
    }

    /**
     * The locale is set before inflating, so strings in the inflated layout resolve in the chosen
     * language. After that, init wires the views and setVisible picks the logged-in or logged-out
     * rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesUtil = new SharePreferencesUtil(ImApplication.context);
        // The stored language code is compared as text: "0" is English, "1" simplified Chinese and
        // "2" traditional Chinese, and any other value leaves the current locale unchanged. The
        // value must not be null, because equals is called on it.
        String languagrType = preferencesUtil.get("User_Language");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (languagrType.equals("0")) {
            configuration.locale = Locale.ENGLISH;
        } else if (languagrType.equals("1")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languagrType.equals("2")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        }
        // updateConfiguration changes the activity's shared Resources, so the new locale applies
        // to everything inflated afterwards, including the layout below.
        resources.updateConfiguration(configuration, dm);
        contentView = inflater.inflate(
                R.layout.view_navigation_logined, container, false);
        // init must come before setVisible, because setVisible uses rl_longed_daohang and
        // tv_logined_exitcurrent, which init looks up.
        init();
        setVisible();
        return contentView;
    }

    /**
     * When "User_IsLogin" is exactly "true", this refreshes the unread badge and shows the member
     * rows. Any other value hides those rows, shows the login header, closes the account switcher
     * and restores the normal menu body. The logged-in branch leaves the switcher in whatever
     * state it was in.
     */
    public void setVisible() {
        isLogin = preferencesUtil.get("User_IsLogin");
        if (isLogin.equals("true")) {
            showMessageNum();
            contentView.findViewById(R.id.rl_logined_title).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_notlogin_title).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_myspace).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_follow).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_risk).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_message).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_money).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_invitefriend).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_mydistribution).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_setting_userfeedback).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.rl_logined_title).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_notlogin_title).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_myspace).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_follow).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_risk).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_message).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_money).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_invitefriend).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_mydistribution).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_setting_userfeedback).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.VISIBLE);
            rl_longed_daohang.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.GONE);
            tv_logined_exitcurrent.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only what == 0, the logout code; any other code matches no case and does nothing.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Starts the server logout on a background thread and returns at once. The
                    // local reset below does not wait for the response.
                    loginout();
                    // The path is built from the still-current user's head name, so this must
                    // happen while ImApplication.userInfo still holds the logged-out user.
                    // File.delete returns false, rather than throwing, when the file is absent.
                    File file = new File(FileUtil.USER_HEAD+ "/" + ImApplication.userInfo.getHead());
                    file.delete();
                    // Resets the session to logged-out defaults. The flags become "false", the
                    // user info and head become empty, the account returns to "demo", the message
                    // count to "0", and the account lock is cleared.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("User_IsLogin", "false");
                    map.put("Remit_Set", "false");
                    map.put("User_IsJoin", "false");
                    map.put("User_IsBunding", "false");
                    map.put("User_Info", "");
                    map.put("User_Head", "");
                    map.put("User_Account", "demo");
                    map.put("ReadFirst", "true");
                    map.put("MessageNumber", "0");
                    map.put("LockAccount", "");
                    preferencesUtil.add(map);
                    ImApplication.getUserInfo();
                    SlidingActivity.recreateType = 0;
                    ProbabilitySearch.skipto(6);
                    break;
            }
        }
    }

    /**
     * Refreshes the unread badge for every broadcast it receives. The message-center click case
     * registers it for the "ReadMessage" action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessageNum();
        }

    };

    /**
     * Shows the "MessageNumber" count as a badge; for example, a stored "3" displays "3". A value
     * of 0 or below hides the badge. When ImApplication.userInfo is null, the method does nothing
     * and the badge keeps its previous state.
     */
    private void showMessageNum() {
        if (ImApplication.userInfo != null) {
            all = Integer.valueOf(preferencesUtil.get("MessageNumber"));
            if (all > 0) {
                tv_messagecenter_newmsghint.setText(new StringBuilder(String.valueOf(all)).toString());
                tv_messagecenter_newmsghint.setVisibility(View.VISIBLE);
            } else {
                tv_messagecenter_newmsghint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the menu views and registers this fragment as their click listener, then fills the
     * account texts. setContent and initAccount use the text views assigned above them, so the
     * lookups must come first.
     */
    public void init() {
        contentView.findViewById(R.id.rl_logined_title).setOnClickListener(this);
        contentView.findViewById(R.id.rl_logined_demo).setOnClickListener(
                this);
        rl_logined_realaccounts = (RelativeLayout) contentView
                .findViewById(R.id.rl_logined_realaccounts);
        rl_logined_join = (RelativeLayout) contentView
                .findViewById(R.id.rl_logined_join);
        rl_longed_daohang = (RelativeLayout) contentView.findViewById(R.id.rl_longed_daohang);
        rl_logined_join.setOnClickListener(this);
        rl_logined_realaccounts.setOnClickListener(this);
        contentView.findViewById(R.id.rl_logined_search).setOnClickListener(
                this);

        contentView.findViewById(R.id.rl_logined_myspace).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_logined_follow).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_logined_risk).setOnClickListener(this);
        contentView.findViewById(R.id.rl_logined_message).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_logined_money).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_logined_invitefriend)
                .setOnClickListener(this);
        contentView.findViewById(R.id.rl_logined_mydistribution)
                .setOnClickListener(this);
        contentView.findViewById(R.id.rl_navigation_problem).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_setting_userfeedback)
                .setOnClickListener(this);
        contentView.findViewById(R.id.rl_navigation_set).setOnClickListener(
                this);
        contentView.findViewById(R.id.tv_logined_dealer).setOnClickListener(
                this);
        contentView.findViewById(R.id.tv_logined_net).setOnClickListener(this);

        contentView.findViewById(R.id.iv_notlogin_head).setOnClickListener(
                this);
        contentView.findViewById(R.id.rl_notlogin_title).setOnClickListener(
                this);

        contentView.findViewById(R.id.rl_logined_setting).setOnClickListener(this);
        tv_logined_exitcurrent = (TextView) contentView.findViewById(R.id.tv_logined_exitcurrent);
        tv_logined_exitcurrent.setOnClickListener(this);

        tv_logined_join = (TextView) contentView.findViewById(R.id.tv_logined_join);
        tv_logined_join.setOnClickListener(this);
        setJoin();

        tv_logined_demoaccountsmsg = (TextView) contentView.findViewById(R.id.tv_logined_demoaccountsmsg);
        tv_logined_realaccountsmsg = (TextView) contentView.findViewById(R.id.tv_logined_realaccountsmsg);
        tv_logined_accounttype = (TextView) contentView.findViewById(R.id.tv_logined_accounttype);
        tv_logined_account = (TextView) contentView.findViewById(R.id.tv_logined_account);
        iv_logined_userhead = (ImageView) contentView.findViewById(R.id.iv_logined_userhead);
        tv_messagecenter_newmsghint = (TextView) contentView.findViewById(R.id.tv_messagecenter_newmsghint);

        iv_logined_userhead.setOnClickListener(this);
        setContent();
        initAccount();
    }

    public void setJoin() {

    }

    /**
     * Copies the current beans from ImApplication into the static fields. It then fills the demo
     * and real entries of the account switcher and, for a logged-in user with a nickname, loads
     * the avatar.
     */
    public void setContent() {
        userInfo = ImApplication.userInfo;
        demoInfo = ImApplication.demoInfo;
        realInfo = ImApplication.realInfo;

        if (demoInfo != null) {
            // The demo label uses userInfo's ID, not a field of demoInfo, so userInfo must be
            // non-null whenever demoInfo is.
            tv_logined_demoaccountsmsg.setText(new StringBuilder(getResources()
                    .getString(R.string.UserCIDText_)).append(userInfo.getAlnevioID()).toString());
        }
        if (realInfo != null) {
            // The real entry is the name and platform joined by a dash; for example, name "A" and
            // platform "B" give "A-B". String.valueOf turns a null name into the text "null".
            tv_logined_realaccountsmsg.setText(new StringBuilder(String.valueOf(realInfo.getReal_bName())).append("-")
                    .append(realInfo.getPlatform_info()).toString());
        }
        // The avatar is fetched only for a logged-in user with a nickname. TextUtils.isEmpty
        // treats null and "" the same.
        if (preferencesUtil.get("User_IsLogin").equals("true")) {
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                // The avatar address is a fixed base path followed by the user's head name. The
                // same head name names the cached file under FileUtil.USER_HEAD that logout
                // deletes.
                String headPath = "http://res.tradeapp.example/head/mobile/" + userInfo.getHead();
                Log.e("headPath", headPath);
                ImageViewSetBitmap.getBitmap(headPath, R.drawable.navigation_head,
                        R.drawable.navigation_head, iv_logined_userhead, FileUtil.USER_HEAD);
            }
        }
    }

    /**
     * Relabels the header from "User_Account". The value "demo" shows the demo label with the user
     * ID; any other value shows the real account's name-platform text. If the matching bean is
     * null, the header keeps its previous text.
     */
    public void changeAccount() {
        if (preferencesUtil.get("User_Account").equals("demo")) {
            if (demoInfo != null) {
                tv_logined_accounttype.setText(getResources().getString(R.string.demoAccountLabelText));
                tv_logined_account.setText(new StringBuilder(getResources().getString(R.string.UserCIDText_))
                        .append(userInfo.getAlnevioID()).toString());
            }
        } else {
            if (realInfo != null) {
                tv_logined_accounttype.setText(getResources().getString(R.string.realAccountLabelText));
                tv_logined_account.setText(new StringBuilder(String.valueOf(realInfo.getReal_bName())).append("-").
                        append(realInfo.getPlatform_info()).toString());
            }
        }
    }

    /**
     * Picks the header account when the menu is built. A "LockAccount" of "real" or "demo" takes
     * priority. Without a lock, a real account is preferred over demo. Preferences are written
     * back only in the branch without a lock.
     */
    public void initAccount() {
        Map<String, String> map = new HashMap<String, String>();
        // "LockAccount" must exist, because equals is called on the stored value; the logout reset
        // stores it as an empty string, which this check treats as no lock.
        if (!preferencesUtil.get("LockAccount").equals("")) {
            if (preferencesUtil.get("LockAccount").equals("real")) {
                tv_logined_accounttype.setText(getResources().getString(R.string.realAccountLabelText));
                // A "real" lock requires realInfo to be non-null, since it is used here without a
                // check.
                tv_logined_account.setText(new StringBuilder(String.valueOf(realInfo.getReal_bName())).append("-")
                        .append(realInfo.getPlatform_info()).toString());
                map.put("User_Account", "real");
            } else if (preferencesUtil.get("LockAccount").equals("demo")) {
                tv_logined_accounttype.setText(getResources().getString(R.string.demoAccountLabelText));
                tv_logined_account.setText(new StringBuilder(getResources()
                        .getString(R.string.UserCIDText_)).append(userInfo.getAlnevioID()).toString());
                map.put("User_Account", "demo");
            }
        } else {
            // Example: with no lock and realInfo present, the header shows the real label and
            // "real" is stored. With only demoInfo present, it shows demo and stores "demo". With
            // neither, the header is untouched and an empty map is written.
            if (realInfo != null) {
                tv_logined_accounttype.setText(getResources().getString(R.string.realAccountLabelText));
                tv_logined_account.setText(new StringBuilder(String.valueOf(realInfo.getReal_bName())).append("-")
                        .append(realInfo.getPlatform_info()).toString());
                map.put("User_Account", "real");
            } else if (demoInfo != null) {
                tv_logined_accounttype.setText(getResources().getString(R.string.demoAccountLabelText));
                tv_logined_account.setText(new StringBuilder(getResources()
                        .getString(R.string.UserCIDText_)).append(userInfo.getAlnevioID()).toString());
                map.put("User_Account", "demo");
            }
            preferencesUtil.add(map);
        }
    }

    /**
     * Every navigation case posts a Runnable that swaps the content page and then calls closePane.
     * onClick already runs on the UI thread, so runOnUiThread executes the Runnable immediately,
     * before closePane.
     */
    @Override
    public void onClick(View v) {
        map = new HashMap<String, String>();
        // Fetched once per click and captured by the Runnables below; it must be non-null for any
        // page switch to work.
        SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
        switch (v.getId()) {
            // The logged-out header and the logged-out avatar both open the login screen.
            case R.id.rl_notlogin_title:
                slidingActivity.startAcToLeft(NavigationLogin.class);
                break;

            case R.id.iv_notlogin_head:
                slidingActivity.startAcToLeft(NavigationLogin.class);
                break;

            // Toggles the account switcher. If it is open, it closes and the menu body returns.
            // Otherwise it opens, the body and navigation block are hidden, the logout control is
            // shown, and the demo or real entry is ticked from "User_Account".
            case R.id.rl_logined_title:
                String account = preferencesUtil.get("User_Account");
                if (contentView.findViewById(R.id.rl_logined_changeaccount).getVisibility() == View.VISIBLE) {
                    contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.GONE);
                    tv_logined_exitcurrent.setVisibility(View.GONE);
                    contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.VISIBLE);
                    rl_longed_daohang.setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.VISIBLE);
                    tv_logined_exitcurrent.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.GONE);
                    rl_longed_daohang.setVisibility(View.GONE);
                    // Any value other than "demo" ticks the real entry. INVISIBLE hides the
                    // unticked mark but keeps its space in the layout.
                    if (account.equals("demo")) {
                        contentView.findViewById(R.id.iv_logined_demochecked)
                                .setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.iv_logined_realchecked)
                                .setVisibility(View.INVISIBLE);
                    } else {
                        contentView.findViewById(R.id.iv_logined_demochecked)
                                .setVisibility(View.INVISIBLE);
                        contentView.findViewById(R.id.iv_logined_realchecked)
                                .setVisibility(View.VISIBLE);
                    }
                    // Without a real account, the join row is shown and the real entry displays a
                    // prompt string instead of a name.
                    if (realInfo != null) {
                        rl_logined_join.setVisibility(View.GONE);
                        tv_logined_realaccountsmsg.setText(new StringBuilder(String.valueOf(realInfo.getReal_bName())).
                                append("-").append(realInfo.getPlatform_info()).toString());
                    } else {
                        rl_logined_join.setVisibility(View.VISIBLE);
                        tv_logined_realaccountsmsg.setText(getResources().getString(R.string.LeftselectAccount));
                    }
                }
                if (contentView.findViewById(R.id.ll_logined_usename).getVisibility() == View.VISIBLE) {
                    contentView.findViewById(R.id.ll_logined_usename)
                            .setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.ll_logined_usename)
                            .setVisibility(View.VISIBLE);
                }
                break;

            // Tapping the avatar opens the same settings page as the settings rows.
            case R.id.iv_logined_userhead:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(Setting.class,
                                            slidingActivity, R.layout.view_setting));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_search:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(ProbabilitySearch.class,
                                            slidingActivity, R.layout.view_probabilityseek));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_myspace:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(MySpace.class,
                                            slidingActivity, R.layout.view_myspace));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_follow:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(FollowManage.class,
                                            slidingActivity, R.layout.view_followmanager));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_risk:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(RiskManage.class,
                                            slidingActivity,
                                            R.layout.view_riskmanager));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            // Besides showing the message page, this registers broadcastReceiver for
            // "ReadMessage". The registration happens on each tap of this row rather than in
            // onCreateView, so the badge reacts to these broadcasts only after the message center
            // has been opened.
            case R.id.rl_logined_message:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(MessageCenter.class,
                                            slidingActivity, R.layout.view_message_centre));
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("ReadMessage");
                            slidingActivity.registerReceiver(broadcastReceiver, intentFilter);
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_money:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment.setContent(GlobalStatus.inflateView(Wallet.class,
                                    slidingActivity,
                                    R.layout.view_alnevio_wallet));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_invitefriend:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(InviteFriend.class,
                                            slidingActivity,
                                            R.layout.view_invitefriend));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_logined_mydistribution:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus
                                            .inflateView(DistributionPlan.class,
                                                    slidingActivity,
                                                    R.layout.view_distribution_plan));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_navigation_problem:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment.setContent(GlobalStatus.inflateView(
                                            Problem.class,
                                            slidingActivity,
                                            R.layout.view_common_question));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.rl_setting_userfeedback:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(
                                            SettingUserFeedback.class,
                                            slidingActivity,
                                            R.layout.view_setting_feedback));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            // Both settings rows share one case through fall-through.
            case R.id.rl_navigation_set:
            case R.id.rl_logined_setting:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment.setContent(GlobalStatus.inflateView(
                                            Setting.class,
                                            slidingActivity,
                                            R.layout.view_setting));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            // Switches to demo and stores "LockAccount" as "demo", so initAccount keeps demo the
            // next time the menu is built. It then closes the switcher, shows a toast with the
            // user ID, relabels the header and reloads the search page.
            case R.id.rl_logined_demo:
                preferencesUtil.delete("User_Account");
                map.put("User_Account", "demo");
                map.put("LockAccount", "demo");
                preferencesUtil.add(map);
                contentView.findViewById(R.id.iv_logined_demochecked).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.iv_logined_realchecked).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.GONE);
                contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.VISIBLE);
                rl_longed_daohang.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_logined_usename).setVisibility(View.VISIBLE);
                Toast.makeText(slidingActivity, new StringBuilder(
                        getResources().getString(R.string.logined_nowdemo))
                        .append(getResources().getString(R.string.UserCIDText_))
                        .append(userInfo.getAlnevioID()).toString(), Toast.LENGTH_SHORT).show();
                changeAccount();
                refreshPage();
                break;

            // With a real account present, this mirrors the demo case using "real". Without one,
            // it opens the account-opening page instead and leaves the preferences unchanged.
            case R.id.rl_logined_realaccounts:
                if (realInfo != null) {
                    preferencesUtil.delete("User_Account");
                    map.put("User_Account", "real");
                    map.put("LockAccount", "real");
                    preferencesUtil.add(map);
                    contentView.findViewById(R.id.iv_logined_demochecked).setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.iv_logined_realchecked).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.GONE);
                    contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.VISIBLE);
                    rl_longed_daohang.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_logined_usename).setVisibility(View.VISIBLE);
                    Toast.makeText(slidingActivity, new StringBuilder(getResources().getString(R.string.logined_nowreal))
                            .append(realInfo.getReal_bName()).append("-").
                                    append(realInfo.getPlatform_info()).toString(), Toast.LENGTH_SHORT).show();
                    changeAccount();
                    refreshPage();
                } else {
                    slidingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                slidingContentFragment
                                        .setContent(GlobalStatus.inflateView(
                                                Communityjoin.class,
                                                slidingActivity,
                                                R.layout.view_openaccount_information));
                            } catch (Exception e) {
                                Log.e("Exception", e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    slidingActivity.closePane();
                }
                break;

            // Opens the same account-opening page that rl_logined_realaccounts shows when no real
            // account exists.
            case R.id.rl_logined_join:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(
                                            Communityjoin.class,
                                            slidingActivity,
                                            R.layout.view_openaccount_information));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            // Logout goes through the handler rather than running inline. sendMessage queues it,
            // so the reset runs as a separate message after this click returns.
            case R.id.tv_logined_exitcurrent:
                sendMsg(0);
                break;

            case R.id.tv_logined_dealer:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment.setContent(GlobalStatus.inflateView(

                                    DealCommunity.class,
                                    slidingActivity,
                                    R.layout.view_ranklineexample));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            case R.id.tv_logined_net:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment.setContent(GlobalStatus.inflateView(
                                            Security.class,
                                            slidingActivity,
                                            R.layout.view_joinsecurity));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;

            // This view opens a different page from the rl_logined_join row, which leads to
            // account opening.
            case R.id.tv_logined_join:
                slidingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slidingContentFragment
                                    .setContent(GlobalStatus.inflateView(
                                            AboutAlnevio.class,
                                            slidingActivity,
                                            R.layout.view_abouthitrader));
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                slidingActivity.closePane();
                break;
        }
    }

    /**
     * Returns the content area to the search page, relabels the header from the current
     * "User_Account" and closes the pane. The account-switch cases call it after storing the new
     * account, so the page is rebuilt under that account.
     */
    public void refreshPage() {
        final SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
        slidingActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    slidingContentFragment.setContent(GlobalStatus.inflateView(
                                    ProbabilitySearch.class,
                                    slidingActivity,
                                    R.layout.view_probabilityseek));
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                }
            }
        });
        changeAccount();
        slidingActivity.closePane();
    }

    /**
     * Closes the account switcher and restores the normal menu body, the same as the closing half
     * of the rl_logined_title toggle. It does not touch the tick marks or ll_logined_usename.
     */
    public void changeClose() {
        contentView.findViewById(R.id.rl_logined_usemessage).setVisibility(View.VISIBLE);
        rl_longed_daohang.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.rl_logined_changeaccount).setVisibility(View.GONE);
        tv_logined_exitcurrent.setVisibility(View.GONE);
    }

    /**
     * Wraps the code in a new Message and queues it on the handler; 0 is the only code MyHandler
     * acts on.
     */
    private void sendMsg(int what) {
        message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Posts uid and usig to the logout path from a new thread, so the network call stays off the
     * calling thread, and parses the reply into mJsonObject. Any failure, including a reply that
     * is not valid JSON, calls the host's cancelDialog(3) and prints the stack trace.
     */
    private void loginout() {
        // LinkedHashMap keeps the parameters in insertion order, uid then usig.
        params = new LinkedHashMap<String, Object>();
        // The user ID is read now, on the calling thread, before the handler's reset runs; the
        // background thread reads only params.
        params.put("uid", ImApplication.userInfo.getUserID());
        params.put("usig", httpUtil.getUsig());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mJsonObject = new JSONObject(
                            httpUtil.postMultipart("/login/loginout", params, "UTF-8"));
                } catch (Exception e) {
                    slidingActivity.cancelDialog(3);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
