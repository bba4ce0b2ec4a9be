/*
 * Formats a date relative to now as short Chinese text. The possible outputs are just now, minutes
 * ago, hours ago today, yesterday with a time, month-day within this year, or the full date before
 * this year. The day and year boundaries use the default time zone: now is formatted and parsed
 * back to get midnight today and January 1.
 */
package com.pritario.lulu.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeTime(Date date, boolean showTime) {
		String t = "";
		try {
			Date now = new Date();
			SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy");
			SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting to "yyyy" and parsing back truncates now to 00:00 on January 1 of the
			// current year, in local time.
			Date firstDayOfYear = new Date(yearSdf.parse(yearSdf.format(now)).getTime());
			Date firstDayOfToday = new Date(daySdf.parse(daySdf.format(now)).getTime());
			// Midnight at the start of yesterday, found by stepping back a fixed 24 hours.
			Date firstDayOfYesterday = new Date(firstDayOfToday.getTime() - 24 * 60 * 60 * 1000);

			// A null date returns the empty string, as does any exception caught below.
			if (date != null) {
				// Default format for dates earlier this year, e.g. "03-15 14:30" when showTime is
				// set.
				SimpleDateFormat sdfShow = new SimpleDateFormat("MM-dd" + (showTime ? " HH:mm" : ""));
				long diff = now.getTime() - date.getTime();
				// The checks run in order. A date before this year takes the full-date form first.
				// Then come under one minute, under one hour (rounded up, so 61 s gives 2
				// minutes), and under 24 hours after today's midnight (rounded up, so 90 minutes
				// gives 2 hours), then yesterday. A future date has a negative diff and shows as
				// just now.
				if (date.before(firstDayOfYear)) {
					sdfShow = new SimpleDateFormat("yyyy-MM-dd" + (showTime ? " HH:mm" : ""));
					t = sdfShow.format(date);
				} else if (diff < 1 * 60 * 1000) {
					// 1分钟内
					t = "刚刚";
				} else if (diff < 1 * 60 * 60 * 1000) {
					// 1小时内
					t = (int) Math.ceil(diff / (60 * 1000.0)) + "分钟前";
				} else if (diff < 24 * 60 * 60 * 1000 && date.after(firstDayOfToday)) {
					// 今天
					t = (int) Math.ceil(diff / (60 * 60 * 1000.0)) + "小时前";
				} else if (date.after(firstDayOfYesterday) && date.before(firstDayOfToday)) {
					// 昨天
					t = "昨天" + new SimpleDateFormat("HH:mm").format(date);
				} else {
					// 本年内
					t = sdfShow.format(date);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

}
