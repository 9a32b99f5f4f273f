/*
 * Carries a maintenance booking built on the client and writes it as JSON for the server.
 * serialize emits one object holding user, time, store, vehicle and contact fields, plus an Items
 * array in which each MaintenanceItemModel writes itself. StoreAddress and StoreName are held on
 * the model but are not written by serialize.
 */
package wecare.app.datamodel;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.json.JsonWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintenanceModel {
    /**
     * The caller supplies a writer positioned where a value is expected, and the whole model
     * becomes one object there.
     */
    public static void serialize(JsonWriter jsonWriter, MaintenanceModel maintenanceModel){
        jsonWriter.beginObject();

        jsonWriter.name("UserId").value(maintenanceModel.getUserId());
        Date dateTime = maintenanceModel.getDateTime();
        // A missing time is sent as the moment of serialization: a model built earlier with no
        // date goes out stamped with the current time, while the model itself keeps null.
        if(dateTime == null){
            dateTime = new Date();
        }
        jsonWriter.name("DateTime").value(DateTimeUtility.getDateTimeString(dateTime));
        jsonWriter.name("StoreId").value(maintenanceModel.getStoreId());
        jsonWriter.name("UserName").value(maintenanceModel.getUserName());
        jsonWriter.name("VehicleId").value(maintenanceModel.getVehicleId());
        jsonWriter.name("PhoneNumber").value(maintenanceModel.getPhoneNumber());
        // The name is written before beginArray so the array becomes the value of Items; each
        // begin call on the writer must be paired with its end call.
        jsonWriter.name("Items");
        jsonWriter.beginArray();
        for (MaintenanceItemModel maintenanceItemModel : maintenanceModel.getItems()) {
            MaintenanceItemModel.serialize(jsonWriter, maintenanceItemModel);
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    private Guid UserId;
    public Guid getUserId() {
        return UserId;
    }

    public void setUserId(Guid userId) {
        this.UserId = userId;
    }

    private Date DateTime;
    public Date getDateTime() {
        return DateTime;
    }

    public void setDateTime(Date dateTime) {
        DateTime = dateTime;
    }

    private Guid StoreId;
    public Guid getStoreId() {
        return StoreId;
    }

    public void setStoreId(Guid storeId) {
        StoreId = storeId;
    }

    private Guid VehicleId;
    public Guid getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(Guid vehicleId) {
        VehicleId = vehicleId;
    }

    private String UserName;
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String PhoneNumber;
    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    /**
     * Starts as an empty list so addItem and serialize work without a prior setItems.
     */
    private List<MaintenanceItemModel> Items = new ArrayList<MaintenanceItemModel>();
    public List<MaintenanceItemModel> getItems() {
        return Items;
    }

    public void setItems(List<MaintenanceItemModel> items) {
        Items = items;
    }

    public void addItem(MaintenanceItemModel maintenanceItemModel){
        // After setItems(null), additions are dropped silently rather than failing.
        if(Items != null){
            Items.add(maintenanceItemModel);
        }
    }

    private String StoreAddress;
    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        StoreAddress = storeAddress;
    }

    private String StoreName;
    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
