/*
 * Runs the splash screen: onCreate queues two handler messages. The first sets the language
 * background, the animation, the statistics session and the panel size, and it decides the entry
 * type. The second starts a timer whose one-second ticks come back to the handler. On the third
 * tick the panel's measured size is stored in the static w and h, and the next screen is started
 * by entry type before this activity finishes. In parallel, a worker thread checks the server
 * version and an AsyncTask loads the country list, and both hand their results to ImApplication.
 */
package com.alnevio.main;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.set.SettingAboutUsItem;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.YoMengStatistics;
import com.alnevio.util.bean.Country;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/**
 * 欢迎页面
 */
public class MainActivity extends BaseActivity {
    
    private String strVersion,languagrType,isFristEnter;
    private SharePreferencesUtil preferencesUtil;
    private Timer timer = new Timer();
    private Message message;
    private MyHandler handler = new MyHandler();
    private RelativeLayout rl_main;
    /**
     * Counts timer ticks and is reset to 0 when the third tick triggers navigation.
     */
    private int times = 0;
    /**
     * Height-to-width ratio of the splash panel: width = height / 1.78.
     */
    private float ratio = 1.78f;
    
    //0:首次进入  1：非首次进入    2：推送进入    3：系统通知栏
    private int enterType = 0;
    private Animation animation;
    private LinearInterpolator interpolator;
    private YoMengStatistics mengStatistics;
    private List<Country> mCountrys;
    private Bundle bundle;
    /**
     * A value of 1 means the launching intent supplied enterType in its extras; otherwise the
     * entry type comes from the FirstEnter preference.
     */
    private int intentType = 0;
    //屏幕宽高
    public static int w,h;
    private HttpUtil httpUtil = ImApplication.getClient();
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.view_main_activity);
        // getInt returns 0 when intentType is absent, so extras without it behave like a plain
        // launch.
        if(getIntent().getExtras()!=null){
            bundle = getIntent().getExtras();
            intentType = bundle.getInt("intentType");
        }
        preferencesUtil = new SharePreferencesUtil(MainActivity.this);
        
        languagrType = preferencesUtil.get("User_Language");
        // Message -1 is queued before 100, so all setup in case -1 is done on the main thread
        // before the timer starts ticking.
        sendMsg(-1);
        sendMsg(100);
        
        //加载国家列表
        MyAsyncTask asyncTask = new MyAsyncTask();
        asyncTask.execute("");
    }
    
    /**
     * Sends lang and a fixed v parameter to /version/detection on a new thread, because the call
     * blocks on the network; the response is kept in strVersion, and message 999 copies it to
     * ImApplication on the main thread.
     */
    private void getVersion() {
        
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("lang", languagrType);
        params.put("v", "2.0.0");
        //  在子线程中检测版本
        Thread task = new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   strVersion = httpUtil.getString("/version/detection", params,
                           "UTF-8");
               // Log.e throws on a null message, so a null response skips the log and message 999.
               if (strVersion != null) {
                   Log.e("str", strVersion);
                   sendMsg(999);
               }
               } catch (InvalidKeyException e) {
                   e.printStackTrace();
               } catch (ClientProtocolException e) {
                   e.printStackTrace();
               } catch (NoSuchAlgorithmException e) {
                   e.printStackTrace();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
        });
        task.start();
    }

    private void startYoMeng(YoMengStatistics mengStatistics){
        
        //设置页面时间统计
        //统计页面如果时间间隔少于多少毫秒（这儿是1分钟），就算作一次启动统计（即访问）
        mengStatistics.setYoMengSessionContinueMillis(1 * 60 * 1000);
    }
    
    //定时器执行的内容
    private void startTime() {
        // The first tick fires after 100 ms and then every 1000 ms, so the third tick, which
        // navigates away, arrives about 2100 ms after scheduling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //不断的向handler发周期性消息 
                sendMsg(101);
            }
        }, 100, 1000);
    }

    //向handler发消息
    private void sendMsg(int which) {
        // The handler is created on the main thread together with the activity, so calls from the
        // timer thread or the version thread end up running handleMessage there; a new Message is
        // built for each call because the queue holds it until it is handled.
        message = new Message();
        message.what = which;
        handler.sendMessage(message);
    }
        
      //异步任务在子线程加载国家列表
        class MyAsyncTask extends AsyncTask<String, Integer, List<Country>>{
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            
            @Override
            protected List<Country> doInBackground(String... params) {
                // Any exception leaves mCountrys unchanged (null on the first run), and that value
                // is what onPostExecute stores in ImApplication.mCountrys.
                try {
                    mCountrys = loay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mCountrys;
            }
            
            @Override
            protected void onPostExecute(List<Country> result) {
                ImApplication.mCountrys = result;
            }
        }
    
        @SuppressLint("HandlerLeak")
        class MyHandler extends Handler {
            
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    
                    getVersion();
                    
                    rl_main = (RelativeLayout) findViewById(R.id.rl_main);
                    // Only "0", "1" and "2" set a background; any other stored language keeps the
                    // layout's default.
                    if(languagrType.equals("0")){
                        rl_main.setBackgroundResource(R.drawable.main_en);
                    }else if(languagrType.equals("1")){
                        rl_main.setBackgroundResource(R.drawable.main);
                    }else if(languagrType.equals("2")){
                        rl_main.setBackgroundResource(R.drawable.main_rch);
                    }
                    
                    //初始化动画
                    animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.popwindow_enter);
                    interpolator = new LinearInterpolator();
                    animation.setInterpolator(interpolator);   
                    rl_main.setAnimation(animation);
                    
                    switchLanguage(languagrType);
                    
                    //保存语言设置
                    Map<String,String> maps = new HashMap<String, String>();
                    maps.put("User_Language", languagrType);
                    preferencesUtil.add(maps);
                    
                    mengStatistics = new YoMengStatistics(MainActivity.this);
                    startYoMeng(mengStatistics);
                    
                    // A 1920-pixel display height is replaced by 1701 before sizing; case 101
                    // applies the same substitution to h so that the guide screens match.
                    int t = getResources().getDisplayMetrics().heightPixels;
                    if(t == 1920){
                        t = 1701;
                    }
                    
                    RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams)rl_main.getLayoutParams();
                    // For t = 1701 the width is (int)(1701 / 1.78) = 955, which keeps the panel at
                    // the 1.78 ratio.
                    pl.width = (int) (t / ratio);
                    pl.height = t;
                    rl_main.setLayoutParams(pl);
                    
                    //判断是否第一次进入
                    isFristEnter = preferencesUtil.get("FirstEnter");
                    //判断进入类型
                    if(intentType == 1){
                        //不是首次进入
                        enterType = bundle.getInt("enterType");
                    }else{
                        // Without intent extras, FirstEnter equal to "true" selects 0 (guide) and
                        // any other value selects 1; types 2 and 3 can arrive only through the
                        // extras.
                        if(isFristEnter.equals("true")){
                            //是首次进入 (启动介绍)
                            enterType = 0;
                        }else{
                            enterType = 1;
                        }
                    }
                    break;
                case 100:
                    
                    // A cancelled Timer cannot accept new tasks, so a new one is created before
                    // scheduling.
                    timer = new Timer();
                    startTime();
                    break;
                case 101:
                    
                    times += 1;
                    // The third tick ends the splash; cancelling the timer here stops further
                    // ticks from starting the next screen again.
                    if (times == 3) {
                        
                        timer.cancel();
                        times = 0;
                        
                        int tt = getResources().getDisplayMetrics().heightPixels;
                        // By now the panel has been laid out, so its measured width and height go
                        // into the static w and h that the guide fragments read for their own
                        // sizing.
                        w = rl_main.getWidth();
                        h = rl_main.getHeight();
                        if(tt == 1920){
                            h = 1701;
                        }
                        Bundle bundle = new Bundle();
                        
                        // Each case passes its own extras; for a value outside 0 to 3 no screen is
                        // started, yet finish below still closes this activity.
                        switch (enterType) {
                            case 0://首次直接启动
                                
                                startAcToLeft(GuideFragmentActivity.class);
                                break;
                            case 1://非首次直接启动
                                
                                bundle.putString("enterType", "null");
                                startAcToLeft(SlidingActivity.class,bundle);
                                break;
                            case 2://推送进入
                                
                                bundle.putString("enterType", "messageCenter");
                                startAcToLeft(SlidingActivity.class,bundle);
                                break;
                            case 3://系统通知栏
                                
                                bundle.putInt("type", 6);
                                startAcToLeft(SettingAboutUsItem.class, bundle);
                                break;
                        }
                        finish();
                    }
                    break;
                case 999:
                    
                    // This runs on the main thread, so ImApplication.strVersion is written there
                    // rather than from the network thread.
                    ImApplication.strVersion = strVersion;
                    break;
                }
            } 
        }
}
