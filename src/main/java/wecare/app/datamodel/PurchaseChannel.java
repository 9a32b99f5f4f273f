/*
 * Lists where a part was bought and maps each channel to and from the integer codes 0, 1 and 2,
 * which follow declaration order.
 */
package wecare.app.datamodel;

import android.common.exception.NotSupportedException;

public enum PurchaseChannel {
	STORE, 
	ONLINE, 
	BYO;
	
	public static int toInt(PurchaseChannel channel) {
		int result;

		switch (channel) {
		case STORE:
			result = 0;
			break;
		case ONLINE:
			result = 1;
			break;
		case BYO:
			result=2;
			break;	
		default:
			throw new NotSupportedException("PurchaseChannel.toInt", channel.toString());
		}
		return result;
	}
	
	/**
	 * Any code outside 0 to 2 throws NotSupportedException rather than returning null, and a null
	 * channel passed to toInt throws NullPointerException.
	 */
	public static PurchaseChannel valueOf(int channel) {
		PurchaseChannel result;
		switch (channel) {
		case 0:
			result = STORE;
			break;
		case 1:
			result = ONLINE;
			break;
		case 2:
			result = BYO;
			break;
		default:
			throw new NotSupportedException("PurchaseChannel.valueOf", String.valueOf(channel)
					+ " is an illegal type.");
		}
		return result;
	}
}
