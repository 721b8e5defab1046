package nl.dravanex.woonplaatsapp.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers for the Hashcash challenge and the Dutch date and time texts. The backend sends utc as
 * ISO 8601 ("2014-06-12T14:30:00Z" or with an offset, "+02:00"); a time without a zone counts as
 * UTC. The weather's datum is a day, "2014-06-12". Texts are shown in the phone's time zone.
 */
public class ApplicationUtil {

	private static final String TAG = ApplicationUtil.class.getSimpleName();
	/**
	 * Dutch month and day names, such as "juni" and "do".
	 */
	private static final Locale DUTCH = new Locale("nl", "NL");

	/**
	 * @return the SHA-1 hash of value (UTF-8), the hash Hashcash counts the leading zero bits of
	 */
	public static byte[] encryptChallenge(String value) {
		try {
			// UTF-8 bytes, so client and server hash the same bytes for non-ASCII text.
			return MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		}
		// An empty array on failure, which gives no bits to count.
		return new byte[0];
	}

	/**
	 * @return the current time as HH:mm
	 */
	public static String getCurrentTime() {
		return format("HH:mm", new Date());
	}

	/**
	 * @return the time of utc, "14:30"
	 */
	public static String getFormatTime(String utc) {
		return format("HH:mm", parseUtc(utc));
	}

	/**
	 * @return the date of utc, "12 juni 2014"
	 */
	public static String getFormatDate(String utc) {
		return format("d MMMM yyyy", parseUtc(utc));
	}

	/**
	 * @return the day and time of utc for a timeline row: "vandaag 14:30 uur", "gisteren 14:30
	 *         uur" or "12 jun. 14:30 uur"
	 */
	public static String getFormatTimeBar(String utc) {
		Date date = parseUtc(utc);
		if (date == null) {
			return "";
		}
		// Both calendars use the phone's time zone, so "today" is the local day.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		String strDay;
		if (isSameDay(day, today)) {
			strDay = "vandaag";
		} else {
			// add carries over into the year: on 1 January the check compares with 31 December of
			// the year before.
			today.add(Calendar.DAY_OF_YEAR, -1);
			// Older days show the short Dutch month, for example "12 jun.".
			strDay = isSameDay(day, today) ? "gisteren" : format("d MMM", date);
		}
		return strDay + " " + format("HH:mm", date) + " uur";
	}

	/**
	 * @return the date of utc for a detail screen, "donderdag 12 juni 2014"
	 */
	public static String getFormatDetail(String utc) {
		return format("EEEE d MMMM yyyy", parseUtc(utc));
	}

	/**
	 * @return the short day name of datum ("yyyy-MM-dd"), "do"
	 */
	public static String getFormatDay(String datum) {
		Date date = null;
		if (datum != null) {
			try {
				// Read in the phone's time zone, so the day name is that same calendar day.
				// Locale.US keeps the digits plain.
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(datum);
			} catch (ParseException e) {
				Log.e(TAG, "datum " + datum);
			}
		}
		return format("EEE", date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Same day means the same year and the same day of the year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		// A new formatter on each call, because SimpleDateFormat is not thread-safe and so is not
		// shared.
		return new SimpleDateFormat(pattern, DUTCH).format(date);
	}

	/**
	 * @return the moment of utc, or null when it is empty or not a date
	 */
	private static Date parseUtc(String utc) {
		if (utc == null || utc.length() == 0) {
			return null;
		}
		// with a zone first, else (fractions of seconds, no zone) the part up to the seconds in UTC
		for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss" }) {
			SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
			// UTC applies only when no zone is read; with X the parsed offset wins.
			parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return parser.parse(utc);
			} catch (ParseException e) {
				// next pattern
			}
		}
		Log.e(TAG, "utc " + utc);
		return null;
	}
}
