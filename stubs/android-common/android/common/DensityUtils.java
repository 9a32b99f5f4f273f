// Replacement for the maker's android.common library: dp to pixel conversion on the device's display.
package android.common;

import android.content.res.Resources;

public class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
