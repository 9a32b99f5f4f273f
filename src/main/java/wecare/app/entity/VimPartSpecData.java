/*
 * Records one part specification as an id, a spec type and a spec value, each taken only through
 * its setter.
 */
package wecare.app.entity;

/**
 * One part specification of a maintenance item.
 */
public class VimPartSpecData {
    private String Id;
    private String SpecType;
    private String SpecValue;

    public void setId(String id) {
        Id = id;
    }

    public void setSpecType(String specType) {
        SpecType = specType;
    }

    public void setSpecValue(String specValue) {
        SpecValue = specValue;
    }
}
