/*
 * Logs deprecated-attribute warnings and filters repeated clicks, keeping the last accepted click
 * time in static state shared by every caller.
 */
package wecare.app.view;

import android.util.Log;

public class Utils {
	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		Log.w(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}

	private static long lastClickTime;

	static long mInterval = 500;

	/**
	 * 判断是否是快速双击
	 *
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// With the default 500 ms, clicks at t, t+300 and t+600 give false, true, false, since a
		// rejected click leaves lastClickTime unchanged.
		if (0 < timeD && timeD < mInterval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 设置快速双击的间隔
	 *
	 * @param interval
	 *            间隔时间
	 */
	public static void setInterval(long interval) {
		mInterval = interval;
	}
}
