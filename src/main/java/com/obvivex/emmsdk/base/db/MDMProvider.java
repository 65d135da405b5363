/*
 * Exposes the SDK's SQLite database "mdm.db" as a content provider. A static UriMatcher turns each
 * URI path into an integer code, and code minus one indexes a table-name array in which each name
 * appears twice: even positions address a whole table, odd positions one row by its _id. Delete,
 * insert, query and update all take the same write lock, resolve the table name, run the SQL
 * through the helper built in onCreate, then notify observers of the URI unless the code is in the
 * ignore set. initUriMatcher must run before any of them, because the matcher starts with no
 * patterns. Failures are logged and returned as 0 or null rather than thrown.
 */
package com.obvivex.emmsdk.base.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SDK数据库管理类
 *
 */
public class MDMProvider extends ContentProvider {
	
	private static final String TAG = MDMProvider.class.getSimpleName();
	/**
	 * Fair lock; every operation below takes the write side, query included, so provider calls run
	 * one at a time in roughly arrival order.
	 */
	private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(true);
	// match codes whose changes are not notified
	static private HashSet<Integer> sIgnoreNotify = new HashSet<Integer>();
	static {
		// Both sp_keys codes are listed, so changes to that table notify no observers and cursors
		// over it get no notification URI.
		sIgnoreNotify.add(MDMProvider.URI_MATCH_SP_KEYS_ALL);
		sIgnoreNotify.add(MDMProvider.URI_MATCH_SP_KEYS_SINGLE);
	}
	
	/**
	 * Assigned in onCreate; each operation asks it for the writable database, which is opened on
	 * first use.
	 */
	private SQLiteOpenHelper mDBHelper;
	
	//policy history table
	private static final int URI_MATCH_POLICY_HISTORY_ALL = 1;
	/**
	 * Codes come in pairs: the odd one for the whole table, the next even one for a single row.
	 * The arithmetic in the CRUD methods relies on this numbering starting at 1, staying
	 * contiguous and lining up with TABLE_MAPPINGS.
	 */
	private static final int URI_MATCH_POLICY_HISTORY_SINGLE = 2;
	
	//policy info table
	private static final int URI_MATCH_POLICY_INFO_ALL = 3;
	private static final int URI_MATCH_POLICY_INFO_SINGLE = 4;
	
	//vpn list
	private static final int URI_MATCH_VPN_ALL = 5;
	private static final int URI_MATCH_VPN_SINGLE = 6;
	
	//cer history
	private static final int URI_MATCH_CER_HISTORY_ALL = 7;
	private static final int URI_MATCH_CER_HISTORY_SINGLE = 8;
	
	//safe launcher set
	private static final int URI_MATCH_SAFE_LAUNCHER_SET_ALL = 9;
	private static final int URI_MATCH_SAFE_LAUNCHER_SET_SINGLE = 10;
	
	//safe launcher app
	private static final int URI_MATCH_SAFE_LAUNCHER_APP_ALL = 11;
	private static final int URI_MATCH_SAFE_LAUNCHER_APP_SINGLE = 12;
	
	//app config
	private static final int URI_MATCH_APP_CONFIG_ALL = 13;
	private static final int URI_MATCH_APP_CONFIG_SINGLE = 14;
	
	//policy_rule
	private static final int URI_MATCH_POLICY_RULE_ALL = 15;
	private static final int URI_MATCH_POLICY_RULE_SINGLE = 16;
	
	//traffice event
	private static final int URI_MATCH_TRAFFIC_EVENT_ALL = 17;
	private static final int URI_MATCH_TRAFFIC_EVENT_SINGLE = 18;
	
	//traffice daily
	private static final int URI_MATCH_TRAFFIC_DAILY_ALL = 19;
	private static final int URI_MATCH_TRAFFIC_DAILY_SINGLE = 20;
	
	//replay info
	private static final int URI_MATCH_REPLAY_INFO = 21;
	private static final int URI_MATCH_REPLAY_INFO_SINGLE = 22;
	
	//request_fail_history
	private static final int URI_MATCH_REQUEST_FAIL_ALL = 23;
	private static final int URI_MATCH_REQUEST_FAIL_SINGLE = 24;
	
	//uu_keyword_record
	private static final int URI_MATCH_UU_KEYWORD_RECORD_ALL = 25;
	private static final int URI_MATCH_UU_KEYWORD_RECORD_SINGLE = 26;
	
	//traffic
	private static final int URI_MATCH_APP_TRAFFIC_ALL = 27;
	private static final int URI_MATCH_APP_TRAFFIC_SINGLE = 28;
	
	//sp_keys
	private static final int URI_MATCH_SP_KEYS_ALL = 29;
	private static final int URI_MATCH_SP_KEYS_SINGLE = 30;
	
	//app_policy
	private static final int URI_MATCH_APP_POLICY_ALL = 31;
	private static final int URI_MATCH_APP_POLICY_SINGLE = 32;
	
	//chat audit
	private static final int URI_MATCH_CHAT_AUDIT_ALL = 33;
	private static final int URI_MATCH_CHAT_AUDIT_SINGLE = 34;
	
	//web app
	private static final int URI_MATCH_WEB_APP_ALL = 35;
	private static final int URI_MATCH_WEB_APP_SINGLE = 36;
	
	//media data
	private static final int URI_MATCH_MEDIA_DATA_ALL = 37;
	private static final int URI_MATCH_MEDIA_DATA_SINGLE = 38;
	
	//app violation
	private static final int URI_MATCH_APP_VIOLATION_ALL = 39;
	/**
	 * The highest paired code, 40, equals TABLE_MAPPINGS.length. Any larger code, such as the
	 * local app one, gives a pos at or past the end of the array and is rejected or special-cased
	 * by the bounds checks.
	 */
	private static final int URI_MATCH_APP_VIOLATION_SINGLE = 40;
	
	//local app
	private static final int URI_MATCH_LOCAL_APP = 99;
	//table names for each integer 
	private final static String[]  TABLE_MAPPINGS = {
		"POLICY_HISTORY", "POLICY_HISTORY",
		"POLICY_INFO", "POLICY_INFO",
		"VPN_LIST", "VPN_LIST",
		"CERT_HISTORY", "CERT_HISTORY",
		"SAFE_LAUNCHER_SET", "SAFE_LAUNCHER_SET",
		"SAFE_LAUNCHER_APP", "SAFE_LAUNCHER_APP",
		"APP_CONFIG", "APP_CONFIG",
		"POLICY_RULE", "POLICY_RULE",
		"TRAFFIC_EVENT", "TRAFFIC_EVENT",
		"TRAFFIC_DAILY", "TRAFFIC_DAILY",
		"REPLAY_INFO", "REPLAY_INFO",
		"request_fail_history", "request_fail_history",
		"uu_keyword_record", "uu_keyword_record",
		"TRAFFIC", "TRAFFIC",
		"sp_keys", "sp_keys",
		"APP_POLICY", "APP_POLICY",
		"chat_audit", "chat_audit",
		"WebApp", "WebApp",
		"MEDIA_DATA", "MEDIA_DATA",
		"APPVIOLATIONCONFIG", "APPVIOLATIONCONFIG"
	};
	
	/**
	 * Static and filled only by initUriMatcher; until that runs, match returns NO_MATCH for every
	 * URI.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Registers each path plus its "/#" row form, where # accepts only digits, so the row id later
	 * read from path segment 1 is numeric. localapp has no row form and no table entry.
	 */
	public static void initUriMatcher() {
		mUriMatcher.addURI(ProviderUris.authority, "policyhistories", URI_MATCH_POLICY_HISTORY_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "policyhistories/#", URI_MATCH_POLICY_HISTORY_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "policyinfos", URI_MATCH_POLICY_INFO_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "policyinfos/#", URI_MATCH_POLICY_INFO_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "vpnlist", URI_MATCH_VPN_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "vpnlist/#", URI_MATCH_VPN_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "cerhistories", URI_MATCH_CER_HISTORY_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "cerhistories/#", URI_MATCH_CER_HISTORY_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "safelauncherset", URI_MATCH_SAFE_LAUNCHER_SET_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "safelauncherset/#", URI_MATCH_SAFE_LAUNCHER_SET_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "safelauncherapp", URI_MATCH_SAFE_LAUNCHER_APP_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "safelauncherapp/#", URI_MATCH_SAFE_LAUNCHER_APP_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "appconfig", URI_MATCH_APP_CONFIG_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "appconfig/#", URI_MATCH_APP_CONFIG_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "policyrule", URI_MATCH_POLICY_RULE_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "policyrule/#", URI_MATCH_POLICY_RULE_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "trafficEvent", URI_MATCH_TRAFFIC_EVENT_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "trafficEvent/#", URI_MATCH_TRAFFIC_EVENT_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "trafficDaily", URI_MATCH_TRAFFIC_DAILY_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "trafficDaily/#", URI_MATCH_TRAFFIC_DAILY_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "replayInfo", URI_MATCH_REPLAY_INFO);
		mUriMatcher.addURI(ProviderUris.authority, "replayInfo/#", URI_MATCH_REPLAY_INFO_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "requestFail", URI_MATCH_REQUEST_FAIL_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "requestFail/#", URI_MATCH_REQUEST_FAIL_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "spkeys", URI_MATCH_SP_KEYS_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "spkeys/#", URI_MATCH_SP_KEYS_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "uuKeywordRecord", URI_MATCH_UU_KEYWORD_RECORD_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "uuKeywordRecord/#", URI_MATCH_UU_KEYWORD_RECORD_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "traffic", URI_MATCH_APP_TRAFFIC_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "traffic/#", URI_MATCH_APP_TRAFFIC_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "appPolicy", URI_MATCH_APP_POLICY_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "appPolicy/#", URI_MATCH_APP_POLICY_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "chatAudit", URI_MATCH_CHAT_AUDIT_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "chatAudit/#", URI_MATCH_CHAT_AUDIT_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "webApp", URI_MATCH_WEB_APP_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "webApp/#", URI_MATCH_WEB_APP_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "mediaData", URI_MATCH_MEDIA_DATA_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "mediaData/#", URI_MATCH_MEDIA_DATA_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "appviolationconfig", URI_MATCH_APP_VIOLATION_ALL);
		mUriMatcher.addURI(ProviderUris.authority, "appviolationconfig/#", URI_MATCH_APP_VIOLATION_SINGLE);
		mUriMatcher.addURI(ProviderUris.authority, "localapp", URI_MATCH_LOCAL_APP);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		mLock.writeLock().lock();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int match = mUriMatcher.match(uri);
			// Example: "appconfig/7" matches 14, giving pos 13, which is odd, so the delete runs
			// on TABLE_MAPPINGS[13] ("APP_CONFIG") restricted to _id=7.
			int pos = match - 1;
			if (pos >= TABLE_MAPPINGS.length) {
				// Thrown inside the try, so the catch below logs it and the caller gets 0 rather
				// than the exception.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (pos % 2 == 1) {
				String rowId = uri.getPathSegments().get(1);
				// The caller's selection is parenthesised so an OR inside it cannot widen past the
				// row: "PKG_NAME=?" becomes "_id=7 AND (PKG_NAME=?)".
				selection = "_id=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
				ret = db.delete(TABLE_MAPPINGS[pos], selection, selectionArgs);
			} else {
				ret = db.delete(TABLE_MAPPINGS[pos], selection, selectionArgs);
			}
			// Notifies the URI as given, whole-table or single-row, even when no row was deleted.
			int code = mUriMatcher.match(uri);
			if (getContext() != null && 
				getContext().getContentResolver() != null && !sIgnoreNotify.contains(code)) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception while delete row:" + uri + ",exception:" + e);
			return 0;
		} finally {
			mLock.writeLock().unlock();
		}
		
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mLock.writeLock().lock();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// A row-form URI maps to the same table as its whole-table form; its _id is not used,
			// because SQLite assigns the new row id.
			int pos = mUriMatcher.match(uri) - 1;
			
			if (pos >= TABLE_MAPPINGS.length) {
				NsLog.d(TAG, "insert db row error mapping:" + uri);
				return null;
			}
			
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which the id > 0
			// check catches.
			long id = db.insert(TABLE_MAPPINGS[pos], null, values);
			if (id > 0) {
				// Observers are told about the new row's URI, e.g. "appconfig" becomes
				// "appconfig/12"; observers of the table URI registered for descendants also see
				// it.
				Uri newUri = ContentUris.withAppendedId(uri,id);
				int code = mUriMatcher.match(uri);
				if (getContext() != null && 
					getContext().getContentResolver() != null && !sIgnoreNotify.contains(code)) {
					getContext().getContentResolver().notifyChange(newUri, null);
				}
				return newUri;
			} else {
				NsLog.d(TAG, "insert db row error:" + uri);
				return null;
			}
			
		} catch (Exception e) {
			NsLog.d(TAG, "insert db row error:" + uri  + ",exception:" + e);
		} finally {
			mLock.writeLock().unlock();
		}
		
		// Reached only after an exception, since every path inside the try returns.
		NsLog.d(TAG, "insert db row error:" + uri);
		return null;
	}

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper compares this version with the file's when it opens, to choose between
		// creating and upgrading; opening waits until the first getWritableDatabase call.
		mDBHelper = new MDMDBHelper(getContext(), "mdm.db",
										null, 22);
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		mLock.writeLock().lock();
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			int pos = mUriMatcher.match(uri) - 1;
			if (pos >= TABLE_MAPPINGS.length) {
				// The local app code has no table of its own: it re-queries the app-config URI
				// through the ContentResolver for APP_ID and PKG_NAME, ignoring the caller's
				// projection, selection and sort order.
				if ((pos + 1) == URI_MATCH_LOCAL_APP) {
					ContentResolver resolver = getContext().getContentResolver();	
					Cursor cursor = resolver.query(ProviderUris.appConfigUri, new String[]{"APP_ID",
							"PKG_NAME"}, null, null, null);
					if (cursor != null) {
						cursor.moveToPrevious();
					}
					return cursor;
				} else {
					throw new IllegalArgumentException("Unknown URI " + uri);
				}
			}
			if (pos % 2 == 1) {
				String rowId = uri.getPathSegments().get(1);
				// SQLiteQueryBuilder ANDs this clause with the caller's selection, so the row
				// filter always applies.
				qb.appendWhere("_id=" + rowId);
				qb.setTables(TABLE_MAPPINGS[pos]);
			} else { 
				qb.setTables(TABLE_MAPPINGS[pos]);
			}
			
			if (TextUtils.isEmpty(sortOrder)) {
	            // When the caller gives no order, rows come back by ascending row id.
	            sortOrder = "_id ASC";
	        }
			// The writable handle serves reads too; the lock is held only until the cursor is
			// returned.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			int code = mUriMatcher.match(uri);
			if (getContext() != null && 
				getContext().getContentResolver() != null && !sIgnoreNotify.contains(code)) {
				// Registers the cursor for changes to this URI, so notifyChange from the write
				// methods can make its holders re-query; sp_keys cursors are not registered.
				ret.setNotificationUri(getContext().getContentResolver(), uri);
			}
			
			return ret;
		} catch (Exception e) {
			NsLog.e(TAG, "exception while query row:" + uri  + ",exception:" + e);
		} finally {
			mLock.writeLock().unlock();
		}
		
		// Reached only after an exception is caught, so callers must handle a null cursor.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = 0;
		mLock.writeLock().lock();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int match = mUriMatcher.match(uri);
			// Same code-to-table and _id rules as delete; e.g. "spkeys/3" is match 30, pos 29,
			// table sp_keys with _id=3.
			int pos = match - 1;
			
			if (pos >= TABLE_MAPPINGS.length) {
				// Caught by this method's own catch, so the caller receives 0.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (pos % 2 == 1) {
				String rowId = uri.getPathSegments().get(1);
				selection = "_id=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
				ret = db.update(TABLE_MAPPINGS[pos], values, selection, selectionArgs);
			} else {
				ret = db.update(TABLE_MAPPINGS[pos], values, selection, selectionArgs);
			}
			
			// Skipped for the sp_keys codes 29 and 30; other URIs are notified whether or not any
			// row changed.
			int code = mUriMatcher.match(uri);
			if (getContext() != null && 
				getContext().getContentResolver() != null && !sIgnoreNotify.contains(code)) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception while update uri:" + e + ",uri:" + uri);
			return 0;
		} finally {
			mLock.writeLock().unlock();
		}
		
		return ret;
	}

}
