/*
 * Keeps sensitive-word policy records in the sensitiveword table: flow number, type, global-policy
 * flag, an MD5 text of the body, and the word list stored as JSON text. insert and update each
 * look the type up with findByType first. Either entry point therefore inserts when the type is
 * new and updates by type when it exists. Lookups position a cursor and pass it to findByCursor,
 * which turns the JSON back into a list and returns null when no row matched. Most methods
 * synchronize on the instance; findByType, deleteAll and the schema methods do not.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.MDMDBHelper;
import com.obvivex.emmsdk.base.db.dao.iface.ISensitiveWordsDAO;
import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class SensitiveWordsDAOImpl extends BaseDAO<SensitiveWordsModel> implements
        ISensitiveWordsDAO
{
    private final static String TAG = SensitiveWordsDAOImpl.class
            .getSimpleName();

    private static final String TABLE_NAME = "sensitiveword";

    // 流水号
    private static final String FLOWNUM = "flownum";
    // 类型
    private static final String TYPE = "type";

    // 是否是全局策略
    private static final String ISGLOBALPOLICY = "isGlobalPolicy";

    //当前json 字符串的 md5 值
    private static final String BODYMD5 = "bodyMD5";
    // true 属于全局策略
    private static final String TRUE = "true";
    // false 非全局策略
    private static final String FALSE = "false";

    // sensitive word
    private static final String CONTENT = "words";

    public SensitiveWordsDAOImpl(Context context)
    {
        super(context);
    }

    @Override
    public synchronized int insert(SensitiveWordsModel sensitiveWordsModel)
    {
        // Returns -1 for a null model. Otherwise it returns the new row id from
        // SQLiteDatabase.insert (-1 on failure), or, for an existing type, the row count from
        // update.
        if (sensitiveWordsModel == null)
        {
            return -1;
        }
        // The word list is serialized to JSON text before either branch and stored in the words
        // column.
        String sensitiveWord = GsonUtil.toJson(sensitiveWordsModel.content);
        // 输入的type是唯一的
        SensitiveWordsModel temp = findByType(sensitiveWordsModel.type);
        // 本地没有存关于此type的数据，则进行新增操作，有则进行更新操作
        if (temp == null)
        {
            ContentValues cv = new ContentValues();
            cv.put(FLOWNUM, sensitiveWordsModel.flowNum);
            cv.put(TYPE, sensitiveWordsModel.type);
            cv.put(ISGLOBALPOLICY, sensitiveWordsModel.isGlobalPolicy);
            cv.put(BODYMD5, sensitiveWordsModel.bodyMD5);
            cv.put(CONTENT, sensitiveWord);
            long val = getDatabase().insert(TABLE_NAME, null, cv);

            // The long row id from SQLite is narrowed to int for the interface's return type.
            return (int) val;
        } else
        {
            return update(sensitiveWordsModel);
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sb.append(FLOWNUM + " TEXT,");
        sb.append(TYPE + " TEXT,");
        sb.append(ISGLOBALPOLICY + " TEXT,");
        sb.append(BODYMD5 + " TEXT,");
        sb.append(CONTENT + " TEXT");
        sb.append(")");

        try
        {
            db.execSQL(sb.toString());
        } catch (Exception e)
        {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Example: from version 50 the table is dropped and recreated with bodyMD5 included, so
        // the column check below then finds it and adds nothing. From 100 or later, an older table
        // that lacks bodyMD5 gets the column added regardless of the new version.
        if (oldVersion < 100)
        {
            // 版本兼容处理，100以前的版本全部删除重新创建
            try
            {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e)
            {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(db);
        }

        // 缺少记录本地json的md5值的字段时补上
        if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, BODYMD5))
        {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + BODYMD5 + " TEXT");

        }

    }

    @Override
    public synchronized void truncate()
    {
        // Versions 0 and 0 take the drop-and-recreate branch, which removes every row. The column
        // check then finds bodyMD5 already present.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public synchronized int update(SensitiveWordsModel sensitiveWordsModel)
    {
        if (sensitiveWordsModel == null)
        {
            return -1;
        }
        // 输入的type是唯一的
        SensitiveWordsModel tempsensitiveword = findByType(sensitiveWordsModel.type);
        // 本地没有存type这个type的数据，进行insert操作
        if (tempsensitiveword == null)
        {
            // insert and update call each other, but both write directly once findByType has
            // decided, so control crosses at most once. A new type passed to update goes to
            // insert, finds no row and is inserted. An empty type makes findByType return null, so
            // such a model is always inserted as a new row.
            return insert(sensitiveWordsModel);
        }
        String sensitiveWord = GsonUtil.toJson(sensitiveWordsModel.content);
        // 本地已存type这个type的数据，进行更新操作
        ContentValues cv = new ContentValues();
        cv.put(FLOWNUM, sensitiveWordsModel.flowNum);
        cv.put(TYPE, sensitiveWordsModel.type);
        cv.put(ISGLOBALPOLICY, sensitiveWordsModel.isGlobalPolicy);
        cv.put(BODYMD5, sensitiveWordsModel.bodyMD5);
        cv.put(CONTENT, sensitiveWord);

        // The type is the key, so every row with this type receives the new values. The return
        // value is the number of rows changed.
        return getDatabase().update(TABLE_NAME, cv, "type=?", new String[]{sensitiveWordsModel.type + ""});
    }

    @Override
    protected synchronized SensitiveWordsModel findByCursor(Cursor cursor)
    {
        // A model is allocated first but discarded when the cursor is null or empty, in which case
        // null is returned. Fields come from the row the cursor is on, and any column absent from
        // the projection is skipped.
        SensitiveWordsModel resp = new SensitiveWordsModel();
        if (cursor != null && cursor.getCount() != 0)
        {

            int index = cursor.getColumnIndex(FLOWNUM);
            if (index > -1)
            {
                resp.flowNum = cursor.getString(index);
            }
            index = cursor.getColumnIndex(TYPE);
            if (index > -1)
            {
                resp.type = cursor.getString(index);
            }
            index = cursor.getColumnIndex(ISGLOBALPOLICY);
            if (index > -1)
            {
                resp.isGlobalPolicy = cursor.getString(index);
            }
            index = cursor.getColumnIndex(BODYMD5);
            if (index > -1)
            {
                resp.bodyMD5 = cursor.getString(index);
            }

            index = cursor.getColumnIndex(CONTENT);
            if (index > -1)
            {
                String content = cursor.getString(index);
				// The column holds the JSON written by GsonUtil.toJson in insert or update, parsed
				// back here as a raw List of words.
				List<String> wordlist = GsonUtil.fromJson2(content, List.class);
				resp.content = wordlist;
            }
            return resp;
        } else
        {
            return null;
        }
    }

    @Override
    public synchronized void close()
    {
    }

    @Override
    public synchronized boolean delete(String type)
    {
        // 按类型删除
        try
        {
            // True only if at least one row was removed. A database exception is logged and
            // reported as false.
            return getDatabase().delete(TABLE_NAME, TYPE + "=?", new String[]{type + ""}) > 0;
        } catch (Exception e)
        {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public boolean deleteAll()
    {
        // 删除全部记录
        try
        {
            // A null where clause removes every row. False means either that the table was already
            // empty or that the delete threw.
            return getDatabase().delete(TABLE_NAME, null, null) > 0;
        } catch (Exception e)
        {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public synchronized SensitiveWordsModel findByFlowNum(String String)
    {
        if (TextUtils.isEmpty(String))
        {
            return null;
        }
        Cursor cursor = null;
        try
        {
            // The projection leaves out BODYMD5, so the model returned here has no bodyMD5 set.
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{FLOWNUM, TYPE, ISGLOBALPOLICY, CONTENT},
                    FLOWNUM + "=?", new String[]{String + ""}, null, null,
                    null);
            if (cursor != null)
            {
                cursor.moveToFirst();
            }

            return findByCursor(cursor);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public SensitiveWordsModel findByType(String type)
    {
        if (TextUtils.isEmpty(type))
        {
            return null;
        }
        Cursor cursor = null;
        try
        {
            // This method is not synchronized itself, but insert and update call it while holding
            // the instance lock.
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{FLOWNUM, TYPE, ISGLOBALPOLICY, BODYMD5, CONTENT},
                    TYPE + "=?", new String[]{type + ""}, null, null,
                    null);
            if (cursor != null)
            {
                cursor.moveToFirst();
            }

            return findByCursor(cursor);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized SensitiveWordsModel getLastSensitiveWordsModel() {
        Cursor cursor = null;
        try
        {
            // With no ORDER BY, moveToLast picks the final row of whatever order the query yields.
            // An empty table makes findByCursor return null.
            cursor = getDatabase().
                    query(TABLE_NAME, new String[]{FLOWNUM, TYPE, ISGLOBALPOLICY,
                            BODYMD5, CONTENT}, null, null, null, null, null);
            if (cursor != null)
            {
                cursor.moveToLast();
            }

            return findByCursor(cursor);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
