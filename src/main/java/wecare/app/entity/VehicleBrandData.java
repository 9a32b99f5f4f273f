/*
 * Holds a brand's code, name, description and logo address as plain properties. Being
 * Serializable, all four fields go along when it is written out.
 */
package wecare.app.entity;

import java.io.Serializable;

/**
 * The brand of a chosen model. Serializable because VehicleModelData carries it in extras.
 */
public class VehicleBrandData implements Serializable {
    private String Code;
    private String Name;
    private String Description;
    /**
     * Logo address, stored and returned exactly as set.
     */
    private String Logourl;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLogourl() {
        return Logourl;
    }

    public void setLogourl(String logourl) {
        Logourl = logourl;
    }
}
