/*
 * Shows brokers in up to three tabs (recommended, all and NFA), fetched 20 at a time from
 * "/broker/blist" and kept in one list per tab. The language preference chooses the tab bar: "0"
 * gets the three-tab bar with a hint, and any other value gets the two-tab bar. Each request runs
 * on a new thread that stores the parsed reply in the shared jsonObject field, then posts message
 * 0 to MyHandler with the requesting tab in arg1. The handler, on the UI thread, turns that reply
 * into beans for that tab's list and adapter. The fields loadType and currentpage, shared by all
 * tabs, decide whether a reply replaces or extends a list. The "all" list is sorted by first
 * letter and indexed for the letter bar, whose touches show a floating letter for half a second.
 */
package com.alnevio.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.MyLetterListView;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.SecurityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object handles every callback of the screen: clicks, row clicks, letter-bar touches, and
 * pull-to-refresh and load-more from the lists. Each handler reads the type field to know which
 * tab it acts on.
 */
public class Security extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
    /**
     * Tab ids kept in type. The request parameter for each tab is a different string: recommend
     * sends "0", all sends "1" and NFA sends "2".
     */
    static final int TYPE_ALL = 1;
    static final int TYPE_RECOMMEND = 2;
    static final int TYPE_NFA = 3;
    /**
     * Static, so a caller can set it before building the view. initialize reads it once to pick
     * the title and then sets it back to 1, so a value other than 1 affects only the next
     * instance.
     */
    public static int enterType = 1;
    private HttpUtil httpUtil;
    private TextView tv_security_recommend;
    private TextView tv_security_all;
    private TextView tv_security_recommend_nfa;
    private TextView tv_security_all_nfa;
    private TextView tv_security_nfa;
    private TextView tv_security_title;
    private ImageView iv_security_exit;
    private CustomListView lv_joinsecurity;
    private CustomListView lv_joinsecurity_all;
    private CustomListView lv_joinsecurity_nfa;
    private View rootView;
    /**
     * Created in initialize on the thread that builds the view. Messages sent from the request
     * thread are therefore handled on that thread's looper.
     */
    private MyHandler handler;
    /**
     * Written by the request thread before it posts message 0. The handler then reads it and
     * passes it to setSecurity.
     */
    private JSONObject jsonObject;
    private SlidingActivity slidingActivity;
    private RelativeLayout include_joinsecurity;
    private RelativeLayout ll_joinsecurity_internet;
    private Message message;
    private TextView tv_nointernet_pleasecheck;
    /**
     * The tab on screen. While MyHandler handles a reply, it briefly holds the tab that made the
     * request instead.
     */
    private int type = TYPE_RECOMMEND;
    /**
     * 0 means a first load of a tab, 1 a pull-to-refresh and 2 a load-more. It decides whether the
     * page resets, whether the list is cleared, and how a failure is shown.
     */
    private int loadType = 0;
    private int currentpage = 1;
    /**
     * A new map is built for each request. LinkedHashMap keeps the parameters in the order they
     * are put.
     */
    private Map<String, String> params;
    private String lang;
    private LinearLayout ll_security_chooes;
    private LinearLayout ll_security_chooes_nfa;
    private LinearLayout ll_security_chooes_nfa_hint;
    /**
     * Per-tab caches. An empty list is what makes choosing a tab, or the retry button, start a
     * first load.
     */
    private List<SecurityBean> beansRecommend;
    private List<SecurityBean> beansAll;
    private List<SecurityBean> beanNFA;
    /**
     * Scratch fields reused while setSecurity parses each reply.
     */
    private JSONObject dataJson;
    private JSONArray detailArray;
    private JSONObject securityJson;
    private String headPath;
    private SecurityBean securityBean;

    private SecurityAllAdapter allAdapter;
    private SecurityNfaAdapter nfaAdapter;
    private MyLetterListView LetterListView;
    /**
     * Filled by getArray for beansAll: it has one slot per bean, and the slot holds a letter only
     * where that letter's run begins.
     */
    private String[] sections;
    /**
     * Maps a letter to the index of its first bean in the sorted beansAll. onTouchingLetterChanged
     * uses it to jump there.
     */
    private HashMap<String, Integer> mHashMap;
    /**
     * Posts the delayed task that hides the overlay letter (mTextView).
     */
    private Handler mHandler;
    private OverlayThread mOverlayThread;
    private TextView mTextView;
    private SecurityRecommendAdapter adapter;

    public Security(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public Security(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Sets slidingActivity before calling initialize, which uses it for the language preference,
     * the window flag, inflation, the network check and dialogs.
     */
    public Security(SlidingActivity slidingActivity) {
        super(slidingActivity.getBaseContext());
        this.slidingActivity = slidingActivity;
        initialize(null);
    }

    /**
     * Reads the language, builds the empty tab lists, inflates the layout and wires every listener
     * to this object. It then shows either the content or the no-network panel and adds the letter
     * overlay. The recommend tab starts selected, matching the default value of type.
     */
    @SuppressLint("InlinedApi")
    public void initialize(Context context) {
        SlidingMenuFragment.refreshType = 13;
        lang = new SharePreferencesUtil(slidingActivity).get("User_Language");// 获取语言环境
        httpUtil = ImApplication.getClient();// 创建http请求：
        handler = new MyHandler();
        beansRecommend = new ArrayList<SecurityBean>();
        beansAll = new ArrayList<SecurityBean>();
        beanNFA = new ArrayList<SecurityBean>();
        // From API 19 on, the host activity's window gets a translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            slidingActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Passing this as root attaches the layout's views to this RelativeLayout. The
        // findViewById calls below search among them.
        rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_joinsecurity, this);
        ll_joinsecurity_internet = (RelativeLayout) findViewById(R.id.ll_joinsecurity_internet);
        include_joinsecurity = (RelativeLayout) findViewById(R.id.include_joinsecurity);
        findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
        tv_nointernet_pleasecheck = (TextView) findViewById(R.id.tv_nointernet_pleasecheck);
        iv_security_exit = (ImageView) findViewById(R.id.iv_security_exit);
        lv_joinsecurity = (CustomListView) findViewById(R.id.lv_joinsecurity);
        lv_joinsecurity_all = (CustomListView) findViewById(R.id.lv_joinsecurity_all);
        lv_joinsecurity_nfa = (CustomListView) findViewById(R.id.lv_joinsecurity_nfa);
        LetterListView = (MyLetterListView) findViewById(R.id.LetterListView);
        ll_security_chooes = (LinearLayout) findViewById(R.id.ll_security_chooes);
        tv_security_recommend = (TextView) findViewById(R.id.tv_security_recommend);
        tv_security_all = (TextView) findViewById(R.id.tv_security_all);
        tv_security_title = (TextView) findViewById(R.id.tv_security_title);
        ll_security_chooes_nfa = (LinearLayout) findViewById(R.id.ll_security_chooes_nfa);
        tv_security_recommend_nfa = (TextView) findViewById(R.id.tv_security_recommend_nfa);
        tv_security_all_nfa = (TextView) findViewById(R.id.tv_security_all_nfa);
        tv_security_nfa = (TextView) findViewById(R.id.tv_security_nfa);
        ll_security_chooes_nfa_hint = (LinearLayout) findViewById(R.id.ll_security_chooes_nfa_hint);
        // Must run after the three tab-bar layouts are found, because it toggles their visibility.
        changeBrokersType(lang);
        iv_security_exit.setOnClickListener(this);
        tv_security_recommend.setOnClickListener(this);
        tv_security_all.setOnClickListener(this);
        tv_security_recommend_nfa.setOnClickListener(this);
        tv_security_all_nfa.setOnClickListener(this);
        tv_security_nfa.setOnClickListener(this);
        lv_joinsecurity.setOnItemClickListener(this);
        lv_joinsecurity_all.setOnItemClickListener(this);
        lv_joinsecurity_nfa.setOnItemClickListener(this);
        LetterListView.setOnTouchingLetterChangedListener(this);
        lv_joinsecurity.setOnRefreshListener(this);
        lv_joinsecurity_all.setOnRefreshListener(this);
        lv_joinsecurity_all.setOnLoadListener(this);
        lv_joinsecurity_nfa.setOnRefreshListener(this);
        lv_joinsecurity_nfa.setOnLoadListener(this);
        tv_security_recommend.setEnabled(false);// 进来推荐tab被点击初始化不可点击
        tv_security_recommend.setBackgroundResource(R.drawable.dianjiyangshi2);
        tv_security_all.setEnabled(true);
        tv_security_recommend_nfa.setEnabled(false);// 进来推荐tab被点击初始化不可点击
        tv_security_recommend_nfa.setBackgroundResource(R.drawable.dianjiyangshi);
        tv_security_all_nfa.setEnabled(true);
        tv_security_nfa.setEnabled(true);
        // ll_joinsecurity_internet holds the lists and include_joinsecurity is the panel shown
        // instead when there is no network. sendMsg(-1) sends the first load through the handler,
        // which fetches the current tab only if its list is empty.
        if (InternetUtil.hasNet(slidingActivity)) { // 有网
            ll_joinsecurity_internet.setVisibility(View.VISIBLE);
            include_joinsecurity.setVisibility(View.GONE);
            sendMsg(-1);
        } else {// 无网
            ll_joinsecurity_internet.setVisibility(View.GONE);
            include_joinsecurity.setVisibility(View.VISIBLE);
        }
        // A value of 1 gives the shop-search title; anything else gives the open-account title.
        if (enterType == 1) {
            tv_security_title.setText(getResources().getString(R.string.XZSearchShoperSTextXZ));
        } else {
            tv_security_title.setText(getResources().getString(R.string.Openanaccount));
        }
        enterType = 1;

        // These are created after sendMsg(-1), but that message is handled only after initialize
        // returns on this thread. So mHashMap exists before any reply reaches getArray.
        mHashMap = new HashMap<String, Integer>();
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        initOverlay();

    }

    /**
     * "0" shows the three-tab bar and its hint line and hides the two-tab bar; any other language
     * does the reverse.
     */
    private void changeBrokersType(String lang) {
        if (lang.equals("0")) {
            ll_security_chooes_nfa.setVisibility(VISIBLE);
            ll_security_chooes.setVisibility(GONE);
            ll_security_chooes_nfa_hint.setVisibility(VISIBLE);
        } else {
            ll_security_chooes_nfa.setVisibility(GONE);
            ll_security_chooes.setVisibility(VISIBLE);
            ll_security_chooes_nfa_hint.setVisibility(GONE);
        }

    }

    /**
     * 获取经纪人方法
     */
    public void getSecurity(final String type) {
        // Sends one page request for the tab given by the string ("0", "1" or "2") and returns at
        // once. The result comes back later through MyHandler as message 0, or as -2 on failure.
        params = new LinkedHashMap<String, String>();
        // currentpage is shared by all three tabs, so a tab's first load (loadType 0) starts it
        // again at page 1, whatever load-more did on another tab.
        if (loadType == 0) {
            currentpage = 1;
        }
        params.put("currentpage", String.valueOf(currentpage));
        params.put("lang", lang);
        params.put("pagesize", "20");
        params.put("type", type);
        // The tab is captured now, on the calling thread. The user may switch tabs before the
        // reply arrives, and the reply must still go to the tab that asked.
        final int requestType = Security.this.type;
        new Thread(new Runnable() {
            // Starts at 0, so a reply with no "status" key is treated the same as status 0.
            int status;

            @Override
            public void run() {
                try {
                    // The reply is stored in the shared field and not sent in the message. The
                    // handler reads jsonObject when it handles message 0.
                    jsonObject = new JSONObject(httpUtil.getString("/broker/blist", params, null));
                    if (jsonObject.has("status"))
                        status = jsonObject.getInt("status");
                    // Only status 0 reaches the handler as data, tagged with the requesting tab. Any
                    // other status is handled like a failed request.
                    switch (status) {
                        case 0:
                            // arg1 carries the requesting tab. MyHandler sets type to it while
                            // setSecurity runs.
                            handler.sendMessage(handler.obtainMessage(0, requestType, 0));
                            break;
                        default:
                            sendMsg(-2);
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

    /**
     * 解析经纪人
     */

    private void setSecurity(JSONObject jsonObject) {
        // Runs on the UI thread from message 0, with type set to the tab that made the request. It
        // clears that tab's list on a refresh, turns each "detail" entry into a SecurityBean and
        // appends it, then updates or creates that tab's adapter. Any JSON error is logged, and
        // the beans added before it stay in the list.
        slidingActivity.cancelDialog(3);// 取消对话框
        // Runs for every status-0 reply, before "data" is checked. During a pull-to-refresh the
        // old rows stay visible until a reply arrives.
        isClean(loadType);
        boolean has = jsonObject.has("data");
        try {
            if (has) {
                dataJson = jsonObject.getJSONObject("data");
                if (dataJson.has("detail")) {
                    detailArray = dataJson.getJSONArray("detail");
                }
                // Checked for every page, including the first, so a short first page also turns
                // off load-more for that tab.
                isRemoveLoad(detailArray.length());
                if (detailArray.length() > 0) {
                    for (int i = 0; i < detailArray.length(); i++) {
                        securityJson = detailArray.getJSONObject(i);
                        // The image file name from the reply is added to a fixed resource base
                        // address.
                        headPath = "http://res.example/broker/" + securityJson.getString("img");
                        securityBean = new SecurityBean();
                        securityBean.setId(securityJson.getString("id"));
                        securityBean.setRname(securityJson.getString("rname"));
                        securityBean.setName(securityJson.getString("name"));
                        // Android's org.json returns the text "null" for a JSON null. In that case
                        // the introduction is left unset.
                        if (!securityJson.getString("desc").equals("null")) {
                            securityBean.setIntroduction(securityJson.getString("desc"));
                        }
                        securityBean.setImg(headPath);
                        securityBean.setLink(securityJson.getString("link"));
                        securityBean.setBtn_type(securityJson.getString("btn_type"));
                        // The first letter of the name is used as the sort key and index key for
                        // the "all" tab.
                        securityBean.setAlpha(getAlphaArray(securityJson.getString("name")));
                        // The tab here is the one that sent the request; the handler sets it while
                        // the response is handled.
                        switch (type) {
                            case TYPE_ALL:
                                beansAll.add(securityBean);
                                break;
                            case TYPE_RECOMMEND:
                                beansRecommend.add(securityBean);
                                break;
                            case TYPE_NFA:
                                beanNFA.add(securityBean);
                                break;
                        }
                    }
                    switch (type) {
                        case TYPE_RECOMMEND:
                            // Only the "all" adapter gets RefreshListView. The other two keep a
                            // reference to the list they were built with and are told it changed.
                            if (adapter == null) {
                                adapter = new SecurityRecommendAdapter(slidingActivity, beansRecommend);
                                lv_joinsecurity.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                lv_joinsecurity.onRefreshComplete();
                                lv_joinsecurity.onLoadMoreComplete();
                            }
                            break;
                        case TYPE_ALL:
                            // The whole list is sorted again on each page, so beans from a new
                            // page move into their letter's place. getArray must run after the
                            // sort so that each letter is one unbroken run.
                            Collections.sort(beansAll, new compareBean());
                            getArray(beansAll);
                            if (allAdapter == null) {
                                allAdapter = new SecurityAllAdapter(slidingActivity, beansAll);
                                lv_joinsecurity_all.setAdapter(allAdapter);
                            } else {
                                allAdapter.RefreshListView(beansAll);
                                lv_joinsecurity_all.onRefreshComplete();
                                lv_joinsecurity_all.onLoadMoreComplete();
                            }
                            break;
                        case TYPE_NFA:
                            if (nfaAdapter == null) {
                                nfaAdapter = new SecurityNfaAdapter(slidingActivity, beanNFA);
                                lv_joinsecurity_nfa.setAdapter(nfaAdapter);
                            } else {
                                nfaAdapter.notifyDataSetChanged();
                                lv_joinsecurity_nfa.onRefreshComplete();
                                lv_joinsecurity_nfa.onLoadMoreComplete();
                            }
                            break;
                    }
                } else {
                    lv_joinsecurity_all.onLoadMoreComplete();
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The server sends at most 20 items per page (the pagesize in getSecurity). A shorter page
     * means there are no more pages. For example, a reply with 13 items turns off load-more for
     * the tab in type.
     */
    private void isRemoveLoad(int length) {// 是否可以加载
        if (length < Integer.parseInt("20")) {
            switch (type) {
                case TYPE_RECOMMEND:
                    lv_joinsecurity.setCanLoadMore(false);
                    break;
                case TYPE_ALL:
                    lv_joinsecurity_all.setCanLoadMore(false);
                    break;
                case TYPE_NFA:
                    lv_joinsecurity_nfa.setCanLoadMore(false);
                    break;
            }
        }
    }

    /**
     * Clears only on a refresh (loadType 1), so page 1 replaces the tab's list. First loads and
     * load-more append to it.
     */
    private void isClean(int loadtype) {
        if (loadType == 1) {
            if (type == TYPE_RECOMMEND) {
                beansRecommend.clear();
            } else if (type == TYPE_ALL) {
                beansAll.clear();
            } else if (type == TYPE_NFA) {
                beanNFA.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The exit icon opens the sliding menu pane of the host activity.
            case R.id.iv_security_exit:
                slidingActivity.openPane();
                break;
            // Buttons of the two-tab bar, shown for languages other than "0".
            case R.id.tv_security_recommend:
                type = TYPE_RECOMMEND;
                tv_security_recommend.setEnabled(false);
                tv_security_all.setEnabled(true);
                tv_security_recommend.setTextColor(this.getResources().getColor(R.color.login_check));
                tv_security_all.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_recommend.setBackgroundResource(R.drawable.dianjiyangshi2);
                tv_security_all.setBackgroundResource(R.drawable.weidianjiyanshi);
                lv_joinsecurity.setVisibility(View.VISIBLE);
                lv_joinsecurity_all.setVisibility(View.GONE);
                lv_joinsecurity_nfa.setVisibility(View.GONE);
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    if (beansRecommend.size() == 0) {
                        slidingActivity.showDialog(1, null, false);
                        loadType = 0;
                        getSecurity("0");
                    }
                } else {
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_security_all:
                type = TYPE_ALL;
                tv_security_all.setEnabled(false);
                tv_security_recommend.setEnabled(true);
                tv_security_all.setTextColor(this.getResources().getColor(R.color.login_check));
                tv_security_recommend.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_all.setBackgroundResource(R.drawable.dianjiyangshi2);
                tv_security_recommend.setBackgroundResource(R.drawable.weidianjiyanshi);
                lv_joinsecurity.setVisibility(View.GONE);
                include_joinsecurity.setVisibility(View.GONE);
                lv_joinsecurity_all.setVisibility(View.VISIBLE);
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    if (beansAll.size() == 0) {
                        slidingActivity.showDialog(1, null, false);
                        loadType = 0;
                        getSecurity("1");
                    }
                } else {
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }
                break;
            // Buttons of the three-tab bar, shown when the language is "0". They use a different
            // selected background from the two-tab bar.
            case R.id.tv_security_recommend_nfa:
                type = TYPE_RECOMMEND;
                tv_security_recommend_nfa.setEnabled(false);
                tv_security_all_nfa.setEnabled(true);
                tv_security_nfa.setEnabled(true);
                tv_security_recommend_nfa.setTextColor(this.getResources().getColor(R.color.login_check));
                tv_security_all_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_recommend_nfa.setBackgroundResource(R.drawable.dianjiyangshi);
                tv_security_all_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                tv_security_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                lv_joinsecurity.setVisibility(View.VISIBLE);
                lv_joinsecurity_all.setVisibility(View.GONE);
                lv_joinsecurity_nfa.setVisibility(View.GONE);
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    if (beansRecommend.size() == 0) {
                        loadType = 0;
                        getSecurity("0");
                    }
                } else {
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_security_all_nfa:
                type = TYPE_ALL;
                tv_security_all_nfa.setEnabled(false);
                tv_security_recommend_nfa.setEnabled(true);
                tv_security_nfa.setEnabled(true);
                tv_security_all_nfa.setTextColor(this.getResources().getColor(R.color.login_check));
                tv_security_recommend_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_all_nfa.setBackgroundResource(R.drawable.dianjiyangshi);
                tv_security_recommend_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                tv_security_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                lv_joinsecurity.setVisibility(View.GONE);
                lv_joinsecurity_nfa.setVisibility(View.GONE);
                lv_joinsecurity_all.setVisibility(View.VISIBLE);
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    if (beansAll.size() == 0) {
                        slidingActivity.showDialog(1, null, false);
                        loadType = 0;
                        getSecurity("1");
                    }
                } else {
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_security_nfa:
                type = TYPE_NFA;
                tv_security_nfa.setEnabled(false);
                tv_security_recommend_nfa.setEnabled(true);
                tv_security_all_nfa.setEnabled(true);
                tv_security_nfa.setTextColor(this.getResources().getColor(R.color.login_check));
                tv_security_recommend_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_all_nfa.setTextColor(this.getResources().getColor(R.color.navigation_head_background));
                tv_security_nfa.setBackgroundResource(R.drawable.dianjiyangshi);
                tv_security_recommend_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                tv_security_all_nfa.setBackgroundResource(R.drawable.weidianjiyanshi);
                lv_joinsecurity_nfa.setVisibility(View.VISIBLE);
                lv_joinsecurity_all.setVisibility(View.GONE);
                lv_joinsecurity.setVisibility(View.GONE);
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    if (beanNFA.size() == 0) {
                        slidingActivity.showDialog(1, null, false);
                        loadType = 0;
                        getSecurity("2");
                    }
                } else {
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }
                break;
            // Retry button on the no-network panel. It checks the network again and, if it is
            // back, loads the current tab when that tab is empty.
            case R.id.tv_nointernet_refresh:
                if (InternetUtil.hasNet(slidingActivity)) {
                    ll_joinsecurity_internet.setVisibility(View.VISIBLE);
                    include_joinsecurity.setVisibility(View.GONE);
                    sendMsg(-1);
                } else {// 无网
                    ll_joinsecurity_internet.setVisibility(View.GONE);
                    include_joinsecurity.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Used by both the UI thread and the request thread. A new Message is made on every call, so
     * two sends never share an instance.
     */
    private void sendMsg(int i) {
        message = new Message();
        message.what = i;
        handler.sendMessage(message);

    }

    /**
     * Turns messages into UI work on the thread that created it. 0 means a reply arrived, -2 means
     * the request failed or returned a nonzero status, and -1 means load the current tab if it is
     * empty.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 获取成功
                    if (BaseActivity.dialog != null)
                        slidingActivity.cancelDialog(3);// 取消对话框
                    // Example: the user asks for "all" (type 1) and switches to recommend (type 2)
                    // before the reply. type is set to 1, so setSecurity fills beansAll, and then
                    // it goes back to 2 so the screen stays on recommend.
                    int shownType = type;
                    type = msg.arg1;
                    setSecurity(jsonObject);// 设置经纪人信息
                    type = shownType;
                    break;
                case -2:// 超时
                    if (BaseActivity.dialog != null)
                        slidingActivity.cancelDialog(3);// 取消对话框
                    // Which list was loading is not known here, so the refresh and load-more
                    // indicators of all three lists are stopped.
                    lv_joinsecurity_all.onRefreshComplete();
                    lv_joinsecurity_all.onLoadMoreComplete();
                    lv_joinsecurity.onRefreshComplete();
                    lv_joinsecurity.onLoadMoreComplete();
                    lv_joinsecurity_nfa.onRefreshComplete();
                    lv_joinsecurity_nfa.onLoadMoreComplete();
                    showTimeOut(loadType);
                    break;
                // Sent by initialize and by the retry button after a network check. Only an empty
                // list for the current tab starts a fetch, with the loading dialog shown.
                case -1:// 有网时获取当前列表数据
                    switch (type) {
                        case TYPE_ALL:
                            if (beansAll.size() == 0) {
                                slidingActivity.showDialog(1, null, false);
                                loadType = 0;
                                getSecurity("1");
                            }
                            break;
                        case TYPE_RECOMMEND:
                            if (beansRecommend.size() == 0) {
                                slidingActivity.showDialog(1, null, false);
                                loadType = 0;
                                getSecurity("0");
                            }
                            break;
                        case TYPE_NFA:
                            if (beanNFA.size() == 0) {
                                slidingActivity.showDialog(1, null, false);
                                loadType = 0;
                                getSecurity("2");
                            }
                            break;
                    }

                    break;
            }
        }

    }

    /**
     * Takes the loadType of the failed request. A first load (0) shows the no-network panel with
     * its "please check" line hidden. A refresh (1) or load-more (2) keeps the list and shows a
     * toast saying the server connection timed out and asking to refresh.
     */
    private void showTimeOut(int i) {
        switch (i) {
            case 0:
                include_joinsecurity.setVisibility(View.VISIBLE);
                tv_nointernet_pleasecheck.setVisibility(View.INVISIBLE);
                break;
            case 1:
                slidingActivity.showToast(slidingActivity, "与服务器连接超时,请重新刷新");
                break;
            case 2:
                slidingActivity.showToast(slidingActivity, "与服务器连接超时,请重新刷新");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinearLayout ll_security_intro = (LinearLayout) view.findViewById(R.id.ll_security_intro);
        LinearLayout ll_securityall_intro = (LinearLayout) view.findViewById(R.id.ll_securityall_intro);
        LinearLayout ll_securityall_intro_nfa = (LinearLayout) view.findViewById(R.id.ll_securityall_intro_nfa);
        switch (type) {
            case TYPE_RECOMMEND:
                if (ll_security_intro.getVisibility() == View.VISIBLE) {
                    ll_security_intro.setVisibility(View.GONE);
                } else if (ll_security_intro.getVisibility() == View.GONE) {
                    ll_security_intro.setVisibility(View.VISIBLE);
                }
                // getCount() - 2 covers the last two positions the list reports. Clicking one of
                // them calls setSelection to move the list toward its end.
                if (position >= lv_joinsecurity.getCount() - 2) {
                    lv_joinsecurity.setSelection(lv_joinsecurity.getBottom());
                }
                break;
            case TYPE_ALL:
                if (ll_securityall_intro.getVisibility() == View.VISIBLE) {
                    ll_securityall_intro.setVisibility(View.GONE);
                } else if (ll_securityall_intro.getVisibility() == View.GONE) {
                    ll_securityall_intro.setVisibility(View.VISIBLE);
                }
                if (position >= lv_joinsecurity_all.getCount() - 2) {
                    lv_joinsecurity_all.setSelection(lv_joinsecurity_all.getBottom());
                }
                break;
            case TYPE_NFA:
                if (ll_securityall_intro_nfa.getVisibility() == View.VISIBLE) {
                    ll_securityall_intro_nfa.setVisibility(View.GONE);
                } else if (ll_securityall_intro_nfa.getVisibility() == View.GONE) {
                    ll_securityall_intro_nfa.setVisibility(View.VISIBLE);
                }
                if (position >= lv_joinsecurity_nfa.getCount() - 2) {
                    lv_joinsecurity_nfa.setSelection(lv_joinsecurity_nfa.getBottom());
                }
                break;
        }
    }


    /**
     * The name must not be empty, because charAt(0) throws on an empty string. toUpperCase uses
     * the default locale: "zeta" gives "Z", and "9abc" gives "9".
     */
    @SuppressLint("DefaultLocale")
    private String getAlphaArray(String string) {
        char alpha = string.charAt(0);
        String string2 = String.valueOf(alpha).toUpperCase();
        return string2;
    }

    /**
     * Runs only from setSecurity, right after beansAll is sorted, so each letter forms one run and
     * its first index is stored.
     */
    private void getArray(List<SecurityBean> bean2) {
        // sections has one slot per bean, and only the first bean of each letter is filled. For
        // letters A,A,B the result is ["A", null, "B"], and mHashMap maps A→0 and B→2. mHashMap is
        // cleared first, so only letters from this load stay in it.
        mHashMap.clear();
        sections = new String[bean2.size()];
        for (int i = 0; i < bean2.size(); i++) {
            String currentStr = bean2.get(i).getAlpha();
            String previewStr = (i - 1) >= 0 ? bean2.get(i - 1).getAlpha() : " ";
            if (!previewStr.equals(currentStr)) {
                String name = bean2.get(i).getAlpha();
                mHashMap.put(name, i);
                sections[i] = name;
            }
        }
    }

    /**
     * The overlay is a separate window added through WindowManager. Because it cannot take focus
     * or touches, it never blocks the list under it. It stays hidden until a letter is touched. It
     * must be removed in onDetachedFromWindow.
     */
    @SuppressLint("InflateParams")
    private void initOverlay() {
        mTextView = (TextView) LayoutInflater.from(slidingActivity).inflate(R.layout.overlay, null);
        mTextView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) slidingActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mTextView, lp);
    }

    /**
     * Cancels any pending hide task and removes the overlay window added in initOverlay. Otherwise
     * that window would stay attached after this view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mOverlayThread);
        ((WindowManager) slidingActivity.getSystemService(Context.WINDOW_SERVICE)).removeView(mTextView);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (mHashMap.get(s) != null) {
            int position = mHashMap.get(s);
            lv_joinsecurity_all.setSelection(position);
            mTextView.setText(sections[position]);
            mTextView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mOverlayThread);
            mHandler.postDelayed(mOverlayThread, 500);
        }
    }

    /**
     * Despite its name this is only a Runnable. mHandler runs it on the UI thread to hide the
     * overlay letter.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        if (InternetUtil.hasNet(slidingActivity)) {
            // The page number follows from the items this tab already holds, so a failed request
            // is asked for again on retry.
            currentpage = (type == TYPE_ALL ? beansAll.size() : type == TYPE_RECOMMEND ? beansRecommend.size() : beanNFA.size()) / 20 + 1;
            loadType = 2;
            switch (type) {
                case TYPE_ALL:
                    getSecurity("1");
                    break;
                case TYPE_RECOMMEND:
                    getSecurity("0");
                    break;
                case TYPE_NFA:
                    getSecurity("2");
                    break;
            }
        } else {
            lv_joinsecurity_all.onLoadMoreComplete();
            lv_joinsecurity_nfa.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        refreshMethod(type);
    }

    private void refreshMethod(int type) {
        // Set before the network check, so the next reply, or a failure toast, is treated as a
        // refresh.
        loadType = 1;
        if (!InternetUtil.hasNet(slidingActivity)) {
            lv_joinsecurity_all.onRefreshComplete();
            lv_joinsecurity.onRefreshComplete();
        } else {
            switch (type) {
                case TYPE_ALL:
                    // getSecurity resets the page only when loadType is 0, so a refresh must set
                    // page 1 itself.
                    currentpage = 1;
                    getSecurity("1");
                    // The list's refresh and load-more listeners are set again on this object
                    // after each refresh request.
                    lv_joinsecurity_all.setOnRefreshListener(this);
                    lv_joinsecurity_all.setOnLoadListener(this);
                    break;
                case TYPE_RECOMMEND:
                    currentpage = 1;
                    getSecurity("0");
                    lv_joinsecurity.setOnRefreshListener(this);
                    lv_joinsecurity.setOnLoadListener(this);
                    break;
                case TYPE_NFA:
                    currentpage = 1;
                    getSecurity("2");
                    lv_joinsecurity_nfa.setOnRefreshListener(this);
                    lv_joinsecurity_nfa.setOnLoadListener(this);
                    break;
            }
        }
    }

    /**
     * Orders beans by their one-letter key. Collections.sort is stable, so beans with the same
     * letter keep the order in which they were added.
     */
    class compareBean implements Comparator<SecurityBean> {
        /**
         * 按照字母排序
         */
        @Override
        public int compare(SecurityBean lhs, SecurityBean rhs) {
            String s1 = lhs.getAlpha();
            String s2 = rhs.getAlpha();
            // String.compareTo compares UTF-16 code units, so digits come before capital letters:
            // "9" sorts before "A".
            return s1.compareTo(s2);
        }
    }

}
