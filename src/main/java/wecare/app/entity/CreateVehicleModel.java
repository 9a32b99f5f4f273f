package wecare.app.entity;

import android.common.Guid;

/**
 * This is a plain public-field payload. Every value is text except KM, which is a double, and
 * WVMID, which is a Guid. Vin, Color, LicenseNumber, EngineNumber, BrandLogUrl and WVMID are not
 * listed in the sample above.
 */
public class CreateVehicleModel {
    /**
     * BrandCode : 1102
     * Serie : 1102E68
     * BrandName :  丰田
     * ModelName : 2014款 陆地巡洋舰普拉多 2.7
     * ModelYear : 2014
     * ModelVersion : 2.7 L 两厢
     * TankCapacityL : 92
     * TyreSpecFront : 225/45 R17
     * TyreSpecRear : 225/45 R17
     * FuelType : 汽油
     * FuelClass : 92号无铅
     * EngineCapacityML : 1791
     * EngineCapacityL : 1.791
     * TurboType : 非增压
     * LYID : 8ca877c8-780e-4e5d-87d3-f9c24eafc8bd
     * ManufacturerCode : 2000800005
     * DrivingForm : 两驱
     * BodyForm : 紧凑型车
     * ManufacturerName : 一汽丰田汽车销售有限公司
     * MIITCode : 2000800005
     * PriceReference : 35.48-50.08
     * PurchaseDate : 2014-12-03 00:00:00
     * WheelhubSpecFrontM : 17×54J
     * TyreSpecFrontM : 225-222/45-45 R17
     * WheelhubSpecRearM : 17×54J
     * TyreSpecRearM : 225-222/45-45 R17
     * TyreSpecSpare : 225-222/45-45 R17
     * KM:12.5
     */

    public String Vin;
    public String BrandCode;
    public String Serie;
    public String BrandName;
    public String ModelName;
    public String ModelYear;
    public String Color;
    public String LicenseNumber;
    public String EngineNumber;
    public String ModelVersion;
    public String TankCapacityL;
    public String TyreSpecFront;
    public String TyreSpecRear;
    public String FuelType;
    public String FuelClass;
    public String EngineCapacityML;
    public String EngineCapacityL;
    public String TurboType;
    public String LYID;
    public String ManufacturerCode;
    public String DrivingForm;
    public String BodyForm;
    public String ManufacturerName;
    public String MIITCode;
    public String PriceReference;
    public String PurchaseDate;
    public String WheelhubSpecFrontM;
    public String TyreSpecFrontM;
    public String WheelhubSpecRearM;
    public String TyreSpecRearM;
    public String TyreSpecSpare;
    public String BrandLogUrl;
    /**
     * Mileage is a number here, e.g. 12.5, while VehicleInfoEntity keeps KM as text.
     */
    public double KM;
    public Guid WVMID;
}
