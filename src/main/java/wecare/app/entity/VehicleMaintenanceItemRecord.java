package wecare.app.entity;

/**
 * The last maintenance of one item as entered in expert mode: its code, date (yyyy-MM-dd) and
 * mileage.
 */
public class VehicleMaintenanceItemRecord {
    private String TypeCode;
    private String LastData;
    private int LastKm;

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getLastData() {
        return LastData;
    }

    public void setLastData(String lastData) {
        LastData = lastData;
    }

    public int getLastKm() {
        return LastKm;
    }

    public void setLastKm(int lastKm) {
        LastKm = lastKm;
    }
}
