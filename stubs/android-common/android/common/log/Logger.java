// Replacement for the maker's android.common library: logging to the Android log.
package android.common.log;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
