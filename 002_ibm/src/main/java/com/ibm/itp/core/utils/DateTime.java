package com.ibm.itp.core.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time as HTTP and WebDAV write it (the getlastmodified property). toString gives the
 * RFC 1123 form ("Sun, 06 Nov 1994 08:49:37 GMT"); setDateTime reads that form, the RFC 850 form
 * ("Sunday, 06-Nov-94 08:49:37 GMT"), the asctime form ("Sun Nov  6 08:49:37 1994") and the
 * ISO 8601 form of WebDAV's creationdate ("1994-11-06T08:49:37Z").
 */
public class DateTime {
	private static final String RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz"; //$NON-NLS-1$
	private static final String[] FORMATS = {
		RFC1123,
		"EEEE, dd-MMM-yy HH:mm:ss zzz", //$NON-NLS-1$
		"EEE MMM d HH:mm:ss yyyy", //$NON-NLS-1$
		"yyyy-MM-dd'T'HH:mm:ss'Z'", //$NON-NLS-1$
		"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", //$NON-NLS-1$
		"yyyy-MM-dd'T'HH:mm:ssXXX" //$NON-NLS-1$
	};

	/** milliseconds since 1970-01-01 00:00:00 GMT */
	protected long time;

/**
 * The current time.
 */
public DateTime() {
	this(System.currentTimeMillis());
}
/**
 * The given time, in milliseconds since 1970-01-01 00:00:00 GMT.
 */
public DateTime(long time) {
	this.time = time;
}
private static SimpleDateFormat format(String pattern) {
	SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
	format.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
	format.setLenient(false);
	return format;
}
/**
 * Returns the time in milliseconds since 1970-01-01 00:00:00 GMT.
 */
public long getDateTime() {
	return time;
}
/**
 * Reads an HTTP date. Returns false, leaving the time as it was, when the text is in none of the
 * known forms.
 */
public boolean setDateTime(String text) {
	if (text == null)
		return false;
	String s = text.trim();
	for (int i = 0; i < FORMATS.length; i++) {
		ParsePosition position = new ParsePosition(0);
		Date date = format(FORMATS[i]).parse(s, position);
		if (date != null && position.getIndex() == s.length()) {
			time = date.getTime();
			return true;
		}
	}
	return false;
}
/**
 * Returns the RFC 1123 form, which setDateTime reads back (to the second).
 */
public String toString() {
	return format(RFC1123).format(new Date(time));
}
}
