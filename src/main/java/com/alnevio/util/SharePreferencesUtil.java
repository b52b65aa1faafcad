package com.alnevio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件读写。get never returns null: a key that was never written gives the value its readers
 * start from (a first run reads FirstEnter "true"; numbers read "0"; anything else "").
 */
public class SharePreferencesUtil {

	private static final String FILE_NAME = "alnevio_config";
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static {
		DEFAULTS.put("FirstEnter", "true");
		DEFAULTS.put("Login_Type", "0");
		DEFAULTS.put("MessageNumber", "0");
		DEFAULTS.put("phoneuid", "0");
		DEFAULTS.put("User_IsLogin", "false");
		DEFAULTS.put("User_Account", "demo");
	}

	private SharedPreferences preferences;

	public SharePreferencesUtil(Context context) {
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存 */
	public void add(Map<String, String> map) {
		Editor editor = preferences.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/** 读取 */
	public String get(String key) {
		String def = DEFAULTS.get(key);
		return preferences.getString(key, def == null ? "" : def);
	}

	/** 删除 */
	public void delete(String key) {
		preferences.edit().remove(key).commit();
	}
}
