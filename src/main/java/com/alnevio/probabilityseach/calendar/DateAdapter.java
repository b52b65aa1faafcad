package com.alnevio.probabilityseach.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.R;

import java.util.Calendar;

/**
 * One week (Sunday to Saturday) of the calendar strip: week number week of the given month, so the
 * first and last weeks also hold days of the neighbouring months. The selected day is highlighted.
 */
public class DateAdapter extends BaseAdapter {

	private final Context context;
	private final String[] dayNumbers = new String[7];
	private final int[] years = new int[7];
	private final int[] months = new int[7];
	private final int month;
	private int clickTemp;

	/**
	 * @param month 1–12
	 * @param week the week of the month, from 1
	 * @param selectPos the highlighted column, 0–6
	 */
	public DateAdapter(Context context, Resources rs, int year, int month, int day, int week, int weekNum,
			int selectPos, boolean isStart) {
		this.context = context;
		this.month = month;
		// Clamped to a valid column, e.g. 9 becomes 6 and -1 becomes 0.
		this.clickTemp = Math.max(0, Math.min(6, selectPos));
		int firstWeekday = new SpecialCalendar().getWeekdayOfMonth(year, month);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// 本周第一天(星期日)，第一周时落在上个月
		cal.set(year, month - 1, 1 + (week - 1) * 7 - firstWeekday);
		for (int i = 0; i < 7; i++) {
			years[i] = cal.get(Calendar.YEAR);
			// Stored as 1–12 so it compares directly with month and with getTodayPosition's
			// argument.
			months[i] = cal.get(Calendar.MONTH) + 1;
			dayNumbers[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			// add rolls over month and year ends, so one week can span two months or two years.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public String[] getDayNumbers() {
		return dayNumbers;
	}

	public int getCurrentYear(int position) {
		return years[position];
	}

	public int getCurrentMonth(int position) {
		return months[position];
	}

	/**
	 * Selects the column of the given date and returns it. A date outside this week gives its
	 * weekday column.
	 */
	public int getTodayPosition(String year, String month, String day) {
		// All three strings must be decimal integers, otherwise parseInt throws
		// NumberFormatException.
		int y = Integer.parseInt(year), m = Integer.parseInt(month), d = Integer.parseInt(day);
		clickTemp = new SpecialCalendar().getWeekDayOfLastMonth(y, m, d);
		for (int i = 0; i < 7; i++) {
			if (years[i] == y && months[i] == m && Integer.parseInt(dayNumbers[i]) == d) {
				clickTemp = i;
			}
		}
		return clickTemp;
	}

	/**
	 * No range check. A position outside 0–6 leaves no column highlighted.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return dayNumbers.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumbers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated root of item_calendar must be a TextView for this cast.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false));
		tv.setText(dayNumbers[position]);
		// Both branches set background and text color, because a recycled view keeps the previous
		// row's look.
		if (position == clickTemp) {
			tv.setBackgroundResource(R.drawable.calendar_click);
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setBackgroundColor(Color.TRANSPARENT);
			// 其他月份的日期显示为灰色
			tv.setTextColor(months[position] == month ? Color.BLACK : Color.GRAY);
		}
		return tv;
	}
}
