/*
 * Runs a two-pane sliding screen, with a menu fragment on one side and a content fragment on the
 * other, and also handles the back key, refreshes on resume and offers a re-login prompt.
 * initViews sizes the menu frame and installs both fragments. The slide listener scales and fades
 * the menu and records whether it is open in OPENMEUN, which exitApp reads. onResume checks the
 * public static flags recreateType and i to refresh the panes or show the re-login dialog. That
 * dialog's OK button starts reLogin, which calls the server on a worker thread and passes the
 * returned status to MyHandler on the main thread.
 */
package com.alnevio.navigation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.DensityUtil;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.SlidingPaneLayout;
import com.alnevio.util.YoMengStatistics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SlidingActivity extends BaseActivity implements View.OnClickListener {
	public final static int TYPE_OF_NULL = -1;
	private YoMengStatistics mengStatistics;
	// onResume 时根据该值刷新主界面
	public static int recreateType = TYPE_OF_NULL;
	public final static int TYPE_OF_CANCEL = 0;
	public final static int TYPE_OF_LOGIN = 1;
	/**
	 * Set to true by the first back press and cleared by mHandler 1500 ms later; a second press
	 * while it is true exits the process.
	 */
	private static boolean isExit = false;
	// -1 表示没有打开侧边栏，0 表示打开了侧边栏
	private static int OPENMEUN = -1;

	/**
	 * Any broadcast with the "SlidingActivity" action, which onResume registers, rebuilds the
	 * whole activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SlidingActivity.this.recreate();
		}
	};

	/**
	 * Its only use here is the delayed empty message from exitApp, which ends the double-press
	 * exit window.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	public SlidingContentFragment getSlidingContentFragment() {
		return slidingContentFragment;
	}

	/**
	 * Static, so each new SlidingActivity instance overwrites it in initViews, and the getter
	 * returns the most recently created content fragment.
	 */
	private static SlidingContentFragment slidingContentFragment;
	private SlidingMenuFragment slidingMenuFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String enterType;

	public SlidingMenuFragment getSlidingMenuFragment() {
		return slidingMenuFragment;
	}

	private ViewGroup menuFrame;
	private ViewGroup contentFrame;
	private SlidingPaneLayout slidingPaneLayout;

	/**
	 * The menu frame must be made visible first, because onPanelClosed leaves it INVISIBLE.
	 */
	public boolean openPane() {
		menuFrame.setVisibility(View.VISIBLE);
		return slidingPaneLayout.openPane();
	}

	/**
	 * content_frame lives inside the content fragment's layout, so it is looked up through the
	 * activity's whole view tree.
	 */
	public boolean closePane() {
		findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
		return slidingPaneLayout.closePane();
	}

	/**
	 * Uses the same "contentFrame" tag as initViews, so the stale-fragment lookup there also finds
	 * fragments placed here.
	 */
	public void setContentFragment(Fragment fragment) {
		fragmentTransaction = fragmentManager.beginTransaction();
		// 用传入的Fragment替换内容区域
		fragmentTransaction.replace(R.id.main_content, fragment,
				"contentFrame");
		// 提交事务
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding);
		String languagrType = new SharePreferencesUtil(this).get("User_Language");
		switchLanguage(languagrType);
		fragmentManager = getFragmentManager();
		initViews();
		bindEvents();
	}

	private void bindEvents() {
		// 监听SlidingPaneLayout的状态，我们要根据SlidingPaneLayout打开或者关闭状态来改变标题关闭按钮的状态
		slidingPaneLayout
				.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

					@Override
					public void onPanelSlide(View panel, float slideOffset) {
						// Maps slideOffset 0..1 onto scale 0.5..1; for example, an offset of 0.4
						// gives a scale of 0.7 while alpha is 0.4.
						menuFrame.setScaleY(slideOffset / 2 + 0.5f);
						menuFrame.setScaleX(slideOffset / 2 + 0.5f);
						menuFrame.setAlpha(slideOffset);
						View contentTitleClosed = findViewById(R.id.content_title_closed);
						View contentFrame = findViewById(R.id.content_frame);
						contentFrame.setVisibility(View.VISIBLE);
						// 根据SlideOffset，所见SlideOffset大约为0~1
						contentTitleClosed.setAlpha(slideOffset);
						contentFrame.setAlpha(1);
					}

					@Override
					public void onPanelOpened(View panel) {
						menuFrame.setVisibility(View.VISIBLE);
						findViewById(R.id.content_title_closed).setVisibility(
								View.VISIBLE);
						findViewById(R.id.content_frame).setVisibility(
								View.VISIBLE);
						// While this is 0, exitApp ignores the back key, so the first press with
						// the menu open only closes the menu.
						OPENMEUN = 0;
					}

					@Override
					public void onPanelClosed(View panel) {
						menuFrame.setVisibility(View.INVISIBLE);
						findViewById(R.id.content_title_closed).setVisibility(
								View.INVISIBLE);
						OPENMEUN = -1;
						// Lets the menu fragment update its own state whenever the pane finishes
						// closing.
						slidingMenuFragment.changeClose();
					}
				});
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		mengStatistics = new YoMengStatistics(this);
		preferencesUtil = new SharePreferencesUtil(this);
		// From API 19 on, the status bar is made translucent so the layout can draw behind it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		Intent intent = getIntent();
		// Requires the launching intent to carry extras; the enterType value decides which view
		// SlidingContentFragment shows first.
		enterType = intent.getExtras().getString("enterType");
		slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.main);
		menuFrame = (ViewGroup) findViewById(R.id.main_menu);
		contentFrame = (ViewGroup) findViewById(R.id.main_content);

		// The menu is made narrower than the visible window by 50 dp, converted to pixels by
		// DensityUtil.
		Rect outRect = new Rect();

		// 获取应用程序窗口的可视区域Rect传给outRect
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// 获得layout中menuFrame的layoutParmas参数
		ViewGroup.LayoutParams lPrams = menuFrame.getLayoutParams();

		// 改变layoutParmas的宽度
		lPrams.width = outRect.width() - DensityUtil.dip2px(getBaseContext(), (float) 50);

		// 将新的layoutParmas参数赋值给layout中的menuFrame
		menuFrame.setLayoutParams(lPrams);
		slidingMenuFragment = new SlidingMenuFragment(this);
		slidingContentFragment = new SlidingContentFragment(this, enterType);

		// On re-creation, for example after the broadcast receiver calls recreate(), the
		// FragmentManager may already hold fragments under these tags; removing them prevents
		// duplicate panes.
		fragmentTransaction = fragmentManager.beginTransaction();
		Fragment oldMenu = fragmentManager.findFragmentByTag("menuFrame");
		if (oldMenu != null) {
			fragmentTransaction.remove(oldMenu);
		}
		Fragment oldContent = fragmentManager.findFragmentByTag("contentFrame");
		if (oldContent != null) {
			fragmentTransaction.remove(oldContent);
		}

		fragmentTransaction.add(R.id.main_menu, slidingMenuFragment,
				"menuFrame");
		fragmentTransaction.add(R.id.main_content, slidingContentFragment,
				"contentFrame");
		// 提交事务
		fragmentTransaction.commit();

	}

	/**
	 * 按键触发发生后，响应的事件如下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed. If the pane was open, onPanelClosed normally has not yet reset
		// OPENMEUN when exitApp runs, so that press only closes the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePane();
			exitApp();
			flag = true;
			return flag;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The first press shows a toast and opens a 1500 ms window; a second press inside that window
	 * records statistics and kills the process.
	 */
	private void exitApp() {
		if (OPENMEUN == -1) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplication(), getResources().getString(R.string.class_invitefriend_info3),
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 1500);
			} else {
				// The statistics call must come before killProcess, because nothing after it runs.
				mengStatistics.setYoMengStatistics(0);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	// 重新登陆时使用的变量
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Parsed login response, written by the reLogin worker thread.
	 */
	private JSONObject jsonObject;
	private SharePreferencesUtil preferencesUtil;
	private int loginType;
	private String phoneudid, pwd, tel, lang, email, national;
	/**
	 * Request parameters rebuilt on each reLogin call; the LinkedHashMap keeps them in insertion
	 * order.
	 */
	private Map<String, String> params;
	// 下面变量是登陆结果通知时使用的
	private Message message;

	/**
	 * 根据 recreateType 刷新主界面和侧边栏菜单
	 */
	@Override
	protected void onResume() {
		// 注册广播:辅助广播
		IntentFilter filter = new IntentFilter();
		// This action string must match what senders broadcast to trigger recreate().
		filter.addAction("SlidingActivity");
		this.registerReceiver(broadcastReceiver, filter);
		// When i is 1, the re-login dialog is shown once and i is reset so later resumes do not
		// show it again.
		if (i == 1) {
			dialog();
			i = -1;
		}

		// Both cases close the pane, put the ProbabilitySearch view back in the content area and
		// refresh the menu. CANCEL also clears every view in GlobalStatus and calls changeAccount,
		// while LOGIN calls initAccount. Resetting to TYPE_OF_NULL limits the refresh to one
		// resume.
		switch (recreateType) {
		case TYPE_OF_CANCEL:
			closePane();
			Log.e("warning_form:slidingActivity", "view is all remove!");
			GlobalStatus.removeAllView();
			slidingContentFragment.setContent(GlobalStatus
					.inflateView(ProbabilitySearch.class, this,
							Integer.valueOf(R.layout.view_probabilityseek)));
			slidingMenuFragment.setVisible();
			slidingMenuFragment.setContent();
			slidingMenuFragment.changeAccount();
			slidingMenuFragment.setJoin();
			recreateType = TYPE_OF_NULL;
			break;

		case TYPE_OF_LOGIN:
			closePane();
			slidingContentFragment.setContent(GlobalStatus
					.inflateView(ProbabilitySearch.class, this,
							Integer.valueOf(R.layout.view_probabilityseek)));
			slidingMenuFragment.setVisible();
			slidingMenuFragment.setContent();
			slidingMenuFragment.setJoin();
			slidingMenuFragment.initAccount();
			recreateType = TYPE_OF_NULL;
			break;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	// 专门用来弹出是否重新登陆的提示框
	private void dialog() {
		dialog = new AlertDialog.Builder(SlidingActivity.this).create();
		// The custom layout is set on the window after show(), since AlertDialog builds its
		// default content when it is shown.
		dialog.show();
		// Back cannot close the dialog, so the user has to press one of the two buttons handled in
		// onClick.
		dialog.setCancelable(false);

		Window dlWindows_cancel = dialog.getWindow();
		dlWindows_cancel.setContentView(R.layout.dialog_windowloginout);

		WindowManager.LayoutParams lps_cancel = dlWindows_cancel
				.getAttributes();
		lps_cancel.alpha = (float) 1;
		lps_cancel.dimAmount = (float) 0.5;
		dlWindows_cancel.setAttributes(lps_cancel);

		TextView tv_cancel_cancel_loginout = (TextView) dlWindows_cancel
				.findViewById(R.id.tv_cancel_cancel_loginout);
		TextView tv_cancel_ok_loginout = (TextView) dlWindows_cancel
				.findViewById(R.id.tv_cancel_ok_loginout);
		tv_cancel_cancel_loginout.setOnClickListener(this);
		tv_cancel_ok_loginout.setOnClickListener(this);

	}

	private void reLogin() {
		getReLogiMsg();
		// Login_Type must be a numeric string; otherwise Integer.valueOf throws here on the main
		// thread, before the worker starts.
		loginType = Integer.valueOf(preferencesUtil.get("Login_Type"));
		showDialog(1, null, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				params = new LinkedHashMap<String, String>();
				// Type 2 logs in by phone, sending tel and national; every other type logs in by
				// email.
				if (loginType == 2) {
					params.put("lang", lang);
					params.put("national", national);
					params.put("phoneudid", phoneudid);
					params.put("pwd", pwd);
					params.put("tel", tel);
				} else {
					params.put("email", email);
					params.put("lang", lang);
					params.put("phoneudid", phoneudid);
					params.put("pwd", pwd);
				}
				try {
					// The blocking HTTP call runs here, on the worker thread, so it stays off the
					// main thread.
					String userMsg = httpUtil.getString("/login", params,
							"UTF-8");
					jsonObject = new JSONObject(userMsg);
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					// If the response has no status, or anything in the try throws, the progress
					// dialog is closed straight from this thread and MyHandler is never messaged.
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						switch (status) {
						case -2:
							sendMsg(status);
							break;
						// On success the raw response is stored as User_Info and marked logged in
						// before the user info and the database are reloaded, so both read the new
						// login.
						case 0:
							Map<String, String> map = new HashMap<String, String>();
							map.put("User_Info", userMsg);
							map.put("User_IsLogin", "true");
							preferencesUtil.add(map);
							ImApplication.getUserInfo();
							ImApplication.creatdb();
							sendMsg(status);
							break;
						case 1300:
							sendMsg(status);
							break;

						// Any other status is passed on, so the handler can close the progress dialog.
						default:
							sendMsg(status);
							break;
						}
					} else {
						cancelDialog(3);
					}
				} catch (Exception e) {
					cancelDialog(3);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Fills the credential fields from the stored "ReLogin" JSON. Keys that are absent leave a
	 * field at its earlier value, which is null at first. A parse failure is only printed, and
	 * reLogin still runs with whatever the fields hold.
	 */
	private void getReLogiMsg() {
		JSONObject relogin_msg;
		try {
			relogin_msg = new JSONObject(preferencesUtil.get("ReLogin"));
			if (relogin_msg.has("lang")) {
				lang = relogin_msg.getString("lang");
			}
			if (relogin_msg.has("national")) {
				national = relogin_msg.getString("national");
			}
			if (relogin_msg.has("phoneudid")) {
				phoneudid = relogin_msg.getString("phoneudid");
			}
			if (relogin_msg.has("pwd")) {
				pwd = relogin_msg.getString("pwd");
			}
			if (relogin_msg.has("tel")) {
				tel = relogin_msg.getString("tel");
			}
			if (relogin_msg.has("email")) {
				email = relogin_msg.getString("email");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The handler field is created when the activity is constructed, so the worker thread's
	 * results are handled on the main thread.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	private MyHandler handler = new MyHandler();

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so ProbabilitySearch.skipto(6) happens for every status,
			// success or failure.
			ProbabilitySearch.skipto(6);

			switch (msg.what) {
			// Status 0 refreshes the menu as on a resume after login. Statuses 1300, 1001 and -2
			// each show a matching error message and then call cancel(). Any other status only
			// closes the progress dialog.
			case 0:
				slidingMenuFragment.setVisible();
				slidingMenuFragment.setContent();
				slidingMenuFragment.setJoin();
				slidingMenuFragment.initAccount();
				cancelDialog(3);
				showToast(SlidingActivity.this, getResources()
						.getString(R.string.reloginsuccess));
				break;
			case 1300:
				cancelDialog(3);
				showDialog(2, getResources()
						.getString(R.string.class_invitefriend_info2), false);
				cancel();
				break;
			case 1001: {
				cancelDialog(3);
				showDialog(2, getResources()
						.getString(R.string.server_busy), false);
				cancel();
			}
				break;
			case -2: {
				cancelDialog(3);
				showDialog(2, getResources()
						.getString(
								R.string.register_registerway_phone_error),
						false);
				cancel();
			}
				break;
			default:
				cancelDialog(3);
				break;
			}
		}

	}

	// 为 1 时在 onResume 中弹出重新登陆的提示框
	public static int i = -1;

	@Override
	public void onClick(View v) {
		// Both buttons write the same logged-out state: the flags go false, the user info and head
		// are emptied, and the account is reset to "demo".
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.tv_cancel_ok_loginout:
			if (dialog != null) {
				dialog.dismiss();
			}
			map.put("User_IsLogin", "false");
			map.put("Remit_Set", "false");
			map.put("User_IsJoin", "false");
			map.put("User_IsBunding", "false");
			map.put("User_Info", "");
			map.put("User_Head", "");
			map.put("User_Account", "demo");
			map.put("ReadFirst", "true");
			preferencesUtil.add(map);
			ImApplication.getUserInfo();
			// OK then logs in again with the stored credentials, while Cancel only calls
			// ProbabilitySearch.skipto(6).
			reLogin();
			break;
		case R.id.tv_cancel_cancel_loginout:
			if (dialog != null) {
				dialog.dismiss();
			}
			map.put("User_IsLogin", "false");
			map.put("Remit_Set", "false");
			map.put("User_IsJoin", "false");
			map.put("User_IsBunding", "false");
			map.put("User_Info", "");
			map.put("User_Head", "");
			map.put("User_Account", "demo");
			map.put("ReadFirst", "true");
			preferencesUtil.add(map);
			ImApplication.getUserInfo();
			ProbabilitySearch.skipto(6);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets ProbabilitySearch.jumpWeek each time this screen leaves the foreground.
		ProbabilitySearch.jumpWeek = 0;
	}

	
}
