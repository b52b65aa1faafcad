package com.alnevio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alnevio.main.MainActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush消息接收。点开通知时启动MainActivity：intentType=1，
 * enterType=2 推送消息（进入消息中心的最新消息，未登录时为 1 主界面）或 3 系统通知。
 * 通知的附加JSON（EXTRA_EXTRA）里 "type" 为 "notice" 表示系统通知，其余为推送消息。
 */
public class JpushReceiver extends BroadcastReceiver {

	/** 推送注册id */
	public static String getId(Context context) {
		return JPushInterface.getRegistrationID(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		int enterType = 2;
		Bundle extras = intent.getExtras();
		String extra = extras == null ? null : extras.getString(JPushInterface.EXTRA_EXTRA);
		if (extra != null) {
			try {
				if ("notice".equals(new JSONObject(extra).optString("type"))) {
					enterType = 3;
				}
			} catch (Exception e) {
				Log.e("JpushReceiver", e.toString());
			}
		}
		SharePreferencesUtil preferencesUtil = new SharePreferencesUtil(context);
		if (enterType == 2 && !preferencesUtil.get("User_IsLogin").equals("true")) {
			enterType = 1;// 消息中心要登录: 未登录时照常进入主界面
		}
		if (enterType == 2) {
			// 消息中心打开最新消息
			Map<String, String> map = new HashMap<String, String>();
			map.put("MessageType", "new");
			preferencesUtil.add(map);
		}
		Intent start = new Intent(context, MainActivity.class);
		start.putExtra("intentType", 1);
		start.putExtra("enterType", enterType);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(start);
	}
}
