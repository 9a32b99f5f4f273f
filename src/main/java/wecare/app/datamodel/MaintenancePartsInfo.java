/*
 * Holds one part used in a maintenance job as xUtils database columns, and builds it from a server
 * JSON object. deserialize creates a fresh instance and copies each JSON key through the matching
 * setter, so a missing key leaves the org.json fallback value in place rather than failing.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.common.json.JsonUtility;

import com.lidroid.xutils.db.annotation.Column;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class MaintenancePartsInfo extends EntityBase{
	
	@Column(column = "PartId")
	private Guid PartId;
	
	@Column(column = "Name")
	private String Name;
	
	@Column(column = "ImageId")
	private Guid ImageId;
	
	@Column(column = "Brand")
	private String Brand;
	
	@Column(column = "UnitPrice")
	private double UnitPrice;
	
	@Column(column = "Quantity")
	private double Quantity;
	
	@Column(column = "PartImageUrl")
	private String PartImageUrl;
	
	@Column(column = "PurchaseChannel")
	private PurchaseChannel Channel;
	
	public Guid getPartId() {
		return PartId;
	}

	public void setPartId(Guid partId) {
		PartId = partId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Guid getImageId() {
		return ImageId;
	}

	public void setImageId(Guid imageId) {
		ImageId = imageId;
	}
	
	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}
	
	public double getQuantity() {
		return Quantity;
	}
	
	public String getPartImageUrl() {
		return PartImageUrl;
	}

	public void setPartImageUrl(String partImageUrl) {
		PartImageUrl = partImageUrl;
	}

	public void setQuantity(double quantity) {
		Quantity = quantity;
	}
	
	public PurchaseChannel getChannel() {
		return Channel;
	}

	public void setChannel(PurchaseChannel channel) {
		Channel = channel;
	}
	
	public static MaintenancePartsInfo deserialize(JSONObject jsonObject){
		MaintenancePartsInfo partsInfo = new MaintenancePartsInfo();
		partsInfo.setPartId(JsonUtility.optGuid(jsonObject, "PartId"));
		partsInfo.setName(jsonObject.optString("Name"));
		partsInfo.setImageId(JsonUtility.optGuid(jsonObject, "ImageId"));
		partsInfo.setBrand(jsonObject.optString("Brand"));
		// optDouble returns NaN, not zero, when UnitPrice or Quantity is missing or not numeric,
		// so a NaN here spreads into any total computed from these values.
		partsInfo.setUnitPrice(jsonObject.optDouble("UnitPrice"));
		partsInfo.setQuantity(jsonObject.optDouble("Quantity"));
		partsInfo.setPartImageUrl(jsonObject.optString("PartImageUrl"));
		// optInt gives 0 for a missing Channel, which maps to STORE; any code outside 0 to 2 makes
		// PurchaseChannel.valueOf throw NotSupportedException, and the whole deserialize call
		// fails.
		partsInfo.setChannel(PurchaseChannel.valueOf(jsonObject.optInt("Channel")));
		
		return partsInfo;
	}
}
