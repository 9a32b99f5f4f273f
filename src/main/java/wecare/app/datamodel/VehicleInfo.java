/*
 * Holds one vehicle's record and its maintenance items, and moves it between three forms: rows of
 * the xUtils table vehicleinfo through the @Table, @Column and @Finder annotations, a server JSON
 * object through the static deserialize, and an Android Parcel through writeToParcel, the Parcel
 * constructor and CREATOR. deserialize fills every field through its setter and sets Mileage
 * before it parses the VehicleMaintenanceItems array, so each item is built with the vehicle's
 * parsed mileage. The Parcel path writes and reads the fields in one fixed sequence, so the
 * constructor and writeToParcel have to change together. The item list is one mutable instance
 * that the getter, both setters, addVehicleMaintenanceItem and both parsers share.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "vehicleinfo")
public class VehicleInfo extends EntityBase implements Parcelable {

	@Column(column = "VehicleId")
	private Guid VehicleId;
	@Column(column = "LicensePlateNumber")
	private String LicensePlateNumber;
	@Column(column = "SalesName")
	private String SalesName;
	@Column(column = "SalesVersion")
	private String SalesVersion;

	@Column(column = "SalesYear")
	private String SalesYear;

	@Column(column = "FrontImageId")
	private Guid FrontImageId;

	@Column(column = "BackImageId")
	private Guid BackImageId;

	@Column(column = "SideImageId")
	private Guid SideImageId;

	@Column(column = "FuelType")
	private String FuelType;

	@Column(column = "FuelLabel")
	private String FuelLabel;
	@Column(column = "DriveModality")
	private String DriveModality;

	@Column(column = "CarBodyType")
	private String CarBodyType;

	@Column(column = "Vin")
	private String Vin;

	@Column(column = "ImageId")
	private Guid ImageId;

	/**
	 * Starts at 0 on a new instance; deserialize overwrites it with optDouble, which gives NaN
	 * when the Mileage key is absent.
	 */
	@Column(column = "Mileage")
	private double Mileage = 0;

	@Column(column = "FuelTankCubage")
	private int FuelTankCubage;

	@Column(column = "Color")
	private String Color;
	@Column(column = "FrontTiresNorms")
	private String FrontTiresNorms;
	@Column(column = "BehindTiresNorms")
	private String BehindTiresNorms;
	@Column(column = "SpareWheelNorms")
	private String SpareWheelNorms;

	@Column(column = "CylinderVolume")
	private String CylinderVolume;
	/**
	 * The lowercase fields vehicleBrand and series still map to the capitalised columns
	 * VehicleBrand and Series, and deserialize reads them from the capitalised JSON keys as well.
	 */
	@Column(column = "VehicleBrand")
	private String vehicleBrand;
	@Column(column = "Series")
	private String series;
	@Column(column = "VehicleManufacturer")
	private String VehicleManufacturer;
	@Column(column = "LogoImageUrl")
	private String LogoImageUrl;
	@Column(column = "Models")
	private String Models;

	/**
	 * xUtils fills this with the VehicleMaintenanceItemInfo rows whose VehicleInfoId column equals
	 * this entity's id. The initializer gives each instance, including one built from a Parcel, an
	 * empty list before any item is added, until a setter replaces it.
	 */
	@Finder(valueColumn = "id", targetColumn = "VehicleInfoId")
	private List<VehicleMaintenanceItemInfo> VehicleMaintenanceItems = new ArrayList<VehicleMaintenanceItemInfo>();

	public String getVehicleManufacturer() {
		return VehicleManufacturer;
	}

	public void setVehicleManufacturer(String vehicleManufacturer) {
		VehicleManufacturer = vehicleManufacturer;
	}

	public String getLogoImageUrl() {
		return LogoImageUrl;
	}

	public String getModels() {
		return Models;
	}

	public void setModels(String models) {
		Models = models;
	}

	public void setLogoImageUrl(String logoImageUrl) {
		LogoImageUrl = logoImageUrl;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later changes through either
	 * reference are seen by both; a call with an ArrayList argument binds to the more specific
	 * ArrayList overload below, which does the same.
	 */
	public void setVehicleMaintenanceItems(
			List<VehicleMaintenanceItemInfo> vehicleMaintenanceItems) {
		VehicleMaintenanceItems = vehicleMaintenanceItems;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getVehicleBrand() {
		return vehicleBrand;
	}

	public void setVehicleBrand(String vehicleBrand) {
		this.vehicleBrand = vehicleBrand;
	}

	/**
	 * Leaves every field at its default: null references, Mileage 0, FuelTankCubage 0 and an empty
	 * item list.
	 */
	public VehicleInfo() {
		super();
	}

	/**
	 * Reads the values in exactly the order writeToParcel writes them; reordering or changing a
	 * type on one side alone shifts every later read onto the wrong bytes.
	 */
	public VehicleInfo(Parcel in) {
		// Guid values cross the Parcel as Serializable and are cast back, so a null Guid comes
		// back as null.
		VehicleId = (Guid) in.readSerializable();
		LicensePlateNumber = in.readString();
		SalesName = in.readString();
		SalesVersion = in.readString();
		SalesYear = in.readString();
		FrontImageId = (Guid) in.readSerializable();
		BackImageId = (Guid) in.readSerializable();
		SideImageId = (Guid) in.readSerializable();
		FuelType = in.readString();
		FuelLabel = in.readString();
		DriveModality = in.readString();
		CarBodyType = in.readString();
		Vin = in.readString();
		ImageId = (Guid) in.readSerializable();
		Mileage = in.readDouble();
		FuelTankCubage = in.readInt();
		Color = in.readString();
		FrontTiresNorms = in.readString();
		BehindTiresNorms = in.readString();
		SpareWheelNorms = in.readString();
		CylinderVolume = in.readString();
		vehicleBrand = in.readString();
		series = in.readString();
		VehicleManufacturer = in.readString();
		LogoImageUrl = in.readString();
		Models = in.readString();
		// Appends into the list the field initializer already created, using this class loader so
		// each Parcelable item is rebuilt through its own CREATOR.
		in.readList(VehicleMaintenanceItems, VehicleMaintenanceItemInfo.class
				.getClassLoader());
	}

	/**
	 * String fields use optString, so a missing key yields an empty string rather than null; Guid
	 * fields go through JsonUtility.optGuid, and FuelTankCubage uses optInt, which yields 0 for a
	 * missing key.
	 */
	public static VehicleInfo deserialize(JSONObject value) {
		VehicleInfo info = new VehicleInfo();
		info.setVehicleId(JsonUtility.optGuid(value, "VehicleId"));
		info.setLicensePlateNumber(value.optString("LicensePlateNumber"));
		info.setSalesName(value.optString("SalesName"));
		info.setSalesVersion(value.optString("SalesVersion"));
		info.setSalesYear(value.optString("SalesYear"));
		info.setFrontImageId(JsonUtility.optGuid(value, "FrontImageId"));
		info.setBackImageId(JsonUtility.optGuid(value, "BackImageId"));
		info.setSideImageId(JsonUtility.optGuid(value, "SideImageId"));
		info.setFuelType(value.optString("FuelType"));
		info.setFuelLabel(value.optString("FuelLabel"));// 燃料标号
		info.setDriveModality(value.optString("DriveModality"));// 驱动方式
		info.setCarBodyType(value.optString("CarBodyType"));// 车体类别
		info.setVin(value.optString("Vin"));
		info.setImageId(JsonUtility.optGuid(value, "ImageId"));
		// This has to precede the item loop, because every item is parsed with info.getMileage().
		info.setMileage(value.optDouble("Mileage"));
		info.setFuelTankCubage(value.optInt("FuelTankCubage"));
		info.setColor(value.optString("Color"));
		info.setSeries(value.optString("Series"));
		info.setVehicleBrand(value.optString("VehicleBrand"));
		info.setFrontTiresNorms(value.optString("FrontTiresNorms"));
		info.setBehindTiresNorms(value.optString("BehindTiresNorms"));
		info.setSpareWheelNorms(value.optString("SpareWheelNorms"));
		info.setCylinderVolume(value.optString("CylinderVolume"));
		info.setVehicleManufacturer(value.optString("VehicleManufacturer"));
		info.setLogoImageUrl(value.optString("LogoImageUrl"));
		info.setModels(value.optString("Models"));
		// A missing or non-array VehicleMaintenanceItems value gives null here and leaves the list
		// empty; otherwise items are appended in array order, so an array of three objects yields
		// items at indexes 0, 1 and 2.
		JSONArray items = value.optJSONArray("VehicleMaintenanceItems");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				VehicleMaintenanceItemInfo maintenanceInfo = VehicleMaintenanceItemInfo
						.deserialize(items.optJSONObject(i),
								info.getMileage());
				info.addVehicleMaintenanceItem(maintenanceInfo);
			}
		}
		return info;
	}

	public Guid getVehicleId() {
		return VehicleId;
	}

	public void setVehicleId(Guid vehicleId) {
		VehicleId = vehicleId;
	}

	public String getLicensePlateNumber() {
		return LicensePlateNumber;
	}

	public void setLicensePlateNumber(String licensePlateNumber) {
		LicensePlateNumber = licensePlateNumber;
	}

	public String getSalesName() {
		return SalesName;
	}

	public void setSalesName(String salesName) {
		SalesName = salesName;
	}

	public String getSalesVersion() {
		return SalesVersion;
	}

	public void setSalesVersion(String salesVersion) {
		SalesVersion = salesVersion;
	}

	public Guid getFrontImageId() {
		return FrontImageId;
	}

	public void setFrontImageId(Guid frontImageId) {
		FrontImageId = frontImageId;
	}

	public Guid getBackImageId() {
		return BackImageId;
	}

	public void setBackImageId(Guid backImageId) {
		BackImageId = backImageId;
	}

	public Guid getSideImageId() {
		return SideImageId;
	}

	public void setSideImageId(Guid sideImageId) {
		SideImageId = sideImageId;
	}

	public String getVin() {
		return Vin;
	}

	public void setVin(String vin) {
		Vin = vin;
	}

	public Guid getImageId() {
		return ImageId;
	}

	public void setImageId(Guid imageId) {
		ImageId = imageId;
	}

	public double getMileage() {
		return Mileage;
	}

	public void setMileage(double mileage) {
		Mileage = mileage;
	}

	/**
	 * Returns the live list, not a copy: adding or removing through it changes this entity and
	 * what writeToParcel sends.
	 */
	public List<VehicleMaintenanceItemInfo> getVehicleMaintenanceItems() {
		return VehicleMaintenanceItems;
	}

	public void setVehicleMaintenanceItems(
			ArrayList<VehicleMaintenanceItemInfo> vehicleMaintenanceItems) {
		VehicleMaintenanceItems = vehicleMaintenanceItems;
	}

	/**
	 * Skips null, so this method never puts a null entry into the list; it does not skip
	 * duplicates, even though the item's equals treats two items with the same PartCategoryId as
	 * equal.
	 */
	public void addVehicleMaintenanceItem(
			VehicleMaintenanceItemInfo vehicleMaintenanceItem) {
		if (vehicleMaintenanceItem != null) {
			VehicleMaintenanceItems.add(vehicleMaintenanceItem);
		}
	}

	public String getSalesYear() {
		return SalesYear;
	}

	public void setSalesYear(String salesYear) {
		SalesYear = salesYear;
	}

	public String getFuelType() {
		return FuelType;
	}

	public void setFuelType(String fuelType) {
		FuelType = fuelType;
	}

	public String getFuelLabel() {
		return FuelLabel;
	}

	public void setFuelLabel(String fuelLabel) {
		FuelLabel = fuelLabel;
	}

	public String getDriveModality() {
		return DriveModality;
	}

	public void setDriveModality(String driveModality) {
		DriveModality = driveModality;
	}

	public String getCarBodyType() {
		return CarBodyType;
	}

	public void setCarBodyType(String carBodyType) {
		CarBodyType = carBodyType;
	}

	public int getFuelTankCubage() {
		return FuelTankCubage;
	}

	public void setFuelTankCubage(int fuelTankCubage) {
		FuelTankCubage = fuelTankCubage;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getFrontTiresNorms() {
		return FrontTiresNorms;
	}

	public void setFrontTiresNorms(String frontTiresNorms) {
		FrontTiresNorms = frontTiresNorms;
	}

	public String getBehindTiresNorms() {
		return BehindTiresNorms;
	}

	public void setBehindTiresNorms(String behindTiresNorms) {
		BehindTiresNorms = behindTiresNorms;
	}

	public String getSpareWheelNorms() {
		return SpareWheelNorms;
	}

	public void setSpareWheelNorms(String spareWheelNorms) {
		SpareWheelNorms = spareWheelNorms;
	}

	public String getCylinderVolume() {
		return CylinderVolume;
	}

	public void setCylinderVolume(String cylinderVolume) {
		CylinderVolume = cylinderVolume;
	}

	/**
	 * 0 declares that the parcelled contents carry no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the same order the Parcel constructor reads them: Guids as
	 * Serializable, Mileage as a double, FuelTankCubage as an int, the strings in between, and the
	 * item list last through writeList, which writes each item as a Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(VehicleId);
		dest.writeString(LicensePlateNumber);
		dest.writeString(SalesName);
		dest.writeString(SalesVersion);
		dest.writeString(SalesYear);
		dest.writeSerializable(FrontImageId);
		dest.writeSerializable(BackImageId);
		dest.writeSerializable(SideImageId);
		dest.writeString(FuelType);
		dest.writeString(FuelLabel);
		dest.writeString(DriveModality);
		dest.writeString(CarBodyType);
		dest.writeString(Vin);
		dest.writeSerializable(ImageId);
		dest.writeDouble(Mileage);
		dest.writeInt(FuelTankCubage);
		dest.writeString(Color);
		dest.writeString(FrontTiresNorms);
		dest.writeString(BehindTiresNorms);
		dest.writeString(SpareWheelNorms);
		dest.writeString(CylinderVolume);
		dest.writeString(vehicleBrand);
		dest.writeString(series);
		dest.writeString(VehicleManufacturer);
		dest.writeString(LogoImageUrl);
		dest.writeString(Models);
		dest.writeList(VehicleMaintenanceItems);

	}

	/**
	 * Android looks this static field up by name to rebuild a VehicleInfo from a Parcel.
	 */
	public static final Parcelable.Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {

		@Override
		public VehicleInfo[] newArray(int size) {
			// Math.max turns a negative size into an empty array instead of a
			// NegativeArraySizeException; a size of 3 gives an array of three null slots.
			return new VehicleInfo[Math.max(size, 0)];
		}

		@Override
		public VehicleInfo createFromParcel(Parcel in) {
			return new VehicleInfo(in);
		}
	};

}
