/*
 * Holds one maintenance record, including its list of parts, built either from a server JSON
 * object by deserialize or from a Parcel when it is passed between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, since
 * a Parcel carries no field names. The parts go through MaintenancePartDetail's own parceling.
 * Status is carried as an integer through MaintenanceStatus, and the manual-edit flag as a string.
 */
package wecare.app.datamodel;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceDetail implements Parcelable{
    /**
     * Reads in the order writeToParcel writes: id, date, store name, mileage, plate, address,
     * mechanic, status, phone, price, parts and flag; swapping two lines would shift every later
     * value.
     */
    public MaintenanceDetail(Parcel in) {
        Id = (Guid)in.readSerializable();
        DateTime = (Date)in.readSerializable();
        StoreName = in.readString();
        Mileage = in.readDouble();
        LicensePlateNumber = in.readString();
        StoreAddress = in.readString();
        Mechanic = in.readString();
        Status = MaintenanceStatus.valueOf(in.readInt());
        Phone = in.readString();
        SalesPrice = in.readDouble();
        // Parts is already an empty list here because field initializers run before the
        // constructor body, so readList appends into it.
        in.readList(Parts, MaintenancePartDetail.class.getClassLoader());
        // The flag was written as the text true or false; parseBoolean returns false for anything
        // else.
        isEditByHand = Boolean.parseBoolean(in.readString());
    }
    public MaintenanceDetail() {}

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MaintenanceDetail> CREATOR = new Parcelable.Creator<MaintenanceDetail>() {
        public MaintenanceDetail createFromParcel(Parcel in) {
            return new MaintenanceDetail(in);
        }
        @Override
        public MaintenanceDetail[] newArray(int size) {
            return new MaintenanceDetail[size];
        }
    };

    private boolean isEditByHand;

    public boolean isEditByHand() {
        return isEditByHand;
    }

    public void setEditByHand(boolean isEditByHand) {
        this.isEditByHand = isEditByHand;
    }

    private Guid Id;
    public Guid getId() {
        return Id;
    }

    public void setId(Guid id) {
        Id = id;
    }

    private Date DateTime;
    public Date getDateTime() {
        return DateTime;
    }

    public void setDateTime(Date dateTime) {
        DateTime = dateTime;
    }

    private String StoreName;
    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    private double Mileage;
    public double getMileage() {
        return Mileage;
    }

    public void setMileage(double mileage) {
        Mileage = mileage;
    }

    private String LicensePlateNumber;
    public String getLicensePlateNumber() {
        return LicensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        LicensePlateNumber = licensePlateNumber;
    }

    private String StoreAddress;
    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        StoreAddress = storeAddress;
    }

    private String Mechanic;
    public String getMechanic() {
        return Mechanic;
    }

    public void setMechanic(String mechanic) {
        Mechanic = mechanic;
    }

    private MaintenanceStatus Status;
    public MaintenanceStatus getStatus() {
        return Status;
    }

    public void setStatus(MaintenanceStatus status) {
        Status = status;
    }

    private String Phone;
    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    private double SalesPrice;
    public double getSalesPrice() {
        return SalesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        SalesPrice = salesPrice;
    }

    private List<MaintenancePartDetail> Parts = new ArrayList<MaintenancePartDetail>();
    public List<MaintenancePartDetail> getParts() {
        return Parts;
    }

    public void setParts(List<MaintenancePartDetail> parts) {
        Parts = parts;
    }

    /**
     * Several JSON keys differ from the field names: ReservedDate feeds the date, KM the mileage,
     * MechanicName the mechanic and IsFromUser the manual-edit flag. Missing keys fall back to
     * org.json defaults: an empty string for text, NaN for doubles, 0 for status and false for the
     * flag.
     */
    public static MaintenanceDetail deserialize(JSONObject jsonObject){
        MaintenanceDetail m = new MaintenanceDetail();
        m.setId(JsonUtility.optGuid(jsonObject, "Id"));
        m.setDateTime(DateTimeUtility.covertStringToDate(jsonObject.optString("ReservedDate")));
        m.setStoreName(jsonObject.optString("StoreName"));
        m.setMileage(jsonObject.optDouble("KM"));
        m.setLicensePlateNumber(jsonObject.optString("LicensePlateNumber"));
        m.setStoreAddress(jsonObject.optString("StoreAddress"));
        m.setMechanic(jsonObject.optString("MechanicName"));
        m.setStatus(MaintenanceStatus.valueOf(jsonObject.optInt("Status")));
        m.setPhone(jsonObject.optString("Phone"));
        m.setSalesPrice(jsonObject.optDouble("SalesPrice"));
        JSONArray array = jsonObject.optJSONArray("Parts");
        int length = array.length();
        // Each element of the Parts array becomes one MaintenancePartDetail appended to the list
        // the new object already owns.
        for (int index = 0; index<length; index++){
            m.getParts().add(MaintenancePartDetail.deserialize(array.optJSONObject(index)));
        }
        m.setEditByHand(jsonObject.optBoolean("IsFromUser"));
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Id);
        dest.writeSerializable(DateTime);
        dest.writeString(StoreName);
        dest.writeDouble(Mileage);
        dest.writeString(LicensePlateNumber);
        dest.writeString(StoreAddress);
        dest.writeString(Mechanic);
        // Status goes in as MaintenanceStatus's integer code and comes back through
        // MaintenanceStatus.valueOf in the constructor.
        dest.writeInt(MaintenanceStatus.toInt(Status));
        dest.writeString(Phone);
        dest.writeDouble(SalesPrice);
        // writeList stores each part with its class, so readList can rebuild it with
        // MaintenancePartDetail's class loader.
        dest.writeList(Parts);
        dest.writeString(String.valueOf(isEditByHand));
    }
}
