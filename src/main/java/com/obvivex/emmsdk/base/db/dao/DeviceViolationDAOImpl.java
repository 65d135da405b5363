/*
 * Stores device violation policy records in the SQLite table deviceviolation, one row per type
 * value as long as writes go through insert and update. Both of those look the row up by type
 * first and hand off to each other: insert becomes an update when the row exists, and update
 * becomes an insert when it does not. Lookups by flow number or type copy the first matching row
 * into a PushDeviceViolationModel through findByCursor. onCreate builds the schema and onUpdate
 * reshapes it, and truncate reuses onUpdate to recreate the table empty. insert, update, delete,
 * deleteAll and truncate are synchronized on this instance.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.MDMDBHelper;
import com.obvivex.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

public class DeviceViolationDAOImpl extends BaseDAO<PushDeviceViolationModel> implements IDeviceViolationDAO {
private static final String TAG = "DeviceViolationDAOImpl";
	
	private static final String TABLE_NAME = "deviceviolation";
	private static final String FLOWNUM = "flownum";
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String ISGLOBALPOLICY = "isGlobalPolicy";
	private static final String BODYMD5 = "bodyMD5";
	private static final String DESC = "description";
	private static final String ROOTSENDALARM = "rootSendAlarm";
	private static final String ROOTCLEARDATA = "rootClearData";
	/**
	 * The column is named rootDestroyKey while the model field it fills is rootRemoteDestroy;
	 * onCreate, insert, update and findByCursor all go through this constant, so they agree.
	 */
	private static final String ROOTREMOTEDESTROY = "rootDestroyKey";
	private static final String SYSVERLOWVIOLATION = "sysVerLowViolation";
	private static final String ANDROIDSYSVERLOWVIOLATION = "androidSysVerLowViolation";
	private static final String ANDROIDSYSVER = "androidSysVer";
	private static final String WINDOWSSYSVERLOWVIOLATION = "windowsSysVerLowViolation";
	private static final String WINDOWSSYSVER = "windowsSysVer";
	
	public DeviceViolationDAOImpl(Context context) {
		super(context);
	}
	
	/**
	 * Returns null for an empty or null flow number without querying; otherwise it returns the
	 * first row whose flownum matches, or null when none does.
	 */
	@Override
	public synchronized PushDeviceViolationModel findByFlowNum(String flownumTemp) {
		Cursor cursor = null;
		if(TextUtils.isEmpty(flownumTemp)) {
			return null;
		}
		try{
			cursor = getDatabase().query(TABLE_NAME, 
					new String[] { FLOWNUM, TYPE, NAME, ISGLOBALPOLICY, BODYMD5, DESC, ROOTSENDALARM, ROOTCLEARDATA, ROOTREMOTEDESTROY,
									SYSVERLOWVIOLATION, ANDROIDSYSVERLOWVIOLATION, ANDROIDSYSVER, WINDOWSSYSVERLOWVIOLATION, WINDOWSSYSVER },
						FLOWNUM + "=?", new String[]{flownumTemp + ""}, null, null, null);
			// findByCursor reads the current row, so the cursor must be on the first row. On an
			// empty result moveToFirst fails, but findByCursor's row-count check then returns
			// null.
			if (cursor != null) {
				cursor.moveToFirst();
			}
			return findByCursor(cursor);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Same lookup keyed on type, the column insert and update use to choose between adding and
	 * replacing a row. It is not synchronized itself, but insert and update call it while holding
	 * this instance's lock.
	 */
	@Override
	public PushDeviceViolationModel findByType(String typeTemp){
		Cursor cursor = null;
		if(TextUtils.isEmpty(typeTemp)) {
			return null;
		}
		try{
			cursor = getDatabase().query(TABLE_NAME, 
					new String[] { FLOWNUM, TYPE, NAME, ISGLOBALPOLICY, BODYMD5, DESC, ROOTSENDALARM, ROOTCLEARDATA, ROOTREMOTEDESTROY,
									SYSVERLOWVIOLATION, ANDROIDSYSVERLOWVIOLATION, ANDROIDSYSVER, WINDOWSSYSVERLOWVIOLATION, WINDOWSSYSVER },
						TYPE + "=?", new String[]{typeTemp + ""}, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			return findByCursor(cursor);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}

	@Override
	public synchronized int insert(PushDeviceViolationModel model) {
		if(null == model){
			return -1;
		}
		// When a row with this type exists, the model goes to update instead, which keeps one row
		// per type.
		PushDeviceViolationModel temp = findByType(model.type);
		if(null == temp){
			ContentValues cv = new ContentValues();
			cv.put(FLOWNUM, model.flowNum);
			cv.put(TYPE, model.type);
			cv.put(NAME, model.name);
			cv.put(ISGLOBALPOLICY, model.isGlobalPolicy);
			cv.put(BODYMD5, model.bodyMD5);
			cv.put(DESC, model.description);
			cv.put(ROOTSENDALARM, model.rootSendAlarm);
			cv.put(ROOTCLEARDATA, model.rootClearData);
			cv.put(ROOTREMOTEDESTROY, model.rootRemoteDestroy);
			cv.put(SYSVERLOWVIOLATION, model.sysVerLowViolation);
			cv.put(ANDROIDSYSVERLOWVIOLATION, model.androidSysVerLowViolation);
			cv.put(ANDROIDSYSVER, model.androidSysVer);
			cv.put(WINDOWSSYSVERLOWVIOLATION, model.windowsSysVerLowViolation);
			cv.put(WINDOWSSYSVER, model.windowsSysVer);
			return (int) getDatabase().insert(TABLE_NAME, null, cv);
		}else{
			// update repeats the lookup, finds the row and so does not call back into insert; its
			// synchronized entry re-enters the lock this thread already holds.
			return update(model);
		}
	}

	@Override
	public synchronized boolean delete(String type){
		try{
			// True only when at least one row had this type; errors are logged and reported as
			// false. A null type becomes the text "null" through concatenation, so it matches only
			// rows holding that text.
			return getDatabase().delete(TABLE_NAME, TYPE + "=?",
					new String[] { type + "" }) > 0;
		}catch(Exception e){
			NsLog.e(TAG, "exception:" + e);
			return false;
		}
	}

	@Override
	public synchronized void truncate() {
		// oldVersion 0 is below 100, so onUpdate drops the table and recreates it empty; bodyMD5
		// then already exists and no column is added.
		onUpdate(getDatabase(), 0, 0);
	}

	@Override
	public synchronized int update(PushDeviceViolationModel model){
		if(null == model){
			return -1;
		}
		PushDeviceViolationModel temp = findByType(model.type);
		if(null == temp){
			return insert(model);
		}
		// Existing row: every column, including type itself, is overwritten with the model's
		// values.
		ContentValues cv = new ContentValues();
		cv.put(FLOWNUM, model.flowNum);
		cv.put(TYPE, model.type);
		cv.put(NAME, model.name);
		cv.put(ISGLOBALPOLICY, model.isGlobalPolicy);
		cv.put(BODYMD5, model.bodyMD5);
		cv.put(DESC, model.description);
		cv.put(ROOTSENDALARM, model.rootSendAlarm);
		cv.put(ROOTCLEARDATA, model.rootClearData);
		cv.put(ROOTREMOTEDESTROY, model.rootRemoteDestroy);
		cv.put(SYSVERLOWVIOLATION, model.sysVerLowViolation);
		cv.put(ANDROIDSYSVERLOWVIOLATION, model.androidSysVerLowViolation);
		cv.put(ANDROIDSYSVER, model.androidSysVer);
		cv.put(WINDOWSSYSVERLOWVIOLATION, model.windowsSysVerLowViolation);
		cv.put(WINDOWSSYSVER, model.windowsSysVer);
		// Returns SQLite's count of changed rows, not a row id, so a caller of insert gets a row
		// id for a new row but a count for a replaced one.
		return getDatabase().update(TABLE_NAME, cv, TYPE + "=?",
				new String[] { model.type + "" });
	}

	@Override
	public synchronized void close() {
	}

	@Override
	public List<PushDeviceViolationModel> findAll() {
		return super.findAll(TABLE_NAME, null, FLOWNUM, TYPE, NAME, ISGLOBALPOLICY, BODYMD5, DESC, ROOTSENDALARM, ROOTCLEARDATA, ROOTREMOTEDESTROY,
									SYSVERLOWVIOLATION, ANDROIDSYSVERLOWVIOLATION, ANDROIDSYSVER, WINDOWSSYSVERLOWVIOLATION, WINDOWSSYSVER);
	}
	
	@Override
	protected synchronized PushDeviceViolationModel findByCursor(Cursor cursor) {
		PushDeviceViolationModel model = null;
		if(null != cursor && cursor.getCount() > 0){
			model = new PushDeviceViolationModel();
			int flownum = cursor.getColumnIndex(FLOWNUM);
			if(flownum > -1) {
				model.flowNum = cursor.getString(flownum);
			}
			int type = cursor.getColumnIndex(TYPE);
			if (type > -1) {
				model.type = cursor.getString(type);
			}
			int name = cursor.getColumnIndex(NAME);
			if(name > -1){
				model.name = cursor.getString(name);
			}
			int isGlobalPolicy = cursor.getColumnIndex(ISGLOBALPOLICY);
			if(isGlobalPolicy > -1){
				model.isGlobalPolicy = cursor.getString(isGlobalPolicy);
			}
			int bodyMD5 = cursor.getColumnIndex(BODYMD5);
			if(bodyMD5 > -1){
				model.bodyMD5 = cursor.getString(bodyMD5);
			}
			int desc = cursor.getColumnIndex(DESC);
			if(desc > -1){
				model.description = cursor.getString(desc);
			}
			int rootSendAlarm = cursor.getColumnIndex(ROOTSENDALARM);
			if(rootSendAlarm > -1){
				model.rootSendAlarm = cursor.getInt(rootSendAlarm);
			}
			int rootClearData = cursor.getColumnIndex(ROOTCLEARDATA);
			if(rootClearData > -1){
				model.rootClearData = cursor.getInt(rootClearData);
			}
			int rootRemoteDestroy = cursor.getColumnIndex(ROOTREMOTEDESTROY);
			if(rootRemoteDestroy > -1){
				model.rootRemoteDestroy = cursor.getInt(rootRemoteDestroy);
			}
			int sysVerLowViolation = cursor.getColumnIndex(SYSVERLOWVIOLATION);
			if(sysVerLowViolation > -1){
				model.sysVerLowViolation = cursor.getInt(sysVerLowViolation);
			}
			int androidSysVerLowViolation = cursor.getColumnIndex(ANDROIDSYSVERLOWVIOLATION);
			if(androidSysVerLowViolation > -1){
				model.androidSysVerLowViolation = cursor.getInt(androidSysVerLowViolation);
			}
			int androidSysVer = cursor.getColumnIndex(ANDROIDSYSVER);
			if(androidSysVer > -1){
				model.androidSysVer = cursor.getString(androidSysVer);
			}
			int windowsSysVerLowViolation = cursor.getColumnIndex(WINDOWSSYSVERLOWVIOLATION);
			if(windowsSysVerLowViolation > -1){
				model.windowsSysVerLowViolation = cursor.getInt(windowsSysVerLowViolation);
			}
			int windowsSysVer = cursor.getColumnIndex(WINDOWSSYSVER);
			if(windowsSysVer > -1){
				model.windowsSysVer = cursor.getString(windowsSysVer);
			}
		}
		return model;
	}

	/**
	 * The table has no key or uniqueness constraint, so one row per type depends on insert's
	 * lookup. Without IF NOT EXISTS, running this on an existing table makes execSQL throw, which
	 * is logged and ignored.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME)
				.append("(")
				.append(FLOWNUM).append(" TEXT,")
				.append(TYPE).append(" TEXT,")
				.append(NAME).append(" TEXT,")
				.append(ISGLOBALPOLICY).append(" TEXT,")
				.append(BODYMD5).append(" TEXT,")
				.append(DESC).append(" TEXT,")
				.append(ROOTSENDALARM).append(" INTEGER,")
				.append(ROOTCLEARDATA).append(" INTEGER,")
				.append(ROOTREMOTEDESTROY).append(" INTEGER,")
				.append(SYSVERLOWVIOLATION).append(" INTEGER,")
				.append(ANDROIDSYSVERLOWVIOLATION).append(" INTEGER,")
				.append(ANDROIDSYSVER).append(" TEXT,")
				.append(WINDOWSSYSVERLOWVIOLATION).append(" INTEGER,")
				.append(WINDOWSSYSVER).append(" TEXT")
				.append(")");
		try {
			db.execSQL(sb.toString());
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
	}

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An old version below 100 discards every row by dropping and rebuilding the table. For
		// example, 95 to 120 leaves an empty table, while 110 to 120 keeps the data.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + "deviceviolation");
			} catch (Exception e) {
				NsLog.e(TAG, "exception:" + e);
			}
			onCreate(db);
		}
		// Tables kept from version 100 or later may lack bodyMD5, so it is added when missing.
		// This ALTER is not inside try, so its failure reaches the caller.
		if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, BODYMD5)) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BODYMD5 + " TEXT");
		}
	}

	@Override
	public synchronized boolean deleteAll() {
		try {
			return getDatabase().delete(TABLE_NAME, null, null) > 0;
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
			return false;
		}
	}
	
}
