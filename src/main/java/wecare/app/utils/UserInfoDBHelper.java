/*
 * Stores UserInfo rows in a database named "UserInfo" through xUtils DbUtils, behind a single
 * helper created on the first getInstance call. The constructor opens the database and creates the
 * table, and a failure there is only printed. Each save, update and query method catches its
 * database errors, prints them and returns nothing or null, so callers cannot tell a failed query
 * from a missing row.
 */
package wecare.app.utils;

import android.common.Guid;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import wecare.app.datamodel.UserInfo;

/**
 * 用户信息操作
 */
public class UserInfoDBHelper {
    private DbUtils dbUtils;
    private Context context;
    private static UserInfoDBHelper helper;

    private UserInfoDBHelper(Context context) {
        this.context = context;
        try {
            buildTable();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static UserInfoDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new UserInfoDBHelper(context);
        }
        return helper;
    }

    private void buildTable() throws DbException {
        // Opened at version 0 with an upgrade listener that does nothing.
        dbUtils = DbUtils.create(context, "UserInfo", 0, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int i, int i1) {

            }
        });
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        dbUtils.createTableIfNotExist(UserInfo.class);
    }

    public void saveOrUpdateUserInfo(UserInfo userInfo){
        try {
            dbUtils.saveOrUpdate(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        try {
            dbUtils.save(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo(UserInfo userInfo, String... colums) {
        try {
            dbUtils.update(userInfo, colums);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public UserInfo queryOneById(Guid id) {
        try {
            return dbUtils.findFirst(Selector.from(UserInfo.class)
                    .where("gid", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public UserInfo queryOneByMobile(String num){
            // A null or empty number returns null without touching the database.
            if(TextUtils.isEmpty(num)){
                return null;
            }
        try {
            return   dbUtils.findFirst(Selector.from(UserInfo.class)
                    .where("Mobile", "=", num));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
