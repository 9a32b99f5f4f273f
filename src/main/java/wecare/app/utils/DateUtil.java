package wecare.app.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * The "last updated" label of the pull-to-refresh header, with the current date and time.
	 */
	public static String getFormatRefreshDate(Context context) {
		long now = System.currentTimeMillis();
		String time = context == null
				? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(now))
				: DateUtils.formatDateTime(context, now, DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		return "最后更新：" + time;
	}

	/** Today at its first instant: the earliest a booking date picker may offer. */
	public static Date getCurTime() {
		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}
}
