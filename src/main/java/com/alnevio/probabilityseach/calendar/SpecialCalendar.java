package com.alnevio.probabilityseach.calendar;

import java.util.Calendar;

/**
 * Calendar arithmetic for the week strip. Months are 1–12 (13 means January of the next year);
 * weekdays are 0 for Sunday to 6 for Saturday.
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Every other value, including 13 and invalid months, gives 31.
			return 31;
		}
	}

	/** Weekday of the first day of the month. */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekDayOfLastMonth(year, month, 1);
	}

	/** Weekday of the given day (the callers pass a month's last day). */
	public int getWeekDayOfLastMonth(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0–6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
