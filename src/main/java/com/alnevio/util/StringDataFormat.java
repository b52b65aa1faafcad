package com.alnevio.util;

import android.annotation.SuppressLint;

import com.alnevio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串格式化
 */
@SuppressLint("SimpleDateFormat")
public class StringDataFormat {

	/** 秒数 -> yyyy-MM-dd HH:mm（不是秒数时原样返回） */
	public String getStringTime(String time) {
		if (!time.matches("\\d+")) {
			return time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000));
	}

	/** yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd（英文为 MM-dd-yyyy，与英文的月/日/年滚轮同序） */
	public String getTimeForDay(String time) {
		return reformat(time, "yyyy-MM-dd", isEnglish() ? "MM-dd-yyyy" : "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd HH:mm */
	public String getTimeForMinute(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** 毫秒 -> yyyy-MM-dd */
	public String getlongtime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm -> MM-dd HH:mm */
	public String getLongTime(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/** 月份名称（1-12） */
	public String getMonth(int month) {
		return ImApplication.context.getResources().getStringArray(R.array.month)[month - 1];
	}

	/** 当前语言是否英文 */
	public boolean isEnglish() {
		return new SharePreferencesUtil(ImApplication.context).get("User_Language").equals("0");
	}

	private String reformat(String time, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}
}
