// Replacement for the maker's android.common library: keeps the application context and name.
package android.common;

import android.content.Context;

public class Heart {
    private static Context context;
    private static String appName;

    public static void initialize(Context ctx, String name) {
        context = ctx.getApplicationContext();
        appName = name;
    }
}
