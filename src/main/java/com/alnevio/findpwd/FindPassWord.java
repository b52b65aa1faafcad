/*
 * Runs the first step of password recovery: the user picks phone or email, enters an account, and
 * submits it for a server check. Text watchers keep the shared account field in step with
 * whichever input was last edited and enable submit only for valid input. Submit builds the
 * request parameters on the main thread, then a worker thread posts the result status to
 * MyHandler. On status 0, MyHandler opens FindPassWordCheckCode with the account details; on any
 * other status it shows a dialog or toast. A broadcast with action "FindPassWord" finishes this
 * screen.
 */
package com.alnevio.findpwd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.register.RegisterCountry;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ui.AnimationUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class FindPassWord extends BaseActivity implements OnClickListener {

    //private TextView
    private TextView tv_findpassword_phone, tv_findpassword_email, tv_findpassword_submit;
    /**
     * Static, so these views are reachable through the class without an instance; onCreate fills
     * them through readCountry, and the phone request sends the country number text as "national".
     */
    public static TextView tv_findpassword_countrynum, tv_findpassword_countryname;

    //private EditText
    private EditText et_findpassword_enter_phone, et_findpassword_enter_mail;

    //private LinearLayout
    private LinearLayout ll_findpassword_phone, ll_findpassword_mail, ll_findpassword_chooes, ll_findpassword_changecountry;

    //private RelativeLayout
    private RelativeLayout rl_findpwd_exit;

    //private static
    private static int selectIndex = -1;

    //private String
    private String jsonMsg;
    /**
     * Holds the trimmed text of whichever input last changed; it is sent as "tel" or "email" and
     * forwarded to the next screen as "value".
     */
    private String account;
    /**
     * Set from the "data" object of a status 0 response and forwarded as "uname".
     */
    private String uname;

    //private CheckingStringUtil
    private CheckingStringUtil csu = new CheckingStringUtil();

    //private JSONObject
    private JSONObject jsonObject;

    //private Map key-value
    private Map<String, String> params;

    //private Message
    private Message message;

    //private int
    private int pwdType = 2;

    //private client
    private HttpUtil httpUtil = ImApplication.getClient();

    //private handler
    private MyHandler handler = new MyHandler();


    //private BroadcastReceiver

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with action "FindPassWord" closes this screen; the receiver is
            // registered in onResume.
            FindPassWord.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_findpassword_submit);
        initViews();
        // Runs after initViews because it needs the two country views found there.
        readCountry(tv_findpassword_countryname, tv_findpassword_countrynum);
    }


    /**
     * @Title: initViews
     * @Description: 初始化控件
     * @return void
     */
    @SuppressLint("InlinedApi") private void initViews() {
        // The translucent status bar flag exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tv_findpassword_countryname = (TextView) this
                .findViewById(R.id.tv_findpassword_countryname);
        tv_findpassword_countrynum = (TextView) this
                .findViewById(R.id.tv_findpassword_countrynum);
        ll_findpassword_changecountry = (LinearLayout) this
                .findViewById(R.id.ll_findpassword_changecountry);
        tv_findpassword_phone = (TextView) this
                .findViewById(R.id.tv_findpassword_phone);
        tv_findpassword_email = (TextView) this
                .findViewById(R.id.tv_findpassword_email);
        tv_findpassword_submit = (TextView) this
                .findViewById(R.id.tv_findpassword_submit);
        et_findpassword_enter_phone = (EditText) findViewById(R.id.et_findpassword_enter_phone);
        et_findpassword_enter_mail = (EditText) findViewById(R.id.et_findpassword_enter_mail);
        rl_findpwd_exit = (RelativeLayout) findViewById(R.id.rl_findpwd_exit);
        ll_findpassword_chooes = (LinearLayout) findViewById(R.id.ll_findpassword_chooes);
        ll_findpassword_phone = (LinearLayout) findViewById(R.id.ll_findpassword_phone);
        ll_findpassword_mail = (LinearLayout) findViewById(R.id.ll_findpassword_mail);

        tv_findpassword_submit.setOnClickListener(this);
        ll_findpassword_changecountry.setOnClickListener(this);

        tv_findpassword_phone.setOnClickListener(this);
        tv_findpassword_email.setOnClickListener(this);
        rl_findpwd_exit.setOnClickListener(this);

        // Both inputs start empty, so submit starts disabled until a text watcher accepts input.
        tv_findpassword_submit.setEnabled(false);
        tv_findpassword_submit.setTextColor(getResources().getColor(R.color.register_unenble));

        //输入框文字监听
        et_findpassword_enter_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Written on every phone-field change, so account follows this field while phone
                // mode is active.
                account = et_findpassword_enter_phone.getText().toString()
                        .trim();
                // An empty phone field disables submit.
                if (!TextUtils.isEmpty(account)) {
                    account = et_findpassword_enter_phone.getText()
                            .toString().trim();
                    tv_findpassword_submit.setEnabled(true);
                    tv_findpassword_submit.setTextColor(getResources().getColor(R.color.navigation_head_background));
                } else {
                    tv_findpassword_submit.setEnabled(false);
                    tv_findpassword_submit.setTextColor(getResources().getColor(R.color.register_unenble));
                }
            }
        });


        //输入框文字监听
        et_findpassword_enter_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                account = et_findpassword_enter_mail.getText().toString()
                        .trim();
                // An empty email field, or text that fails checkEmail, disables submit.
                if (!TextUtils.isEmpty(account)) {

                    if (csu.checkEmail(account)) {
                        account = et_findpassword_enter_mail.getText().toString().trim();
                        tv_findpassword_submit.setEnabled(true);
                        tv_findpassword_submit.setTextColor(getResources().getColor(R.color.navigation_head_background));
                    } else {
                        tv_findpassword_submit.setEnabled(false);
                        tv_findpassword_submit.setTextColor(getResources().getColor(R.color.register_unenble));
                    }
                } else {
                    tv_findpassword_submit.setEnabled(false);
                    tv_findpassword_submit.setTextColor(getResources().getColor(R.color.register_unenble));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_findpwd_exit:
                finishAcToRight();
                break;
            case R.id.tv_findpassword_phone:
                ll_findpassword_phone.setVisibility(View.VISIBLE);
                ll_findpassword_mail.setVisibility(View.GONE);

                // The active tab is disabled so tapping it again does nothing, the other tab is
                // re-enabled, and the chooser background switches to the matching side.
                tv_findpassword_phone.setEnabled(false);
                tv_findpassword_phone.setTextColor(getResources().getColor(R.color.login_check));

                tv_findpassword_email.setEnabled(true);
                tv_findpassword_email.setTextColor(getResources().getColor(R.color.navigation_head_background));
                ll_findpassword_chooes.setBackgroundResource(R.drawable.top_change_btn_r);

                // Clearing the field fires afterTextChanged with empty text, which empties account
                // and disables submit.
                et_findpassword_enter_phone.setText("");
                // The country selector appears only in phone mode, because only phone requests
                // carry a country number.
                ll_findpassword_changecountry.setVisibility(View.VISIBLE);
                // 2 marks phone mode and 1 email mode; pwdType chooses both the request parameters
                // and the endpoint, and is forwarded as "findtype".
                pwdType = 2;
                break;

            case R.id.tv_findpassword_email:
                ll_findpassword_phone.setVisibility(View.GONE);
                ll_findpassword_mail.setVisibility(View.VISIBLE);

                tv_findpassword_email.setEnabled(false);
                tv_findpassword_email.setTextColor(getResources().getColor(R.color.login_check));

                tv_findpassword_phone.setEnabled(true);
                tv_findpassword_phone.setTextColor(getResources().getColor(R.color.navigation_head_background));
                ll_findpassword_chooes.setBackgroundResource(R.drawable.top_change_btn_l);

                // Clearing fires the email watcher with empty text, which empties account and
                // disables submit; the 30-character limit is applied after that.
                et_findpassword_enter_mail.setText("");
                et_findpassword_enter_mail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                pwdType = 1;
                break;

            case R.id.ll_findpassword_changecountry:
                Intent intent = new Intent();
                intent.setClass(this, RegisterCountry.class);
                intent.putExtra("index", selectIndex);
                intent.putExtra("intentType", 2);
                startActivity(intent);
                AnimationUtil.AnimationPushToLeft(this);
                break;

            case R.id.tv_findpassword_submit:
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null if no view has focus, so the keyboard is hidden
                // only when a view has focus.
                View focus = getCurrentFocus();
                if (focus != null) {
                    im.hideSoftInputFromWindow(focus
                            .getApplicationWindowToken(), 0);
                }

                // The dialog opens before the worker starts; the worker posts a message on every
                // path, and every MyHandler branch closes the dialog.
                showDialog(1, null, false);
                // The stored language setting is sent with both phone and email requests.
                String lang = preferencesUtil.get("User_Language");
                params = new LinkedHashMap<String, String>();

                // Phone requests carry national, tel and type "4"; email requests carry email and
                // type "3"; lang goes in both.
                if (pwdType == 2) {
                    params.put("lang", lang);
                    params.put("national", tv_findpassword_countrynum.getText().toString().trim());
                    params.put("tel", account);
                    params.put("type", "4");
                } else {
                    params.put("email", account);
                    params.put("lang", lang);
                    params.put("type", "3");
                }

                new Thread(new Runnable() {
                    // Local to this Runnable and starting at 0, so a response without a "status"
                    // key is handled as status 0.
                    int status;

                    @Override
                    public void run() {
                        try {
                            // pwdType is read again here, on the worker thread, to pick between
                            // the checktel and checkemail endpoints.
                            if (pwdType == 2) {
                                jsonMsg = httpUtil.getString("/retrievepassword/checktel", params, null);
                            } else {
                                jsonMsg = httpUtil.getString("/retrievepassword/checkemail", params, null);
                            }
                            // Kept in the jsonObject field so MyHandler can read "data" or "msg"
                            // after the message arrives on the main thread.
                            jsonObject = new JSONObject(jsonMsg);
                            if (jsonObject.has("msg")) {
                                Log.e("msg", jsonObject.getString("msg"));
                            }
                            if (jsonObject.has("status")) {
                                status = jsonObject.getInt("status");
                            }
                            // Every status reaches the handler. Statuses other than 0 and 1206
                            // close the loading dialog and show the server message.
                            switch (status) {
                                case 0:
                                    sendMsg(status);
                                    break;
                                case 1206:
                                    sendMsg(status);
                                    break;
                                default:
                                    sendMsg(status);
                                    break;
                            }
                        } catch (Exception e) {
                            // -5 covers any failure of the request or of parsing the response.
                            sendMsg(-5);
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;

        }

    }

    /**
     * Each call builds a new Message; the worker thread calls this, and the handler created with
     * the activity processes it on the main thread.
     */
    private void sendMsg(int what) {
        message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for the action "FindPassWord"; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FindPassWord");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any worker exception ends here with a fixed network-timeout toast.
                case -5:
                    cancelDialog(3);
                    showToast(FindPassWord.this, "网络请求超时");
                    break;
                case 0:
                    cancelDialog(3);
                    try {
                        // The "data" value is read as text and parsed into its own JSONObject,
                        // which must contain "uname".
                        JSONObject data = new JSONObject(
                                jsonObject.getString("data"));
                        uname = data.getString("uname");
                        Bundle bundle = new Bundle();
                        bundle.putString("uname", uname);
                        // The next screen gets uname, the mode as findtype ("2" or "1") and the
                        // account as value; phone mode also adds the country number as code.
                        bundle.putString("findtype", String.valueOf(pwdType));
                        bundle.putString("value", account);
                        if (pwdType == 2) {
                            bundle.putString("code",
                                    tv_findpassword_countrynum.getText().toString().trim());
                        }
                        startAcToLeft(FindPassWordCheckCode.class, bundle);
                    } catch (Exception e) {
                        // A parse failure here is only logged; the dialog is already closed and no
                        // screen opens.
                        e.printStackTrace();
                    }
                    break;

                case 1206:
                    cancelDialog(3);
                    // Status 1206 shows the class_findpassword_info text in a dialog rather than a
                    // toast, then calls cancel().
                    showDialog(2, getResources().getString(R.string.class_findpassword_info), false);
                    cancel();
                    break;

                default:
                    cancelDialog(3);
                    // optString gives an empty string when "msg" is absent, so a response without
                    // a message still produces a toast.
                    showToast(FindPassWord.this, jsonObject.optString("msg"));
                    break;

            }
        }
    }


}
