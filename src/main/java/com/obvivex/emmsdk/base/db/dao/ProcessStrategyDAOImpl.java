/*
 * Stores per-violation process strategies in the process_strategy table and maps them to and from
 * ProcessStrategyModel. addProcessStrategy chooses insert when the model has no id yet and update
 * otherwise. The finders run a query, move the cursor to its first row, then hand it to
 * findByCursor or to BaseDAO's findListByCursor, and close it in a finally block. Most public
 * methods are synchronized on this DAO, so calls through one instance are serialised. onCreate
 * builds the schema; onUpdate and truncate drop, recreate or alter the table.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.MDMDBHelper;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class ProcessStrategyDAOImpl extends BaseDAO<ProcessStrategyModel> implements IProcessStrategyDAO {

    private static final String TAG = ProcessStrategyDAOImpl.class.getName();
    private static final String TABLE_NAME = "process_strategy";
    private static final String ID = "id";
    private static final String VIOLATION_ID = "violation_id";
    private static final String PRO_STRA_ID = "process_strategy_id";
    private static final String PRO_ACTION_ID = "process_action_id";
    private static final String PRO_DELAY_TIME = "process_delay_time";
    private static final String PRO_VALUE = "process_value";
    private static final String PRO_STATUS = "process_status";
    /**
     * The column name is spelled "procress_plan_exe_time" in the schema, so any raw SQL against
     * this column must use that exact spelling.
     */
    private static final String PRO_PLAN_EXE_TIME = "procress_plan_exe_time";
    private static final String LOCK_SCREEN_PWD = "lock_screen_pwd";

    public ProcessStrategyDAOImpl(Context context) {
        super(context);
    }


    /**
     * Returns the value of whichever path ran: the new row id from insert (a model with id 0 might
     * come back as 7), or the number of rows changed by update (1 if row 7 exists, 0 if not). A
     * null model or any exception gives -1.
     */
    @Override
    public synchronized int addProcessStrategy(ProcessStrategyModel model) {
        int add = -1;
        if (null == model) {
            return add;
        }
        try {
            int id = model.getId();
            if (id <= 0) {
                add = insert(model);
            } else {
                add = update(model);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return add;
    }

    /**
     * A model with no id (0 or below) is never matched, so this returns false without touching the
     * database.
     */
    @Override
    public synchronized boolean delete(ProcessStrategyModel process) {
        if (null == process) {
            return false;
        }

        int id = process.getId();
        if (id > 0) {
            return delete(id);
        }
        return false;
    }

    /**
     * Both the violation id and the strategy id must match, so other strategies under the same
     * violation stay in place.
     */
    @Override
    public synchronized boolean deleteByStrategyId(int violationId, int strategyId) {
        String where = VIOLATION_ID + "=? and " + PRO_STRA_ID + "=?";
        String[] whereArgs = new String[]{violationId + "",strategyId + ""};
        int delete = getDatabase().delete(TABLE_NAME, where, whereArgs);
        return delete > 0;
    }

    @Override
    public synchronized boolean deleteByViolationId(int violationId) {
        String where = VIOLATION_ID + "=?";
        String[] whereArgs = new String[]{violationId + ""};
        int delete = getDatabase().delete(TABLE_NAME, where, whereArgs);
        return delete > 0;
    }

    /**
     * BaseDAO runs the query; rows come back with the highest id first, with all nine columns
     * read.
     */
    @Override
    public synchronized List<ProcessStrategyModel> findAll() {
        return findAll(TABLE_NAME, ID  + " DESC",ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID, PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD);
    }

    /**
     * Non-positive ids return null at once. The model is built before the finally block closes the
     * cursor, so the returned object does not depend on the cursor.
     */
    @Override
    public synchronized ProcessStrategyModel findById(int id) {
        if (id <= 0) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = ID + "=?";
            String[] whereArgs = new String[]{id + ""};
            // moveToFirst is needed because findByCursor reads the current row and does not move
            // the cursor itself.
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID, PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD}, where, whereArgs, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
            }
            return findByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Rows are ordered by id descending, so the newest strategies in the given status come first.
     */
    @Override
    public synchronized List<ProcessStrategyModel> findByProcessStatus(int processStatus) {
        List<ProcessStrategyModel> list;
        Cursor cursor = null;
        try {
            String where = PRO_STATUS + "=?";
            String[] whereArgs = new String[]{processStatus + ""};
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID, PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS,PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD}, where, whereArgs, null, null, ID + " DESC");
            if (null != cursor) {
                cursor.moveToFirst();
            }

            list = findListByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * No ORDER BY is given, so the row order is whatever SQLite returns.
     */
    @Override
    public synchronized List<ProcessStrategyModel> findByViolationId(int violationId) {
        List<ProcessStrategyModel> list;
        Cursor cursor = null;
        try {
            String where = VIOLATION_ID + "=?";
            String[] whereArgs = new String[]{violationId + ""};
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID, PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD}, where, whereArgs, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
            }

            list = findListByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The id column is not written, so the INTEGER PRIMARY KEY gets its rowid from SQLite and that
     * rowid is returned, cast from long to int. SQLiteDatabase.insert reports a failed insert as
     * -1.
     */
    @Override
    public synchronized int insert(ProcessStrategyModel processStrategy) {
        if (null == processStrategy) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(VIOLATION_ID, processStrategy.getViolation_id());
        values.put(PRO_STRA_ID, processStrategy.getProcess_strategy_id());
        values.put(PRO_ACTION_ID, processStrategy.getProcess_action_id());
        values.put(PRO_DELAY_TIME, processStrategy.getProcess_delay_time());
        values.put(PRO_VALUE, processStrategy.getProcess_value());
        values.put(PRO_STATUS, processStrategy.getProcess_status());
        values.put(PRO_PLAN_EXE_TIME, processStrategy.getProcess_plan_exe_time());
        // An empty or null password is skipped, which leaves the column NULL for the new row.
        if (!TextUtils.isEmpty(processStrategy.getLockScreenPwd()))
            values.put(LOCK_SCREEN_PWD, processStrategy.getLockScreenPwd());
        long i = getDatabase().insert(TABLE_NAME, null, values);
        return (int) i;
    }

    /**
     * The table is created with the lock_screen_pwd column already present, so onUpdate's later
     * ALTER for that column is not needed on a fresh table. A failure, for example when the table
     * already exists, is logged and not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID).append(" INTEGER PRIMARY KEY,")
                .append(VIOLATION_ID).append(" INTEGER,")
                .append(PRO_STRA_ID).append(" INTEGER,")
                .append(PRO_ACTION_ID).append(" INTEGER,")
                .append(PRO_DELAY_TIME).append(" INTEGER,")
                .append(PRO_VALUE).append(" TEXT,")
                .append(LOCK_SCREEN_PWD).append(" TEXT,")
                .append(PRO_STATUS).append(" INTEGER")
                .append(",")
                .append(PRO_PLAN_EXE_TIME).append(" REAL")
                .append(")");

        try {
            db.execSQL(sb.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:"+e);
        }
    }

    /**
     * Versions below 100 drop the table and rebuild it with every row lost, then return early. A
     * fresh table already has every column, so the later checks are skipped.
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:"+e);
                NsLog.e(TAG, e);
            }
            onCreate(db);
            return;
        } else {
            switch (oldVersion) { // 逐版本升级
                case 102:
                    // The plan-execute-time column is added only for the exact step from 102 to
                    // 103. Other versions of 100 or above reach only the lock-screen check below.
                    if (102 == oldVersion && 103 == newVersion) {
                        String alter = "ALTER TABLE " + TABLE_NAME + " add " + PRO_PLAN_EXE_TIME + " REAL";
                        try {
                            db.execSQL(alter);
                        } catch (SQLException e) {
                            NsLog.e(TAG, "exception:"+e);
                            NsLog.e(TAG, e);
                        }
                    }
                    break;
            }
        }
        // This ALTER is outside any try block, so a failure here propagates to the caller of
        // onUpdate.
        if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, LOCK_SCREEN_PWD)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LOCK_SCREEN_PWD+ " TEXT");
        }
    }

    /**
     * Passing 0 as oldVersion sends onUpdate down its drop-and-recreate branch, which empties the
     * table.
     */
    @Override
    public synchronized void truncate() {
        onUpdate(getDatabase(),0,0);
    }

    /**
     * Returns the number of rows changed, or -1 for a null model or an id of 0 or below.
     * process_strategy_id is not written here, so it keeps the value it was inserted with.
     */
    @Override
    public synchronized int update(ProcessStrategyModel processStrategy) {
        if (null == processStrategy) {
            return -1;
        }
        int id = processStrategy.getId();
        if (id > 0) {
            ContentValues values = new ContentValues();
            values.put(VIOLATION_ID, processStrategy.getViolation_id());
            values.put(PRO_ACTION_ID, processStrategy.getProcess_action_id());
            values.put(PRO_DELAY_TIME, processStrategy.getProcess_delay_time());
            values.put(PRO_VALUE, processStrategy.getProcess_value());
            values.put(PRO_STATUS, processStrategy.getProcess_status());
            values.put(PRO_PLAN_EXE_TIME, processStrategy.getProcess_plan_exe_time());
            // An empty password is skipped rather than written, so update cannot clear a stored
            // lock-screen password.
            if (!TextUtils.isEmpty(processStrategy.getLockScreenPwd()))
                values.put(LOCK_SCREEN_PWD, processStrategy.getLockScreenPwd());
            return getDatabase().update(TABLE_NAME, values, "id=?", new String[]{id + ""});
        }

        return -1;
    }

    /**
     * The long time value is stored in the REAL column. An id with no matching row changes nothing
     * and reports nothing.
     */
    @Override
    public void updatePlanExeTime(int id, long time) {
        ContentValues values = new ContentValues();
        values.put(PRO_PLAN_EXE_TIME, time);
        getDatabase().update(TABLE_NAME, values, "id=?", new String[]{id + ""});
    }

    /**
     * Only the status column is overwritten; the number of rows affected is discarded.
     */
    @Override
    public synchronized void updateStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put(PRO_STATUS, status);
        getDatabase().update(TABLE_NAME, values, "id=?", new String[]{id + ""});
    }

    /**
     * Reads the row the cursor already points at, and returns null for a null or empty cursor. A
     * column missing from the projection is skipped, so the model keeps that field's default
     * value.
     */
    @Override
    protected synchronized ProcessStrategyModel findByCursor(Cursor cs) {
        if (null != cs && cs.getCount() > 0) {
            ProcessStrategyModel model = new ProcessStrategyModel();
            int index = cs.getColumnIndex(ID);
            if (index > -1) {
                model.setId(cs.getInt(index));
            }

            index = cs.getColumnIndex(VIOLATION_ID);
            if (index > -1) {
                model.setViolation_id(cs.getInt(index));
            }

            index = cs.getColumnIndex(PRO_STRA_ID);
            if (index > -1) {
                model.setProcess_strategy_id(cs.getInt(index));
            }

            index = cs.getColumnIndex(PRO_ACTION_ID);
            if (index > -1) {
                model.setProcess_action_id(cs.getInt(index));
            }

            index = cs.getColumnIndex(PRO_DELAY_TIME);
            if (index > -1) {
                model.setProcess_delay_time(cs.getInt(index));
            }

            index = cs.getColumnIndex(PRO_VALUE);
            if (index > -1) {
                model.setProcess_value(cs.getString(index));
            }

            index = cs.getColumnIndex(PRO_STATUS);
            if (index > -1) {
                model.setProcess_status(cs.getInt(index));
            }
            index = cs.getColumnIndex(PRO_PLAN_EXE_TIME);
            if (index > -1) {
                // The column is declared REAL but read back with getLong, so any fractional part
                // is dropped.
                model.setProcess_plan_exe_time(cs.getLong(index));
            }
            int lockScreenPwdIndex = cs.getColumnIndex(LOCK_SCREEN_PWD);
            if (lockScreenPwdIndex > -1) {
                model.setLockScreenPwd(cs.getString(lockScreenPwdIndex));
            }
            return model;
        }
        return null;
    }



    /**
     * Returns true when at least one row with that id was removed.
     */
    @Override
    public synchronized boolean delete(int id) {
        String where = ID + "=?";
        String[] whereArgs = new String[]{id + ""};
        int delete = getDatabase().delete(TABLE_NAME, where, whereArgs);
        return delete > 0;
    }

    /**
     * The body is empty, so calling it leaves the database from getDatabase untouched.
     */
    @Override
    public synchronized void close() {

    }

}
