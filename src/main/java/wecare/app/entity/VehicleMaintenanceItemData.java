/*
 * Describes one maintenance item definition: code and name, km and month cycle, cycle type and
 * action with a description, tip image and link, sort order, a part quantity range, and nested
 * part type and part spec objects. It is a plain bean with no parsing, Parcel support or
 * Serializable of its own. Every value arrives through a setter. Until set, object fields stay
 * null, the longs and the int stay 0 and the boolean stays false.
 */
package wecare.app.entity;

import android.common.Guid;

public class VehicleMaintenanceItemData {
    /**
     * Id : dbf72ac4-1f75-47be-97a8-6f51ab67b839
     * MaintenanceCode : AI-035-000
     * Name : 更换正时皮带
     * CycleKM : 160000
     * CycleMonth : 120
     * CycleType : 0
     * CycleAction : R@I@K@C
     * CycleActionDesc : 清洁/更换/检查/校准
     * TipImgUrl : null
     * TipUrl : null
     * CategoryCode : AI
     * SortNum : 1
     * IsLimitvehicleModel : false
     * MinTemp : null
     * MaxTemp : null
     * PartType : {"$type":"CMP.Data.DB.PartType, CMP.Data","Code":"AI-035","Name":"正时皮带","OfficialName":null,"TimeCycleType":2,"HighEnergyCycle":0,"Weight":0,"SortNum":null,"Id":"76d42f28-2fab-4394-becc-cb5ffec3f57e"}
     * VimPartSpec : {"DefaultPart":{"$type":"CMP.Data.DB.PartSpec, CMP.Data","MIITCode":"","SupplierId":"9583c8e1-7cad-4b7b-bd55-2d16649cbff9","SupplierCode":null,"SupplierName":"昶禹","OriginalPartNumber":"A3 5990","PartName":"正时皮带","Price":null,"PartQuantity":1,"Specifications":null,"PartType":{"$type":"CMP.Data.DB.PartType, CMP.Data","Code":"AI-035","Name":"正时皮带","OfficialName":null,"TimeCycleType":2,"HighEnergyCycle":0,"Weight":0,"SortNum":null,"Id":"76d42f28-2fab-4394-becc-cb5ffec3f57e"},"IsOriginal":false,"IsMainPart":true,"Size":null,"Remark":"","Id":"6145495a-e1c0-4471-a930-969c6d48069c"},"NoOriginalPart":[{"$type":"CMP.Data.DB.PartSpec, CMP.Data","MIITCode":"","SupplierId":"20b2b302-ed49-41d0-8c4c-a438c51b3b40","SupplierCode":null,"SupplierName":"海马","OriginalPartNumber":"","PartName":"正时皮带","Price":null,"PartQuantity":1,"Specifications":null,"PartType":null,"IsOriginal":false,"IsMainPart":true,"Size":null,"Remark":"","Id":"85088cd1-25b9-44e0-8c19-08cafcd4cb84"}],"OriginalPart":[{"$type":"CMP.Data.DB.PartSpec, CMP.Data","MIITCode":"","SupplierId":"46eec514-ff26-43a4-b16b-71d88dceaa94","SupplierCode":null,"SupplierName":"日产","OriginalPartNumber":"R1115","PartName":"正时皮带 ","Price":null,"PartQuantity":2,"Specifications":null,"PartType":null,"IsOriginal":true,"IsMainPart":true,"Size":null,"Remark":"","Id":"fe7b10f3-adc7-4bd9-93c4-b3a8da72a685"}],"Supplier":{"$type":"CMP.Data.DB.Supplier, CMP.Data","Code":null,"Name":"[日产&昶禹&海马]","OfficialName":"","Address":null,"ProvinceCode":"","ProvinceName":"","CityCode":"","CityName":"","TelArea":null,"Tel":null,"ContactPerson":"","ContactPersonPhone":null,"Lan":null,"Lon":null,"Remark":null,"Id":"9fa1695f-1ca0-4b98-8fcc-951a183978d4"},"Id":"9309eb6e-7648-41b0-99d0-3e6c456f885a"}
     */

    private Guid id;
    private String maintenanceCode;
    private String name;
    /**
     * The cycle values are strings, as in the sample "160000" and "120". Any numeric comparison
     * therefore needs parsing first, and an unset cycle is null rather than 0.
     */
    private String cycleKM;
    private String cycleMonth;
    /**
     * The two quantities default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private long partMinQuantity;
    private long parMaxQuantity;
    /**
     * Follows JavaBean boolean naming: the getter is isLimitvehicleModel() and the setter drops
     * the prefix as setLimitvehicleModel.
     */
    private boolean isLimitvehicleModel;
    private String categoryCode;
    /**
     * Held as a String, so checks must compare against "1" or "0" as text, not as ints.
     */
    private String cycleType; //1:一次性项目，0：常规
    /**
     * The sample shows several codes joined by '@', paired with a slash-separated cycleActionDesc.
     * This class stores both as given and never splits them or relates one to the other.
     */
    private String cycleAction;
    private String cycleActionDesc;
    private String tipImgUrl;
    private String tipUrl;
    /**
     * A plain int that defaults to 0. It is stored exactly as set, and this class never uses it to
     * order anything.
     */
    private int sortNum;
    /**
     * These object fields hold the nested part type and part spec data that the header sample
     * shows as embedded JSON objects. Their Java names differ from the sample's keys PartType and
     * VimPartSpec.
     */
    private PartTypeData partTypeData;
    private VimPartSpecData vimPartSpecData;

    /**
     * Every accessor here returns or replaces the field directly, with no validation, defaulting
     * or copying. Mutating a returned object therefore changes this item's state.
     */
    public Guid getId() {
        return id;
    }

    public void setId(Guid id) {
        this.id = id;
    }

    public String getMaintenanceCode() {
        return maintenanceCode;
    }

    public void setMaintenanceCode(String maintenanceCode) {
        this.maintenanceCode = maintenanceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCycleKM() {
        return cycleKM;
    }

    public void setCycleKM(String cycleKM) {
        this.cycleKM = cycleKM;
    }

    public String getCycleMonth() {
        return cycleMonth;
    }

    public void setCycleMonth(String cycleMonth) {
        this.cycleMonth = cycleMonth;
    }

    public long getPartMinQuantity() {
        return partMinQuantity;
    }

    public void setPartMinQuantity(long partMinQuantity) {
        this.partMinQuantity = partMinQuantity;
    }

    public long getParMaxQuantity() {
        return parMaxQuantity;
    }

    public void setParMaxQuantity(long parMaxQuantity) {
        this.parMaxQuantity = parMaxQuantity;
    }

    public boolean isLimitvehicleModel() {
        return isLimitvehicleModel;
    }

    public void setLimitvehicleModel(boolean limitvehicleModel) {
        isLimitvehicleModel = limitvehicleModel;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getCycleAction() {
        return cycleAction;
    }

    public void setCycleAction(String cycleAction) {
        this.cycleAction = cycleAction;
    }

    public String getCycleActionDesc() {
        return cycleActionDesc;
    }

    public void setCycleActionDesc(String cycleActionDesc) {
        this.cycleActionDesc = cycleActionDesc;
    }

    public String getTipImgUrl() {
        return tipImgUrl;
    }

    public void setTipImgUrl(String tipImgUrl) {
        this.tipImgUrl = tipImgUrl;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public PartTypeData getPartTypeData() {
        return partTypeData;
    }

    public void setPartTypeData(PartTypeData partTypeData) {
        this.partTypeData = partTypeData;
    }

    public VimPartSpecData getVimPartSpecData() {
        return vimPartSpecData;
    }

    public void setVimPartSpecData(VimPartSpecData vimPartSpecData) {
        this.vimPartSpecData = vimPartSpecData;
    }
}
