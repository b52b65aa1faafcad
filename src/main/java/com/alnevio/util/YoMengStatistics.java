/*
 * Counts app sessions and accumulates foreground time from resume and pause events, and logs the
 * totals on exit. All counters are static, so every instance shares them, including
 * sessionContinueMillis set through any instance. An exit clears pauseTime, so the next resume
 * always starts a new session.
 */
package com.alnevio.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计（Umeng）的替代：不连接外部服务，只在本地记下会话时间。
 * 1 = 页面恢复，2 = 页面暂停，0 = 退出应用。两次使用间隔小于 sessionContinueMillis 算同一次启动。
 */
public class YoMengStatistics {

	private static long sessionContinueMillis = 30 * 1000;
	private static long resumeTime;
	private static long pauseTime;
	private static int sessions;
	private static long usedMillis;

	private Context context;

	public YoMengStatistics(Context context) {
		this.context = context;
	}

	public void setYoMengSessionContinueMillis(int millis) {
		sessionContinueMillis = millis;
	}

	public void setYoMengStatistics(int type) {
		long now = System.currentTimeMillis();
		switch (type) {
		case 1:
			// E.g. with the default 30 s, a pause followed by a resume 20 s later continues the
			// same session, while 40 s later adds one.
			if (pauseTime == 0 || now - pauseTime > sessionContinueMillis) {
				sessions++;
			}
			resumeTime = now;
			break;
		case 2:
			if (resumeTime != 0) {
				usedMillis += now - resumeTime;
			}
			resumeTime = 0;
			pauseTime = now;
			break;
		case 0:
			Log.i("YoMengStatistics", context.getClass().getSimpleName() + " sessions " + sessions + ", used "
					+ usedMillis + " ms");
			pauseTime = 0;
			break;
		}
	}
}
