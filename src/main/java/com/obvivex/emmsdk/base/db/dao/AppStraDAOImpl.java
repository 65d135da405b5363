/*
 * Stores strategy records (number, name, type) in the app_stra table and maps rows to
 * AppStraModel. addAppStra routes a model by its id: non-positive ids go to insert, which first
 * looks for a row with the same stra_type and stra_no and overwrites it instead of adding a
 * duplicate, and positive ids go to update by primary key. Reads run a query, move the cursor to
 * its first row and pass it to findByCursor or the inherited findListByCursor, closing the cursor
 * afterwards. truncate reuses onUpdate with version 0 to drop and recreate the table.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivex.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class AppStraDAOImpl extends BaseDAO<AppStraModel> implements IAppStraDAO {

    private static final String TAG = AppStraDAOImpl.class.getSimpleName();
    private static final String TABLE_NAME = "app_stra";
    private static final String ID         = "id";
    private static final String STRA_NO    = "stra_no";
    private static final String STRA_NAME  = "stra_name";
    private static final String STRA_TYPE  = "stra_type";

    public AppStraDAOImpl(Context context) {
        super(context);
    }

    @Override
    public int addAppStra(AppStraModel appStraModel) {
        // -1 comes back for null input and whenever insert or update throws, since the exception
        // is only logged.
        int mId = -1;
        if (appStraModel == null) {
            return mId;
        }
        try {
            // An id of 0 or below marks a model not yet stored; e.g. id 0 goes to insert, id 5
            // updates row 5.
            if (appStraModel.getId() <= 0) {
                mId = insert(appStraModel);
            } else {
                mId = update(appStraModel);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return mId;
    }

    @Override
    public boolean delete(AppStraModel appStraModel) {
        if (appStraModel == null) {
            return false;
        }
        // Rows are deleted only by primary key; a model without a positive id returns false
        // without touching the database.
        if (appStraModel.getId() > 0) {
            return delete(appStraModel.getId());
        }else{
            return false;
        }
    }

    @Override
    public List<AppStraModel> findAll() {
        // Newest ids first; BaseDAO.findAll returns null if the query throws.
        return findAll(TABLE_NAME, ID + " DESC", ID, STRA_NO, STRA_NAME, STRA_TYPE);
    }

    @Override
    public AppStraModel findById(int id) {
        // A non-positive id returns null without querying; an id with no row also gives null,
        // because findByCursor rejects an empty cursor.
        if (id <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[] { ID, STRA_NO, STRA_NAME,
                    STRA_TYPE }, ID + "=?", new String[] { id + "" }, null, null, null);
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
    public List<AppStraModel> findByType(int stra_type) {
        // A non-positive type gives null, while a valid type with no rows gives an empty list from
        // findListByCursor.
        if (stra_type <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[] { ID, STRA_NO, STRA_NAME,
                    STRA_TYPE }, STRA_TYPE + "=?", new String[] { stra_type + "" }, null, null, null);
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
    public AppStraModel findOnlyByStraNo(int stra_no, int stra_type) {
        // Both keys must be positive; if several rows share the pair, only the first returned is
        // mapped.
        if (stra_type <= 0 || stra_no <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[] { ID, STRA_NO, STRA_NAME,
                    STRA_TYPE }, STRA_TYPE + "=? and " + STRA_NO + "=?", new String[] { stra_type + "", stra_no + "" }, null, null, null);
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
    public int insert(AppStraModel appStraModel) {
        if (appStraModel == null) {
            return -1;
        }
        int id;
        // stra_type plus stra_no act as a natural key here: when a row already holds the pair, its
        // values are overwritten rather than a second row inserted.
        AppStraModel  _model = this.findOnlyByStraNo(appStraModel.getStra_no(), appStraModel.getStra_type());
        if(_model!=null){
            ContentValues values = new ContentValues();
            values.put(STRA_NO, appStraModel.getStra_no());
            values.put(STRA_NAME, appStraModel.getStra_name());
            values.put(STRA_TYPE, appStraModel.getStra_type());
            // In this branch the result is the number of rows SQLite updated, not a row id, so
            // addAppStra callers receive a count such as 1.
            id = getDatabase().update(TABLE_NAME, values, STRA_TYPE + "=? and " + STRA_NO + "=?", new String[] { appStraModel.getStra_type() + "", appStraModel.getStra_no() + "" });
        }else{
            ContentValues values = new ContentValues();
            values.put(STRA_NO, appStraModel.getStra_no());
            values.put(STRA_NAME, appStraModel.getStra_name());
            values.put(STRA_TYPE, appStraModel.getStra_type());
            // SQLiteDatabase.insert returns the new rowid, or -1 on failure; the long is narrowed
            // to int.
            id = (int) getDatabase().insert(TABLE_NAME, null, values);
        }
        return id;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder strBul = new StringBuilder();
        strBul.append("CREATE TABLE " + TABLE_NAME).append("(");
        // INTEGER PRIMARY KEY aliases the SQLite rowid, so an id is assigned on insert because
        // none is supplied.
        strBul.append(ID + " INTEGER PRIMARY KEY,");
        strBul.append(STRA_NO + " INTEGER,");
        strBul.append(STRA_NAME + " TEXT,");
        strBul.append(STRA_TYPE + " INTEGER");
        strBul.append(")");
        try {
            db.execSQL(strBul.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 100 are rebuilt, losing their rows; from 100 upward
        // the table is left untouched. truncate passes 0 to force the drop.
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
    public int update(AppStraModel appStraModel) {
        // Matches by primary key and returns the affected row count, 0 if no row has that id.
        if (appStraModel == null || appStraModel.getId() <= 0) {
            return -1;
        }
        int id;
        ContentValues values = new ContentValues();
        values.put(STRA_NO, appStraModel.getStra_no());
        values.put(STRA_NAME, appStraModel.getStra_name());
        values.put(STRA_TYPE, appStraModel.getStra_type());
        id = getDatabase().update(TABLE_NAME, values, ID + "=?",
                new String[] { appStraModel.getId() + "" });
        return id;
    }

    @Override
    protected AppStraModel findByCursor(Cursor c) {
        // Reads only the current row; each column is read only when present in the cursor, so a
        // missing column leaves the model's default.
        if (c == null || c.getCount() <= 0) {
            return null;
        }
        int index;
        AppStraModel model = new AppStraModel();

        index = c.getColumnIndex(ID);
        if (index > -1) {
            model.setId(c.getInt(index));
        }

        index = c.getColumnIndex(STRA_NO);
        if (index > -1) {
            model.setStra_no(c.getInt(index));
        }

        index = c.getColumnIndex(STRA_NAME);
        if (index > -1) {
            model.setStra_name(c.getString(index));
        }

        index = c.getColumnIndex(STRA_TYPE);
        if (index > -1) {
            model.setStra_type(c.getInt(index));
        }

        return model;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean delete(int id) {
        // 删除条件
        String where = ID + "=?";
        // 删除条件参数
        String[] whereValue = { id + "" };
        // True only when at least one row was removed; an unknown id returns false.
        return getDatabase().delete(TABLE_NAME, where, whereValue) > 0;
    }

    @Override
    public void truncate() {
        onUpdate(getDatabase(), 0, 0);
    }
}
