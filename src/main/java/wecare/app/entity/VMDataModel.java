package wecare.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The models of one model year. Serializable because lists of it travel as an intent extra.
 */
public class VMDataModel implements Serializable {
    private String ModelYear;
    private List<VMData> list;

    public String getModelYear() {
        return ModelYear;
    }

    public void setModelYear(String modelYear) {
        ModelYear = modelYear;
    }

    public List<VMData> getList() {
        return list;
    }

    public void setList(List<VMData> list) {
        this.list = list;
    }
}
