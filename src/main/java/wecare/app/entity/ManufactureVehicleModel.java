/*
 * Groups a manufacturer's code and name with the list of its series.
 */
package wecare.app.entity;

import java.util.List;

/**
 * One manufacturer of a brand with its series.
 */
public class ManufactureVehicleModel {
    /**
     * Has a setter only; nothing in this class reads it.
     */
    private String manufacturerCode;
    private String manufacturerName;
    /**
     * Stored and returned by reference; it is null until setList is called.
     */
    private List<SerieVehicleModels> list;

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public List<SerieVehicleModels> getList() {
        return list;
    }

    public void setList(List<SerieVehicleModels> list) {
        this.list = list;
    }
}
