// Replacement for the maker's android.common library: date formatting and lenient parsing.
package android.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtility {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", DEFAULT_PATTERN, "yyyy-MM-dd"};

    /** "" for a null date. */
    public static String getDateTimeString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getDateTimeString(Date date) {
        return getDateTimeString(date, DEFAULT_PATTERN);
    }

    /** Reads the server's date forms (ISO with or without time/zone, or "/Date(ms)/"); null if none fits. */
    public static Date covertStringToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("/Date(")) {
            try {
                return new Date(Long.parseLong(s.replaceAll("^/Date\\((-?\\d+).*$", "$1")));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /** Parses the start of the text with the pattern (trailing text such as a time is ignored); null on failure. */
    public static Date covertStringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.US).parse(text.trim(), new ParsePosition(0));
    }

    /** first - second, in milliseconds. */
    public static double getDateDiffInMilliSeconds(Date first, Date second) {
        return first.getTime() - second.getTime();
    }
}
