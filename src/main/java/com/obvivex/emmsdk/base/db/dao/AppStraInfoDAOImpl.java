/*
 * Keeps the app_stra_info table, which links an application (app id, package name, version, name)
 * to a strategy given by stra_id, stra_no and stra_type, and maps rows to AppStraInfoModel.
 * addAppStraInfo sends models without a positive id to insert, which refuses a second row for the
 * same app_id and stra_id pair, and the rest to update by primary key. Lookups query the shared
 * projection, move to the first row and map it with findByCursor or the inherited
 * findListByCursor, closing the cursor. Deletes report true only when rows were removed.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.obvivex.emmsdk.base.model.AppStraInfoModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class AppStraInfoDAOImpl extends BaseDAO<AppStraInfoModel> implements IAppStraInfoDAO {

    private static final String TAG = AppStraDAOImpl.class.getSimpleName();
    private static final String TABLE_NAME   = "app_stra_info";
    private static final String ID           = "id";
    private static final String STRA_ID      = "stra_id";
    private static final String STRA_NO      = "stra_no";
    private static final String STRA_TYPE    = "stra_type";
    private static final String APP_ID       = "app_id";
    private static final String PAK_NAME     = "pak_name";
    private static final String APP_VERSION  = "app_version";
    private static final String APP_NAME     = "app_name";
    /**
     * Shared projection for every query; findByCursor finds columns by name, so their order here
     * does not matter.
     */
    private static final String[] SELECTION_COLUMNS = {ID, STRA_ID, STRA_NO, STRA_TYPE, PAK_NAME, APP_ID, APP_VERSION, APP_NAME};

    public AppStraInfoDAOImpl(Context context) {
        super(context);
    }

    @Override
    public boolean addAppStraInfo(AppStraInfoModel appStraInfoModel) {
        // Exceptions from insert or update are logged and reported as false, the same as a refused
        // or unmatched write.
        boolean flag = false;
        if (appStraInfoModel == null) {
            return false;
        }
        try {
            if (appStraInfoModel.getId() <= 0) {
                flag = insert(appStraInfoModel);
            } else {
                flag = update(appStraInfoModel);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return flag;
    }

    @Override
    public boolean delete(String packageName, int stra_id) {
        // Only null is rejected; an empty package name is still queried and matches only rows
        // stored with an empty name.
        if (packageName == null) {
            return false;
        }
        // 删除条件
        String where = PAK_NAME + "=? and " + STRA_ID + "=?";
        // 删除条件参数
        String[] whereValue = { packageName,  stra_id + ""};
        // Database errors are caught so the caller always gets a boolean; false covers both a
        // failure and no matching row.
        try{
            return getDatabase().delete(TABLE_NAME, where, whereValue) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public boolean deleteByStraId(int stra_id) {
        // Non-positive strategy ids are rejected up front; e.g. deleteByStraId(0) returns false
        // without touching the table.
        if (stra_id <= 0) {
            return false;
        }
        // 删除条件
        String where = STRA_ID + "=?";
        // 删除条件参数
        String[] whereValue = { stra_id + "" };
        try{
            return getDatabase().delete(TABLE_NAME, where, whereValue) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public boolean deleteByStraNo(int stra_no) {
        // Removes every app link carrying that strategy number across all strategy types, since
        // stra_type is not part of the condition.
        if (stra_no <= 0) {
            return false;
        }
        // 删除条件
        String where = STRA_NO + "=?";
        // 删除条件参数
        String[] whereValue = { stra_no + "" };
        try{
            return getDatabase().delete(TABLE_NAME, where, whereValue) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public List<AppStraInfoModel> findAll() {
        // Newest rows first by id, using the shared projection.
        return findAll(TABLE_NAME, ID + " DESC", SELECTION_COLUMNS);
    }

    @Override
    public AppStraInfoModel findByAppId(int app_id, int stra_id) {
        // Only app_id is range-checked; stra_id is used as given, so stra_id 0 simply matches rows
        // stored with 0.
        if (app_id <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    APP_ID + "=? and " + STRA_ID + "=?", new String[] { app_id + "", stra_id + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // If several rows share the pair, only the first returned is mapped.
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public AppStraInfoModel findById(int id) {
        // Unlike the other lookups there is no range check; any id is queried, and null comes back
        // when no row matches.
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, ID + "=?", new String[] { id + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByPackageName(String packageName) {
        // TextUtils.isEmpty treats null and an empty string alike, so both return null rather than
        // an empty list.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    PAK_NAME + "=?", new String[] { packageName }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public AppStraInfoModel findByPackageName(String packageName, int stra_id) {
        // Returns a single model: the first row matching both package and strategy id, or null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    PAK_NAME + "=? and " + STRA_ID + "=?", new String[] { packageName, stra_id + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByPackageNameAndStraType(String packageName, int straType) {
        // Needs a non-empty package and a positive type, else null; valid keys with no matching
        // rows give an empty list.
        if (TextUtils.isEmpty(packageName) || straType <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    PAK_NAME + "=? and " + STRA_TYPE + "=?", new String[]{packageName, straType + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraId(int stra_id) {
        // A non-positive strategy id returns null; otherwise every app linked to that id is
        // listed, possibly an empty list.
        if (stra_id <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    STRA_ID + "=?", new String[] { stra_id + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraNo(int stra_no) {
        // A strategy number alone may match rows of several strategy types, because stra_type is
        // not filtered here.
        if (stra_no <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    STRA_NO + "=?", new String[] { stra_no + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraType(int stra_type) {
        if (stra_type <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    STRA_TYPE + "=?", new String[] { stra_type + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraTypeAndStraNo(int stra_type, int stra_no) {
        // Only stra_type is range-checked; a stra_no of 0 or below is still queried and matches
        // rows stored with that value.
        if (stra_type <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    STRA_TYPE + "=? and " + STRA_NO + "=?", new String[] { stra_type + "", stra_no + "" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int findStraCountByStraType(int stra_type) {
        // Counts by fetching matching rows and reading getCount; no range check, and a null cursor
        // or no matches leaves 0.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS,
                    STRA_TYPE + "=?", new String[] { stra_type + "" }, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public boolean insert(AppStraInfoModel appStraInfoModel) {
        if (appStraInfoModel == null) {
            return false;
        }
        // The pair app_id and stra_id is treated as unique: if a row already has it, the insert is
        // refused with false and the stored row stays unchanged. findByAppId returns null for
        // app_id 0 or below, so such models skip this check and are always inserted.
        AppStraInfoModel appStraInfoModel_tmp = this.findByAppId(appStraInfoModel.getApp_id(), appStraInfoModel.getStra_id());
        if(appStraInfoModel_tmp!=null){
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(STRA_ID, appStraInfoModel.getStra_id());
        values.put(STRA_NO, appStraInfoModel.getStra_no());
        values.put(STRA_TYPE, appStraInfoModel.getStra_type());
        values.put(APP_ID, appStraInfoModel.getApp_id());
        values.put(PAK_NAME, appStraInfoModel.getPak_name());
        values.put(APP_VERSION, appStraInfoModel.getApp_version());
        values.put(APP_NAME, appStraInfoModel.getApp_name());
        // SQLiteDatabase.insert returns -1 on failure and the new rowid otherwise, hence the test
        // against -1.
        long id = getDatabase().insert(TABLE_NAME, null, values);
        if(id > -1) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder strBul = new StringBuilder();
        strBul.append("CREATE TABLE " + TABLE_NAME).append("(");
        strBul.append(ID + " INTEGER PRIMARY KEY,");
        strBul.append(STRA_ID + " INTEGER,");
        strBul.append(STRA_NO + " INTEGER,");
        strBul.append(STRA_TYPE + " INTEGER,");
        strBul.append(APP_ID + " INTEGER,");
        // pak_name is NOT NULL, so a model without a package name makes SQLiteDatabase.insert
        // return -1 and insert report false.
        strBul.append(PAK_NAME + " TEXT NOT NULL,");
        strBul.append(APP_VERSION + " TEXT,");
        strBul.append(APP_NAME + " TEXT");
        strBul.append(")");
        try {
            db.execSQL(strBul.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same rule as app_stra: below version 100 the table and its rows are dropped and onCreate
        // rebuilds it; truncate passes 0 to force this.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        } else {
            return;
        }
        onCreate(db);
    }

    @Override
    public boolean update(AppStraInfoModel appStraInfoModel) {
        // Matches by primary key only and overwrites every other column, app_id and stra_id
        // included, so insert's duplicate check is not applied on this path.
        if (appStraInfoModel == null || appStraInfoModel.getId() <= 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(STRA_ID, appStraInfoModel.getStra_id());
        values.put(STRA_NO, appStraInfoModel.getStra_no());
        values.put(STRA_TYPE, appStraInfoModel.getStra_type());
        values.put(APP_ID, appStraInfoModel.getApp_id());
        values.put(PAK_NAME, appStraInfoModel.getPak_name());
        values.put(APP_VERSION, appStraInfoModel.getApp_version());
        values.put(APP_NAME, appStraInfoModel.getApp_name());
        long id = getDatabase().update(TABLE_NAME, values, ID + "=?", new String[] { appStraInfoModel.getId() + "" });
        // update returns the number of rows changed; 0 means no row had this id.
        if(id > 0) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected AppStraInfoModel findByCursor(Cursor c) {
        // Maps only the cursor's current row, so callers move to a row first; columns missing from
        // the projection are skipped, leaving model defaults.
        if (c == null || c.getCount() <= 0) {
            return null;
        }
        int index;
        AppStraInfoModel model = new AppStraInfoModel();

        index = c.getColumnIndex(ID);
        if (index > -1) {
            model.setId(c.getInt(index));
        }

        index = c.getColumnIndex(STRA_ID);
        if (index > -1) {
            model.setStra_id(c.getInt(index));
        }

        index = c.getColumnIndex(STRA_NO);
        if (index > -1) {
            model.setStra_no(c.getInt(index));
        }

        index = c.getColumnIndex(STRA_TYPE);
        if (index > -1) {
            model.setStra_type(c.getInt(index));
        }

        index = c.getColumnIndex(PAK_NAME);
        if (index > -1) {
            model.setPak_name(c.getString(index));
        }

        index = c.getColumnIndex(APP_ID);
        if (index > -1) {
            model.setApp_id(c.getInt(index));
        }

        index = c.getColumnIndex(APP_VERSION);
        if (index > -1) {
            model.setApp_version(c.getString(index));
        }

        index = c.getColumnIndex(APP_NAME);
        if (index > -1) {
            model.setApp_name(c.getString(index));
        }

        return model;
    }

    @Override
    public void close() {

    }

    @Override
    public void truncate() {
        // Clears all rows by dropping and recreating the table, since 0 is below the version
        // threshold checked in onUpdate.
        onUpdate(getDatabase(), 0, 0);
    }
}
