/*
 * Orders car category entries by the first character of the upper-cased pinyin sort key of each
 * car name. Only that first character is compared, so two names with the same initial compare as
 * equal and keep no finer order.
 */
package wecare.app.view;

import android.common.ChinesePinyinUtility;
import android.text.TextUtils;

import java.util.Comparator;

import wecare.app.entity.CarCategoryEntity;

/**
 * 车辆排序规则
 *
 */
public class ExternalUserSortRule implements Comparator<CarCategoryEntity> {
	
	/**
	 * One converter is shared by every instance of this comparator.
	 */
	private static ChinesePinyinUtility chinesePinyinUtility = new ChinesePinyinUtility();
	
	@Override
	public int compare(CarCategoryEntity user1, CarCategoryEntity user2) {
		String user1String = chinesePinyinUtility.getSortKey(user1.getCarName()).toUpperCase();
		String user2String = chinesePinyinUtility.getSortKey(user2.getCarName()).toUpperCase();
		
		// An empty key sorts before every other key, and two empty keys compare as equal.
		if (TextUtils.isEmpty(user1String) || TextUtils.isEmpty(user2String)) {
			return TextUtils.isEmpty(user2String) ? (TextUtils.isEmpty(user1String) ? 0 : 1) : -1;
		}
		// For keys "AUDI" and "BMW", 'A' is below 'B', so the result is -1.
		if (user1String.charAt(0) != user2String.charAt(0)) {
			return user1String.charAt(0) > user2String.charAt(0) ? 1 : -1;
		}
		return 0;
	}
}
