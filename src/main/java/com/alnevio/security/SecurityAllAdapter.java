/*
 * Binds a list of SecurityBean entries to rows showing an icon, name, rname text, introduction, an
 * alphabetical section header and an open button, and handles taps on that button. A tap stores
 * the row's bean and image path. If the user is not logged in, it calls
 * ProbabilitySearch.skipto(3). Otherwise it shows a modal loading dialog and sends the bean id to
 * "/broker/cksub" on a worker thread. The reply's status reaches MyHandler, which dismisses the
 * dialog and, for 0 or 1008, starts the matching activity. The context must be an Activity,
 * because both the handler and onClick cast it.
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

public class SecurityAllAdapter extends BaseAdapter implements View.OnClickListener {

   private LayoutInflater inflater;
   /**
    * The constructor and RefreshListView replace this reference, so the empty list is only an
    * initial value.
    */
   private List<SecurityBean> securityBeans = new ArrayList<SecurityBean>();
   private Context context;
   private JSONObject jsonObject;
   private ImageView iv_securityall_icon;
   private TextView tv_securityall_name, tv_securityall_rname,tv_securityall_intro, tv_securityall_alpha;
   private TextView tv_securityall_open;
   private View v_joinsecurity_item2;
   private Map<String, String> params;
   private HttpUtil httpUtil = ImApplication.getClient();
   /**
    * Created during field initialisation with the no-argument Handler constructor, so it is bound
    * to the Looper of the thread that builds the adapter, and handleMessage runs there.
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
    * Set with img in onClick from the tapped row, and read later by MyHandler when the server
    * reply arrives.
    */
   private SecurityBean securityBean;

   public SecurityAllAdapter(Context context, List<SecurityBean> securityBeans) {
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

   public void RefreshListView(List<SecurityBean> list) {
	// Keeps the caller's list itself, so later changes to that list show up on the next redraw.
	this.securityBeans = list;
	this.notifyDataSetChanged();
   }

   @SuppressLint({"InflateParams", "ViewHolder"})
@Override
   public View getView(int positon, View view, ViewGroup parents) {
	// A new row is inflated on every call and the recycled view is ignored. The widget fields
	// therefore always point at the most recently built row, and every visibility below starts
	// from the layout's defaults.
	view = inflater.inflate(R.layout.view_joinsecurity_item_2, null);
	iv_securityall_icon = (ImageView) view.findViewById(R.id.iv_securityall_icon);
	tv_securityall_name = (TextView) view.findViewById(R.id.tv_securityall_name);
	tv_securityall_intro = (TextView) view.findViewById(R.id.tv_securityall_intro);
	tv_securityall_open = (TextView) view.findViewById(R.id.tv_securityall_open);
	tv_securityall_alpha = (TextView) view.findViewById(R.id.tv_securityall_alpha);
	v_joinsecurity_item2 = view.findViewById(R.id.v_joinsecurity_item2);
	tv_securityall_rname=(TextView)view.findViewById(R.id.tv_securityall_rname);
	SecurityBean sercurity = securityBeans.get(positon);
	 String rname=context.getResources().getString(R.string.security_rname);
	 // Puts the bean's rname in place of the "xxxx" placeholder in the string resource.
	 rname=rname.replace("xxxx",sercurity.getRname());
	 tv_securityall_rname.setText(" "+rname);
	tv_securityall_name.setText(sercurity.getName());
	tv_securityall_intro.setText(sercurity.getIntroduction());
	tv_securityall_open.setOnClickListener(this);
	tv_securityall_open.setTag(sercurity);
	// 设置图片
	String imgpath = sercurity.getImg();
	// Uses only the part after the last "/" as the local file name, so "a/b/c.png" becomes
	// "c.png". A path with no "/" gives lastIndexOf -1 and keeps the whole string.
	File img = new File(FileUtil.DEALER_PATH, imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length()));
	// A zero-length file is treated as missing, and the image is handed to ImageViewSetBitmap with
	// the flag drawable and DEALER_PATH.
	if (img.exists()&&img.length()!=0) {
	   iv_securityall_icon.setBackgroundDrawable(Drawable.createFromPath(img.getAbsolutePath()));
	} else {
	   ImageViewSetBitmap.getBitmap(imgpath, R.drawable.flag, R.drawable.flag,
		   iv_securityall_icon, FileUtil.DEALER_PATH);
	}

	String currentStr = securityBeans.get(positon).getAlpha();
	String previewStr;
	// The first row compares against " ", so it gets a header unless its own alpha is " ".
	if ((positon - 1) >= 0) {
	   previewStr = securityBeans.get(positon - 1).getAlpha();
	} else {
	   previewStr = " ";
	}
	// A header shows only where the alpha changes. For alphas "A", "A", "B", rows 0 and 2 show
	// headers and row 1 hides both the header and v_joinsecurity_item2.
	if (!previewStr.equals(currentStr)) {
	   tv_securityall_alpha.setVisibility(View.VISIBLE);
	   tv_securityall_alpha.setText(currentStr);
	} else {
	   tv_securityall_alpha.setVisibility(View.GONE);
	   v_joinsecurity_item2.setVisibility(View.GONE);
	}
	// btn_type must parse as an integer, or this throws NumberFormatException. A value of 0 greys
	// out and disables the button, and any other value enables it.
	int type = Integer.valueOf(sercurity.getBtn_type());
	switch (type) {
	case 0:
	   tv_securityall_open.setEnabled(false);
	   tv_securityall_open.setTextColor(context.getResources().getColor(R.color.color_909090));
	   tv_securityall_open.setBackgroundDrawable(context.getResources().getDrawable(
		   R.drawable.open_account_no_check_false));
	   break;

	default:
	   tv_securityall_open.setEnabled(true);
	   tv_securityall_open.setTextColor(context.getResources().getColor(R.color.navigation_head_background));
	   tv_securityall_open.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_isopencheck));
	   break;
	}

	return view;
   }

   // 判断用户是否开户完成
   private void isOpenAccount(final String bid) {
	// The dialog is made non-cancelable, so it closes only through cancelDialog(), from an
	// exception, from any returned status, or when the reply has no status.
	showDialog();
	// The params field is filled on this thread before the worker starts, and the worker reads it
	// from there.
	params = new LinkedHashMap<String, String>();
	 params.put("bid", bid);
	 params.put("uid", ImApplication.userInfo.getUserID());
	 params.put("usig", httpUtil.getUsig());
	new Thread(new Runnable() {

	   @Override
	   public void run() {
		String jsonString;
		try {
		   jsonString = httpUtil.getString("/broker/cksub", params, "UTF-8");
		   jsonObject = new JSONObject(jsonString);
		   if (jsonObject.has("msg")) {
			Log.e("msg", jsonObject.getString("msg"));
		   }
		   // A status goes to MyHandler through sendMsg. A reply without one posts only a
		   // dismissal to the handler's thread.
		   if (jsonObject.has("status")) {
			int status = jsonObject.getInt("status");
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
		   // Any failure in the request, JSON parsing or status reading dismisses the dialog and
		   // logs the error.
		   cancelDialog();
		   Log.e("Exception", e.toString());
		   e.printStackTrace();
		}

	   }
	}).start();
   }

   private void showDialog() {

	// The dialog is shown before its window content is swapped for the loading layout. The window
	// is made 0.8 opaque and leaves the screen behind it undimmed.
	dialog = new AlertDialog.Builder(context).create();
	dialog.show();
	dialog.setCancelable(false);
	Window dlWindow = dialog.getWindow();
	dlWindow.setContentView(R.layout.dialog_windownet);
	WindowManager.LayoutParams lp = dlWindow.getAttributes();
	lp.alpha = 0.8f; // 透明度

	lp.dimAmount = 0.0f; // 黑暗度
	dlWindow.setAttributes(lp);
	animation = AnimationUtils.loadAnimation(ImApplication.context, R.anim.dialog_animation);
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
	   // Status 0 opens AccountInfo with the tapped bean under the key "sercurity".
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
	   // Status 1008 opens AccountSucceed and passes the tapped row's image path as "imgpath".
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
	   // Any other status only closes the dialog.
	   default:
		cancelDialog();
		break;
	   }

	}
   }

   @Override
   public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_securityall_open:
	   securityBean = (SecurityBean) v.getTag();
	   img = securityBean.getImg();
	   String bid = String.valueOf(securityBean.getId());
	   // The login flag must be exactly the string "true" to send the request.
	   if (preferencesUtil.get("User_IsLogin").equals("true")) {
		isOpenAccount(bid);
	   } else {
		// 如果NewOpenAccount是显示状态，我们需要关闭它
		if (NewOpenAccount.isOver) {
		   ((Activity) context).finish();
		}
		// The not-logged-in path never sends the request or shows the dialog.
		ProbabilitySearch.skipto(3);
	   }
	   break;
	 
	default:
	   break;
	}
   }

}
