/*
 * Carries a licence number, engine number and colour, and can be sent through an Android Parcel.
 * The fields are exposed by getters and setters. writeToParcel and the Parcel constructor move all
 * three as strings in one fixed order.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVehicleModel implements Parcelable {
    private String LicenseNumber;
    private String EngineNumber;
    private String Color;

    public String getLicenseNumber() {
        return LicenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        LicenseNumber = licenseNumber;
    }

    public String getEngineNumber() {
        return EngineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        EngineNumber = engineNumber;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes LicenseNumber, EngineNumber, Color, in that order. The Parcel constructor depends on
     * this order, and writeString accepts null, so unset fields survive a round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(LicenseNumber);
        dest.writeString(EngineNumber);
        dest.writeString(Color);
    }

    /**
     * createFromParcel passes straight to the Parcel constructor. newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<UpdateVehicleModel> CREATOR = new Creator<UpdateVehicleModel>() {
        @Override
        public UpdateVehicleModel createFromParcel(Parcel source) {
            return new UpdateVehicleModel(source);
        }

        @Override
        public UpdateVehicleModel[] newArray(int size) {
            return new UpdateVehicleModel[size];
        }
    };

    public UpdateVehicleModel() {
    }

    /**
     * Reads in the same order writeToParcel writes. Reordering either side would swap values
     * between fields without any error.
     */
    public UpdateVehicleModel(Parcel source) {
        LicenseNumber = source.readString();
        EngineNumber = source.readString();
        Color = source.readString();
    }
}
