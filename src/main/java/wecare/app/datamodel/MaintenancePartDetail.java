/*
 * Holds one part used in a maintenance record, filled from server JSON by deserialize or rebuilt
 * from a Parcel when a MaintenanceDetail carrying it is passed between components. The Parcel
 * constructor and writeToParcel walk the fields in the same fixed order, since a Parcel holds
 * values only. The purchase channel travels as an integer through PurchaseChannel.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MaintenancePartDetail implements Parcelable {
    /**
     * Reads in this order: name, price, quantity, category id, channel, brand, type name, type
     * code. The order must stay identical to writeToParcel, or later values land in the wrong
     * fields.
     */
    public MaintenancePartDetail(Parcel in) {
        Name = in.readString();
        Price = in.readDouble();
        Quantity = in.readDouble();
        // The id travels through Java serialization and is cast back to Guid.
        PartCategoryId = (Guid)in.readSerializable();
        Channel = PurchaseChannel.valueOf(in.readInt());
        PartBrand = in.readString();
        TypeName = in.readString();
        TypeCode = in.readString();
    }

    public MaintenancePartDetail() {}

    /**
     * When MaintenanceDetail calls Parcel.readList, Android finds this static CREATOR to rebuild
     * each part.
     */
    public static final Parcelable.Creator<MaintenancePartDetail> CREATOR = new Parcelable.Creator<MaintenancePartDetail>() {
        public MaintenancePartDetail createFromParcel(Parcel in) {
            return new MaintenancePartDetail(in);
        }
        @Override
        public MaintenancePartDetail[] newArray(int size) {
            return new MaintenancePartDetail[size];
        }
    };

    private String PartBrand;

    public String getPartBrand() {
        return PartBrand;
    }

    public void setPartBrand(String partBrand) {
        PartBrand = partBrand;
    }

    private String TypeName;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }


    private String TypeCode;

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    private String Name;
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private double Price;
    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    private double Quantity;
    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    private PurchaseChannel Channel;
    public PurchaseChannel getChannel() {
        return Channel;
    }

    public void setChannel(PurchaseChannel channel) {
        Channel = channel;
    }

    private Guid PartCategoryId;
    public Guid getPartCategoryId() {
        return PartCategoryId;
    }

    public void setPartCategoryId(Guid partCategoryId) {
        PartCategoryId = partCategoryId;
    }

    /**
     * The JSON names differ from the fields: PartName feeds Name and MaintenanceCode feeds
     * TypeCode. Absent keys give org.json defaults; for example, a part with no Price gets NaN,
     * and one with no Channel gets whatever PurchaseChannel.valueOf returns for 0.
     */
    public static MaintenancePartDetail deserialize(JSONObject jsonObject){
        MaintenancePartDetail part = new MaintenancePartDetail();
        part.setName(jsonObject.optString("PartName"));
        part.setPrice(jsonObject.optDouble("Price"));
        part.setQuantity(jsonObject.optDouble("Quantity"));
        part.setPartCategoryId(JsonUtility.optGuid(jsonObject, "PartCategoryId"));
        part.setChannel(PurchaseChannel.valueOf(jsonObject.optInt("Channel")));
        part.setPartBrand(jsonObject.optString("PartBrand"));
        part.setTypeCode(jsonObject.optString("MaintenanceCode"));
        part.setTypeName(jsonObject.optString("TypeName"));
        return part;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeDouble(Price);
        dest.writeDouble(Quantity);
        dest.writeSerializable(PartCategoryId);
        // Channel is written as PurchaseChannel's integer code and turned back into the enum by
        // PurchaseChannel.valueOf in the constructor.
        dest.writeInt(PurchaseChannel.toInt(Channel));
        dest.writeString(PartBrand);
        dest.writeString(TypeName);
        dest.writeString(TypeCode);
    }
}
