/*
 * Reads calendar fields from epoch-millisecond timestamps and formats them as text, all in the
 * default time zone and locale. Most methods build a SimpleDateFormat for their pattern. The
 * relative-time methods sort the seconds elapsed since the timestamp into size buckets.
 */
package com.ixvinia.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static int getHour(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		return hour;

	}

	public static int getMin(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int min = cal.get(Calendar.MINUTE);
		return min;
	}

	public static int getDay(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * Calendar.MONTH counts from zero, so a January timestamp gives 0 and December gives 11.
	 */
	public static int getMonth(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int month = cal.get(Calendar.MONTH);
		return month;
	}

	public static int getYear(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int year = cal.get(Calendar.YEAR);
		return year;
	}

	/**
	 * Each call makes its own SimpleDateFormat, so no formatter instance is shared between
	 * threads.
	 */
	public static String getReadableTimeFull(long timeStamp) {
		DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}

	public static String getReadableTimeHM(long timeStamp) {
		DateFormat sDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}

	public static String getReadableTimeMMDDHM(long timeStamp) {
		DateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}

	public static String getReadableTimeForAlarm(long timeStamp) {
		// Characters other than ASCII letters in a SimpleDateFormat pattern print as literals, so
		// only yyyy, M, d, HH and mm are filled in; single M and d are not zero-padded.
		DateFormat sDateFormat = new SimpleDateFormat("yyyy\u9a9e\u789dM\u93c8\u5749d\u93c3\ufffd HH:mm",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}

	public static String getReadableTimeFromLast(long timeStamp) {
		// s is the whole seconds elapsed. A timestamp in the future makes s negative, which lands
		// in the first branch. For example 7500 s falls under 86400 and gives 7500 / 3600 = 2 with
		// the hour text, and anything from 86400 up gets the same fixed text.
		long s = (System.currentTimeMillis() - timeStamp) / 1000;
		if (s < 60) {
			return "\u9352\u6c2c\u57b0";
		} else if (s < 3600) {
			return ((int) (s / 60)) + "\u9352\u55db\u6313\u9353\ufffd";
		} else if (s < 86400) {
			return ((int) (s / 3600)) + "\u704f\u5fd4\u6902\u9353\ufffd";
		} else {
			return "24\u704f\u5fd4\u6902\u9353\ufffd";
		}
	}

	public static String getReadabledate(long timeStamp) {
		DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}
	
	public static String getReadabledateForArrange(long timeStamp) {
		DateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());
		return sDateFormat.format(new Date(timeStamp));
	}

	/**
	 * Parses with the caller's pattern in the default locale and zone; text that does not match
	 * throws ParseException.
	 */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		return new SimpleDateFormat(formatType, Locale.getDefault()).parse(strTime).getTime();
	}

	/**
	 * How long ago timeStamp was: "刚刚", minutes, hours or days up to 30, else the date.
	 */
	public static String formatTime(long timeStamp) {
		// Example: 90000 s is at least 86400 and below 30 * 86400, so the result is 90000 / 86400
		// = 1 followed by the day text. From 30 days on, the plain yyyy-MM-dd date is returned.
		// The L suffix keeps 30 * 86400 in long arithmetic.
		long s = (System.currentTimeMillis() - timeStamp) / 1000;
		if (s < 60) {
			return "刚刚";
		} else if (s < 3600) {
			return s / 60 + "分钟前";
		} else if (s < 86400) {
			return s / 3600 + "小时前";
		} else if (s < 30 * 86400L) {
			return s / 86400 + "天前";
		}
		return getReadabledate(timeStamp);
	}

}
