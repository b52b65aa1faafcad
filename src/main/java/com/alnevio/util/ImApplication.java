package com.alnevio.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alnevio.util.bean.Country;
import com.alnevio.util.bean.UserDemoInfoBean;
import com.alnevio.util.bean.UserInfoBean;
import com.alnevio.util.bean.UserRealInfoBean;
import com.lidroid.xutils.DbUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application (android:name in the manifest): global state shared by every screen.
 */
public class ImApplication extends Application {

	public static Context context;
	private static HttpUtil httpUtil;

	// 登录用户信息（由保存的登录返回User_Info生成）
	public static UserInfoBean userInfo;
	public static UserDemoInfoBean demoInfo;
	public static UserRealInfoBean realInfo;

	// 国家列表（MainActivity加载）
	public static List<Country> mCountrys;
	// 版本检测返回和是否提示可选更新
	public static String strVersion;
	public static boolean showVersion = true;

	// 消息和支付记录数据库
	public static DbUtils dbUtils_forserver;
	public static DbUtils dbUtils_fornew;
	public static DbUtils dbutils_googlemsg;
	public static DbUtils dbutils_paypalmsg;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		SharePreferencesUtil preferencesUtil = new SharePreferencesUtil(context);
		// 第一次启动时使用系统语言
		if (preferencesUtil.get("User_Language").equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("User_Language", GetSystemLanguage.getLanguage());
			preferencesUtil.add(map);
		}
		// 已登录则恢复用户信息和数据库
		getUserInfo();
		if (userInfo != null) {
			creatdb();
		}
		// 未提交的支付凭证重试服务
		startService(new Intent(this, com.alnevio.wallet.GoogleRequestService.class));
		startService(new Intent(this, com.alnevio.wallet.PayPalRequestService.class));
	}

	public static synchronized HttpUtil getClient() {
		if (httpUtil == null) {
			httpUtil = new HttpUtil();
		}
		return httpUtil;
	}

	/**
	 * 从保存的登录返回（User_Info）生成userInfo、demoInfo、realInfo；未登录时全部为null。
	 * Built aside and set together at the end: screens on the main thread read them while a login thread runs this.
	 */
	public static synchronized void getUserInfo() {
		UserInfoBean user = null;
		UserDemoInfoBean demoBean = null;
		UserRealInfoBean realBean = null;
		String info = new SharePreferencesUtil(context).get("User_Info");
		try {
			if (!info.equals("")) {
				JSONObject data = new JSONObject(info).getJSONObject("data");
				user = new UserInfoBean();
				user.setUserID(data.optString("uid"));
				user.setNickName(data.optString("uname"));
				user.setHead(data.optString("head"));
				user.setAlnevioID(data.optString("alnevio_id"));
				user.setUserEmail(data.optString("email"));
				user.setTel(data.optString("tel"));
				user.setNational(data.optString("national"));
				user.setNationalName(data.optString("national_name"));
				user.setCreattime(data.optString("create_time"));

				JSONObject demo = data.optJSONObject("demo");
				if (demo != null) {
					demoBean = new UserDemoInfoBean();
					demoBean.setDemoAid(demo.optString("aid"));
					demoBean.setbName(demo.optString("bname"));
					demoBean.setPlatform_info(demo.optString("platform_info"));
				}
				JSONObject real = data.optJSONObject("real");
				if (real != null) {
					realBean = new UserRealInfoBean();
					realBean.setRealAid(real.optString("aid"));
					realBean.setReal_bName(real.optString("bname"));
					realBean.setPlatform_info(real.optString("platform_info"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		userInfo = user;
		demoInfo = demoBean;
		realInfo = realBean;
	}

	/** 登录后创建数据库 */
	public static void creatdb() {
		dbUtils_forserver = DbUtils.create(context, "message_server.db");
		dbUtils_fornew = DbUtils.create(context, "message_new.db");
		dbutils_googlemsg = DbUtils.create(context, "google_msg.db");
		dbutils_paypalmsg = DbUtils.create(context, "paypal_msg.db");
	}
}
