/*
 * Builds the user feedback screen as a view that applies the saved language, inflates its layout
 * and, when a network is available, fetches the list of feedback types from the server; otherwise
 * it shows a no-network layout with a refresh button. Each request runs on a new thread, stores
 * the parsed reply in mJSONObject and posts a code to MyHandler, which updates the UI on the
 * thread that created the view. The type list arrives through the handler's code 200 and fills
 * lists. The user picks a type from a popup backed by MyBaseAdapter, writes a problem and an
 * optional email, then submits.
 */
package com.alnevio.userfeekback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供用户反馈的功能
 */
public class SettingUserFeedback extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private  SlidingActivity slidingActivity;
    private View rootView;
    private TextView tv_settinguserfeedback_choose;
    private PopupWindow popupWindow;
    private ListView mListView;
    private CheckingStringUtil csu = new CheckingStringUtil(); //对用户输入的字符进行检查
    private EditText et_settinguserfeedback_content;//内容
    private EditText et_settinguserfeedback_email;//邮箱
    private RelativeLayout rl_settinguserfeedback_choose;//标题的popupwindow
    private ScrollView mScrollView;//包括了界面的组件
    private RelativeLayout include_feekbace;//无网络的布局文件
    private SharePreferencesUtil preferencesUtil;
    /**
     * Shared by both requests and rebuilt before each one, so the worker thread reads whichever
     * map was built last.
     */
    private Map<String, String> params;
    private HttpUtil httputil = ImApplication.getClient();//访问服务器的对象
    /**
     * Written by worker threads and read by the handler for code 200, so the handler must run
     * after the thread has assigned it.
     */
    private JSONObject mJSONObject;//解析网络请求的对象
    /**
     * Created with the view, so its messages are handled on the looper of the thread that
     * constructs this view.
     */
    private MyHandler mHandler = new MyHandler();//handler
    /**
     * Language code from preferences, where "0", "1" and "2" select English, simplified and
     * traditional Chinese, and is also sent to the server.
     */
    private String lang;
    private String uid = ImApplication.userInfo.getUserID();
    /**
     * One-based index of the chosen feedback type as a string, set by onItemClick; submission
     * refuses to proceed while it is empty.
     */
    private String type;
    private String problem;
    private String email;
    /**
     * Feedback type labels in server key order "1" to "7", filled by the handler's code 200.
     */
    public List<String> lists;

    /**
     * 必须要有的构造函数
     */
    public SettingUserFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 必要的构造函数
     */
    public SettingUserFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a SlidingActivity because the cast fails otherwise, and initialize
        // relies on slidingActivity.
        this.slidingActivity = (SlidingActivity) context;
        initialize(context);
    }

    /**
     * 必要的构造函数
     * 非自定义控件使用
     */
    public SettingUserFeedback(SlidingActivity slidingActivity) {
        super(slidingActivity.getBaseContext());
        this.slidingActivity = slidingActivity;
        // initialize never reads its argument, so passing null here is harmless.
        initialize(null);

    }

    public void initialize(Context context) {
        SlidingMenuFragment.refreshType=10;
        preferencesUtil=new SharePreferencesUtil(slidingActivity);
        // Any value other than "0", "1" or "2" leaves the configuration's locale unchanged.
        lang = preferencesUtil.get("User_Language");
        Resources resources = getResources(); // 获得res资源对象
        Configuration config = resources.getConfiguration(); // 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
        if (lang.equals("0")) {
            config.locale = Locale.ENGLISH; // 英语
        } else if (lang.equals("1")) {
            config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
        } else if (lang.equals("2")) {
            config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
        }
        // Applied before inflating so that strings in the layout resolve in the chosen locale.
        resources.updateConfiguration(config, dm);

        // Inflates with this view as parent and attaches the layout to it, so the findViewById
        // calls below search this view.
        rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_setting_feedback, this);

        mScrollView = (ScrollView) this.findViewById(R.id.scrolls);//界面的总布局
        include_feekbace = (RelativeLayout) this.findViewById(R.id.include_joinsecuritya);//无网络模式的布局照
        this.findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);

        tv_settinguserfeedback_choose = (TextView) this.findViewById(R.id.tv_settinguserfeedback_choose);//popupwindow的文字提示
        et_settinguserfeedback_content = (EditText) this.findViewById(R.id.et_settinguserfeedback_content);
        et_settinguserfeedback_email = (EditText) this.findViewById(R.id.et_settinguserfeedback_email);
        this.findViewById(R.id.rl_seetinguserfeedback_exit).setOnClickListener(this);//离开此页面
        this.findViewById(R.id.tv_settinguserfeedback_sumbit).setOnClickListener(this);//提交的按钮

        rl_settinguserfeedback_choose = (RelativeLayout) this.findViewById(R.id.rl_settinguserfeedback_choose);//点击显示popupwindow的按钮
        rl_settinguserfeedback_choose.setOnClickListener(this);
        // Only one of the form and the no-network layout is visible at a time, and the type list
        // is requested only when a network is present.
        if (InternetUtil.hasNet(slidingActivity)) { //如果有网络
            mScrollView.setVisibility(View.VISIBLE);
            include_feekbace.setVisibility(View.GONE);
            getfeekback();//获取有哪些反馈选项

        } else { //如果没有网络
            mScrollView.setVisibility(View.GONE);
            include_feekbace.setVisibility(View.VISIBLE);//显示无网络模式的界面
        }

    }

    /**
     * 获取反馈选项的网络请求
     */
    private void getfeekback() {
        // Parameters keep insertion order: lang, uid, then usig.
        params = new LinkedHashMap<String, String>();
        params.put("lang", lang);
        params.put("uid", uid);
        params.put("usig", httputil.getUsig());
        // Every outcome of the thread posts a message whose handler branch cancels this dialog.
        slidingActivity.showDialog(1, null,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mJSONObject = new JSONObject(httputil.getString("/adapter/dofeedback", params, "UTF-8"));
                    // Only status 0 posts message 200, which the handler uses to read mJSONObject.
                    // Other statuses, or no status, post message 1.
                    if (mJSONObject.has("status") && mJSONObject.getInt("status") == 0) {
                        Message message = mHandler.obtainMessage();
                        message.what = 200;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 显示选择反馈类型的弹窗
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void showPopWindow() {
        View view = slidingActivity.getLayoutInflater().inflate(R.layout.popwindow_choosemodule, null);
        // The popup is focusable, so it takes input until dismissed.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Shown before mListView is assigned; onClick sets the adapter only after this method
        // returns.
        popupWindow.showAsDropDown(rl_settinguserfeedback_choose);
        popupWindow.setFocusable(true);
        mListView = (ListView) view.findViewById(R.id.lv_choosemodule);
        mListView.setOnItemClickListener(this);
        // Any touch that reaches the popup's root view dismisses it and clears the reference;
        // returning false lets the event continue through normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
                return false;
            }
        });
    }

    /**
     * 单击按钮的事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_seetinguserfeedback_exit:// 离开此页面的点击事件
                slidingActivity.openPane();
                break;
            case R.id.rl_settinguserfeedback_choose:// 选择的按钮
                showPopWindow();
                // The adapter is built from the current lists, and mListView must already be
                // assigned by showPopWindow, which is why these follow the call.
                MyBaseAdapter adapter = new MyBaseAdapter(slidingActivity, lists);
                mListView.setAdapter(adapter);
                break;
            case R.id.tv_settinguserfeedback_sumbit://提交信息的点击事件
                if (InternetUtil.hasNet(slidingActivity)) { //如果有网络
                    sumbitHttpData();
                } else {
                    // Submission without a network only shows a toast and keeps the form as it is.
                    Toast.makeText(slidingActivity, getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
                }
                break;
            // Retry button on the no-network layout; it repeats the same check and fetch as
            // initialize.
            case R.id.tv_nointernet_refresh:
                if(InternetUtil.hasNet(slidingActivity)){//判断是否有网络
                    mScrollView.setVisibility(View.VISIBLE);
                    include_feekbace.setVisibility(View.GONE);
                    getfeekback();//获取反馈
                }else {
                    mScrollView.setVisibility(View.GONE);
                    include_feekbace.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 提交数据到平台处理
     */
    private void sumbitHttpData() {
        problem=et_settinguserfeedback_content.getText().toString().trim();//反馈的内容
        email=et_settinguserfeedback_email.getText().toString().trim();//邮箱
        // Both the problem text and a chosen type are required; whitespace-only input counts as
        // empty after trim.
        if(TextUtils.isEmpty(problem)||TextUtils.isEmpty(type)){
            slidingActivity.showToast(slidingActivity,getResources().getString(R.string.PleaseWriteall));
            return;
        }
        // The email is optional: when empty, the "email" key is left out of the request entirely.
        if (TextUtils.isEmpty(email)) { //如果邮箱为空
            params = new LinkedHashMap<String, String>();
            params.put("problem", problem);
            params.put("type", type);
            params.put("uid", uid);
            params.put("usig", httputil.getUsig());
        } else {
            // A non-empty email that fails checkEmail stops the submission with an alert, and no
            // request is sent.
            if (csu.checkEmail(email)) {
                params = new LinkedHashMap<String, String>();
                params.put("email", email);//用户邮箱
                params.put("problem", problem);
                params.put("type", type);
                params.put("uid", uid);
                params.put("usig", httputil.getUsig());
            }else {
                slidingActivity.showAlert(getResources().getString(R.string.userEmailWrongLabelText));
                return;
            }

        }
        // The dialog stays up until the handler receives 0, 100 or -1 from the thread below.
        slidingActivity.showDialog(1, null, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A response without a "status" field posts code -1, like a failed request.
                    mJSONObject = new JSONObject(httputil.getString("/adapter/feedback", params, "UTF-8"));
                    if (mJSONObject.has("status")) {//数据请求到了
                        int status = mJSONObject.getInt("status");
                        // Status 0 posts 0 for the success toast; any other status posts 100,
                        // which only closes the dialog without a message.
                        if (status == 0) {
                            Message message = mHandler.obtainMessage();
                            message.what = 0;
                            mHandler.sendMessage(message);//提示用户提交成功
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = 100;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = -1;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = mHandler.obtainMessage();
                    message.what = -1;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 选择反馈类型
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // popupWindow is still set here because selecting an item does not pass through the touch
        // listener that clears it.
        popupWindow.dismiss();
        // Position 0 gives type "1", matching the number shown beside each row by the adapter and
        // the key the label came from in the server data.
        type = String.valueOf(arg2 + 1);
        tv_settinguserfeedback_choose.setText(lists.get(arg2));
    }

    /**
     * Shows each feedback label with its one-based number, reusing row views through a ViewHolder
     * tag.
     */
    class MyBaseAdapter extends BaseAdapter {

        /**
         * Keeps its own reference to the list passed in, so a later reassignment of the outer
         * lists does not change an adapter already set.
         */
        public MyBaseAdapter(Context context, List<String> lists) {
            super();
            this.lists = lists;
            this.context = context;
        }

        private Context context;
        private List<String> lists;

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its holder in its tag, so only new rows are
            // inflated and searched.
            ViewHolder viewHolder=null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_choosemodule_item, null);
                viewHolder=new ViewHolder();
                viewHolder.content=(TextView) convertView.findViewById(R.id.tv_choosemodule_item_content);
                viewHolder.type=(TextView) convertView.findViewById(R.id.tv_choosemodule_item_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are numbered from 1, so position 2 shows "3".
            viewHolder.type.setText(String.valueOf(position+1));
            viewHolder.content.setText(lists.get(position));
            return convertView;
        }

    }

    /**
     * Caches the two text views of one row so getView avoids repeated findViewById.
     */
    public class ViewHolder{
        private TextView  type;
        private TextView content;
    }

    /**
     * 主线程控制UI
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://成功
                    // Success toast, then ProbabilitySearch.skipto(5) moves away from this screen.
                    slidingActivity.cancelDialog(3);
                    slidingActivity.showToast(slidingActivity,getResources().getString(R.string.Sumbitsuccess));
                    ProbabilitySearch.skipto(5);
                    break;
                case 1://没网
                    // Code 1 comes from the type fetch and replaces the form with the no-network
                    // layout, even when the failure came from the server reply.
                    include_feekbace.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    slidingActivity.cancelDialog(3);
                    break;
                case 100://失败
                    slidingActivity.cancelDialog(3);
                    break;
                // Code -1 comes from submission failures and leaves the form visible with the
                // typed text intact.
                case -1://没有网络
                    slidingActivity.cancelDialog(3);
                    Toast.makeText(slidingActivity,getResources().getString(R.string.nointent),Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    slidingActivity.cancelDialog(3);
                    // lists is replaced with an empty list first, and labels are added only after
                    // all seven reads succeed, so a missing key such as "5" leaves lists empty
                    // rather than partly filled.
                    try{
                        lists =new ArrayList<>();
                        // The "data" field holds a JSON object, or a string containing one, with
                        // keys "1" to "7".
                        JSONObject object=new JSONObject(mJSONObject.getString("data"));
                        String one=object.getString("1");
                        String tow=object.getString("2");
                        String three=object.getString("3");
                        String four=object.getString("4");
                            String five=object.getString("5");
                        String six=object.getString("6");
                        String seven=object.getString("7");
                        lists.add(one);
                        lists.add(tow);
                        lists.add(three);
                        lists.add(four);
                        lists.add(five);
                        lists.add(six);
                        lists.add(seven);
                      Log.e("1",object.getString("1"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
