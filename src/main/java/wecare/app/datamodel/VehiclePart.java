/*
 * Holds a type name and its list of PartDetail children. Instances are built either from a JSON
 * object by deserialize or from an Android Parcel through CREATOR. writeToParcel and the Parcel
 * constructor move the same two fields in the same order, string first and then list, so a round
 * trip restores both.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehiclePart implements Parcelable {
    public VehiclePart() {
    }

    /**
     * Reads "TypeName" with optString, which gives an empty string rather than null when the key
     * is absent. It then turns each element of "PartCategories" into a PartDetail in array order.
     * The "PartCategories" array must be present, because its length is read without a check.
     */
    public static VehiclePart deserialize(JSONObject jsonObject) {
        VehiclePart vehicleParts = new VehiclePart();
        vehicleParts.setTypeName(jsonObject.optString("TypeName"));
        List<PartDetail> partDetails = new ArrayList<PartDetail>();
        JSONArray array = jsonObject.optJSONArray("PartCategories");
        int count = array.length();
        for (int i = 0; i < count; i++) {
            partDetails.add(PartDetail.deserialize(array.optJSONObject(i)));
        }
        vehicleParts.setPartCategories(partDetails);
        return vehicleParts;
    }

    /**
     * vehicle Specification type.
     */
    private String TypeName;

    /**
     * vehicle Specification children.
     */
    private List<PartDetail> PartCategories;

    /**
     * Reads fields in the order writeToParcel wrote them. The list is created first because
     * readList appends into an existing list instead of returning a new one.
     */
    public VehiclePart(Parcel in) {
        TypeName = in.readString();
        PartCategories = new ArrayList<PartDetail>();
        in.readList(PartCategories, PartDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TypeName);
        dest.writeList(PartCategories);
    }

    /**
     * Parcel.readList and readParcelable look up this field by reflection to rebuild instances.
     */
    public static final Creator<VehiclePart> CREATOR = new Creator<VehiclePart>() {
        @Override
        public VehiclePart createFromParcel(Parcel source) {
            return new VehiclePart(source);
        }

        @Override
        public VehiclePart[] newArray(int size) {
            return new VehiclePart[size];
        }
    };

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public List<PartDetail> getPartCategories() {
        return PartCategories;
    }

    public void setPartCategories(List<PartDetail> partCategories) {
        PartCategories = partCategories;
    }
}
