package wecare.app.utils;

import android.text.TextUtils;

public class CheckUtils {
	/**
	 * True for text worth showing: not null, not blank and not the literal "null".
	 */
	public static boolean checkString(String str) {
		return !TextUtils.isEmpty(str) && str.trim().length() > 0 && !"null".equals(str.trim());
	}
}
