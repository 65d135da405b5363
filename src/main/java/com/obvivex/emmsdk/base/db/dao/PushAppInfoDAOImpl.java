/*
 * Persists push application records, made of a package name and a status, in the push_appli_info
 * table keyed by an id the caller supplies. addAppInfo acts as an upsert: it looks the id up with
 * findById, then calls insert if no row exists and update if one does. Rows can be read by id,
 * package name or status, and deleted by id or package name. Cursors are moved to the first row
 * before findByCursor or BaseDAO's findListByCursor reads them, and are closed in finally blocks.
 * truncate drops and recreates the table through onUpdate.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.obvivex.emmsdk.base.model.AppInfoModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * @Description: 推送application info数据库操作类
 */

public class PushAppInfoDAOImpl extends BaseDAO<AppInfoModel> implements IPushAppliInfoDAO {

    private static final String TAG = PushAppInfoDAOImpl.class.getSimpleName();

    private static final String TABLE_NAME = "push_appli_info";

    private static final String ID = "id";
    private static final String PAK_NAME = "pakname";
    private static final String STATUS = "status";

    public PushAppInfoDAOImpl(Context context) {
        super(context);
    }

    /**
     * Models with a null reference or an id of 0 or below give false without any database access.
     * Exceptions from the lookup or the write are logged and also give false.
     */
    @Override
    public boolean addAppInfo(AppInfoModel model) {
        boolean result = false;
        try {
            if (null != model && model.getId() > 0) {
                AppInfoModel findGpsInfo = findById(model.getId());
                if (null == findGpsInfo) {
                    result = insert(model);
                } else {
                    result = update(model);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return result;
    }

    /**
     * A positive id deletes by id; otherwise the row is matched by package name.
     */
    @Override
    public boolean delete(AppInfoModel model) {
        if (null == model) {
            return false;
        }
        try {
            int id = model.getId();
            if (id > 0) {
                return delete(id);
            } else {
                return delete(model.getPakname());
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    @Override
    public List<AppInfoModel> findAll() {
        return findAll(TABLE_NAME, ID + " DESC", ID, PAK_NAME, STATUS);
    }

    /**
     * No id check is made here, so any id is queried; a missing row gives null.
     */
    @Override
    public AppInfoModel findById(int id) {
        AppInfoModel urlModel = null;
        Cursor cursor = null;
        try {
            String where = ID + "=?";
            String[] whereArgs = new String[]{id + ""};
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS}, where, whereArgs, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
            }

            urlModel = findByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return urlModel;
    }

    /**
     * If several rows share a package name, the first row the query returns is used, since no
     * order is set.
     */
    @Override
    public AppInfoModel findByPackageName(String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return null;
        }

        AppInfoModel model = null;
        Cursor cursor = null;
        try {
            String where = PAK_NAME + "=?";
            String[] whereArgs = new String[]{packagename};
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS}, where, whereArgs, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
            }

            model = findByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * A status of 0 or below returns null, not an empty list, so callers must handle null.
     */
    @Override
    public List<AppInfoModel> findByStatus(int status) {
        if (status <= 0) {
            return null;
        }
        List<AppInfoModel> list = null;
        Cursor cursor = null;
        try {
            String where = STATUS + "=?";
            String[] whereArgs = new String[]{status + ""};
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS}, where, whereArgs, null, null, null);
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
     * The caller's id is written explicitly, so inserting an id that already exists hits the
     * primary key and insert returns -1, which is reported as false. The STATUS column is filled
     * from getS_class.
     */
    @Override
    public boolean insert(AppInfoModel model) {
        if (null == model) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ID, model.getId());
        values.put(PAK_NAME, model.getPakname());
        values.put(STATUS, model.getS_class());
        long insert = getDatabase().insert(TABLE_NAME, null, values);
        if (insert > -1) {
            return true;
        }
        return false;
    }

    /**
     * pakname is NOT NULL, so inserting a model whose package name is null fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID).append(" INTEGER PRIMARY KEY,")
                .append(PAK_NAME).append(" TEXT NOT NULL,")
                .append(STATUS).append(" INTEGER")
                .append(")");

        try {
            db.execSQL(sb.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:"+e);
        }
    }

    /**
     * Only versions below 100 rebuild the table; any later version leaves the schema as it is.
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:"+e);
            }

            onCreate(db);
        }
    }

    /**
     * Passing 0 as oldVersion forces the drop-and-recreate branch, which removes every row.
     */
    @Override
    public void truncate() {
        onUpdate(getDatabase(), 0, 0);
    }

    /**
     * Returns true only when a row with this id already exists and was changed; the id itself is
     * never rewritten.
     */
    @Override
    public boolean update(AppInfoModel model) {
        boolean result = false;
        if (null != model) {
            int id = model.getId();
            if (id > 0) {
                ContentValues values = new ContentValues();
                values.put(PAK_NAME, model.getPakname());
                values.put(STATUS, model.getS_class());
                int update = getDatabase().update(TABLE_NAME, values, "id=?", new String[]{id + ""});
                if (update > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected AppInfoModel findByCursor(Cursor cs) {
        if (null != cs && cs.getCount() > 0) {
            AppInfoModel model = new AppInfoModel();
            int index = cs.getColumnIndex(ID);
            if (index > -1) {
                model.setId(cs.getInt(index));
            }

            index = cs.getColumnIndex(PAK_NAME);
            if (index > -1) {
                model.setPakname(cs.getString(index));
            }

            index = cs.getColumnIndex(STATUS);
            if (index > -1) {
                // The status column is loaded into the model's s_class field, mirroring insert and
                // update.
                model.setS_class(cs.getInt(index));
            }
            return model;
        }
        return null;
    }

    @Override
    public boolean delete(int id) {
        String where = ID + "=?";
        String[] whereArgs = new String[]{id + ""};
        int delete = getDatabase().delete(TABLE_NAME, where, whereArgs);
        return delete > 0;
    }

    /**
     * Java string concatenation turns a null packname into the text "null", so a null argument
     * deletes only rows whose name is literally "null".
     */
    @Override
    public boolean delete(String packname) {
        String where = PAK_NAME + "=?";
        String[] whereArgs = new String[]{packname + ""};
        int delete = getDatabase().delete(TABLE_NAME, where, whereArgs);
        return delete > 0;
    }

    /**
     * The body is empty, so this call has no effect.
     */
    @Override
    public void close() {

    }
}
