/*
 * Builds the settings screen as a layout hosted by a SlidingActivity. Construction applies the
 * stored language to the resources, inflates view_setting into this view, wires the rows to one
 * onClick switch, and fills in account details only when the stored login flag is "true". Log-out
 * goes through MyHandler message 0, which posts the log-out request on a background thread,
 * deletes the cached avatar, resets the login preferences and jumps with
 * ProbabilitySearch.skipto(6). The activity sits in a static field that all instances and
 * refreshSetting share; refreshSetting rebuilds the whole screen on the UI thread.
 */
package com.alnevio.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingContentFragment;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.FileUtil;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/** 设置 */
public class Setting extends RelativeLayout implements View.OnClickListener {

	private TextView tv_settinginfo_exitcurrent;
	private HttpUtil httpUtil = ImApplication.getClient();
	private TextView tv_setting_lang;
	private RelativeLayout rl_settinginfo_photo;
	private RelativeLayout rl_setting_myinfo;
	private MyHandler mHandler = new MyHandler();
	private TextView tv_settinginfo_username;
	private TextView tv_settinginfo_hitrderid;
	private TextView tv_settinginfo_phonenum;
	private TextView tv_settinginfo_emali;
	/**
	 * Public and static so other code can reach the avatar view; each initialize call overwrites
	 * it with the newest instance's view.
	 */
	public static ImageView iv_setting_headphone;
	private ImageView iv_setting_mydata_tel;
	private ImageView iv_setting_mydata_email;
	private LinearLayout setting_include;
	/**
	 * Filled by loginout on the calling thread and read later by its worker thread.
	 */
	private Map<String, Object> params;
	private JSONObject mJsonObject;
	private String User_IsLogin;
	private SharePreferencesUtil mPreferencesUtil;
	private Dialog dialog;
	/**
	 * Set only by the Setting(SlidingActivity) constructor and then shared by every instance, by
	 * the two-argument and three-argument constructors, and by refreshSetting.
	 */
	private static SlidingActivity slidingActivity;
	private View rootView;

	public Setting(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		Setting.slidingActivity = slidingActivity;
		initialize(null);
	}

	/**
	 * initialize reads the static slidingActivity, so this constructor and the next need an
	 * earlier Setting(SlidingActivity) call to have set it.
	 */
	public Setting(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	public Setting(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public void initialize(Context context) {
		// Sets the menu fragment's shared refreshType to 11 each time a settings view is built.
		SlidingMenuFragment.refreshType = 11;
		mPreferencesUtil = new SharePreferencesUtil(slidingActivity);
		User_IsLogin = mPreferencesUtil.get("User_IsLogin");
		String lang = mPreferencesUtil.get("User_Language");
		Resources resources = getResources(); // 获得res资源对象
		Configuration config = resources.getConfiguration(); // 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
		// Stored language codes: "0" is English, "1" Simplified Chinese, "2" Traditional Chinese;
		// any other value leaves the current locale as it is.
		if (lang.equals("0")) {
			config.locale = Locale.ENGLISH;
		} else if (lang.equals("1")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (lang.equals("2")) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		// The configuration is updated before the layout is inflated, so strings in view_setting
		// resolve in the chosen language.
		resources.updateConfiguration(config, dm);
		// Inflating with this as root attaches the layout to this view, so the findViewById calls
		// below search that inflated tree.
		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_setting, this);

		tv_settinginfo_exitcurrent = (TextView) findViewById(R.id.tv_settinginfo_exitcurrent);
		tv_settinginfo_exitcurrent.setOnClickListener(this);
		findViewById(R.id.rl_settinginfo_phonecode).setOnClickListener(this);
		findViewById(R.id.rl_settinginfo_email).setOnClickListener(this);
		findViewById(R.id.rl_settinginfo_password).setOnClickListener(this);
		// The back row opens the sliding pane rather than finishing anything.
		findViewById(R.id.rl_setting_exit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						slidingActivity.openPane();
					}
				});
		rl_settinginfo_photo = (RelativeLayout) findViewById(R.id.rl_settinginfo_photo);
		rl_settinginfo_photo.setOnClickListener(this); // 头像点击

		iv_setting_mydata_tel = (ImageView) findViewById(R.id.iv_setting_mydata_tel);
		iv_setting_mydata_email = (ImageView) findViewById(R.id.iv_setting_mydata_email);

		iv_setting_headphone = (ImageView) findViewById(R.id.iv_setting_headphone);
		tv_settinginfo_username = (TextView) findViewById(R.id.tv_settinginfo_username);
		tv_settinginfo_hitrderid = (TextView) findViewById(R.id.tv_settinginfo_hitrderid);
		tv_settinginfo_phonenum = (TextView) findViewById(R.id.tv_settinginfo_phonenum);
		tv_settinginfo_emali = (TextView) findViewById(R.id.tv_settinginfo_emali);

		findViewById(R.id.rl_setting_showlangage).setOnClickListener(this); // 显示语言
		findViewById(R.id.rl_setting_user).setOnClickListener(this); // 用户条款
		TextView rl_setting_banben = (TextView) findViewById(R.id.rl_setting_banben); // 当前版本

		tv_setting_lang = (TextView) findViewById(R.id.tv_setting_lang); // 显示语言

		setting_include = (LinearLayout) findViewById(R.id.setting_include);

		// Only a logged-in user sees the personal-info block and has setInfo fill it; the
		// exit-account text stays hidden in both branches.
		if (User_IsLogin.equals("true")) {
			setInfo();
			setting_include.setVisibility(View.VISIBLE);
			tv_settinginfo_exitcurrent.setVisibility(View.GONE);
		} else {
			setting_include.setVisibility(View.GONE);
			tv_settinginfo_exitcurrent.setVisibility(View.GONE);
		}

		if (lang.equals("0")) {
			config.locale = Locale.ENGLISH;
		} else if (lang.equals("1")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (lang.equals("2")) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		// The language label is set only for the three known codes; any other value keeps the text
		// from the layout.
		if (lang.equals("0")) {
			tv_setting_lang.setText("English");
		}
		if (lang.equals("1")) {
			tv_setting_lang.setText("中文简体");
		}
		if (lang.equals("2")) {
			tv_setting_lang.setText("中文繁体");
		}
	}

	/**
	 * Reads ImApplication.userInfo. An empty phone or email shows the PersonVcnotbangding string
	 * and its bind arrow. Otherwise the arrow is hidden and the value shown; for example, national
	 * "86" with tel "138" gives "+86  138", with two spaces.
	 */
	private void setInfo() {
		tv_settinginfo_username.setText(ImApplication.userInfo.getNickName());
		tv_settinginfo_hitrderid.setText(ImApplication.userInfo.getAlnevioID());
		if (ImApplication.userInfo.getTel().equals("")) {
			tv_settinginfo_phonenum.setText(getResources().getString(
					R.string.PersonVcnotbangding));
			iv_setting_mydata_tel.setVisibility(View.VISIBLE);
		} else {
			tv_settinginfo_phonenum.setText("+"
					+ ImApplication.userInfo.getNational() + "  "
					+ ImApplication.userInfo.getTel());
			iv_setting_mydata_tel.setVisibility(View.GONE);
		}
		if (ImApplication.userInfo.getUserEmail().equals("")) {
			tv_settinginfo_emali.setText(getResources().getString(
					R.string.PersonVcnotbangding));
			iv_setting_mydata_email.setVisibility(View.VISIBLE);
		} else {
			tv_settinginfo_emali.setText(ImApplication.userInfo.getUserEmail());
			iv_setting_mydata_email.setVisibility(View.GONE);
		}

		// The remote avatar address is the fixed prefix plus the user's head file name, and it is
		// logged.
		String head = "http://res.app.example/head/mobile/"
				+ ImApplication.userInfo.getHead();
		Log.e("head", head);
		File file = new File(FileUtil.USER_HEAD + "/"
				+ ImApplication.userInfo.getHead());
		// A cached file in FileUtil.USER_HEAD wins. Otherwise ImageViewSetBitmap loads the remote
		// address, with navigation_head passed for both fallback images and USER_HEAD passed as
		// the folder.
		if (file.exists()) {
			iv_setting_headphone.setImageDrawable(Drawable
					.createFromPath(file.getAbsolutePath()));
		} else { // 加载头像
			ImageViewSetBitmap.getBitmap(head, R.drawable.navigation_head,
					R.drawable.navigation_head, iv_setting_headphone,
					FileUtil.USER_HEAD);
		}
	}

	/** 退出 */
	private void loginout() {
		// uid and usig are read here on the calling thread, before the worker starts, so the
		// request carries the values from the moment of the click.
		params = new LinkedHashMap<String, Object>();
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		// The network post runs off the calling thread; on any exception it calls
		// slidingActivity.cancelDialog(3) and prints the trace.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mJsonObject = new JSONObject(httpUtil.postMultipart(
							"/login/loginout", params, "UTF-8"));
					if (mJsonObject.has("status")) {

					}
				} catch (Exception e) {
					slidingActivity.cancelDialog(3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows a bottom-anchored dialog with the camera, album and cancel buttons; the dialog is kept
	 * in the field so onClick can dismiss it.
	 */
	private void showPopWindow() {
		LayoutInflater inflater = slidingActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popwindow_bottommeun, null);
		dialog = new Dialog(slidingActivity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画   
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();  
		// 以下这两句是为了保证按钮可以水平满屏   
		wl.x = 0;  
		// Setting y to the display height pushes the window to the bottom edge, and FILL_PARENT
		// width stretches it across the screen.
		wl.y = slidingActivity.getWindowManager().getDefaultDisplay().getHeight();   
		// 设置显示位置   
		wl.width = LayoutParams.FILL_PARENT;  
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);   
		// 设置点击外围解散  
		dialog.setCancelable(true);  
		dialog.show();

		View tv_pop_bottom_photograph = layout
				.findViewById(R.id.tv_pop_bottom_photograph); // 拍照
		View tv_pop_bottom_photoalbum = layout
				.findViewById(R.id.tv_pop_bottom_photoalbum); // 相册
		View tv_pop_bottom_cancel = layout
				.findViewById(R.id.tv_pop_bottom_cancel); // 取消

		// The three buttons go through this view's onClick, where each case dismisses the stored
		// dialog.
		tv_pop_bottom_photograph.setOnClickListener(this);
		tv_pop_bottom_photoalbum.setOnClickListener(this);
		tv_pop_bottom_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settinginfo_exitcurrent: // 退出当前账号
			// Log-out is posted as message 0 to MyHandler, which runs it on the Looper of the
			// thread that built this view.
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			mHandler.sendMessage(msg);
			break;
		case R.id.rl_settinginfo_photo: // 设置 --> 个人信息 --> 头像
			showPopWindow();
			break;
		case R.id.rl_settinginfo_phonecode: // 手机号码
			// The phone row opens PhoneBing only while no number is bound; with a bound number the
			// tap does nothing, and the email row behaves the same way.
			if (ImApplication.userInfo.getTel().equals("")) {
				slidingActivity.startAcToLeft(PhoneBing.class);
			}
			break;
		case R.id.rl_settinginfo_email:
			if (ImApplication.userInfo.getUserEmail().equals("")) {
				slidingActivity.startAcToLeft(EmailBind.class);
			}
			break;
		case R.id.rl_settinginfo_password:
			slidingActivity.startAcToLeft(SettingInfoNewPassword.class);
			break;
		// Album_Graph gets "type" 1 for the camera or 2 for the album, then the dialog is
		// dismissed.
		case R.id.tv_pop_bottom_photograph: // 菜单 拍 照 参数 1
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			slidingActivity.startAcToRight(Album_Graph.class, bundle);
			dialog.dismiss();
			break;
		case R.id.tv_pop_bottom_photoalbum: // 参数 2 进入相册选择图片
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 2);
			slidingActivity.startAcToRight(Album_Graph.class, bundle1);
			dialog.dismiss();
			break;
		case R.id.tv_pop_bottom_cancel: // 取消
			dialog.dismiss();
			break;
		case R.id.rl_setting_showlangage: // 语言
			// Opens SettingLanguage with "type" 1 and plays the push-left animation on the
			// activity.
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.setClass(slidingActivity, SettingLanguage.class);
			slidingActivity.startActivity(intent);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		case R.id.rl_setting_user: // 用户条款
			Intent intent1 = new Intent();
			intent1.putExtra("Setting", 1);
			intent1.setClass(slidingActivity, SettingUserProtocol.class);
			slidingActivity.startActivity(intent1);
			AnimationUtil.AnimationPushToLeft(slidingActivity);
			break;
		default:
			break;
		}
	}

	/**
	 * Inner handler holding the log-out steps; message codes other than 0 are ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 注销账户
				loginout();
				// The cached avatar is deleted using the head name from the current userInfo,
				// before the preferences and user info are reset.
				File file = new File(FileUtil.USER_HEAD + "/"
						+ ImApplication.userInfo.getHead());
				file.delete();
				Map<String, String> params = new HashMap<String, String>();
				params.put("User_IsLogin", "false");
				params.put("Remit_Set", "false");
				params.put("User_IsJoin", "false");
				params.put("User_IsBunding", "false");
				params.put("User_Info", "");
				params.put("User_Head", "");
				// All keys are written in one add call; with User_IsLogin set to "false", the next
				// initialize hides the personal-info block.
				params.put("User_Account", "demo");
				params.put("ReadFirst", "true");
				params.put("MessageNumber", "0");
				params.put("LockAccount", "");
				mPreferencesUtil.add(params);
				// ImApplication.getUserInfo() is called only after the preferences are reset, then
				// recreateType is set to 0 before the jump to page 6.
				ImApplication.getUserInfo();
				SlidingActivity.recreateType = 0;
				ProbabilitySearch.skipto(6);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fresh Setting through GlobalStatus.inflateView and hands it to the content fragment
	 * on the UI thread. It relies on the static activity from the last Setting(SlidingActivity)
	 * construction, and any exception is only logged.
	 */
	public static void refreshSetting() {
		final SlidingContentFragment slidingContentFragment = slidingActivity
				.getSlidingContentFragment();
		slidingActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					slidingContentFragment.setContent(GlobalStatus
							.inflateView(Setting.class, slidingActivity,
									R.layout.view_setting));
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
	}
}
