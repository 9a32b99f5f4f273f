/*
 * Keeps vehicle mileage records, vehicle details and maintenance items in a local database through
 * xUtils DbUtils. A single helper holds the context from the first getInstance call. init creates
 * the three tables and closes its handle, and each later method opens a fresh handle with
 * DbUtils.create, some of them storing it in the dbUtils field. recordMileage updates or inserts
 * the record for a vehicle id, recordVehicleInfo replaces all stored vehicles with one, and the
 * two getters read by vehicle id.
 */
package wecare.app.utils;

import android.common.Guid;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

import wecare.app.datamodel.VehicleDataUpdateRecordsBean;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.datamodel.VehicleMaintenanceItemInfo;

public class UpdateMileageDBHelper {
    private static UpdateMileageDBHelper helper;
    private DbUtils dbUtils;
    private Context context;

    private UpdateMileageDBHelper(Context context) {
        this.context = context;
    }

    public static UpdateMileageDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new UpdateMileageDBHelper(context);
        }
        return helper;
    }

    public void init() {
        buildTable();
    }

    private void buildTable() {
        try {
            dbUtils = DbUtils.create(context);
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
            dbUtils.createTableIfNotExist(VehicleDataUpdateRecordsBean.class);
            dbUtils.createTableIfNotExist(VehicleInfo.class);
            dbUtils.createTableIfNotExist(VehicleMaintenanceItemInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // The handle is closed once the tables exist, so later methods must open their own.
            dbUtils.close();
        }
    }

    /**
     * Errors reach the caller as DbException, unlike the other methods here, which print them.
     */
    public void recordMileage(double mileage, String vid) throws DbException {
        // buildTable closed the handle it opened; create gives an open one.
        dbUtils = DbUtils.create(context);
        VehicleDataUpdateRecordsBean bean = dbUtils.findFirst(Selector.from(VehicleDataUpdateRecordsBean.class)
                .where(WhereBuilder.b("vehicleId", "=", vid)));
        // The first row that matches the vehicle id is changed in place; a new record is made only
        // when no row matches.
        if (bean != null) {
            bean.setMileage(mileage);
            bean.setUpdateTime(new Date());
        } else {
            bean = new VehicleDataUpdateRecordsBean(vid, mileage, new Date());
        }
        dbUtils.saveOrUpdate(bean);
    }

    public void recordVehicleInfo(VehicleInfo vehicleInfo) {
   final DbUtils db = DbUtils.create(context);
        try {
            db.configAllowTransaction(true);
            db.configDebug(true);

            // Clearing the table first leaves only the saved vehicle afterwards.
            db.deleteAll(VehicleInfo.class);

            db.saveOrUpdate(vehicleInfo);

            VehicleInfo info = db.findAll(VehicleInfo.class).get(0);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public VehicleInfo getVehicInfo(Guid vid){
        try {
            dbUtils = DbUtils.create(context);
            // Returns null both when no row matches and when the query fails.
            return dbUtils.findFirst(Selector.from(VehicleInfo.class)
                    .where("VehicleId","=",vid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<VehicleMaintenanceItemInfo> getVehicItemInfos(String vid){
        try {
            dbUtils = DbUtils.create(context);
            return dbUtils.findAll(Selector.from(VehicleMaintenanceItemInfo.class)
                    .where("vehicleInfoId", "=", vid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }

}
