/*
 * Groups a series string with its list of ManufacturerModel entries. Java serialization of an
 * instance succeeds only if the list and every element in it are serializable too.
 */
package wecare.app.entity;

import java.io.Serializable;
import java.util.List;

public class SerieVehicleModels implements Serializable {

    private String Serie;
    private List<ManufacturerModel> modelList;

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public List<ManufacturerModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<ManufacturerModel> modelList) {
        this.modelList = modelList;
    }
}
