package wecare.app.entity;

import java.io.Serializable;

/**
 * This is a Serializable model entry. Only a subset of the sample keys below has fields. The
 * sample lists MaxOutputKW several times with different values, but the class keeps one.
 */
public class VMData implements Serializable {

    /**
     * This is a selection flag, not a sample key. Because it is not transient, it is serialized
     * along with the data.
     */
    private boolean isSelected;
    /**
     * ManufacturerCode : 1102
     Serie :
     ModelVersion :
     ModelYear : 2010
     ManufacturerName : 一汽丰田汽车销售有限公司
     BrandCode : 1102
     BrandName : 丰田
     Category : SUV
     ModelName : 2010款 陆地巡洋舰2.7
     YearStartProduction : 2008
     YearShutProduction : 2009
     PriceReference : 25.48-36.40
     MaxOutputKW : 123
     AccelerationSeconds : 12.9
     CarryingCapacityKG : 660
     Doors : 5
     Seats : 7
     BodyForm : 溜背式四门掀背车
     TransmissionType : 6挡自动（1）
     DrivingForm : 二驱
     EngineCapacityL : 2.7
     FuelType : 汽油
     FuelClass : 92号有铅
     EngineForm : 直列
     EnginePosition : 前置
     EngineCylinders : 4
     EngineCylinderValves : 16
     EngineCode : 2RZ
     EngineFuelSupply : Pemhanc Fuel Injection PFI
     CompressionRatio : 10.900
     MaxOutputHP : 169
     MaxOutputKW : 124
     MaxOutputRPM : 5800
     MaxTorqueNM : 244
     MaxTorqueRPM : 4000
     TyreSpecFront : T 155/70 R 17
     TyrespecRear : T 155/70 R 17
     HeadlightXenon :
     HeadlightLED :
     FoglightFront : 有
     TankCapacityL : 55.00
     TrunkCapacityL : 430-660
     EngineCapacityML : 2693
     BodyLengthMM : 4050.0
     BodyWidthMM : 1675.0
     BodyHeightMM : 1410.0
     WheelbaseMM : 2295.0
     WheelspanRearMM : 1285.0
     WheelspanFrontMM : 1285.0
     MinimumTurningRadiusM : 5.2
     GroundClearanceMM : 160.0
     SuspensionFront : 独立颚式万向节
     SuspensionRear : 多连杆四轮独立悬架
     BrakeFront : 通风的盘式制动器
     BrakeRear : 通风的盘式制动器
     SteeringPowerType : 液压助力
     SteeringType : 齿条式转向助力
     FuelConsumptionUrbanL : 11.90
     FuelConsumptionExtraUrbanL : 6.80
     FuelConsumptionCombinedL : 8.70
     WVMId : ac4d641d-f574-4ffa-8815-50a16aad5cf8
     LYId : e07de6f5-420d-431b-9e96-955e534c14d1
     ProductionStatus : 停产
     MonthStartSelling : 2007-03
     YearStartSelling : 2007
     WheelhubSpecRear : 17×54J
     WheelhubSpecFront : 17×54J
     TyreSpecFront : 225-222/45-45 R17
     TyreSpecRear : 225-222/45-45 R17
     TyreSpecSpare : 225-222/45-45 R17
     PlatformCode : 3Ea
     TransmissionGears : 6
     TransmissionDesc : 有级-自动变速箱
     CarType : 三厢
     WheelRimMaterial : 铝合金
     SteeringPowerType : 液压助力
     SteeringType : 齿条式转向助力
     DrivingWheel : 前驱
     TurboType : 非增压
     Emission : 京V/国V
     MaxOutputKW : 123
     MaxOutputHP : 165
     MaxOutputRPM : 5200
     MaxTorqueNM : 250
     MaxTorqueRPM : 4000
     WeightKG : 630.000
     TopSpeedKPH : 200
     CarClass : 其他
     NationOrigin : 美国
     ProductionType : 批量
     EngineCapacityML : 2693
     WheelbaseMM : 2265.0
     BodyLengthMM : 4040.0
     BodyWidthMM : 1675.0
     BodyHeightMM : 1410.0
     GroundClearanceMM : 130.0
     MinimumTurningRadiusM : 5.2

     */

    private String WVMId;
    private String LYId;
    /**
     * Manufacturer and Brand have no matching key in the sample, which uses ManufacturerName and
     * BrandName.
     */
    private String Manufacturer;
    private String Brand;
    private String Serie;
    private String ModelName;
    private String ModelVersion;
    private String ModelYear;
    /**
     * This is a price range held as text, e.g. "25.48-36.40". It holds two numbers, not one.
     */
    private String PriceReference;
    private String YearStartProduction;
    private String MIITcode;
    /**
     * This is text such as "123" and must be parsed before any arithmetic.
     */
    private String MaxOutputKW;
    private String TyreSpecFront;
    /**
     * The name is spelt with a lowercase "spec", like the sample key, unlike TyreSpecFront. Its
     * accessors are getTyrespecRear and setTyrespecRear.
     */
    private String TyrespecRear;

    /**
     * The accessors are named isSelected and setSelected, not isIsSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWVMId() {
        return WVMId;
    }

    public void setWVMId(String WVMId) {
        this.WVMId = WVMId;
    }

    public String getLYId() {
        return LYId;
    }

    public void setLYId(String LYId) {
        this.LYId = LYId;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getModelVersion() {
        return ModelVersion;
    }

    public void setModelVersion(String modelVersion) {
        ModelVersion = modelVersion;
    }

    public String getModelYear() {
        return ModelYear;
    }

    public void setModelYear(String modelYear) {
        ModelYear = modelYear;
    }

    public String getPriceReference() {
        return PriceReference;
    }

    public void setPriceReference(String priceReference) {
        PriceReference = priceReference;
    }

    public String getYearStartProduction() {
        return YearStartProduction;
    }

    public void setYearStartProduction(String yearStartProduction) {
        YearStartProduction = yearStartProduction;
    }

    public String getMIITcode() {
        return MIITcode;
    }

    public void setMIITcode(String MIITcode) {
        this.MIITcode = MIITcode;
    }

    public String getMaxOutputKW() {
        return MaxOutputKW;
    }

    public void setMaxOutputKW(String maxOutputKW) {
        MaxOutputKW = maxOutputKW;
    }

    public String getTyreSpecFront() {
        return TyreSpecFront;
    }

    public void setTyreSpecFront(String tyreSpecFront) {
        TyreSpecFront = tyreSpecFront;
    }

    public String getTyrespecRear() {
        return TyrespecRear;
    }

    public void setTyrespecRear(String tyrespecRear) {
        TyrespecRear = tyrespecRear;
    }
}
