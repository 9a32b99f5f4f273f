/*
 * Holds a service store's details, with the coordinates kept as strings, and moves them between a
 * server JSON object, via deserialize, and an Android Parcel, via CREATOR and writeToParcel.
 * Several properties are filled from JSON keys with different names, so renaming a getter does not
 * change what is read. The Parcel constructor must read the eleven fields in the order
 * writeToParcel writes them.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 门店
 *
 */
@SuppressWarnings("serial")
public class StoreInfo implements Parcelable {
    // 门店编号
    private Guid StoreId;
    // 门店名
    private String Name;
    // 地址
    private String Address;
    // 图片ID
    private Guid ImageId;
    //图片链接
    private String ImageUrl;
    // 电话
    private String Phone;
    // 城市
    private String City;
    // 营业时间
    private String BusinessHours;
    // 维保项目
    private String MaintenanceItems;
    // 经度
    private String Longitude;
    // 纬度
    private String Latitude;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }


    public StoreInfo() {
    }

    /**
     * ImageUrl is read last to match its last place in writeToParcel, not its place among the
     * field declarations; moving either call by itself shifts every later string.
     */
    public StoreInfo(Parcel source) {
        StoreId = (Guid) source.readSerializable();
        Name = source.readString();
        Address = source.readString();
        ImageId = (Guid) source.readSerializable();
        Phone = source.readString();
        City = source.readString();
        BusinessHours = source.readString();
        MaintenanceItems = source.readString();
        Longitude = source.readString();
        Latitude = source.readString();
        ImageUrl=source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // StoreId and ImageId are written as Serializable, so a null identifier is written as null
        // and comes back as null.
        dest.writeSerializable(StoreId);
        dest.writeString(Name);
        dest.writeString(Address);
        dest.writeSerializable(ImageId);
        dest.writeString(Phone);
        dest.writeString(City);
        dest.writeString(BusinessHours);
        dest.writeString(MaintenanceItems);
        dest.writeString(Longitude);
        dest.writeString(Latitude);
        dest.writeString(ImageUrl);
    }

    public static final Parcelable.Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {

        @Override
        public StoreInfo[] newArray(int size) {
            // A negative size is clamped to an empty array instead of letting array creation throw
            // NegativeArraySizeException.
            return new StoreInfo[size < 0 ? 0 : size];
        }

        @Override
        public StoreInfo createFromParcel(Parcel source) {
            return new StoreInfo(source);
        }
    };

    public Guid getStoreId() {
        return StoreId;
    }

    public void setStoreId(Guid storeId) {
        StoreId = storeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public Guid getImageId() {
        return ImageId;
    }

    public void setImageId(Guid imageId) {
        this.ImageId = imageId;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.BusinessHours = businessHours;
    }

    public String getMaintenanceItems() {
        return MaintenanceItems;
    }

    public void setMaintenanceItems(String maintenanceItems) {
        this.MaintenanceItems = maintenanceItems;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public static StoreInfo deserialize(JSONObject jsonObject) {
        StoreInfo storeInfo = new StoreInfo();
        storeInfo.setStoreId(JsonUtility.optGuid(jsonObject, "StoreId"));
        storeInfo.setName(jsonObject.optString("Name"));
        storeInfo.setAddress(jsonObject.optString("Address"));
        storeInfo.setImageId(JsonUtility.optGuid(jsonObject, "ImageId"));
        // The phone number comes from the JSON key Telephone.
        storeInfo.setPhone(jsonObject.optString("Telephone"));
        storeInfo.setCity(jsonObject.optString("City"));
        // Business hours and maintenance items come from the keys OperatingHours and
        // OperatingScope.
        storeInfo.setBusinessHours(jsonObject.optString("OperatingHours"));
        storeInfo.setMaintenanceItems(jsonObject.optString("OperatingScope"));
        // The coordinates stay as the raw optString text with no numeric conversion, so a missing
        // key gives "" rather than 0.
        storeInfo.setLongitude(jsonObject.optString("Longitude"));
        storeInfo.setLatitude(jsonObject.optString("Latitude"));
        // ImageUrl is taken from the JSON key Code, not from a key named after the field.
        storeInfo.setImageUrl(jsonObject.optString("Code"));

        return storeInfo;
    }
}
