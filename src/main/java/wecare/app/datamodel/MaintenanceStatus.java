/*
 * Lists the states of a maintenance order and converts them to and from integer codes. Codes run 0
 * to 6 in declaration order except CANCELED, which is 10, so ordinal() cannot stand in for toInt.
 */
package wecare.app.datamodel;

import android.common.exception.NotSupportedException;

public enum MaintenanceStatus {
	POSTED,
	REJECTED,
	ACCEPTED,
	ARRIVALED,
	INSPECTING,
	REPAIRING,
	FINISHED,
	CANCELED;

	/**
	 * toInt and valueOf are exact inverses over the eight codes 0 to 6 and 10; a null status
	 * throws NullPointerException at the switch.
	 */
	public static int toInt(MaintenanceStatus status) {
		int result = 0;
		switch (status) {
		case POSTED:
			result = 0;
			break;
		case ACCEPTED:
			result = 2;
			break;
		case ARRIVALED:
			result = 3;
			break;
		case CANCELED:
			result = 10;
			break;
		case FINISHED:
			result = 6;
			break;
		case INSPECTING:
			result = 4;
			break;
		case REJECTED:
			result = 1;
			break;
		case REPAIRING:
			result = 5;
			break;
		default:
			throw new NotSupportedException("Gender.toInt", status.toString());
		}
		return result;
	}

	/**
	 * Codes 7 to 9, and any other unlisted value, throw NotSupportedException instead of returning
	 * null.
	 */
	public static MaintenanceStatus valueOf(int status) {
		MaintenanceStatus result;
		switch (status) {
		case 0:
			result = POSTED;
			break;
		case 1:
			result = REJECTED;
			break;
		case 2:
			result = ACCEPTED;
			break;
		case 3:
			result = ARRIVALED;
			break;			
		case 4:
			result = INSPECTING;
			break;
		case 5:
			result = REPAIRING;
			break;	
		case 6:
			result = FINISHED;
			break;	
		case 10:
			result = CANCELED;
			break;
		default:
			throw new NotSupportedException("Gender.valueOf", String.valueOf(status)
					+ " is an illegal type.");
		}
		return result;
	}
}
