/*
 * Gathers a vehicle's details with its maintenance items, split into needs and notNeeds lists of
 * MainTenanceItemData, plus a maintenance percent and alert fields. The whole aggregate, nested
 * items included, can be passed in one Parcel. The Parcel wire order is 26 strings, the needs
 * list, the notNeeds list, Percent, alertType and then alertMsgs. This differs from declaration
 * order, so changes must follow writeToParcel and not the field list.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoEntity implements Parcelable {

    /**
     * 车辆信息
     * */
    public String VehicleId; // 车辆id
    public String LicenseNumber; // 车牌
    public String EngineNumber; // 发动机号
    public String Series; // 车系
    public String ModelVersion; // 款型
    public String ModelYear; // 年款
    public String ManufacturerName; // 厂商
    public String ManufacturerCode; //厂商编号
    public String BrandName; //品牌名称
    public String BrandCode; //品牌编码
    public String BrandLogUrl;// Logo
    public String ModelName; //  车型
    public String FuelType; // 燃油
    public String FuelClass; // 燃料类型
    public String DrivingForm; // 驱动形式
    public String BodyForm; //结构形式
    public String Vin; // vin码
    public String LYId;
    public String KM; // 公里数
    public String TankCapacityL; // 油箱容量
    public String color;
    public String TyreSpecFrontM;
    public String TyreSpecRearM;
    public String TyreSpecSpare;
    public String EngineCapacityML;
    public String NeedMaintenanceMonth;// 保养趋势
    /**
     * Declared among the strings but sent after the two lists, as the second-to-last int-sized
     * value.
     */
    public int Percent;//保养百分比
    /**
     * 保养数据
     */
    public List<MainTenanceItemData> needs = new ArrayList<>();
    public List<MainTenanceItemData> notNeeds = new ArrayList<>();
    /**
     * 车辆信息提醒 alertType  0：未注册车辆 1： 未换表车辆 2：里程异常，3：未维护车辆,4：滞留车辆，5:车辆预估
     */
    public int alertType;
    public String alertMsgs;


    public VehicleInfoEntity() {
    }

    /**
     * Each read mirrors a write in writeToParcel. One read too many or too few misaligns every
     * value after it, for example sending needs data into notNeeds.
     */
    public VehicleInfoEntity(Parcel source) {
        VehicleId = source.readString();
        LicenseNumber = source.readString();
        EngineNumber = source.readString();
        Series = source.readString();
        ModelVersion = source.readString();
        ModelYear = source.readString();
        ManufacturerName = source.readString();
        ManufacturerCode = source.readString();
        BrandName = source.readString();
        BrandCode = source.readString();
        BrandLogUrl = source.readString();
        ModelName = source.readString();
        FuelType =  source.readString();
        FuelClass = source.readString();
        DrivingForm = source.readString();
        BodyForm = source.readString();
        Vin = source.readString();
        LYId = source.readString();
        KM = source.readString();
        TankCapacityL = source.readString();
        color = source.readString();
        TyreSpecFrontM = source.readString();
        TyreSpecRearM = source.readString();
        TyreSpecSpare = source.readString();
        EngineCapacityML = source.readString();
        NeedMaintenanceMonth = source.readString();
        // needs is read before notNeeds, matching the write order. Each element is rebuilt through
        // MainTenanceItemData's CREATOR, which is located with this class loader.
        source.readList(needs, MainTenanceItemData.class.getClassLoader());
        source.readList(notNeeds, MainTenanceItemData.class.getClassLoader());
        // Percent is read only after both lists because writeToParcel writes it there. Reading it
        // at its declared position would misalign the lists and every value after them.
        Percent = source.readInt();
        alertType = source.readInt();
        alertMsgs = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VehicleId);
        dest.writeString(LicenseNumber);
        dest.writeString(EngineNumber);
        dest.writeString(Series);
        dest.writeString(ModelVersion);
        dest.writeString(ModelYear);
        dest.writeString(ManufacturerName);
        dest.writeString(ManufacturerCode);
        dest.writeString(BrandName);
        dest.writeString(BrandCode);
        dest.writeString(BrandLogUrl);
        dest.writeString(ModelName);
        dest.writeString(FuelType);
        dest.writeString(FuelClass);
        dest.writeString(DrivingForm);
        dest.writeString(BodyForm);
        dest.writeString(Vin);
        dest.writeString(LYId);
        dest.writeString(KM);
        dest.writeString(TankCapacityL);
        dest.writeString(color);
        dest.writeString(TyreSpecFrontM);
        dest.writeString(TyreSpecRearM);
        dest.writeString(TyreSpecSpare);
        dest.writeString(EngineCapacityML);
        dest.writeString(NeedMaintenanceMonth);
        // Each MainTenanceItemData in these lists is written through its own writeToParcel, along
        // with its nested normsList.
        dest.writeList(needs);
        dest.writeList(notNeeds);
        dest.writeInt(Percent);
        dest.writeInt(alertType);
        dest.writeString(alertMsgs);
    }

    public static final Creator<VehicleInfoEntity> CREATOR = new Creator<VehicleInfoEntity>() {
        @Override
        public VehicleInfoEntity createFromParcel(Parcel source) {
            return new VehicleInfoEntity(source);
        }

        @Override
        public VehicleInfoEntity[] newArray(int size) {
            return new VehicleInfoEntity[size];
        }
    };
}
