// Replacement for the maker's android.common library: fills URL templates and joins URL parts.
package android.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtility {
    /** Replaces {0}, {1}, ... with the form-encoded text of each argument (null gives ""). */
    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            String value = args[i] == null ? "" : args[i].toString();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            result = result.replace("{" + i + "}", value);
        }
        return result;
    }

    /** Joins two parts with exactly one "/". */
    public static String combine(String base, String part) {
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (part.startsWith("/")) {
            part = part.substring(1);
        }
        return base + "/" + part;
    }
}
