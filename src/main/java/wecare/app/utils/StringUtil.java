/*
 * Formats the integer part of a number string with a comma between each group of three digits.
 */
package wecare.app.utils;

import android.text.TextUtils;

public class StringUtil {
	//每隔三位数使用逗号（,）分割
	public static String switchToString(String str) {
		String result = "";
		if (!TextUtils.isEmpty(str)) {
			// Everything from the first dot onward is dropped, so "1234567.89" keeps "1234567".
			if (str.indexOf(".") >= 0) {
				int index = str.indexOf(".");
				str = str.substring(0, index);
			}

			int len = str.length();
			if (len > 3) {
				// The first group takes the leftover len % 3 digits. For "1234567" remain is 1,
				// which gives "1," "234," "567," and cutting the last comma leaves "1,234,567".
				// Inputs of three or fewer characters skip this step, and null or empty input
				// returns "".
				int remain = len % 3; // 开始位置
				StringBuilder builder = new StringBuilder();
				int curIndex = 0;
				while (curIndex < len) {
					if (curIndex == 0 && remain != 0) {
						builder.append(str.substring(curIndex, remain));
						builder.append(",");
						curIndex += remain;
					} else {
						builder.append(str.substring(curIndex, curIndex + 3));
						builder.append(",");
						curIndex += 3;
					}
				}
				String value = builder.toString();
				int length = builder.toString().length();
				result = value.substring(0, length - 1);
			} else {
				result = str;
			}
		}
		return result;
	}
}
