/*
 * Keeps app settings in one shared preferences file, named after the package plus "_mPreferences"
 * and opened in multi-process mode, and each put method also saves the value through
 * SharedPreferenceDbManager. While the "register_divice_complete" flag is false, a getter that
 * finds only its default value asks SharedPreferenceDbManager instead. A value found there is
 * written back through syncValue. init must run first, because the put methods and removeKey use
 * the editor without a null check, while the getters return defaults before init. MCM-disabled
 * flags live in a separate "_mDisableMCM" file.
 */
package com.obvivex.emmsdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceUtil {
	public static final int DEFAULT_CODE = 0;
	/**
	 * Lazily created single instance, shared by every caller of getInstance.
	 */
	private static SharedPreferenceUtil instance = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	Context context;

	private static final Object LOCK = new Object();

	private SharedPreferenceUtil() {
	}

	public static SharedPreferenceUtil getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new SharedPreferenceUtil();
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public synchronized void init(Context context) {
		// The application context is kept instead of the caller's, because this singleton outlives
		// any single screen.
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences(this.context.getPackageName() + "_mPreferences",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

		editor = preferences.edit();
	}

	/**
	 * A stored 0 counts as missing, so before registration even a real 0 triggers a
	 * SharedPreferenceDbManager lookup.
	 */
	public synchronized Long getLong(String key) {
		if (null == preferences) {
			return 0L;
		}
		long value = preferences.getLong(key, 0L);
		if (!isRegisterComplete() && value == 0) {
			value = SharedPreferenceDbManager.getInstance(context).getL(key, 0L);
			if (value != 0) {
				// syncValue writes the recovered value into the preferences file, so later reads
				// find it there without the fallback.
				syncValue(key, value);
			}
		}
		return value;
	}

	/**
	 * 注册完成前，sp中没有数据时从SharedPreferenceDbManager读取
	 */
	public synchronized String getString(String key) {

		if (null == preferences) {
			return "";
		}
		// An empty string counts as missing, the same as an absent key.
		String value = preferences.getString(key, "");
		if (!isRegisterComplete() && TextUtils.isEmpty(value)) {
			value = SharedPreferenceDbManager.getInstance(context).getS(key);
			if (!TextUtils.isEmpty(value)) {
				syncValue(key, value);
			}
		}
		return value;
	}

	public synchronized void removeKey(String key) {
		// Only keys present in the preferences file are removed from SharedPreferenceDbManager; a
		// key held only there stays.
		if (preferences.contains(key)) {
			editor.remove(key);
			editor.commit();
			SharedPreferenceDbManager.getInstance(context).remove(key);
		}
	}

	/**
	 * 清理sp数据
	 */
	public synchronized void clearAll() {
		// Re-runs init with the stored context when no editor exists yet.
		if (editor == null) {
			init(context);
		}
		editor.clear();
		editor.commit();
		SharedPreferenceDbManager.getInstance(context).clear();
	}

	public synchronized void saveMcmDisabled(String key, int value) {

		// This file is opened without multi-process mode and has no fallback on read;
		// getMcmDisabled returns -1 for an unknown key.
		String mcmFileName = context.getPackageName() + "_mDisableMCM";
		NsLog.d("SharedPreferenceManager", "disable mcm file name :" + mcmFileName);
		SharedPreferences mDisableMCM = context.getSharedPreferences(mcmFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mDisableMCM.edit();
		editor.putInt(key, value);
		editor.commit();
		SharedPreferenceDbManager.getInstance(context).save(key, value);
	}

	public synchronized void putString(String key, String value) {
		// A null value is ignored, so neither store changes.
		if (null == value)
			return;
		editor.putString(key, value);
		editor.commit();
		SharedPreferenceDbManager.getInstance(context).save(key, value);
	}

	private boolean isRegisterComplete() {
		// Before init this reports complete, which turns off every fallback.
		if (null == preferences) {
			return true;
		}
		return preferences.getBoolean("register_divice_complete", false);
	}

	public synchronized void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
		SharedPreferenceDbManager.getInstance(context).save(key, value);
	}

	public synchronized void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();

		SharedPreferenceDbManager.getInstance(context).save(key, value);
	}

	public synchronized int getInt(String key) {
		if (null == preferences) {
			return -1;
		}
		// Here -1 is the missing marker, unlike 0 in getLong.
		int value = preferences.getInt(key, -1);
		if (!isRegisterComplete() && value == -1) {
			value = SharedPreferenceDbManager.getInstance(context).getI(key, -1);
			if (value != -1) {
				syncValue(key, value);
			}
		}
		return value;
	}

	public synchronized int getMcmDisabled(String key) {
		String mcmFileName = context.getPackageName() + "_mDisableMCM";
		SharedPreferences mDisableMcm = context.getSharedPreferences(mcmFileName, Context.MODE_PRIVATE);
		return mDisableMcm.getInt(key, -1);
	}

	public synchronized Boolean getBoolean(String key, Boolean obValue) {
		if (null == preferences) {
			NsLog.debugRegister("SharedPreferenceManager", "mSharedPreferences is null");
			NsLog.d("SharedPreferenceManager", "mSharedPreferences is null:" + Thread.getAllStackTraces());
			return obValue;
		}

		// obValue doubles as the missing marker: getBoolean(k, false) with k absent here but true
		// in SharedPreferenceDbManager returns true and copies it back.
		boolean value = preferences.getBoolean(key, obValue);
		if (!isRegisterComplete() && value == obValue) {
			value = SharedPreferenceDbManager.getInstance(context).getB(key, obValue);
			if (value != obValue) {
				syncValue(key, value);
			}
		}
		return (Boolean) value;
	}

	/** All entries of the preferences file; empty before init. */
	public synchronized Map<String, ?> getAll() {
		if (null == preferences) {
			return new HashMap<String, Object>();
		}
		return preferences.getAll();
	}

	public synchronized void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
		SharedPreferenceDbManager.getInstance(context).save(key, value);
	}

	/**
	 * Not synchronized itself, but it is reached from synchronized getters and the put methods
	 * lock the same monitor, which is reentrant. A value of another type writes nothing but still
	 * triggers AppUtil.copyData2Secom.
	 */
	public void syncValue(String key, Object value) {
		NsLog.d("SharedPreferenceManager", "copyData2Secom key = " + key + "   value = " + value);
		if (value instanceof String) {
			putString(key, (String) value);
		} else if (value instanceof Boolean) {
			// 忽略注册标志位的copy
			if ("register_divice_complete".equals(key)) {
				NsLog.d("SharedPreferenceManager", "ignore sp key register_divice_complete");
				return;
			}
			putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			putLong(key, (Long) value);
		}
		AppUtil.copyData2Secom();
	}

}
