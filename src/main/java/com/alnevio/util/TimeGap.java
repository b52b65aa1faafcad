package com.alnevio.util;

import android.annotation.SuppressLint;

import com.alnevio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间差显示（刚刚 / N秒前 / N分钟前 / 日期）
 */
public class TimeGap {

	@SuppressLint("SimpleDateFormat")
	public static String countTime(long now, long before) {
		long gap = (now - before) / 1000;
		if (gap < 1) {
			return ImApplication.context.getString(R.string.nowago);
		} else if (gap < 60) {
			return gap + " " + ImApplication.context.getString(R.string.secondago);
		} else if (gap < 60 * 60) {
			return gap / 60 + " " + ImApplication.context.getString(R.string.minutesago);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(before));
	}
}
