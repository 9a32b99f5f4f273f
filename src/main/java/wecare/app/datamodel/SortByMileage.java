/*
 * Orders maintenance items by their next maintenance time, earliest first; a null time on either
 * item makes compare throw NullPointerException.
 */
package wecare.app.datamodel;

import java.util.Comparator;
import java.util.Date;

public class SortByMileage implements Comparator<VehicleMaintenanceItemInfo> {

	@Override
	public int compare(VehicleMaintenanceItemInfo item1, VehicleMaintenanceItemInfo item2) {

	 	Date time1=item1.getNextMaintenanceTime();
	 	Date time2=item2.getNextMaintenanceTime();

		return time1.compareTo(time2);
	}

}
