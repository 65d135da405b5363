/*
 * Stores URL entries in the url_list table. Each row has an integer id assigned by SQLite, a
 * url_id text, the URL and an integer url type. addUrl writes a batch of models, and the find
 * methods read rows back through findByCursor. Deletes match on url_id and url_type together.
 * onCreate, onUpdate and truncate manage the table's schema.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivex.emmsdk.base.db.dao.iface.IUrlListDAO;
import com.obvivex.emmsdk.base.model.UrlModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class UrlListDAOImpl extends BaseDAO<UrlModel> implements IUrlListDAO
{
    private final static String TAG = "UrlListDAOImpl";
    private static final String TABLE_NAME = "url_list";

    private static final String ID = "id";
    private static final String URL_ID = "url_id";
    private static final String URL = "url";
    private static final String URL_TYPE = "url_type";

    @Override
    public boolean delete(String url_id, String type)
    {
        // Both values are bound as text. Returns true when at least one row matched both
        // conditions.
        int val = getDatabase().delete(TABLE_NAME, "url_id=? and url_type=?", new String[]{url_id, type});
        if (val > 0)
        {
            return true;
        }
        return false;
    }

    public UrlListDAOImpl(Context context)
    {
        super(context);
    }

    @Override
    public List<UrlModel> findAll()
    {
        // Rows are requested in descending id order, so higher ids come first.
        return findAll(TABLE_NAME, "id DESC", ID, URL_ID, URL, URL_TYPE);
    }

    @Override
    public List<UrlModel> findByUrlIdAndType(String url_id, int type)
    {
        // The int type is bound as its decimal text; for example 2 becomes "2".
        Cursor cursor = getDatabase().query(TABLE_NAME,
                new String[]{ID, URL_ID, URL, URL_TYPE},
                "url_id=? and url_type=?",
                new String[]{url_id, type + ""}, null, null, null);

        if (cursor != null)
        {
            cursor.moveToFirst();
        }
        return findListByCursor(cursor);
    }

    @Override
    public int addUrl(List<UrlModel> urlList)
    {
        // No id is put, so SQLite assigns one for each row. Insert results are not checked, and
        // the method returns 0 whatever was written.
        for (UrlModel url : urlList)
        {
            ContentValues cv = new ContentValues();
            cv.put(URL, url.getUrl());
            cv.put(URL_ID, url.getUrlId());
            cv.put(URL_TYPE, url.getUrlType());
            getDatabase().insert(TABLE_NAME, null, cv);
        }
        return 0;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {


        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sb.append(ID + " INTEGER PRIMARY KEY,");
        sb.append(URL_ID + " TEXT,");
        sb.append(URL + " TEXT,");
        sb.append(URL_TYPE + " INTEGER");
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
        // From version 100 on, an upgrade leaves this table unchanged.
        if (oldVersion < 100)
        {
            //版本兼容处理，100以前的版本全部删除重新创建
            try
            {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e)
            {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(db);
        }
    }

    @Override
    public void truncate()
    {
        // Versions 0 and 0 fall into the oldVersion < 100 branch, so the table is dropped and
        // recreated empty.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    protected UrlModel findByCursor(Cursor cursor)
    {
        // Reads the row the cursor is currently on. It expects all four columns in the projection,
        // and both queries in this class supply them.
        UrlModel resp = new UrlModel();
        resp.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        resp.setUrlId(cursor.getString(cursor.getColumnIndex(URL_ID)));
        resp.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
        resp.setUrlType(cursor.getInt(cursor.getColumnIndex(URL_TYPE)));
        return resp;
    }

    @Override
    public void close()
    {

    }
}
