/*
 * Stores violation condition rows in a SQLite table named violation and converts them to and from
 * ViolationModel objects. Writes go through insert and update, and addAppStraInfo picks one by
 * whether the model already has a positive id; insert first calls findByViolationId to refuse a
 * repeated violation/condition pair. Each query selects the same eight columns, moves the cursor
 * to its first row, hands it to findByCursor or the inherited findListByCursor, and closes the
 * cursor in a finally block. Schema work happens in onCreate and onUpdate, and truncate reuses
 * onUpdate to drop and rebuild the table. Most public methods are synchronized on the DAO
 * instance, so those calls on one instance run one at a time.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindowAllocationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obvivex.emmsdk.base.db.MDMDBHelper;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * DAO for the violation table; getDatabase, findListByCursor and the table-level findAll used
 * below are inherited.
 */
public class ViolationDAOImpl extends BaseDAO<ViolationModel> implements IViolationDAO {

    /**
     * Log tag for every NsLog call in this class.
     */
    private static final String TAG = "ViolationDAOImpl";
    private static final String TABLE_NAME = "violation";
    /**
     * Declared INTEGER PRIMARY KEY, so in SQLite it is the rowid and is assigned on insert when
     * not supplied.
     */
    private static final String ID = "id";
    private static final String VIOLATION_ID = "violation_id";
    private static final String CONDITION_TYPE = "condition_type";
    private static final String CONDITION_ID = "condition_id";
    private static final String CONDITION_VALUE = "condition_value";
    private static final String PROC_STRA_ID = "process_strategy_id";
    /**
     * Tables from older schemas gain this column in onUpdate, added with default 0.
     */
    private static final String STATUS = "status";
    /**
     * Holds the model's black-and-white list string.
     */
    private static final String APP_STRA_VALUE = "app_stra_value";

    public ViolationDAOImpl(Context context) {
        super(context);
    }

    /**
     * 创建违规表
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // Builds CREATE TABLE violation(id INTEGER PRIMARY KEY,violation_id
        // INTEGER,...,app_stra_value TEXT); condition_value is NOT NULL, so a row without it
        // cannot be inserted.
        sql.append("CREATE TABLE ").append(TABLE_NAME).append("(").append(ID)
                .append(" INTEGER PRIMARY KEY,").append(VIOLATION_ID)
                .append(" INTEGER,").append(CONDITION_TYPE).append(" INTEGER,")
                .append(CONDITION_ID).append(" INTEGER,")
                .append(CONDITION_VALUE).append(" TEXT NOT NULL,")
                .append(PROC_STRA_ID).append(" INTEGER,")
                .append(STATUS).append(" INTEGER,")
                .append(APP_STRA_VALUE).append(" TEXT")
                .append(")");

        // Errors, such as the table already existing, are only logged, so the caller cannot tell
        // that creation failed.
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {

            NsLog.e(TAG, "exception:" + e);
        }
    }


    /**
     * 添加应用策略信息
     *
     * @param model
     * @return 应用策略数据库Id
     */
    @Override
    public synchronized int addAppStraInfo(ViolationModel model) {

        if (model == null) {
            return -1;
        }

        // Stays -1 if the chosen write throws, since the exception is logged and swallowed.
        int count = -1;
        try {
            // A non-positive id means the model has no stored row yet. The result is then the new
            // row id from insert, otherwise the count of rows changed by update.
            if (model.getId() <= 0) {
                count = insert(model);
            } else {
                count = update(model);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return count;
    }

    @Override
    public synchronized int insert(ViolationModel model) {
        if (model == null) {
            return -1;
        }

        // 唯一性约束  1.violationId不重复 2.violationId相同时conditionId不重复
        List<ViolationModel> existing = findByViolationId(model.getViolation_id());
        // findByViolationId returns null for a violation_id of 0 or less, so such models skip the
        // duplicate check.
        if (existing != null) {
            for (ViolationModel tmpModel : existing) {
                // Example: with a stored row of violation_id 5 and condition_id 3, inserting 5/3
                // returns -1 and nothing is written, while 5/4 is inserted.
                if (tmpModel != null && tmpModel.getCondition_id() == model.getCondition_id()) {
                    return -1;
                }
            }
        }

        // Status is not written here, so a new row takes whatever default its status column has.
        ContentValues values = new ContentValues();
        values.put(VIOLATION_ID, model.getViolation_id());
        values.put(CONDITION_TYPE, model.getCondition_type());
        values.put(CONDITION_ID, model.getCondition_id());
        values.put(CONDITION_VALUE, model.getCondition_value());
        values.put(PROC_STRA_ID, model.getProcessstrategy_id());
        values.put(APP_STRA_VALUE, model.getBlackAndWhiteList());

        SQLiteDatabase db = getDatabase();
        // SQLiteDatabase.insert returns -1 on failure; otherwise the rowid, which is the new id
        // value because id is the INTEGER PRIMARY KEY.
        long rowId = db.insert(TABLE_NAME, null, values);

        // Narrows the long rowid to int for the interface's return type.
        return (int) rowId;

    }

    @Override
    public synchronized int update(ViolationModel model) {
        // Without a positive id there is no row to match.
        if (model == null || model.getId() <= 0) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(VIOLATION_ID, model.getViolation_id());
        values.put(CONDITION_TYPE, model.getCondition_type());
        values.put(CONDITION_ID, model.getCondition_id());
        values.put(CONDITION_VALUE, model.getCondition_value());
        values.put(PROC_STRA_ID, model.getProcessstrategy_id());
        // Status is written, but app_stra_value is left out, so an update keeps the stored list.
        values.put(STATUS, model.getViolation_status());

        SQLiteDatabase db = getDatabase();
        String whereClause = ID + "=?";
        // The id is bound as text through the ? placeholder, not spliced into the SQL.
        String whereArgs[] = { (model.getId() + "") };

        // Returns the number of rows changed: 1 when the id exists, 0 when it does not.
        int count = db.update(TABLE_NAME, values, whereClause, whereArgs);

        return count;
    }

    @Override
    public synchronized boolean deleteByProcStraId(int violationId, int conditionId) {
        // Both arguments must be positive or nothing is deleted.
        if (violationId <= 0 || conditionId <= 0) {
            return false;
        }

        try {
            SQLiteDatabase db = getDatabase();

            String clause = PROC_STRA_ID + "=?" + " and " + VIOLATION_ID + "=?";
            String[] args = { violationId + "", conditionId + "" };

            int count = db.delete(TABLE_NAME, clause, args);
            // True only when at least one row was removed.
            return count > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }

    }

    @Override
    public synchronized boolean deleteByViolationId(int violationId) {
        if (violationId <= 0) {
            return false;
        }

        try {
            SQLiteDatabase db = getDatabase();

            String clause = VIOLATION_ID + "=?";
            String[] args = { violationId + "" };

            int count = db.delete(TABLE_NAME, clause, args);

            return count > 0;

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }

    }

    @Override
    public synchronized ViolationModel findByProcStraId(int violationId, int conditionId) {
        // A violationId of 0 passes this guard, unlike the delete methods, which need it positive.
        if (violationId < 0 || conditionId <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();

            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE,CONDITION_ID,
                    PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = PROC_STRA_ID + "=?" + " and " + VIOLATION_ID + "=?";
            String[] selectionArgs = { violationId + "", conditionId + "" };

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // findByCursor reads the current row without moving the cursor, and a fresh cursor
                // sits before the first row, so this move is needed before any column read.
                cursor.moveToFirst();
            }
            // Null when nothing matches; with several matches only the first row is mapped.
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized List<ViolationModel> findByViolationId(int violationId) {
        // Non-positive ids return null instead of an empty list.
        if (violationId <= 0) {
            return null;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();

            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID,PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = VIOLATION_ID + "=?";
            String[] selectionArgs = { violationId + "" };

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            // Exceptions propagate after the cursor is closed; insert catches nothing, so the
            // failure reaches it or, through addAppStraInfo, its log.
            return findListByCursor(cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public synchronized List<ViolationModel> findAll() {
        // Orders by id descending, so the most recently assigned ids come first.
        return findAll(TABLE_NAME, ID + " DESC", ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE);
    }

    @Override
    public synchronized ViolationModel findById(int id) {

        // No id check: a missing id gives a cursor with no rows and findByCursor returns null,
        // while database errors propagate.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();

            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = ID + "=?";
            String[] selectionArgs = { id + "" };

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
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
    public synchronized List<ViolationModel> findByConditionType(int type) {
        // Stays null when any of the catches below runs, so null means the query failed, not an
        // empty result.
        List<ViolationModel> list = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();
            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = CONDITION_TYPE + "=?";
            String[] selectionArgs = { type + "" };

            // Sorted newest id first, like findAll.
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null,
                null, ID + " desc ");

            if (cursor != null) {
                cursor.moveToFirst();
            }

            list = findListByCursor(cursor);
        } catch (SQLiteException e) {
            NsLog.d(TAG, "findByConditionType exception:" + e);
        } catch (CursorWindowAllocationException e) {

            // Raised when Android cannot allocate the memory window that holds the result rows.
            NsLog.d(TAG, "findByConditionType Alloc exception:" + e);
        } catch (Throwable e) {
            NsLog.d(TAG, "findByConditionType throw exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    @Override
    public synchronized List<ViolationModel> findByConditionValue(int type, int poilcyId) {
        // Non-positive types return null without querying.
        if (type <= 0) {
            return null;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();

            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = CONDITION_VALUE + "=?" + " and " + CONDITION_ID + " =? ";
            String[] selectionArgs = { type + "", poilcyId + "" };

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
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
    public synchronized List<ViolationModel> findByConditionId(int conditionId) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();
            String columns[] = { ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE };
            String selection = CONDITION_ID + " =? ";
            String[] selectionArgs = { conditionId + "" };
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            return findListByCursor(cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 100 lose every row: the table is dropped and rebuilt from onCreate.
        if (oldVersion < 100) {
            try {
                String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
                db.execSQL(sql);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(db);
        }

        // A table just rebuilt by onCreate already has this column, so the ALTER is skipped; ALTER
        // errors are not caught and reach the caller.
        if(!MDMDBHelper.isColumnExist(db, TABLE_NAME, STATUS)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + STATUS + " integer default 0");
        }

        if(!MDMDBHelper.isColumnExist(db, TABLE_NAME, APP_STRA_VALUE)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + APP_STRA_VALUE + " TEXT");
        }

    }

    @Override
    public synchronized void truncate() {
        SQLiteDatabase db = getDatabase();
        // Passing oldVersion 0 takes the below-100 branch: violation is dropped, recreated empty,
        // and both column checks then find their columns present.
        onUpdate(db, 0, 0);
    }

    @Override
    protected synchronized ViolationModel findByCursor(Cursor cursor) {
        ViolationModel model = null;
        // An empty or null cursor yields null rather than a blank model.
        if (cursor != null && cursor.getCount() > 0) {
            model = new ViolationModel();

            int index = cursor.getColumnIndex(ID);
            // getColumnIndex gives -1 for a column not in the projection, so that field keeps its
            // model default.
            if (index > -1) {
                model.setId(cursor.getInt(index));
            }
            index = cursor.getColumnIndex(VIOLATION_ID);
            if (index > -1) {
                model.setViolation_id(cursor.getInt(index));
            }
            index = cursor.getColumnIndex(CONDITION_TYPE);
            if (index > -1) {
                model.setCondition_type(cursor.getInt(index));
            }
            index = cursor.getColumnIndex(CONDITION_VALUE);
            if (index > -1) {
                model.setCondition_value(cursor.getString(index));
            }
            index = cursor.getColumnIndex(CONDITION_ID);
            if (index > -1) {
                model.setCondition_id(cursor.getInt(index));
            }
            index = cursor.getColumnIndex(PROC_STRA_ID);
            if (index > -1) {
                model.setProcessstrategy_id(cursor.getInt(index));
            }

            // Status and the list string are read without the -1 check that guards the fields
            // above.
            model.setViolation_status(cursor.getInt(cursor.getColumnIndex(STATUS)));

            // Puts the stored app_stra_value back into the model's black-and-white list, the field
            // insert wrote there.
            model.setBlackAndWhiteList(cursor.getString(cursor.getColumnIndex(APP_STRA_VALUE)));

        }

        return model;
    }

    /**
     * The body is empty, so calling it has no effect on the database from getDatabase.
     */
    @Override
    public synchronized void close() {
    }

    @Override
    public boolean updateViolationStatus(int violationId, int status){
        ContentValues values = new ContentValues();
        values.put(STATUS, status);

        SQLiteDatabase db = getDatabase();
        // The argument is compared with the id primary key, not with the violation_id column.
        String whereClause = ID + "=?";
        String whereArgs[] = { (violationId + "") };

        int count = db.update(TABLE_NAME, values, whereClause, whereArgs);
        // True when a row with that id had its status set.
        return count > 0;
    }
}
