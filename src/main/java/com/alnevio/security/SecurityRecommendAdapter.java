/*
 * Shows a list of brokers as rows, each with a name, an introduction, a formatted name line, an
 * icon and an open button, and handles presses of that button. A logged-in user's press shows a
 * loading dialog and asks the server "/broker/cksub" on a background thread. The reply's status
 * goes to MyHandler, which closes the dialog and opens AccountSucceed (1008), opens AccountInfo
 * (0), or does nothing more. A user who is not logged in is sent on through
 * ProbabilitySearch.skipto(3) instead. The handler reads the bean and image path stored by the
 * latest press, so it acts on whichever row was pressed last.
 */
package com.alnevio.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.community.AccountInfo;
import com.alnevio.community.AccountSucceed;
import com.alnevio.community.NewOpenAccount;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.FileUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.SecurityBean;
import com.alnevio.util.ui.AnimationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐经纪商适配器
 */
public class SecurityRecommendAdapter extends BaseAdapter implements
		View.OnClickListener{
	/**
	 * Taken by reference from the constructor; getCount, getItem and getView all read this same
	 * list.
	 */
	private List<SecurityBean> securityBeans = new ArrayList<SecurityBean>();
	private LayoutInflater inflater;
	/**
	 * These row views are reassigned on every getView call and only point to the row being built
	 * at that moment.
	 */
	private ImageView iv_security_icon;
	private TextView tv_security_name, tv_security_open, tv_security_intro,tv_security_rname;
	private JSONObject jsonObject;
	private HttpUtil httpUtil;
	private AlertDialog dialog;
	private Context context;
	private Animation animation;
	private LinearInterpolator interpolator;
	private Map<String, String> params;
	private Message message;
	/**
	 * Created with the adapter, so its messages run on the looper of the thread that builds the
	 * adapter, normally the UI thread.
	 */
	private MyHandler handler = new MyHandler();
	private Bundle bundle;
	private Intent intent;
	/**
	 * Both are set in onClick and read later by MyHandler when the server reply arrives.
	 */
	private SecurityBean securityBean;
	private String img;
	private SharePreferencesUtil preferencesUtil;

	public SecurityRecommendAdapter(Context context,
			List<SecurityBean> securityBeans) {
		httpUtil = ImApplication.getClient();
		this.securityBeans = securityBeans;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		preferencesUtil = new SharePreferencesUtil(context);
	}

	@Override
	public int getCount() {
		return securityBeans.size();
	}

	@Override
	public Object getItem(int index) {
		return securityBeans.get(index);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View convertView = inflater.inflate(R.layout.view_joinsecurity_item,
				null);
		iv_security_icon = (ImageView) convertView
				.findViewById(R.id.iv_security_icon);
		tv_security_name = (TextView) convertView
				.findViewById(R.id.tv_security_name);
		tv_security_open = (TextView) convertView
				.findViewById(R.id.tv_security_open);
		tv_security_intro = (TextView) convertView
				.findViewById(R.id.tv_security_intro);
		tv_security_rname = (TextView) convertView
				.findViewById(R.id.tv_security_rname);
		SecurityBean sercurity = securityBeans.get(position);
		
		// The "xxxx" placeholder in the resource text is replaced by the bean's rname. getRname()
		// must not return null, since String.replace throws on a null replacement.
		String rname=context.getResources().getString(R.string.security_rname).replace("xxxx", sercurity.getRname());
		tv_security_rname.setText(" "+rname);
		
		tv_security_name.setText(sercurity.getName());
		tv_security_intro.setText(sercurity.getIntroduction());
		// The bean rides on the button as its tag, so onClick can tell which row was pressed
		// without knowing its position.
		tv_security_open.setTag(sercurity);
		tv_security_open.setOnClickListener(this);
		// 根据URL获得图片的名称
		String imgpath = sercurity.getImg();
		File img = new File(FileUtil.DEALER_PATH, imgpath.substring(
				imgpath.lastIndexOf("/") + 1, imgpath.length()));
		// A cached file is used only if it exists and is not empty. Otherwise ImageViewSetBitmap
		// fetches the image from the URL and shows the flag drawable in the meantime.
		if (img.exists() && img.length() != 0)
			iv_security_icon.setBackgroundDrawable(Drawable.createFromPath(img
					.getAbsolutePath()));
		else
			ImageViewSetBitmap.getBitmap(imgpath, R.drawable.flag,
					R.drawable.flag, iv_security_icon, FileUtil.DEALER_PATH);
		int type=Integer.valueOf(sercurity.getBtn_type());
		// A type of 0 greys out and disables the button. Any other value enables it with the
		// active style.
		if(type==0){
			tv_security_open.setEnabled(false);
			tv_security_open.setTextColor(context.getResources().getColor(R.color.color_909090));
			tv_security_open.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.open_account_no_check_false));
		}else{
			tv_security_open.setEnabled(true);
			tv_security_open.setTextColor(context.getResources().getColor(R.color.navigation_head_background));
			tv_security_open.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_isopencheck));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_security_open:
			securityBean = (SecurityBean) v.getTag();
			img=securityBean.getImg();
			String bid=String.valueOf(securityBean.getId());
			// Logged-in users go to the server check. Otherwise, when NewOpenAccount.isOver is
			// set, the hosting context is cast to Activity and finished before skipto(3), so the
			// context must be an Activity.
			if(preferencesUtil.get("User_IsLogin").equals("true")){
				isOpenAccount(bid);
			}else{
				if (NewOpenAccount.isOver) {
					((Activity) context).finish();
				}
					ProbabilitySearch.skipto(3);
			}
			;break;
		}
	}
	
	/**
	 * The dialog is shown before the thread starts, and every outcome of the request ends by
	 * dismissing it. The parameters go out in the order bid, uid, usig, because LinkedHashMap
	 * keeps insertion order.
	 */
	private void isOpenAccount(final String bid) {
		showDialog();
		params = new LinkedHashMap<String, String>();
		params.put("bid", bid);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The network call runs off the UI thread, and its text reply is parsed as
					// JSON.
					jsonObject = 
							new JSONObject(httpUtil
							.getString("/broker/cksub",
									params, "UTF-8"));
					// The status is only forwarded when the reply contains it. With no status, the
					// loading dialog is closed on the handler's thread.
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						// The status becomes the message's what, which MyHandler switches on.
						sendMsg(status);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								cancelDialog();
							}
						});
					}
				} catch (Exception e) {
					// This catches any failure, including a reply that is not valid JSON. The
					// dialog is dismissed and the error is logged.
					cancelDialog();
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The custom layout is set after show(), because AlertDialog installs its own content when it
	 * is first shown and would replace it.
	 */
	private void showDialog() {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(false);
		Window dlWindow = dialog.getWindow();
		dlWindow.setContentView(R.layout.dialog_windownet);
		WindowManager.LayoutParams lp = dlWindow.getAttributes();
		// An alpha of 0.8 makes the dialog slightly see-through, and a dimAmount of 0 leaves the
		// screen behind it undimmed.
		lp.alpha = (float) 0.8;
		lp.dimAmount = 0.0f;
		dlWindow.setAttributes(lp);
		animation = AnimationUtils.loadAnimation(ImApplication.context,
				R.anim.dialog_animation);
		interpolator = new LinearInterpolator();// 匀速
		animation.setInterpolator(interpolator);
		ImageView imageView = (ImageView) dlWindow
				.findViewById(R.id.iv_loading);
		imageView.setAnimation(animation);
	}
	
	/**
	 * Dismisses the dialog most recently created by showDialog, so showDialog must run first.
	 */
	private void cancelDialog(){
		dialog.dismiss();
	}
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	
	/**
	 * A status of 1008 opens AccountSucceed with the image path as "imgpath". A status of 0 opens
	 * AccountInfo with the serialized bean as "sercurity". Both use the push-left transition on
	 * the hosting Activity. Any other status only closes the dialog.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1008:
				cancelDialog();
				intent=new Intent();
				bundle=new Bundle();
				bundle.putString("imgpath",img);
				intent.putExtras(bundle);
				intent.setClass(context,AccountSucceed.class);
				context.startActivity(intent);
				AnimationUtil.AnimationPushToLeft((Activity) context);
				break;
			case 0:
				cancelDialog();
				intent=new Intent();
				bundle=new Bundle();
				bundle.putSerializable("sercurity",securityBean);
				intent.setClass(context,AccountInfo.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				AnimationUtil.AnimationPushToLeft((Activity) context);
				break;
			default:
				cancelDialog();
				break;
			}
		}
	}
}
