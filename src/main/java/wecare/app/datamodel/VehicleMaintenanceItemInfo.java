/*
 * Represents one maintenance item of a vehicle, with its part category, prices, last and next
 * service time and mileage and a progress percentage, and carries it as an xUtils table row, an
 * Android Parcel and a JSON object. deserialize maps the server fields through setters and
 * multiplies CurrentPercentage by 100. The Parcel constructor and writeToParcel exchange fields in
 * one fixed order that ends with the inherited id. computeVehicleWastage derives a 0 to 100
 * progress value from mileage and time, and equals and hashCode identify an item only by
 * PartCategoryId.
 */
package wecare.app.datamodel;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

import org.json.JSONObject;

// 获得车辆以及车辆的保养项目
@Table(name = "VehicleMaintenanceItemInfo")
public class VehicleMaintenanceItemInfo extends EntityBase implements
		Parcelable {
	@Column(column = "PartCategoryId")
	private Guid PartCategoryId;
	@Column(column = "Name")
	private String Name;
	@Column(column = "PartId")
	private Guid PartId;
	@Column(column = "Description")
	private String Description;

	@Column(column = "StorePackagePrice")
	private double StorePackagePrice;
	@Column(column = "StoreServicePrice")
	private double StoreServicePrice;
	@Column(column = "LastMaintenanceTime")
	private Date LastMaintenanceTime;

	@Column(column = "LastMaintenanceMileage")
	private double LastMaintenanceMileage;
	@Column(column = "NextMaintenanceTime")
	private Date NextMaintenanceTime;
	@Column(column = "NextMaintenanceMileage")
	private double NextMaintenanceMileage;
	/**
	 * Only deserialize scales this value; the setter and the Parcel path keep whatever they are
	 * given.
	 */
	@Column(column = "CurrentPercentage")
	private double CurrentPercentage;
	/**
	 * Both flags default to false and cross the Parcel as the ints 1 or 0.
	 */
	@Column(column = "HasItems")
	private boolean HasItems = false;
	@Column(column = "isBanner")
	private boolean isBanner = false; //是否是广告位
	/**
	 * xUtils links these rows by matching this item's id against VehicleMaintenanceItemInfoId; the
	 * Parcel path neither writes nor reads the field, so an instance rebuilt from a Parcel holds
	 * null here.
	 */
	@Finder(valueColumn = "id", targetColumn = "VehicleMaintenanceItemInfoId")
	private MaintenancePartsInfo maintenancePartsInfo;
	@Column(column = "vehicleInfoId")
	private String vehicleInfoId;
	@Column(column="OnLineBuyMoney")
	private double onLineBuyMoney;

	/**
	 * Boxed so it can hold null; deserialize never sets it, so a parsed item has null here.
	 */
	@Column(column="VisiPriceValue")
	private Double visiPriceValue;
	public boolean isBanner()
	{
		return isBanner;
	}

	public void setBanner(boolean isBanner)
	{
		this.isBanner = isBanner;
	}

	public boolean isHasItems()
	{
		return HasItems;
	}

	public void setHasItems(boolean hasItems)
	{
		HasItems = hasItems;
	}

	public double getOnLineBuyMoney() {
		return onLineBuyMoney;
	}

	public void setOnLineBuyMoney(double onLineBuyMoney) {
		this.onLineBuyMoney = onLineBuyMoney;
	}

	public Double getVisiPriceValue() {
		return visiPriceValue;
	}

	public void setVisiPriceValue(Double visiPriceValue) {
		this.visiPriceValue = visiPriceValue;
	}

	public double getCurrentPercentage()
	{
		return CurrentPercentage;
	}



	public void setCurrentPercentage(double currentPercentage)
	{
		CurrentPercentage = currentPercentage;
	}



	public String getVehicleInfoId()
	{
		return vehicleInfoId;
	}



	public void setVehicleInfoId(String vehicleInfoId)
	{
		this.vehicleInfoId = vehicleInfoId;
	}



	public VehicleMaintenanceItemInfo()
	{
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the two booleans come back from ints, where
	 * only 1 means true, and the inherited id is read last to match the final writeInt.
	 */
	public VehicleMaintenanceItemInfo(Parcel in)
	{
		PartCategoryId = (Guid) in.readSerializable();
		Name = in.readString();
		PartId = (Guid) in.readSerializable();
		Description = in.readString();
		StorePackagePrice = in.readDouble();
		StoreServicePrice = in.readDouble();
		LastMaintenanceTime = (Date) in.readSerializable();
		LastMaintenanceMileage = in.readDouble();
		NextMaintenanceTime = (Date) in.readSerializable();
		NextMaintenanceMileage = in.readDouble();
		CurrentPercentage  = in.readDouble();
		this.HasItems = (in.readInt()==1);
		isBanner = (in.readInt()==1);
		vehicleInfoId = in.readString();
		onLineBuyMoney = in.readDouble();
		visiPriceValue = (Double) in.readSerializable();
		id = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeSerializable(PartCategoryId);
		dest.writeString(Name);
		dest.writeSerializable(PartId);
		dest.writeString(Description);
		dest.writeDouble(StorePackagePrice);
		dest.writeDouble(StoreServicePrice);
		dest.writeSerializable(LastMaintenanceTime);
		dest.writeDouble(LastMaintenanceMileage);
		dest.writeSerializable(NextMaintenanceTime);
		dest.writeDouble(NextMaintenanceMileage);
		dest.writeDouble(CurrentPercentage);
		// Booleans travel as ints because the constructor rebuilds them by comparing with 1.
		dest.writeInt(this.HasItems ? 1 : 0) ;
		dest.writeInt(isBanner ? 1 : 0);
		dest.writeString(vehicleInfoId);
		dest.writeDouble(onLineBuyMoney);
		// Boxed and possibly null, so it travels as a Serializable like the dates.
		dest.writeSerializable(visiPriceValue);
		dest.writeInt(id);



	}

	/**
	 * Builds an item from one JSON object; the dates pass through
	 * DateTimeUtility.covertStringToDate on the optString text, and isBanner, vehicleInfoId,
	 * onLineBuyMoney and visiPriceValue are not read, so they keep false, null, 0 and null.
	 */
	public static VehicleMaintenanceItemInfo deserialize(JSONObject value,
			double VehicleMileage)
	{
		VehicleMaintenanceItemInfo info = new VehicleMaintenanceItemInfo();
		info.setPartCategoryId(JsonUtility.optGuid(value, "PartCategoryId"));
		info.setName(value.optString("Name"));
		info.setPartId(JsonUtility.optGuid(value, "PartId"));
		info.setDescription(value.optString("Description"));
		info.setStorePackagePrice(value.optDouble("StorePackagePrice"));
		info.setStoreServicePrice(value.optDouble("StoreServicePrice"));
		info.setLastMaintenanceTime(DateTimeUtility.covertStringToDate(value
				.optString("LastMaintenanceTime")));
		info.setLastMaintenanceMileage(value
				.optDouble("LastMaintenanceMileage"));

		info.setNextMaintenanceTime(DateTimeUtility.covertStringToDate(value
				.optString("NextMaintenanceTime")));
		info.setNextMaintenanceMileage(value.optDouble("NextMaintenanceMileage"));
		// Converts a fraction to a percentage: a JSON value of 0.5 is stored as 50.0, and a
		// missing key gives NaN, which stays NaN after the multiplication.
		info.setCurrentPercentage(value.optDouble("CurrentPercentage")*100);
		info.setHasItems(value.optBoolean("HasItems"));
		return info;
	}

	/**
	 * Takes the larger of two fractions of progress between the last and next maintenance, one by
	 * mileage and one by elapsed time, scales it by 100, truncates it to an int and clamps it to
	 * 0..100. For example, last 10000, next 15000 and current 12000 give a mileage fraction of
	 * 2000 / 5000 = 0.4; if the time fraction is 0.25, the mileage fraction wins and the result is
	 * 40.
	 */
	private static int computeVehicleWastage(
			VehicleMaintenanceItemInfo maintenanceInfo,
			double currentMileage)
	{
		Date currentDate = new Date();
		double mileageLost = (currentMileage - maintenanceInfo
				.getLastMaintenanceMileage())
				/ (maintenanceInfo.getNextMaintenanceMileage() - maintenanceInfo
						.getLastMaintenanceMileage());

		double duration = DateTimeUtility.getDateDiffInMilliSeconds(
				currentDate, maintenanceInfo.getLastMaintenanceTime())
				/ DateTimeUtility.getDateDiffInMilliSeconds(maintenanceInfo
						.getNextMaintenanceTime(), maintenanceInfo
						.getLastMaintenanceTime());

		int result;
		// A NaN fraction makes this comparison false, so the time fraction is used; a positive
		// overrun over a zero mileage span gives infinity, which wins here, casts to
		// Integer.MAX_VALUE and is capped at 100 below.
		if (mileageLost > duration)
		{
			result = (int) (mileageLost * 100);
		}
		else
		{
			result = (int) (duration * 100);
		}

		// An overdue item, whose chosen fraction exceeds 1, reports 100; a negative result is
		// raised to 0.
		if (result > 100)
		{
			result = 100;
		}

		if (result < 0)
		{
			result = 0;
		}

		return result;
	}

	public Guid getPartCategoryId()
	{
		return PartCategoryId;
	}

	public void setPartCategoryId(Guid partCategoryId)
	{
		PartCategoryId = partCategoryId;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public Guid getPartId()
	{
		return PartId;
	}

	public void setPartId(Guid partId)
	{
		PartId = partId;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public double getStorePackagePrice()
	{
		return StorePackagePrice;
	}

	public void setStorePackagePrice(double storePackagePrice)
	{
		StorePackagePrice = storePackagePrice;
	}

	public double getStoreServicePrice()
	{
		return StoreServicePrice;
	}

	public void setStoreServicePrice(double storeServicePrice)
	{
		StoreServicePrice = storeServicePrice;
	}

	public Date getLastMaintenanceTime()
	{
		return LastMaintenanceTime;
	}

	public void setLastMaintenanceTime(Date lastMaintenanceTime)
	{
		LastMaintenanceTime = lastMaintenanceTime;
	}

	public double getLastMaintenanceMileage()
	{
		return LastMaintenanceMileage;
	}

	public void setLastMaintenanceMileage(double lastMaintenanceMileage)
	{
		LastMaintenanceMileage = lastMaintenanceMileage;
	}

	public Date getNextMaintenanceTime()
	{
		return NextMaintenanceTime;
	}

	public void setNextMaintenanceTime(Date nextMaintenanceTime)
	{
		NextMaintenanceTime = nextMaintenanceTime;
	}

	public double getNextMaintenanceMileage()
	{
		return NextMaintenanceMileage;
	}

	public void setNextMaintenanceMileage(double nextMaintenanceMileage)
	{
		NextMaintenanceMileage = nextMaintenanceMileage;
	}

	public MaintenancePartsInfo getMaintenancePartsInfo()
	{
		return maintenancePartsInfo;
	}

	public void setMaintenancePartsInfo(
			MaintenancePartsInfo maintenancePartsInfo)
	{
		this.maintenancePartsInfo = maintenancePartsInfo;
	}

	public static final Parcelable.Creator<VehicleMaintenanceItemInfo> CREATOR = new Creator<VehicleMaintenanceItemInfo>()
	{

		@Override
		public VehicleMaintenanceItemInfo[] newArray(int size)
		{
			return new VehicleMaintenanceItemInfo[Math.max(size, 0)];
		}

		@Override
		public VehicleMaintenanceItemInfo createFromParcel(Parcel in)
		{
			return new VehicleMaintenanceItemInfo(in);
		}
	};

	/**
	 * Equality depends only on PartCategoryId. Two items with the same category, or both without
	 * one, are equal, whatever their name, prices, dates or mileage. Any other type falls back to
	 * the inherited equals. hashCode follows PartCategoryId too.
	 */
	@Override
	public boolean equals(Object o) {
		// Because equality depends on the category, contains, indexOf and remove on a list of
		// items, such as a vehicle's item list, match any item with the same PartCategoryId, and a
		// HashSet keeps only one item per category.
		if(o instanceof VehicleMaintenanceItemInfo){
			Guid other = ((VehicleMaintenanceItemInfo)o).getPartCategoryId();
			return this.getPartCategoryId() == null ? other == null : this.getPartCategoryId().equals(other);
		}else{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// A null category hashes to 0, so two items without a category, which equals treats as
		// equal, also get equal hash codes.
		return this.getPartCategoryId() == null ? 0 : this.getPartCategoryId().hashCode();
	}
}
