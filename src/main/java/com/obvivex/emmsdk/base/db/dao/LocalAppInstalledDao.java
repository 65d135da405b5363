/*
 * Persists the package name, class and domain type of locally installed apps in the
 * LOCAL_APP_INSTALLED SQLite table, keyed by an autoincrement ID. Rows are read back into
 * LocalAppInstalledModel objects through findByCursor; they can be found by package name or listed
 * in full, and are changed or removed by ID. onCreate builds the table, onUpdate drops it for old
 * versions below 100 and adds missing integer columns when versions differ, and truncate reuses
 * onUpdate to empty it. No method here is synchronized, and only findByPkgName and onUpdate's drop
 * catch exceptions.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivex.emmsdk.base.db.MDMDBHelper;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class LocalAppInstalledDao extends BaseDAO<LocalAppInstalledModel> {


	private static final String TAG = "LocalAppInstalledDao";

	private static final String COLUMN_ID = "ID";
	// 本地安装应用包名
	private static final String COLUMN_APP_PKG_NAME = "PKG_NAME";
	private static final String COLUMN_CLASS = "CLASS";
	private static final String TABLE_NAME = "LOCAL_APP_INSTALLED";
	private static final String DOMAIN_TYPE = "DomainType";

	public LocalAppInstalledDao(Context context) {
		super(context);
	}
	
	/**
	 * 删除指定ID的本地安装应用
	 * 
	 * @param id
	 */
	public boolean delete(int id) {
		// True when a row with this ID was removed.
		return getDatabase().delete(TABLE_NAME, COLUMN_ID + "=?",
				new String[] { id + "" }) > 0;
	}

	/**
	 * 删除所有的本地安装应用
	 * 
	 */
	public void deleteAll() {
		getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * 返回本地所有的APP信息
	 */
	public List<LocalAppInstalledModel> findAll() {

		return super.findAll(TABLE_NAME, COLUMN_ID, COLUMN_ID,
				COLUMN_APP_PKG_NAME, COLUMN_CLASS,DOMAIN_TYPE);
	}
	
	/**
	 * 查询所有的应用信息
	 * 
	 * @return cursor
	 */
	public Cursor findAllCursor() {
		// Returns an open cursor over all columns ordered by ID ascending; the caller owns it and
		// must close it.
		return getDatabase().query(TABLE_NAME, null, null, null, null, null,
				COLUMN_ID);
	}


	/**
	 * 根据包名 获取本地LocalAppInstalledModel对象
	 * 
	 * @param pkg_name
	 * @return null 没有查询到此应用，或查询失败
	 */
	public LocalAppInstalledModel findByPkgName(String pkg_name) {
		LocalAppInstalledModel localAppInstalledModel = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_APP_PKG_NAME, COLUMN_CLASS,DOMAIN_TYPE },
					COLUMN_APP_PKG_NAME + " =?", new String[] { pkg_name },
					null, null, null);
			if (cursor != null) {
				// Only the first row with this package name is read. No match, or any exception
				// during the query, returns null.
				if (cursor.moveToFirst()) {
					localAppInstalledModel = findByCursor(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			NsLog.e(TAG, "findByPkgName error:" + e);
		}

		return localAppInstalledModel;
	}

	/**
	 * 插入本地安装APP信息
	 * 
	 * @param appInfoObject
	 */
	public boolean insert(LocalAppInstalledModel appInfoObject) {
		// The ID is left out so that AUTOINCREMENT assigns it; the model's id is ignored. The
		// method returns true unless insert reports -1.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_APP_PKG_NAME, appInfoObject.getPkg_name());
		cv.put(COLUMN_CLASS, appInfoObject.getAppClass());
		cv.put(DOMAIN_TYPE, appInfoObject.getDomainType());
		return getDatabase().insert(TABLE_NAME, null, cv) > -1;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer builder = new StringBuffer();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(TABLE_NAME ).append("(");
		builder.append(COLUMN_ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT ");
		builder.append(",");
		builder.append(COLUMN_APP_PKG_NAME ).append(" TEXT NOT NULL").append(",");
		builder.append(COLUMN_CLASS ).append(" INTEGER").append(",");
		builder.append(DOMAIN_TYPE ).append(" INTEGER");
		builder.append(")");
		NsLog.d(TAG, "exec sql:" + builder.toString());
		db.execSQL(builder.toString());
	}

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 100) {
			// 版本号< 100时, 升级表结构：先DROP，再CREATE
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			} catch (Exception e) {
				NsLog.e(TAG, "exception:" + e);
			}
			onCreate(db);
		}
		// When the versions differ, CLASS and DomainType are added as INTEGER if missing. For
		// example, 120 to 130 keeps the rows and adds only absent columns, and after a drop both
		// columns already exist and are skipped.
		if (oldVersion != newVersion) {
			addIntegerColumn(db, COLUMN_CLASS);
			addIntegerColumn(db, DOMAIN_TYPE);
		}
	}

	private void addIntegerColumn(SQLiteDatabase db, String column) {
		if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, column)) {
			String sql = "ALTER TABLE " + TABLE_NAME + " ADD " + column + " INTEGER";
			NsLog.d(TAG, "update table:" + sql);
			db.execSQL(sql);
		}
	}
	
	/**
	 * 清空所有表数据
	 * 
	 */
	public void truncate() {
		// With 0 and 0, the table is dropped and recreated because 0 is below 100. The column step
		// is skipped because the versions are equal, and onCreate already includes both columns.
		onUpdate(getDatabase(), 0, 0);
	}

	/**
	 * 更新本地安装APP信息
	 * 
	 * @param appInfoObject
	 */
	public boolean update(LocalAppInstalledModel appInfoObject) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_APP_PKG_NAME, appInfoObject.getPkg_name());
		cv.put(COLUMN_CLASS, appInfoObject.getAppClass());
		// A domain type of -1 leaves the stored value unchanged. For example, such a model
		// rewrites only the package name and class.
		if (appInfoObject.getDomainType() != -1) {
		    cv.put(DOMAIN_TYPE, appInfoObject.getDomainType());
        }
		// The row is matched by the model's ID, so the method returns false when no row has that
		// ID.
		return getDatabase().update(TABLE_NAME, cv, COLUMN_ID + "=?",
				new String[] { appInfoObject.getId() + "" }) > 0;
	}

	/**
	 * 根据传入的cursor ,返回相应的LocalAppInstalledModel对象
	 * 
	 * @param cursor
	 */
	@Override
	protected LocalAppInstalledModel findByCursor(Cursor cursor) {
		LocalAppInstalledModel lAppInfo = null;
		// A null or empty cursor gives null. Otherwise the current row is read, and any column the
		// cursor lacks is skipped, leaving the model's default.
		if (null != cursor && cursor.getCount() > 0) {
			lAppInfo = new LocalAppInstalledModel();
			int mId = cursor.getColumnIndex(COLUMN_ID);
			if (mId > -1) {
				lAppInfo.setId(cursor.getInt(mId));
			}
			int mPkg_name = cursor.getColumnIndex(COLUMN_APP_PKG_NAME);
			if (mPkg_name > -1) {
				lAppInfo.setPkg_name(cursor.getString(mPkg_name));
			}
			int mappClass = cursor.getColumnIndex(COLUMN_CLASS);
			if (mappClass > -1) {
				lAppInfo.setAppClass(cursor.getInt(mappClass));
			}
			int mDomainType = cursor.getColumnIndex(DOMAIN_TYPE);
			if (mDomainType > -1) {
			    lAppInfo.setDomainType(cursor.getInt(mDomainType));
            }
			
		}

		return lAppInfo;
	}

	public void close() {

	}


}
