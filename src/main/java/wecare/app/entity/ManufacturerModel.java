/*
 * Pairs a model name with the code and name of its manufacturer.
 */
package wecare.app.entity;

import java.io.Serializable;

/**
 * One model of a series. Serializable because it travels inside SerieVehicleModels extras.
 */
public class ManufacturerModel implements Serializable {
    /**
     * These fields form the serialized state. With no serialVersionUID declared, adding or
     * renaming fields changes the default one, so older serialized copies no longer match.
     */
    private String manufacturerCode;
    private String manufacturerName;
    private String modelName;

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    /**
     * The name has a setter but no getter in this class.
     */
    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
