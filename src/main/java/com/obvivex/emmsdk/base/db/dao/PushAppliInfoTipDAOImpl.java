/*
 * Stores push-app records (package name, URL, version, class and an in_knox value) in the
 * push_appli_info_tip table, keyed by an integer id. addAppInfo is an upsert: it looks the id up
 * with findById, then calls insert or update. delete uses the id or the package name as its key.
 * Both lookups run a query, move to the first row and pass the cursor to findByCursor, which
 * builds the model or returns null when nothing matched. onCreate and onUpdate manage the schema,
 * and truncate reuses the upgrade path to drop and recreate the table.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.obvivex.emmsdk.base.model.PushAppInfoModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 推送应用信息类
 */
public class PushAppliInfoTipDAOImpl extends BaseDAO<PushAppInfoModel> implements
		IPushAppliInfoTipDAO {
	private final static String TAG = "PushAppliInfoTipDAOImpl";

	private static final String TABLE_NAME = "push_appli_info_tip";
    private static final String ID = "id";
    private static final String PAK_NAME = "pakname";
    private static final String PAK_URL = "url";
    private static final String PAK_VERSION = "version";
    private static final String CLASS = "class";
    private static final String IN_KNOX = "in_knox";
	
	public PushAppliInfoTipDAOImpl(Context context) {
		super(context);
	}
	
	@Override
	public boolean addAppInfo(PushAppInfoModel request) {
		boolean ret = false;
		
		try {
			if ((request != null) && (request.getId() > 0)) {
				PushAppInfoModel temp = findById(request.getId());	
				
				if(temp == null) {
					ret = insert(request);
				} else {
					ret = update(request);
				}
			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		
		return ret;
	}

	@Override
	public boolean delete(PushAppInfoModel request) {
		boolean ret = false;
		if (request == null) {
			return ret;
		}
		
		try {
			// A positive id deletes by id. Otherwise the package name is the key, so a model that
			// has no id can still remove its row.
			if (request.getId() > 0) {
				ret = delete(request.getId());
			} else {
				ret = delete(request.getPakname());
			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		
		return ret;
	}

	@Override
	public List<PushAppInfoModel> findAll() {
		return findAll(TABLE_NAME, "id DESC", ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX);
	}

	@Override
	public PushAppInfoModel findById(int id) {
		Cursor cursor = null;
        try {
        	// The id is bound as its decimal text. When no row matches, findByCursor gets an empty
        	// cursor and this returns null.
        	cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX}, "id=?",
                    new String[]{id + ""}, null, null, null);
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
	public PushAppInfoModel findByPackageName(String pakName) {
		// A null or empty package name returns null without querying.
		if(TextUtils.isEmpty(pakName)) {
			return null;
		}
		
		Cursor cursor = null;
        try {
        	cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX}, "pakname=?",
                    new String[]{pakName}, null, null, null);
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
	public boolean insert(PushAppInfoModel request) {
		boolean ret = false;
		if (request == null) {
			return ret;
		}
		
		// A positive id is written as given; otherwise SQLite assigns it as the INTEGER PRIMARY KEY.
		ContentValues cv = new ContentValues();
		// ID is written only when it is positive.
		if (request.getId() > 0) {
			cv.put(ID, request.getId());
		}
		cv.put(PAK_NAME, request.getPakname());
		cv.put(PAK_URL, request.getUrl());
		cv.put(PAK_VERSION, request.getVersion());
		cv.put(CLASS, request.getAppClass());
		cv.put(IN_KNOX, request.getInKnox());
		
		// SQLiteDatabase.insert returns -1 on failure, so any row id of zero or more counts as
		// success.
		ret = getDatabase().insert(TABLE_NAME, null, cv) > -1;
		
		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sb.append(ID + " INTEGER PRIMARY KEY,");
        sb.append(PAK_NAME + " TEXT NOT NULL,");
        sb.append(PAK_URL + " INTEGER,");
        sb.append(PAK_VERSION + " INTEGER,");
        sb.append(CLASS + " INTEGER,");
        sb.append(IN_KNOX + " INTEGER");
        sb.append(")");
        
        // A creation failure is logged and not rethrown, so the caller cannot tell from this
        // method whether the table exists afterwards.
        try {
        	db.execSQL(sb.toString());
        } catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
        }
        
	}

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: an upgrade from 50 to 103 drops the table and recreates it, already with class
		// and in_knox, and the next block is skipped because 50 is below 100. An upgrade from 101
		// to 103 skips this block and adds the two columns instead.
		if (oldVersion < 100) {
			//版本兼容处理，100以前的版本全部删除重新创建
	    	try {
	    		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			} catch (Exception e) {
				NsLog.e(TAG, "exception:" + e);
			}
	        onCreate(db);
		}
		
		// Upgrading from 100 or 101 to 102 or later adds these two columns. These statements are not
		// wrapped, so a failure reaches the caller.
		if (oldVersion >= 100 && oldVersion < 102 && newVersion >= 102)
		{
			String sql = "ALTER TABLE " + TABLE_NAME + " ADD " + CLASS + " INTEGER";
			NsLog.d(TAG, "update table:" + sql);
			db.execSQL(sql);
			sql = "ALTER TABLE " + TABLE_NAME + " ADD " + IN_KNOX + " INTEGER";
			NsLog.d(TAG, "update table:" + sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void truncate() {
		// Passing 0 for both versions takes the drop-and-recreate branch and skips the column
		// block, since 0 is below both 100 and 102. Every row is removed.
		onUpdate(getDatabase(), 0, 0);
	}

	@Override
	public boolean update(PushAppInfoModel request) {
		boolean ret = false;
		// pakname is not in the update set, so an existing row keeps its original package name. A
		// missing or non-positive id returns false.
		if ((request == null) || (request.getId() <= 0)) {
			return ret;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(PAK_URL, request.getUrl());
		cv.put(PAK_VERSION, request.getVersion());
		cv.put(CLASS, request.getAppClass());
		cv.put(IN_KNOX, request.getInKnox());
		
		int count = getDatabase().update(TABLE_NAME, cv, "id=?", new String[]{request.getId()+""});
		// True when the id matched a row; a missing row gives count 0 and false.
		if (count > 0) {
			ret = true;
		}
		
		return ret;
	}

	@Override
	protected PushAppInfoModel findByCursor(Cursor cursor) {
		PushAppInfoModel resp = null;
		// Returns null for a null or empty cursor. Otherwise it reads the row the cursor is on,
		// which both finders move to the first row. A column absent from the projection gives
		// index -1, and its field is left unset.
		if ((cursor != null) && (cursor.getCount() > 0)) {
			resp = new PushAppInfoModel();
			
			int index = cursor.getColumnIndex(ID);
			if (index > -1) {
				resp.setId(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex(PAK_NAME);
			if (index > -1) {
				resp.setPakname(cursor.getString(index));
			}
			
			index = cursor.getColumnIndex(PAK_URL);
			if (index > -1) {
				resp.setUrl(cursor.getString(index));
			}
			
			index = cursor.getColumnIndex(PAK_VERSION);
			if (index > -1) {
				resp.setVersion(cursor.getString(index));
			}

            index = cursor.getColumnIndex(CLASS);
            if (index > -1) {
                resp.setAppClass(cursor.getInt(index));
            }

            index = cursor.getColumnIndex(IN_KNOX);
            if (index > -1) {
                resp.setInKnox(cursor.getInt(index));
            }
		}
		
		return resp;
	}

	@Override
	public void close() {
	}
	
    /**
     * 根据Id删除
     */
    @Override
    public boolean delete(final int id) {
        // True only if at least one row was removed.
        return getDatabase().delete(TABLE_NAME, "id=?", new String[]{id + ""}) > 0;
    }
    
    /**
     *  根据包名删除
     */
    @Override
    public boolean delete(final String pakname) {
        // A null package name is bound as the text "null" by the string concatenation.
        return getDatabase().delete(TABLE_NAME, "pakname=?", new String[]{pakname + ""}) > 0;
    }
}
