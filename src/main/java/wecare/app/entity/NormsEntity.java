/*
 * A pair of spec name and spec value that can be parcelled, for example as an element of
 * MainTenanceItemData.normsList. Both fields are written and read as strings in one fixed order.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormsEntity implements Parcelable {

    private String SpecNameCN;
    private String SpecValue;

    public String getSpecValue() {
        return SpecValue;
    }

    public void setSpecValue(String specValue) {
        SpecValue = specValue;
    }

    public String getSpecNameCN() {
        return SpecNameCN;
    }

    public void setSpecNameCN(String specNameCN) {
        SpecNameCN = specNameCN;
    }

    /**
     * Reads SpecNameCN before SpecValue, matching writeToParcel. Swapping the order on only one
     * side would silently swap the two values.
     */
    public NormsEntity(Parcel source) {
        SpecNameCN = source.readString();
        SpecValue = source.readString();
    }

    public NormsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SpecNameCN);
        dest.writeString(SpecValue);
    }

    /**
     * Used when a list that contains NormsEntity elements is read back with this class's loader.
     */
    public static final Creator<NormsEntity> CREATOR = new Creator<NormsEntity>() {
        @Override
        public NormsEntity createFromParcel(Parcel source) {
            return new NormsEntity(source);
        }

        @Override
        public NormsEntity[] newArray(int size) {
            return new NormsEntity[size];
        }
    };
}
