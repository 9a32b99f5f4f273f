/*
 * Describes the maintenance schedule of one part category: which part it is, its brand and model,
 * whether it is original, the next due mileage and time, and the mileage and time periods.
 * Instances come either from a server JSON object via deserialize or from an Android Parcel via
 * CREATOR. writeToParcel and the Parcel constructor must handle the same eleven fields in the same
 * order and with the same types, or every later field is read from the wrong bytes.
 */
package wecare.app.datamodel;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class PartDetail implements Parcelable{
	// 物料分类编号
	private Guid PartCategoryId;
	// 物料分类名称
	private String CategoryName;
	// 物料名称
	private String Name;
	// 品牌
	private String Brand = "";
	// 型号
	private String Number = "";
	// 是否原厂件
	private boolean IsOriginal;
	// 下次保养里程
	private double NextMaintenanceMileage;
	// 下次保养时间
	private Date NextMaintenanceTime;
	// 保养里程周期
	private double MaintenanceMileagePeriod;
	// 保养时间周期
	private int MaintenanceTimePeriod;
	// 保养提示
	private String Tips;

	public PartDetail() {}
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; Guid and Date travel as
	 * Serializable, so a null written for either comes back as null.
	 */
	public PartDetail(Parcel source) {
		PartCategoryId = (Guid) source.readSerializable();
		CategoryName = source.readString();
		Name = source.readString();
		Brand = source.readString();
		Number = source.readString();
		// The boolean was written with writeInt as 1 or 0, so any positive value reads back as
		// true.
		IsOriginal = source.readInt() > 0 ? true : false;
		NextMaintenanceMileage = source.readDouble();
		NextMaintenanceTime = (Date) source.readSerializable();
		MaintenanceMileagePeriod = source.readDouble();
		MaintenanceTimePeriod = source.readInt();
		Tips=source.readString();
	}

	/**
	 * optString returns "" for missing text keys, optBoolean false, optDouble NaN for the two
	 * mileage values and optInt 0 for the time period, so a sparse JSON object still yields an
	 * instance.
	 */
	public static PartDetail deserialize(JSONObject jsonObject) {
		PartDetail partDetail = new PartDetail();
		partDetail.setPartCategoryId(JsonUtility.optGuid(jsonObject,
				"PartCategoryId"));
		partDetail.setCategoryName(jsonObject.optString("CategoryName"));
		partDetail.setName(jsonObject.optString("Name"));
		partDetail.setBrand(jsonObject.optString("Brand"));
		partDetail.setNumber(jsonObject.optString("Number"));
		partDetail.setOriginal(jsonObject.optBoolean("IsOriginal"));
		partDetail.setNextMaintenanceMileage(jsonObject.optDouble("NextMaintenanceMileage"));
		// The time arrives as text and is parsed by DateTimeUtility; a missing key passes it an
		// empty string.
		partDetail.setNextMaintenanceTime(DateTimeUtility.covertStringToDate(jsonObject.optString("NextMaintenanceTime")));
		partDetail.setMaintenanceMileagePeriod(jsonObject
				.optDouble("MaintenanceMileagePeriod"));
		partDetail.setMaintenanceTimePeriod(jsonObject.optInt("MaintenanceTimePeriod"));
		partDetail.setTips(jsonObject.optString("Tips"));

		return partDetail;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(PartCategoryId);
		dest.writeString(CategoryName);
		dest.writeString(Name);
		dest.writeString(Brand);
		dest.writeString(Number);
		dest.writeInt(IsOriginal ? 1 : 0);
		dest.writeDouble(NextMaintenanceMileage);
		dest.writeSerializable(NextMaintenanceTime);
		dest.writeDouble(MaintenanceMileagePeriod);
		dest.writeInt(MaintenanceTimePeriod);
		dest.writeString(Tips);
	}

	public static final Parcelable.Creator<PartDetail> CREATOR = new Creator<PartDetail>() {

		@Override
		public PartDetail[] newArray(int size) {
			// A negative size is clamped to an empty array instead of letting array creation throw
			// NegativeArraySizeException.
			return new PartDetail[size < 0 ? 0 : size];
		}

		@Override
		public PartDetail createFromParcel(Parcel source) {
			return new PartDetail(source);
		}
	};
	
	public Guid getPartCategoryId() {
		return PartCategoryId;
	}

	public void setPartCategoryId(Guid partCategoryId) {
		this.PartCategoryId = partCategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		this.Brand = brand;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		this.Number = number;
	}

	public boolean isOriginal() {
		return IsOriginal;
	}

	public void setOriginal(boolean isOriginal) {
		this.IsOriginal = isOriginal;
	}

	public double getNextMaintenanceMileage() {
		return NextMaintenanceMileage;
	}

	public void setNextMaintenanceMileage(double nextMaintenanceMileage) {
		this.NextMaintenanceMileage = nextMaintenanceMileage;
	}

	public Date getNextMaintenanceTime() {
		return NextMaintenanceTime;
	}

	public void setNextMaintenanceTime(Date nextMaintenanceTime) {
		this.NextMaintenanceTime = nextMaintenanceTime;
	}

	public double getMaintenanceMileagePeriod() {
		return MaintenanceMileagePeriod;
	}

	public void setMaintenanceMileagePeriod(double maintenanceMileagePeriod) {
		this.MaintenanceMileagePeriod = maintenanceMileagePeriod;
	}

	public int getMaintenanceTimePeriod() {
		return MaintenanceTimePeriod;
	}

	public void setMaintenanceTimePeriod(int maintenanceTimePeriod) {
		this.MaintenanceTimePeriod = maintenanceTimePeriod;
	}
	
	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		this.Tips = tips;
	}
}
