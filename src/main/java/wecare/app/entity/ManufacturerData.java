package wecare.app.entity;

import java.io.Serializable;

/**
 * The manufacturer of a chosen model. Serializable because VehicleModelData carries it in extras.
 */
public class ManufacturerData implements Serializable {
    private String Name;
    private String Code;
    private String Description;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
