/*
 * Binds a list of SecurityBean entries to rows showing an icon, name, rname text, introduction and
 * an open button, and handles taps on that button. A tap stores the row's bean and image path. A
 * logged-in user gets a modal loading dialog while the bean id is checked against "/broker/cksub"
 * on a worker thread, and MyHandler acts on the returned status. Anyone else is sent through
 * ProbabilitySearch.skipto(3). The context must be an Activity, because the handler and onClick
 * cast it.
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

public class SecurityNfaAdapter extends BaseAdapter implements View.OnClickListener {

   private LayoutInflater inflater;
   private List<SecurityBean> securityBeans = new ArrayList<SecurityBean>();
   private Context context;
   private JSONObject jsonObject;
   private ImageView iv_securityall_icon_nfa;
   private TextView tv_securityall_name_nfa, tv_securityall_intro_nfa,
	   tv_securityall_rname_nfa;
   private TextView tv_securityall_open_nfa;
   private Map<String, String> params;
   private HttpUtil httpUtil = ImApplication.getClient();
   /**
    * Bound to the Looper of the thread that constructs the adapter, so status handling and dialog
    * dismissal run there.
    */
   private MyHandler handler = new MyHandler();
   private Message message;
   private Bundle bundle;
   private Intent intent;
   private String img;
   private SharePreferencesUtil preferencesUtil;
   private AlertDialog dialog;
   private LinearInterpolator interpolator;
   private Animation animation;
   /**
    * Holds the most recently tapped bean, and img holds its image path, for use when the reply
    * arrives.
    */
   private SecurityBean securityBean;

   public SecurityNfaAdapter(Context context, List<SecurityBean> securityBeans) {
	this.securityBeans = securityBeans;
	inflater = (LayoutInflater) LayoutInflater.from(context);
	this.context = context;
	preferencesUtil = new SharePreferencesUtil(context);
   }

   @Override
   public int getCount() {
	return securityBeans.size();
   }

   @Override
   public Object getItem(int position) {
	return securityBeans.get(position);
   }

   @Override
   public long getItemId(int position) {
	// Every row reports id 0.
	return 0;
   }

   @SuppressLint({"InflateParams", "ViewHolder"})
   @Override
   public View getView(int positon, View view, ViewGroup parents) {
	// Inflates a new row on every call and ignores the recycled view, so the widget fields always
	// refer to the last row built.
	view = inflater.inflate(R.layout.view_joinsecurity_item_nfa, null);
	iv_securityall_icon_nfa = (ImageView) view
		.findViewById(R.id.iv_securityall_icon_nfa);
	tv_securityall_name_nfa = (TextView) view
		.findViewById(R.id.tv_securityall_name_nfa);
	tv_securityall_open_nfa = (TextView) view
		.findViewById(R.id.tv_securityall_open_nfa);
	tv_securityall_intro_nfa = (TextView) view
		.findViewById(R.id.tv_securityall_intro_nfa);
	tv_securityall_rname_nfa = (TextView) view
		.findViewById(R.id.tv_securityall_rname_nfa);
	SecurityBean sercurity = securityBeans.get(positon);
	String rname = context.getResources().getString(R.string.security_rname);
	// Puts the bean's rname in place of the "xxxx" placeholder in the string resource.
	rname = rname.replace("xxxx", sercurity.getRname());
	tv_securityall_rname_nfa.setText(" " + rname);
	tv_securityall_name_nfa.setText(sercurity.getName());
	tv_securityall_intro_nfa.setText(sercurity.getIntroduction());
	// The bean rides on the button's tag so the shared onClick can tell which row was tapped.
	tv_securityall_open_nfa.setTag(sercurity);
	tv_securityall_open_nfa.setOnClickListener(this);
	// 设置图片
	String imgpath = sercurity.getImg();
	// The local file name is the text after the last "/", so "x/y.png" becomes "y.png". Without a
	// "/", the whole path is used.
	File img = new File(FileUtil.DEALER_PATH, imgpath.substring(
		imgpath.lastIndexOf("/") + 1, imgpath.length()));
	// A zero-length file counts as missing, and the image is handed to ImageViewSetBitmap with the
	// flag drawable and DEALER_PATH.
	if (img.exists()&&img.length()!=0) {
	   iv_securityall_icon_nfa.setBackgroundDrawable(Drawable
		   .createFromPath(img.getAbsolutePath()));
	} else {
	   ImageViewSetBitmap.getBitmap(imgpath, R.drawable.flag, R.drawable.flag,
		   iv_securityall_icon_nfa, FileUtil.DEALER_PATH);
	}
	// btn_type must parse as an integer, or this throws. A value of 0 disables the button in grey,
	// and any other value enables it.
	int type = Integer.valueOf(sercurity.getBtn_type());
	switch (type) {
	case 0:
	   tv_securityall_open_nfa.setEnabled(false);
	   tv_securityall_open_nfa.setTextColor(context.getResources().getColor(
		   R.color.color_909090));
	   tv_securityall_open_nfa.setBackgroundDrawable(context.getResources()
		   .getDrawable(R.drawable.open_account_no_check_false));
	   break;

	default:
	   tv_securityall_open_nfa.setEnabled(true);
	   tv_securityall_open_nfa.setTextColor(context.getResources().getColor(
		   R.color.navigation_head_background));
	   tv_securityall_open_nfa.setBackgroundDrawable(context.getResources()
		   .getDrawable(R.drawable.button_isopencheck));
	   break;
	}

	return view;
   }

   // 判断用户是否开户完成
   private void isOpenAccount(final String bid) {
	// This dialog cannot be cancelled by the user. It closes once the request finishes or fails.
	showDialog();
	// Built before the worker thread starts, which then reads this field.
	params = new LinkedHashMap<String, String>();
	params.put("bid", bid);
	params.put("uid", ImApplication.userInfo.getUserID());
	params.put("usig", httpUtil.getUsig());
	new Thread(new Runnable() {

	   @Override
	   public void run() {
		String jsonString;
		try {
		   jsonString = httpUtil.getString("/broker/cksub", params,
			   "UTF-8");
		   jsonObject = new JSONObject(jsonString);
		   if (jsonObject.has("msg")) {
			Log.e("msg", jsonObject.getString("msg"));
		   }
		   if (jsonObject.has("status")) {
			int status = jsonObject.getInt("status");
			sendMsg(status);
		   } else {
			// A reply without a status sends -1, which reaches the default branch and only closes
			// the dialog.
			sendMsg(-1);
		   }
		} catch (Exception e) {
		   // Request, parsing or status-reading failures close the dialog and log the error.
		   cancelDialog();
		   Log.e("Exception", e.toString());
		   e.printStackTrace();
		}
	   }
	}).start();
   }

   private void showDialog() {
	// Shown first, then its window content is replaced by the loading layout at 0.8 opacity with
	// no dimming behind it.
	dialog = new AlertDialog.Builder(context).create();
	dialog.show();
	dialog.setCancelable(false);
	Window dlWindow = dialog.getWindow();
	dlWindow.setContentView(R.layout.dialog_windownet);
	WindowManager.LayoutParams lp = dlWindow.getAttributes();
	lp.alpha = 0.8f; // 透明度

	lp.dimAmount = 0.0f; // 黑暗度
	dlWindow.setAttributes(lp);
	animation = AnimationUtils.loadAnimation(ImApplication.context,
		R.anim.dialog_animation);
	interpolator = new LinearInterpolator();
	animation.setInterpolator(interpolator);
	ImageView imageView = (ImageView) dlWindow.findViewById(R.id.iv_loading);
	imageView.setAnimation(animation);
   }

   private void cancelDialog() {
	dialog.dismiss();
   }

   private void sendMsg(int i) {
	message = new Message();
	message.what = i;
	handler.sendMessage(message);
   }

   @SuppressLint("HandlerLeak")
   class MyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
	   super.handleMessage(msg);
	   switch (msg.what) {
	   // Status 0 opens AccountInfo with the tapped bean under "sercurity".
	   case 0:
		cancelDialog();
		intent = new Intent();
		bundle = new Bundle();
		bundle.putSerializable("sercurity", securityBean);
		intent.setClass(context, AccountInfo.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		AnimationUtil.AnimationPushToLeft((Activity) context);
		break;
	   // Status 1008 opens AccountSucceed with the tapped row's image path as "imgpath".
	   case 1008:
		cancelDialog();
		intent = new Intent();
		bundle = new Bundle();
		bundle.putString("imgpath", img);
		intent.putExtras(bundle);
		intent.setClass(context, AccountSucceed.class);
		context.startActivity(intent);
		AnimationUtil.AnimationPushToLeft((Activity) context);
		break;
	   default:
		cancelDialog();
		break;
	   }

	}
   }

   @Override
   public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_securityall_open_nfa:
	   securityBean = (SecurityBean) v.getTag();
	   img = securityBean.getImg();
	   String bid = String.valueOf(securityBean.getId());
	   // Only an exact "true" login flag leads to the server check.
	   if (preferencesUtil.get("User_IsLogin").equals("true")) {
		isOpenAccount(bid);
	   } else {
		// 如果NewOpenAccount是显示状态，我们需要关闭它
		if (NewOpenAccount.isOver) {
		   ((Activity) context).finish();
		}
		// The not-logged-in path skips the request and dialog entirely.
		ProbabilitySearch.skipto(3);
	   }
	   break;

	default:
	   break;
	}
   }

}
