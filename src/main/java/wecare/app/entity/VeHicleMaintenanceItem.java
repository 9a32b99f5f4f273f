/*
 * Carries one hand-entered maintenance record as plain properties with getters and setters.
 * Nothing is checked or computed.
 */
package wecare.app.entity;

import java.util.List;

/**
 * A maintenance record entered by hand: date, mileage, store and the maintenance codes done.
 */
public class VeHicleMaintenanceItem {
    private String LastDate;
    /**
     * Mileage is a double, so fractional kilometres are kept as entered.
     */
    private double LastKm;
    private String StoreId;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getTypeCode.
     */
    private List<String> TypeCode;

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public double getLastKm() {
        return LastKm;
    }

    public void setLastKm(double lastKm) {
        LastKm = lastKm;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public List<String> getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(List<String> typeCode) {
        TypeCode = typeCode;
    }
}
