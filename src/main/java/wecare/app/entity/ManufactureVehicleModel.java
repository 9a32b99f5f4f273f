package wecare.app.entity;

import java.util.List;

/**
 * One manufacturer of a brand with its series. The brand fields hold the manufacturer's code and
 * name.
 */
public class ManufactureVehicleModel {
    private String brandCode;
    private String brandName;
    private List<SerieVehicleModels> list;

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<SerieVehicleModels> getList() {
        return list;
    }

    public void setList(List<SerieVehicleModels> list) {
        this.list = list;
    }
}
