/*
 * Holds a vehicle id, a mileage and an update time as one database row, keyed by EntityBase's id
 * column.
 */
package wecare.app.datamodel;

import java.util.Date;

/**
 * Last mileage recorded for a vehicle, kept in the local database.
 */
public class VehicleDataUpdateRecordsBean extends EntityBase {
    private String vehicleId;
    private double mileage;
    private Date updateTime;

    /**
     * The no-argument constructor lets the database layer create rows by reflection when reading
     * them.
     */
    public VehicleDataUpdateRecordsBean() {
    }

    public VehicleDataUpdateRecordsBean(String vehicleId, double mileage, Date updateTime) {
        this.vehicleId = vehicleId;
        this.mileage = mileage;
        this.updateTime = updateTime;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
