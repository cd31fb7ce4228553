package lk.bhasha.dailynews.utill;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the API's times and tells the age of a post.
 */
public class TimeFormatter {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's zone; null when the text does not match.
	 */
	public static Date convertStringToDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The age text of a time span, e.g. 5,400,000 ms gives "1 hour ago".
	 */
	public static String millisToLong(long millis) {
		if (millis < MINUTE) {
			return "Just now";
		} else if (millis < HOUR) {
			return ago(millis / MINUTE, "minute");
		} else if (millis < DAY) {
			return ago(millis / HOUR, "hour");
		}
		return ago(millis / DAY, "day");
	}

	private static String ago(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}
}
