/*
 * Feeds hand-written JSON replies to the invoke items' deserializeResult and checks the models
 * that come back. It also serializes a booking through JsonWriter and reads it back as a
 * JSONObject, and round-trips history records and maintenance items through an Android Parcel. No
 * server is involved and the tests share only the GUID constant. The plain Application configured
 * here stands in for the app's own application class, so its start-up code does not run.
 */
package wecare.app.invokeitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.common.Guid;
import android.common.json.JsonWriter;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wecare.app.datamodel.EntityBase;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.MaintenancePartDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.datamodel.PurchaseChannel;
import wecare.app.datamodel.StoreInfo;
import wecare.app.datamodel.VehicleMaintenanceItemInfo;
import wecare.app.entity.VMDataModel;
import wecare.app.entity.VehicleInfoEntity;

/** The reply and body rules the car, booking and history jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsingRulesTest {
    private static final String GUID = "e776155343f34daa84bdb29af785f97b";

    @Test
    public void yearStyleReplyIsGroupedByModelYear() throws Exception {
        String reply = "[{\"ModelYear\":\"2010\",\"Models\":[{\"WVMId\":\"w1\",\"ModelName\":\"A\"},"
                + "{\"WVMId\":\"w2\",\"ModelName\":\"B\"}]},"
                + "{\"ModelYear\":\"2011\",\"Models\":[{\"WVMId\":\"w3\",\"TyreSpecRear\":\"R17\"}]}]";
        // The year-style item and the VIN item accept the same reply shape: one group per
        // ModelYear, each holding its Models in order.
        List<VMDataModel> byStyle = new CarYearStyleInvokeItem("一汽 丰田", "卡罗拉").deserializeResult(reply);
        List<VMDataModel> byVin = new VINCodeInvokeItem("LFV2A21K8D4000001").deserializeResult(reply);
        for (List<VMDataModel> groups : Arrays.asList(byStyle, byVin)) {
            assertEquals(2, groups.size());
            assertEquals("2010", groups.get(0).getModelYear());
            assertEquals("B", groups.get(0).getList().get(1).getModelName());
            // TyreSpecRear is read back through the getter spelled getTyrespecRear.
            assertEquals("R17", groups.get(1).getList().get(0).getTyrespecRear());
        }
        // The VIN result travels as a Serializable intent extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(byVin);
        // A group without Models makes parsing throw rather than yield an empty group.
        assertThrows(Exception.class, () -> new VINCodeInvokeItem("x").deserializeResult("[{\"ModelYear\":\"2010\"}]"));
    }

    @Test
    public void vehicleListSplitsNeedsFromNotNeeds() throws Exception {
        String reply = "[{\"VehicleId\":\"" + GUID + "\",\"KM\":\"12000\","
                + "\"NeedMaintenanceItems\":[{\"MaintenanceCode\":\"EngineOil_MI\",\"Name\":\"机油\","
                + "\"VimPartSpecDatas\":[{\"SpecNameCN\":\"粘度\",\"SpecValue\":\"5W-30\"}]}],"
                + "\"VehicleMaintenanceItems\":[{\"MaintenanceCode\":\"AirFilter_MI\",\"VimPartSpecDatas\":[]},{\"MaintenanceCode\":\"Brake_MI\",\"VimPartSpecDatas\":[]}],"
                + "\"Percent\":40}]";
        // KM arrives as a string here. The reply's two item arrays are kept apart:
        // NeedMaintenanceItems become needs with isNeedKeep true, and VehicleMaintenanceItems
        // become notNeeds with it false.
        VehicleInfoEntity car = new GetVehicleInfoInvokeItem("u").deserializeResult(reply).get(0);
        assertEquals(1, car.needs.size());
        assertTrue(car.needs.get(0).isNeedKeep);
        assertEquals("EngineOil_MI", car.needs.get(0).MaintenanceCode);
        // Each item's VimPartSpecDatas become its normsList, so the spec value reads back exactly
        // as it was sent.
        assertEquals("5W-30", car.needs.get(0).normsList.get(0).getSpecValue());
        assertEquals(2, car.notNeeds.size());
        assertEquals(false, car.notNeeds.get(1).isNeedKeep);
        assertEquals("Brake_MI", car.notNeeds.get(1).MaintenanceCode);
        assertEquals(40, car.Percent);
    }

    @Test
    public void bookingBodyCarriesItsItems() throws Exception {
        MaintenanceModel booking = new MaintenanceModel();
        booking.setUserId(Guid.parse(GUID));
        booking.setVehicleId(Guid.parse(GUID));
        booking.setUserName("张三");
        booking.setPhoneNumber("13800000000");
        for (String[] t : new String[][] {{"EngineOil_MI", "机油"}, {"Brake_MI", "刹车片"}}) {
            MaintenanceItemModel item = new MaintenanceItemModel();
            item.setTypeCode(t[0]);
            item.setTypeName(t[1]);
            booking.addItem(item);
        }
        JsonWriter writer = new JsonWriter();
        MaintenanceModel.serialize(writer, booking);
        JSONObject body = new JSONObject(writer.close());

        // The GUID is lower-cased before comparing, so the check holds whatever letter case the
        // serializer writes it in.
        assertEquals(GUID, body.getString("UserId").toLowerCase());
        // No store was set, so StoreId is written as JSON null. DateTime is filled in even though
        // the test never sets it.
        assertTrue(body.isNull("StoreId"));
        assertEquals("张三", body.getString("UserName"));
        assertTrue(body.getString("DateTime").length() > 0);
        // Items keep the order of the addItem calls, each carrying the TypeCode and TypeName it
        // was given.
        JSONArray items = body.getJSONArray("Items");
        assertEquals(2, items.length());
        assertEquals("Brake_MI", items.getJSONObject(1).getString("TypeCode"));
        assertEquals("刹车片", items.getJSONObject(1).getString("TypeName"));
    }

    @Test
    public void historyWithUnknownStatusOrChannelFails() throws Exception {
        // In this template the first %d is the record's Status and the second is the part's
        // Channel.
        String record = "{\"Id\":\"" + GUID + "\",\"ReservedDate\":\"2015-01-02\",\"StoreName\":\"店\","
                + "\"KM\":100,\"Status\":%d,\"Parts\":[{\"PartName\":\"p\",\"MaintenanceCode\":\"EngineOil_MI\","
                + "\"TypeName\":\"机油\",\"Channel\":%d}],\"IsFromUser\":true}";
        GetMaintenanceHistory history = new GetMaintenanceHistory(Guid.parse(GUID));
        @SuppressWarnings("unchecked")
        List<MaintenanceDetail> ok = (List<MaintenanceDetail>) history.deserializeResult(
                "[" + String.format(record, 10, 1) + "]");
        // Status 10 and channel 1 parse to CANCELED and ONLINE, and the part's MaintenanceCode is
        // read back as its type code.
        assertEquals(MaintenanceStatus.CANCELED, ok.get(0).getStatus());
        assertEquals(PurchaseChannel.ONLINE, ok.get(0).getParts().get(0).getChannel());
        assertEquals("EngineOil_MI", ok.get(0).getParts().get(0).getTypeCode());

        // Status 7 throws, and so does the pair of status 6 with channel 3.
        assertThrows(RuntimeException.class, () -> history.deserializeResult("[" + String.format(record, 7, 1) + "]"));
        assertThrows(RuntimeException.class, () -> history.deserializeResult("[" + String.format(record, 6, 3) + "]"));
    }

    @Test
    public void emptyLastStoreReplyIsAStoreWithoutId() throws Exception {
        GetLastChoseStore item = new GetLastChoseStore(Guid.parse(GUID));
        // An empty reply and a literal null both yield a StoreInfo whose id is null or empty,
        // never a null result.
        for (String reply : new String[] {"", "null"}) {
            StoreInfo store = (StoreInfo) item.deserializeResult(reply);
            assertTrue(Guid.isNullOrEmpty(store.getStoreId()));
        }
        StoreInfo store = (StoreInfo) item.deserializeResult("{\"StoreId\":\"" + GUID + "\",\"Name\":\"店\"}");
        assertEquals("店", store.getName());
    }

    @Test
    public void arraysOfRecordsAndPartsComeBackFromAParcel() {
        MaintenancePartDetail part = new MaintenancePartDetail();
        part.setName("机油");
        part.setChannel(PurchaseChannel.STORE);
        MaintenanceDetail record = new MaintenanceDetail();
        record.setStatus(MaintenanceStatus.FINISHED);
        record.getParts().add(part);
        Parcel p = Parcel.obtain();
        // Both arrays share one parcel, so they must be read back in the same order after
        // rewinding to position 0. Writing the same record twice checks that the second element is
        // rebuilt as well.
        p.writeTypedArray(new MaintenanceDetail[] {record, record}, 0);
        p.writeTypedArray(new MaintenancePartDetail[] {part}, 0);
        p.setDataPosition(0);
        assertEquals("机油", p.createTypedArray(MaintenanceDetail.CREATOR)[1].getParts().get(0).getName());
        assertEquals("机油", p.createTypedArray(MaintenancePartDetail.CREATOR)[0].getName());
    }

    @Test
    public void anItemComesBackWholeFromAParcelAndComparesWithOneWithoutCategory() throws Exception {
        VehicleMaintenanceItemInfo item = new VehicleMaintenanceItemInfo();
        item.setPartCategoryId(Guid.parse(GUID));
        item.setBanner(true);
        item.setVehicleInfoId("v1");
        item.setOnLineBuyMoney(99.5);
        item.setVisiPriceValue(88.0);
        // The id field is private to EntityBase, so reflection sets it to 7 to check that it
        // survives the parcel.
        Field id = EntityBase.class.getDeclaredField("id");
        id.setAccessible(true);
        id.setInt(item, 7);
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        p.setDataPosition(0);
        VehicleMaintenanceItemInfo back = VehicleMaintenanceItemInfo.CREATOR.createFromParcel(p);
        // A single string assertion covers the banner flag, the vehicle id, both prices and the
        // id.
        assertEquals("true v1 99.5 88.0 7", back.isBanner() + " " + back.getVehicleInfoId() + " "
                + back.getOnLineBuyMoney() + " " + back.getVisiPriceValue() + " " + id.getInt(back));
        assertFalse(new VehicleMaintenanceItemInfo().equals(back)); // no category id, as a fresh or stored item may have
    }
}
