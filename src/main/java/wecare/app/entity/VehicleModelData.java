package wecare.app.entity;

import android.common.Guid;

import java.io.Serializable;

/**
 * This is Serializable, so ManufacturerData, VehicleBrandData and Guid must be Serializable as
 * well, or serializing an instance fails. The sample lists keys such as EngineCapacityML twice
 * with different values, but the class keeps one field each.
 */
public class VehicleModelData implements Serializable {



    /**
     * WVMId : cfb0940d-9d38-435c-81df-ee9f66dba6b0
     * LYId : 9954b62a-8d9a-4d6b-bc73-811c521e15a3
     * Serie : F48
     * ModelName : 2015款 MINI 2.0T Cooper S
     * ModelYear : 2015
     * MonthStartSelling : 2007-03
     * YearStartSelling : null
     * YearShutProduction : 2013
     * PriceReference : 25.48-36.40
     * ProductionStatus : 停产
     * MIITCode : 2000800022
     * ModelVersion : Cooper S
     * WheelhubSpecFront : 17×54J
     * WheelhubSpecRear : 17×54J
     * TyreSpecFront : 225-222/45-45 R17
     * TyreSpecRear : 225-222/45-45 R17
     * TyreSpecSpare : 225-222/45-45 R17
     * PlatformCode : 3Ea
     * TransmissionGears : 6
     * TransmissionDesc : 有级-自动变速箱
     * TransmissionType : 6速手自一体(AT)
     * DrivingForm : 四驱
     * FuelType : 汽油
     * FuelClass : 95号
     * EngineCapacityML : 1998
     * EngineForm :
     * EnginePosition :
     * EngineCylinders :
     * EngineCylinderValves :
     * EngineCode :
     * EngineFuelSupply :
     * CompressionRatio :
     * MaxOutputHP :
     * MaxOutputKW :
     * MaxOutputRPM:
     * MaxTorqueNM:
     * MaxTorqueRPM:
     * WheelbaseMM : 1280
     * WheelspanFrontMM : 1235
     * WheelspanRearMM : 1638
     * MinimumTurningRadiusM : 5.15
     * TurboType : 涡轮增压
     * Emission : 国V
     * TankCapacityL : 50
     * TrunkCapacityL : 355
     * BodyLengthMM : 4410
     * BodyWidthMM : 2040
     * BodyHeightMM : 1564.0
     * GroundClearanceMM :
     * SuspensionFront : 双球铰可变摇臂式
     * SuspensionRear : 减震支柱式
     * WheelRimMaterial : 铝合金
     * SteeringPowerType :
     * SteeringType : 齿条式汽车转向器
     * DrivingWheel : 前驱
     * BrakeFront : 通风盘式
     * BrakeRear : 通风盘式
     * FoglightFront : 有
     * HeadlightXenon : 欧司朗灯泡
     * HeadlightLED : 无
     * MaxTorqueNM:
     * MaxTorqueRPM:
     * CarClass : 市场类型
     * NationOrigin : 德国
     * ProductionType : 量产
     * Seats : 5人
     * WeightKG : 1400
     * CarryingCapacityKG : 365
     * CarType : 两厢车
     * AccelerationSeconds : 6.8秒
     * TopSpeedKPH :
     * Category : 掀背
     * Doors : 5
     * BodyForm : 溜背式四门掀背车
     * SteeringPowerType : 液压助力
     * SteeringType : 齿条式汽车转向器
     * DrivingWheel : 前驱
     * TurboType : 涡轮增压
     * Emission : 国V
     * MaxOutputKW : 141
     * MaxOutputHP : 192
     * MaxOutputRPM : 4400-6000始
     * MaxTorqueNM : 280
     * MaxTorqueRPM : 1700-4400
     * EngineCapacityL : 1.998
     * FuelConsumptionUrbanL : 11.90
     * FuelConsumptionExtraUrbanL : 6.80
     * FuelConsumptionCombinedL : 8.70
     * CarClass : 紧凑型车
     * NationOrigin : 德国
     * ProductionType : 批量
     * EngineFuelSupply : 自然吸气
     * EngineCapacityML : 2693
     * EngineCylinders : 6
     * EngineForm : V型
     * EngineCylinderValves : 24
     * CompressionRatio : 9.0
     * OtherOwned: 其他车主拥有
     */

    public String LYId;
    public String Serie;
    public String ModelName;
    public String ModelYear;
    public String MonthStartSelling;
    public String YearStartSelling;
    /**
     * YearStartProduction is not among the sample keys.
     */
    public String YearStartProduction;
    public String YearShutProduction;
    public String PriceReference;
    public String ProductionStatus;
    public String MIITCode;
    public String ModelVersion;
    public String WheelhubSpecFront;
    public String WheelhubSpecRear;
    public String TyreSpecFront;
    public String TyreSpecRear;
    public String TyreSpecSpare;
    public String PlatformCode;
    public String TransmissionGears;
    public String TransmissionDesc;
    public String TransmissionType;
    public String DrivingForm;
    public String FuelType;
    public String FuelClass;
    public String EngineCapacityML;
    public String EngineForm;
    public String EnginePosition;
    public String EngineCylinders;
    public String EngineCylinderValves;
    public String EngineCode;
    public String EngineFuelSupply;
    public String CompressionRatio;
    public String MaxOutputHP;
    public String MaxOutputKW;
    /**
     * Can be a range with trailing text, e.g. "4400-6000始", so it is not always a single number.
     */
    public String MaxOutputRPM;
    public String MaxTorqueNM;
    public String MaxTorqueRPM;
    public String WheelbaseMM;
    public String WheelspanFrontMM;
    public String WheelspanRearMM;
    public String MinimumTurningRadiusM;
    public String TurboType;
    public String Emission;
    public String TankCapacityL;
    public String TrunkCapacityL;
    public String BodyLengthMM;
    public String BodyWidthMM;
    public String BodyHeightMM;
    /**
     * Empty in the sample. Expect blank values here and in other spec fields.
     */
    public String GroundClearanceMM;
    public String SuspensionFront;
    public String SuspensionRear;
    public String WheelRimMaterial;
    public String SteeringPowerType;
    public String SteeringType;
    public String DrivingWheel;
    public String BrakeFront;
    public String BrakeRear;
    public String FoglightFront;
    public String HeadlightXenon;
    public String HeadlightLED;
    public String CarClass;
    public String NationOrigin;
    public String ProductionType;
    /**
     * Seats, AccelerationSeconds and similar values may carry unit text, e.g. "5人" or "6.8秒".
     * Strip the unit before parsing.
     */
    public String Seats;
    public String WeightKG;
    public String CarryingCapacityKG;
    public String CarType;
    public String AccelerationSeconds;
    public String TopSpeedKPH;
    public String Category;
    public String Doors;
    public String BodyForm;
    public String EngineCapacityL;
    public String FuelConsumptionUrbanL;
    public String FuelConsumptionExtraUrbanL;
    public String FuelConsumptionCombinedL;
    /**
     * Uppercase VIN here, while the other vehicle models use Vin.
     */
    public String VIN;
    public ManufacturerData manufacturerData;
    public VehicleBrandData vehicleBrandData;
    /**
     * This is a Guid, whereas VMData keeps WVMId as a String. Converting between them needs an
     * explicit step.
     */
    public Guid WVMId;

}
