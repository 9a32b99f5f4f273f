/*
 * Holds one booking item's type code and name and writes them as a JSON object with TypeCode and
 * TypeName members.
 */
package wecare.app.datamodel;

import android.common.json.JsonWriter;

/**
 * One item of a maintenance booking, written into the booking's "Items" array.
 */
public class MaintenanceItemModel {
    /**
     * Writes one complete object, so the caller must already have an array or a member name open
     * on jsonWriter.
     */
    public static void serialize(JsonWriter jsonWriter, MaintenanceItemModel maintenanceItemModel){
        jsonWriter.beginObject();
        jsonWriter.name("TypeCode").value(maintenanceItemModel.getTypeCode());
        jsonWriter.name("TypeName").value(maintenanceItemModel.getTypeName());
        jsonWriter.endObject();
    }

    // The item's MaintenanceCode.
    private String TypeCode;
    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    /**
     * Defaults to empty, so an item whose name was never set carries an empty name rather than
     * null.
     */
    private String TypeName = "";
    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
