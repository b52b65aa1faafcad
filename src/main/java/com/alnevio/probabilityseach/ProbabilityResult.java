/*
 * Shows the traders a search returns for the success-rate range held in ProbabilitySearch.min and
 * max, with pull-to-refresh, paged load-more, a commodity filter popup and a history chart that
 * opens when a row is tapped. Each network call runs on a new worker thread, writes its JSON into
 * a shared field (jsonObject or chardata) and posts a code through sendMsg. MyHandler then does
 * the UI work on the main thread. The first successful search also fetches the commodity names
 * that fill the filter popup. The loadType, ischoose, index and current_page fields decide how
 * each reply is merged into dealerInfos.
 */
package com.alnevio.probabilityseach;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CustomListView;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.DealerInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category：搜索结果界面类
 */
public class ProbabilityResult extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
    private RelativeLayout rl_pribabilitysearch_title, rl_nopro_record, include_probabilityresult;
    private TextView tv_probabilitryresult, tv_probabilitryscope, tv_nointernet_pleasecheck, tv_pro_getcomm_name, tv_pro_getcomm_symbol;// 搜索结果

    private CustomListView lv_probabilityseek_listview;// 自定义ListView
    private List<String> commodity;
    /**
     * Backs the result list: the adapter is built on this same list, and refresh or a commodity
     * pick empties it before new rows are appended.
     */
    private List<DealerInfoBean> dealerInfos = new ArrayList<>();// 商品详细集合
    private ProbabilityRseultAdapter probabilityRseultAdapter;
    private ProbabilityRseultCommAdapter probabilityRseultCommAdapter;
    /**
     * Created with the activity on the main thread, so messages posted from worker threads are
     * handled on the UI thread.
     */
    private MyHandler handler = new MyHandler();
    private HttpUtil httpUtil = ImApplication.getClient();
    private Message message;
    /**
     * Written by whichever worker thread finished last and read later by setDealerInfo or
     * saveNameData, so every reply goes through this one field.
     */
    private JSONObject jsonObject;
    private LinearLayout ll_pro_getcomm;// 商品搜索LinearLayout
    private JSONArray jsonArray;// 用户信息数组
    private JSONObject datainfo;// 用户信息
    private JSONObject dealer;// 交易信息
    private JSONObject chardata;// 历史图表数据
    /**
     * Rebuilt by each request method before its worker thread starts; the thread reads the field
     * when it runs.
     */
    private Map<String, String> params;// 请求参数
    private DealerInfoBean dealerInfo;// 单个交易信息
    /**
     * Starts at 1; load-more adds one and a failed load-more takes it back, so it always names the
     * last page requested.
     */
    private int current_page = 1;// 当前页
    private int pagesize = 10;// 每一页显示多少条信息
    /**
     * Total match count from the reply's "total" value, written into the result text in place of
     * "xxx".
     */
    private int length = 0;// 结果总数
    /**
     * 0 is the first load or a commodity pick, 1 is pull-to-refresh and 2 is load-more. It decides
     * whether the list is cleared, whether the empty panel is switched and whether a failure shows
     * the offline panel.
     */
    private int loadType = 0;// 判断是上拉加载还是下拉刷新
    /**
     * 0 until the first refresh, load-more or commodity pick. While it is 0, each successful
     * search fetches the commodity names; 2 scrolls the list back to the top after a reply.
     */
    private int ischoose = 0;// 判断是否有选择商品处理data中的到的值
    /**
     * Position chosen in the commodity popup. Position 0 is sent as "ALL" and any other position
     * sends that commodity's name.
     */
    private int index = 0;// 商品的index

    /**
     * List position of the last tapped row, reused when its chart reply arrives.
     */
    private int index_item;

    private String nickname = " ",// 交易员的昵称
            headPath, countrypath;

    private SharePreferencesUtil preferencesUtil;// 配置管理
    private PopupWindow popupWindow;// 选择商品弹框
    private String l;// 语言
    /**
     * Set by getTime just before each search and sent as the "time" parameter.
     */
    private Long time;// 数据的时间
    static TextView followText;// 跟单
    /**
     * True from onCreate until onDestroy, so other classes can check whether this screen is alive.
     */
    public static boolean isOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_probabilityresult);
        isOver = true;
        init();// 初始化
    }

    /**
     * @category 初始化
     */
    @SuppressLint("InlinedApi")
    private void init() {
        preferencesUtil = new SharePreferencesUtil(this);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {// 4.4及4.4以上版本时
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        rl_pribabilitysearch_title = (RelativeLayout) findViewById(R.id.rl_pribabilitysearch_title);
        rl_nopro_record = (RelativeLayout) findViewById(R.id.rl_nopro_record);
        include_probabilityresult = (RelativeLayout) findViewById(R.id.include_probabilityresult);
        findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
        tv_nointernet_pleasecheck = (TextView) findViewById(R.id.tv_nointernet_pleasecheck);// 网络异常信息
        lv_probabilityseek_listview = (CustomListView) findViewById(R.id.lv_probabilityseek_listview);
        tv_probabilitryresult = (TextView) findViewById(R.id.tv_probabilitryresult);// 搜索结果
        tv_probabilitryscope = (TextView) findViewById(R.id.tv_probabilitryscope);// 搜索范围
        ll_pro_getcomm = (LinearLayout) findViewById(R.id.ll_pro_getcomm);
        tv_pro_getcomm_name = (TextView) findViewById(R.id.tv_pro_getcomm_name);
        tv_pro_getcomm_symbol = (TextView) findViewById(R.id.tv_pro_getcomm_symbol);
        rl_pribabilitysearch_title.setOnClickListener(this);
        lv_probabilityseek_listview.setOnItemClickListener(this);
        lv_probabilityseek_listview.setOnRefreshListener(this);
        ll_pro_getcomm.setOnClickListener(this);
        l = preferencesUtil.get("User_Language");// 语言
        // Only language "0" shows the commodity symbol label.
        if (l.equals("0")) {
            tv_pro_getcomm_symbol.setVisibility(View.VISIBLE);
        }
        // Shows the searched range, for example min 60 and max 80 give the label text followed by
        // "60%-80%".
        tv_probabilitryscope.setText(getResources().getString(
                R.string.FollowNextWText_)
                + ProbabilitySearch.min + "%-" + ProbabilitySearch.max + "%");// 设置搜索范围
        if (InternetUtil.hasNet(this)) {
            include_probabilityresult.setVisibility(View.GONE);
            // The search starts from the handler after init returns, so the adapter created below
            // exists before any reply is shown.
            sendMsg(-1);
        } else {
            // Without a network the offline panel replaces both the list and the empty-result
            // panel until its refresh button is pressed.
            include_probabilityresult.setVisibility(View.VISIBLE);
            rl_nopro_record.setVisibility(View.GONE);
            lv_probabilityseek_listview.setVisibility(View.GONE);
        }
        probabilityRseultAdapter = new ProbabilityRseultAdapter(this, dealerInfos,
                lv_probabilityseek_listview, getResources().getString(
                R.string.SearchResultsText));
        lv_probabilityseek_listview.setAdapter(probabilityRseultAdapter);
    }

    /**
     * @param commodity
     * @category 通过商品和收益区间查交易员
     */
    private void getInfo(String commodity) {
        // Stamps the request time before the parameters are built.
        getTime();
        String accType = preferencesUtil.get("User_Account");
        String isLogin = preferencesUtil.get("User_IsLogin");

        params = new LinkedHashMap<String, String>();
        // The account id is sent only for a logged-in user, and only for the "demo" or "real"
        // account types.
        if (isLogin.equals("true")) {
            if (accType.equals("demo")) {
                params.put("aid", ImApplication.demoInfo.getDemoAid());
            } else if (accType.equals("real")) {
                params.put("aid", ImApplication.realInfo.getRealAid());
            }
        }
        params.put("commodity", commodity);
        params.put("current_page", String.valueOf(current_page));
        params.put("max", String.valueOf(ProbabilitySearch.max));
        params.put("min", String.valueOf(ProbabilitySearch.min));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("time", String.valueOf(time));
        Log.e("commodity", commodity);
        // The HTTP call runs off the main thread. The outcome is reported only as code 0 or -3,
        // which MyHandler then acts on.
        new Thread(new Runnable() {
            int status;

            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(httpUtil.getString("/search",
                            params, null));
                    if (jsonObject.has("msg")) {
                        Log.e("msg", jsonObject.getString("msg"));
                    }
                    if (jsonObject.has("status")) {
                        status = jsonObject.getInt("status");
                        // Status 0 shows results, and any other status is handled as a failed
                        // search, as is a reply without a status.
                        sendMsg(status == 0 ? 0 : -3);
                    } else {
                        sendMsg(-3);
                    }
                } catch (Exception e) {
                    sendMsg(-3);
                    Log.e("ProbabilitySeekException", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获得商品名称
     */
    private void getComm() {
        // Fetches the commodity names for the filter. A reply with a non-zero status sends no
        // message, so the filter stays hidden.
        params = new LinkedHashMap<String, String>();
        params.put("lang", preferencesUtil.get("User_Language"));
        new Thread(new Runnable() {
            int status;

            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(httpUtil.getString(
                            "/search/getcommodity", params, null));
                    if (jsonObject.has("msg")) {
                        Log.e("msg", jsonObject.getString("msg"));
                    }
                    if (jsonObject.has("status")) {
                        status = jsonObject.getInt("status");
                        if (status == 0) {
                            sendMsg(1);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ProbabilitySeekException", e.toString());
                    // A failed request hides the loading dialog and shows a timeout toast.
                    sendMsg(-5);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pribabilitysearch_title:
                // The title bar works like the back key: it closes the screen and calls
                // ProbabilitySearch.skipto(5).
                finishAcToRight();
                ProbabilitySearch.skipto(5);
                break;
            case R.id.tv_nointernet_refresh:
                // Retry from the offline panel always searches "ALL" from the current page values,
                // whatever commodity was chosen before.
                showDialog(1, null, false);
                sendMsg(-4);
                break;
            case R.id.ll_pro_getcomm:
                // The adapter is created by saveNameData, and only then is this row made visible.
                showpopwindow(probabilityRseultCommAdapter);
                break;

            default:
                break;
        }
    }

    /**
     * @param keyCode
     * @param event
     * @return
     * @category 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed, so the default back behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAcToRight();
            ProbabilitySearch.skipto(5);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 消息处理类
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Worker threads report through these codes; every view change and every follow-up
            // request happens here on the main thread.
            switch (msg.what) {
                case -2:// 请求图表成功
                    cancelDialog(3);
                    setCharData(index_item);
                    break;
                // First load from init: show the dialog and search all commodities.
                case -1:
                    showDialog(1, null, false);
                    getInfo("ALL");
                    break;
                // Retry after the offline panel: bring the list back, then search all commodities.
                case -4:
                    include_probabilityresult.setVisibility(View.GONE);
                    rl_nopro_record.setVisibility(View.GONE);
                    lv_probabilityseek_listview.setVisibility(View.VISIBLE);
                    getInfo("ALL");
                    break;
                case -3:
                    // A failed load-more undoes its page step, for example page 3 becomes 4 on
                    // request and goes back to 3 here, so the next attempt asks for page 4 again.
                    if (loadType == 2) {
                        current_page -= 1;
                    }
                    // Both list indicators are stopped, since a failure can come from either a
                    // refresh or a load-more.
                    lv_probabilityseek_listview.onRefreshComplete();
                    lv_probabilityseek_listview.onLoadMoreComplete();
                    if (dialog != null) {
                        cancelDialog(3);
                    }
                    showTimeOut(loadType);
                    break;
                case -5:
                    cancelDialog(3);
                    showToast(ProbabilityResult.this, "网络请求超时");
                    break;
                // A successful search: hide the dialog if one exists, then merge the rows.
                case 0:
                    if (dialog != null) {
                        cancelDialog(3);
                    }
                    setDealerInfo();
                    break;
                case 1: // 保存商品名
                    // A successful commodity request: build the filter list from the reply.
                    saveNameData();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TextView tv_probabilityseek_dealernickname = (TextView) view
                .findViewById(R.id.tv_probabilityseek_dealernickname);// Item交易员昵称
        // The tapped row's nickname is kept in a field because the chart request needs it.
        nickname = tv_probabilityseek_dealernickname.getText().toString();
        index_item = position;
        userData(index_item);

    }

    /**
     * @param index
     * @category 用户数据
     */
    private void userData(int index) {
        // The list is copied, cleared and refilled with the same beans, and the chosen bean's open
        // flag is flipped in between.
        List<DealerInfoBean> list = new ArrayList<DealerInfoBean>();
        list.addAll(dealerInfos);
        dealerInfos.clear();
        DealerInfoBean dealerInfoBean = new DealerInfoBean();
        // List positions are one ahead of dealerInfos, so position 1 is the first dealer.
        dealerInfoBean = list.get(index - 1);
        if (dealerInfoBean.isOpen()) {
            // An open row just collapses. No request is sent and the adapter is told to redraw.
            dealerInfoBean.setOpen(false);
            dealerInfos.addAll(list);
            probabilityRseultAdapter.notifyDataSetChanged();
        } else {
            // A closed row is marked open and its chart is fetched; the redraw waits for the chart
            // reply in setCharData.
            dealerInfoBean.setOpen(true);
            dealerInfos.addAll(list);
            getDealChart(nickname);
        }
    }

    /**
     * @category 发送消息
     */
    private void sendMsg(int what) {
        // A new Message is built on each call, so calls from several worker threads do not share
        // one message object.
        message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * @category 设置图表数据
     */
    private void setCharData(int index) {
        // Stores the chart reply as a string on the tapped row's bean, using the same one-position
        // shift as userData.
        dealerInfos.get(index - 1).setChardata(chardata.toString());
        probabilityRseultAdapter.notifyDataSetChanged();
        // 判断item是否是最后几行

        if (index_item >= (lv_probabilityseek_listview.getCount() - 2)) {
            /** 重点取到listview的最后一个可见的view，getBottom是取到底部 */
            int bottom = lv_probabilityseek_listview.getBottom();
            // Runs only when the tapped row is among the last two positions of the list, for
            // example positions 10 and 11 when getCount() is 12.
            lv_probabilityseek_listview.setSelection(bottom);// 自动滑到底部
        }

    }

    /**
     * @category 设置商品信息
     */
    private void saveNameData() {
        // Replaces the commodity list with the reply's "data" strings. With no "data" the old
        // adapter and filter state stay as they were.
        commodity = new ArrayList<String>();
        boolean has = jsonObject.has("data");
        try {
            if (has) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    commodity.add(jsonArray.getString(i));
                }
                probabilityRseultCommAdapter = new ProbabilityRseultCommAdapter(
                        commodity, this);
                ll_pro_getcomm.setVisibility(View.VISIBLE);
                // The first name is shown as the current choice; a pick of position 0 in the popup
                // searches "ALL".
                tv_pro_getcomm_name.setText(jsonArray.getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹框
     *
     * @param adater
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "RtlHardcoded"})
    private void showpopwindow(ProbabilityRseultCommAdapter adater) {
        // Builds a new popup and its list on each tap, sharing the commodity adapter.
        View popwindowView = getLayoutInflater().inflate(
                R.layout.popwindow_getcomm, null, false);
        ListView lv_pro_comm_namelist = (ListView) popwindowView
                .findViewById(R.id.lv_pro_comm_namelist);
        lv_pro_comm_namelist.setAdapter(adater);

        lv_pro_comm_namelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                }
                // A pick acts as a fresh first load: page 1, an empty list, loadType 0 so the
                // empty panel can switch, and ischoose 2 so the list returns to the top.
                ischoose = 2;
                loadType = 0;
                index = position;
                tv_pro_getcomm_name.setText(commodity.get(index));
                current_page = 1;
                dealerInfos.clear();
                showDialog(1, null, false);
                if (index == 0) {
                    getInfo("ALL");
                } else {
                    getInfo(commodity.get(index));
                }
            }

        });
        // The last argument makes the popup focusable, so it takes the touches meant for its list.
        popupWindow = new PopupWindow(popwindowView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // 设置动画样式
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAsDropDown(ll_pro_getcomm);
        // 菜单外点击消失
        popwindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击消失
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false lets the touch carry on to the list even though the popup is
                // already dismissed.
                return false;
            }
        });

    }

    /**
     * @param loadType
     * @category 超时的话
     */
    private void showTimeOut(int loadType) {
        // Only a failed first load or commodity pick (loadType 0) swaps the list for the offline
        // panel. Failed refresh and load-more keep the current rows.
        switch (loadType) {
            case 0:
                include_probabilityresult.setVisibility(View.VISIBLE);
                rl_nopro_record.setVisibility(View.GONE);
                lv_probabilityseek_listview.setVisibility(View.GONE);
                tv_nointernet_pleasecheck.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * @category 设置交易员信息
     */
    private void setDealerInfo() {
        try {
            // Pull-to-refresh replaces the rows, so the old ones are cleared before the new page
            // is appended.
            if (loadType == 1) {
                dealerInfos.clear();
            }
            // A reply without "data" or "data.info" changes nothing and leaves the refresh
            // indicators running.
            if (jsonObject.has("data")) {
                datainfo = new JSONObject(jsonObject.getString("data"));
                if (datainfo.has("info")) {
                    jsonArray = new JSONArray(datainfo.getString("info"));
                    // The empty-result panel is switched only for loadType 0. An empty page from
                    // refresh or load more does not switch the panel.
                    if (loadType == 0) {
                        if (jsonArray.length() == 0) {
                            rl_nopro_record.setVisibility(View.VISIBLE);
                            lv_probabilityseek_listview.setVisibility(View.GONE);
                        } else {
                            rl_nopro_record.setVisibility(View.GONE);
                            lv_probabilityseek_listview.setVisibility(View.VISIBLE);
                        }
                    }
                    if (jsonArray.length() > 0) {
                        // The load-more listener is attached only once a page with rows has
                        // arrived.
                        lv_probabilityseek_listview.setOnLoadListener(this);// 监听加载
                        // Any page with fewer than 10 rows is treated as the last one, and a full
                        // page (a new first page too) lets the list load more again. This
                        // literal matches pagesize, so changing pagesize needs this changed too.
                        lv_probabilityseek_listview.setCanLoadMore(jsonArray.length() >= 10);// 少于10条显示没有更多
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dealer = jsonArray.getJSONObject(i);
                            // Image paths are built by appending the row's "head" and
                            // "flag_img_src" values to fixed base paths.
                            headPath = "http://res.app-host.example/head/mobile/"
                                    + dealer.getString("head");
                            countrypath = "http://res.app-host.example/national/"
                                    + dealer.getString("flag_img_src");
                            dealerInfo = new DealerInfoBean();
                            dealerInfo.setBackProbability(dealer
                                    .getString("crsc"));// 盈利概率
                            dealerInfo.setDealNcikName(dealer.getString("uname"));// 交易员昵称
                            dealerInfo.setGoods(dealer
                                    .getString("commodity_name"));// 商品
                            dealerInfo.setNational(dealer
                                    .getString("national_name"));// 国家
                            dealerInfo.setProbability(dealer
                                    .getString("next_win_rate"));// 概率
                            dealerInfo.setGoodsid(dealer.getString("strategy_id"));// 商品详情ID
                            dealerInfo.setHeadPath(headPath);// 头像路径
                            dealerInfo.setCountryPath(countrypath);// 国家图片路径
                            dealerInfo.setChardata("");
                            // When the reply has no "follow_type", the bean's follow type is set
                            // to "1"; otherwise it is left as the bean's default.
                            if (!(dealer.has("follow_type"))) {// 是否有跟单
                                dealerInfo.setFollowtype("1");
                            }

                            dealerInfos.add(dealerInfo);
                        }

                        // 记录总数
                        if (datainfo.has("total")) {
                            // A reply without "total" shows a count of 0, even though rows were
                            // added.
                            length = datainfo.getInt("total");
                        } else {
                            length = 0;
                        }
                        tv_probabilitryresult.setText(getResources().getString(
                                R.string.class_probability).replace("xxx",
                                String.valueOf(length)));
                        // 刷新界面
                        if (probabilityRseultAdapter == null) {
                            probabilityRseultAdapter.notifyDataSetChanged();
                        } else {
                            // Hands the merged list to the adapter and stops both indicators,
                            // since the reply may answer a refresh or a load-more.
                            probabilityRseultAdapter.RefreshListView(dealerInfos);
                            lv_probabilityseek_listview.onRefreshComplete();
                            lv_probabilityseek_listview.onLoadMoreComplete();
                        }
                    } else {
                        // An empty page still redraws, so a refresh or pick that returns nothing
                        // shows an emptied list.
                        probabilityRseultAdapter.RefreshListView(dealerInfos);
                        lv_probabilityseek_listview.onRefreshComplete();
                        lv_probabilityseek_listview.onLoadMoreComplete();
                    }
                    // The first load and offline retries go on to fetch commodity names; a refresh
                    // or pick returns to the top of the list.
                    if (ischoose == 0) {// 获取品种
                        getComm();
                    } else if (ischoose == 2) {
                        lv_probabilityseek_listview.setSelection(0);
                    }
                }
            }

        } catch (Exception e) {

            Log.e("Exception", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * @category 查看历史图表
     */
    private void getDealChart(String nickname) {
        // Fetches the tapped trader's history chart. The reply goes into chardata and is applied
        // by setCharData.
        showDialog(1, null, false);
        params = new LinkedHashMap<String, String>();
        params.put("acctype", "real");
        params.put("timetype", "6");
        params.put("type", "1");
        params.put("username", nickname);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    chardata = new JSONObject(httpUtil.getString(
                            "/space/historychart", params, null));
                    if (chardata.has("msg")) {
                        Log.e("msg", chardata.getString("msg"));
                    }
                    // Any reply that parses counts as success; its status is not checked.
                    sendMsg(-2);
                } catch (Exception e) {

                    sendMsg(-5);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after the activity is gone, so isOver is false once the screen is destroyed.
        isOver = false;
    }

    /**
     * @category 获取数据的时间
     */
    public void getTime() {
        // java获取时间
        time = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        // Without a network the load-more indicator is stopped at once and the page number stays
        // unchanged.
        if (InternetUtil.hasNet(this)) {
            // 上拉加载
            current_page += 1;
            // loadType 2 makes a failure roll back the page. ischoose 1 skips both the commodity
            // fetch and the scroll to top.
            loadType = 2;
            ischoose = 1;
            if (index == 0) {
                getInfo("ALL");
            } else {
                getInfo(commodity.get(index));
            }
        } else {
            lv_probabilityseek_listview.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network only the refresh indicator is stopped, and the current rows stay.
        if (InternetUtil.hasNet(this)) {
            // 下拉刷新
            current_page = 1;
            length = 0;
            ischoose = 2;
            // Page 1 with loadType 1 makes setDealerInfo clear the list before adding the fresh
            // first page, keeping the chosen commodity.
            loadType = 1;
            if (index == 0) {
                getInfo("ALL");
            } else {
                getInfo(commodity.get(index));
            }
        } else {
            lv_probabilityseek_listview.onRefreshComplete();
        }

    }

}
