/*
 * A panel view shown inside the sliding activity with three actions: join the stock-discussion
 * community, open the securities account screen, or go back to the side pane. Joining needs a
 * logged-in user (the "User_IsLogin" preference equal to "true") and a network. getHttpData then
 * calls "/join/now" on a worker thread, keeps the reply in mJsonObject and posts a code to
 * MyHandler. On code 0, intentNext reads the "type" inside the reply's "data" and opens a screen
 * or shows a toast. mJsonObject is written on the worker thread and read later on the handler's
 * thread.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.boundaccount.BundingAccount;
import com.alnevio.boundaccount.BundingSucceed;
import com.alnevio.boundaccount.JuanShangList;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.security.Security;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.JuanShangBean;
import com.alnevio.util.ui.AnimationUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Communityjoin extends RelativeLayout  implements View.OnClickListener{

	private View rootView;
	private TextView tv_joincommunity_community_community;
	private TextView tv_joincommunity_community_account;
	private ImageView iv_communityjoin_exit;
	private SharePreferencesUtil preferencesUtil;
	private SlidingActivity slidingActivity;
	
	/**
	 * Shared client from the application; getHttpData also takes the "usig" request value from it.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	private Map<String,String> params;
	private JSONObject mJsonObject;
	/**
	 * Created along with the view, so the handler runs on the thread that built the view, which is
	 * where the toasts and screen changes in handleMessage run.
	 */
	private MyHandler mHandler = new MyHandler();
	
	private Intent intent;
	
	public Communityjoin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public Communityjoin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * initialize reads slidingActivity for preferences and inflation, so it is stored before that
	 * call here.
	 */
	public Communityjoin(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		this.slidingActivity = slidingActivity;
		initialize(null);
	}
	
	public void initialize(Context context){
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		// Passing this as the root attaches the layout to this view, so the findViewById calls
		// below search its children.
		rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_joincommunity_community, this);
		tv_joincommunity_community_community = (TextView) findViewById(R.id.tv_joincommunity_community_community);
		tv_joincommunity_community_account = (TextView) findViewById(R.id.tv_joincommunity_community_account);
		iv_communityjoin_exit = (ImageView) findViewById(R.id.iv_communityjoin_exit);
		
		tv_joincommunity_community_community.setOnClickListener(this);
		tv_joincommunity_community_account.setOnClickListener(this);
		iv_communityjoin_exit.setOnClickListener(this);
	}
	
	/**
	 * Asks the server whether the user may join. A missing status or one other than 0 is handled
	 * like a failed request.
	 */
	private void getHttpData(){
		String uid = ImApplication.userInfo.getUserID();
		params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		slidingActivity.showDialog(1, null, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The whole reply stays in the field because intentNext reads its "data" only
					// after the handler receives code 0.
					mJsonObject = new JSONObject(httpUtil.getString("/join/now", params, "UTF-8"));
					if (mJsonObject.has("status") && mJsonObject.getInt("status") == 0) {
						// obtainMessage returns a pooled Message bound to mHandler; what 0 means
						// the join check succeeded and -1 means it failed.
						Message message = mHandler.obtainMessage();
						message.what = 0;
						mHandler.sendMessage(message);
					} else {
						Message message = mHandler.obtainMessage();
						message.what = -1;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = mHandler.obtainMessage();
					message.what = -1;
					mHandler.sendMessage(message);
					Log.i("Exception",e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				slidingActivity.cancelDialog(3);
				Toast.makeText(slidingActivity, getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				slidingActivity.cancelDialog(3);
				intentNext();
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void intentNext(){
		try {
			// "data" arrives as JSON text and is parsed a second time. A missing "data" or "type"
			// throws JSONException, which is only logged, so no screen opens and no toast appears.
			JSONObject data = new JSONObject(mJsonObject.getString("data"));
			int type = data.getInt("type");
			// A type other than 1 to 4 matches no case and does nothing.
			switch (type) {
			case 1://Look recommend
				intent = new Intent(slidingActivity,CommunityRecommend.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;

			case 2://Select securities firm
				// Without "broker", JuanShangList.lists keeps whatever it held before and the
				// binding screen still opens. Each entry yields a bean even when "id", "name" or
				// "img" is absent, and those fields stay unset. An "img" of "a.png" becomes the
				// fixed base address followed by "a.png".
				if (data.has("broker")) {
					List<JuanShangBean> lists = new ArrayList<JuanShangBean>();
					JSONArray broker = new JSONArray(data.getString("broker"));
					for (int i = 0; i < broker.length(); i++) {
						JuanShangBean js = new JuanShangBean();
						JSONObject jsonObject = broker.getJSONObject(i);
						if (jsonObject.has("id")) {
							String js_id = jsonObject.getString("id");
							js.setJSid(js_id);
						}
						if (jsonObject.has("name")) {
							String js_name = jsonObject.getString("name");
							js.setJSname(js_name);
						}
						if (jsonObject.has("img")) {
							String imgPath = "http://res.tradeapp.example/broker/" + jsonObject.getString("img");
							js.setJSimg(imgPath);
						}
						lists.add(js);
					}
					// The static field passes the list to the next screen, so it is set before
					// startActivity.
					JuanShangList.lists = lists;
				}
				intent = new Intent(slidingActivity, BundingAccount.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			case 3://Showing have been added
				Toast.makeText(slidingActivity, slidingActivity.getResources().getString(R.string.joined), Toast.LENGTH_SHORT).show();
				break;
			case 4://The community to discuss shares
				intent = new Intent(slidingActivity,BundingSucceed.class);
				slidingActivity.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				break;
			}
		} catch (JSONException e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_joincommunity_community_community://discuss on individual stocks
			if (preferencesUtil.get("User_IsLogin").equals("true")) {
				if (InternetUtil.hasNet(slidingActivity)) {
					// Not logged in means no server call; control goes to
					// ProbabilitySearch.skipto(3) instead.
					getHttpData();
				}else {
					Toast.makeText(slidingActivity, getResources().getString(R.string.nointent), Toast.LENGTH_SHORT).show();
				}
			} else {
				ProbabilitySearch.skipto(3);
			}
			break;
		case R.id.tv_joincommunity_community_account:
			// Set before the Security view is inflated and placed as content.
			Security.enterType = 2;
			final SlidingContentFragment slidingContentFragment = slidingActivity.getSlidingContentFragment();
			// onClick runs on the UI thread, and runOnUiThread runs the block at once there, so
			// the content is replaced before closePane runs.
			slidingActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						//After entering the securities interface to determine the interface jump after switching to stock management entrance
						slidingContentFragment.setContent(GlobalStatus.inflateView(Security.class,slidingActivity, R.layout.view_joinsecurity));
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			});
			slidingActivity.closePane();
			break;
		case R.id.iv_communityjoin_exit:
			// The exit icon only reopens the pane; it does not replace the content.
			slidingActivity.openPane();
			break;
		default:
			break;
		}
	}

}
