/*
 * Stores string key/value pairs as rows of a content provider table, with the key in sp_key and
 * the value in sp_value. save, clear and the second delete in remove are posted to one background
 * HandlerThread and apply in call order. Reads run synchronously on the caller's thread and may
 * not yet see queued writes. Each provider access first checks by reflection that another
 * component reports itself initialised. If not, writes are skipped and reads return empty or
 * caller-supplied defaults.
 */
package com.obvivex.emm.support.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obvivex.emm.support.log.LogPaths;
import com.obvivex.emm.support.log.NQLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SharedPreferenceDbManager {
  private static final String TAG = "SPDbManager";
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built instance.
   */
  private static volatile SharedPreferenceDbManager sSharedPreferenceDbManager;
  private Context mContext = null;

  private Handler mHandler;
  private HandlerThread mHandlerThread;

  private SharedPreferenceDbManager(Context context) {
    mContext = context.getApplicationContext();
    mHandlerThread = new HandlerThread(TAG);
    mHandlerThread.start();
    mHandler = new Handler(mHandlerThread.getLooper());
  }

  private void addOrUpdateDb(final String key, final String value) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {

          // Checked on the worker thread when the task runs, so a save queued before
          // initialisation finishes is dropped, not retried.
          if (!isSecComInit()) {
            NQLog.e(LogPaths.debugDir, TAG, "addOrUpdateDb,sec com not init done.");
            return;
          }

          ContentResolver contentResolver = mContext.getContentResolver();

          ContentValues cv = new ContentValues();
          cv.put("sp_key", key);
          cv.put("sp_value", value);
          // contains queries on this worker thread and takes the manager's lock. An empty key
          // makes it false, so such a key is always inserted.
          if (contains(key)) {
            contentResolver.update(getContentSpKeys(), cv, "sp_key=?", new String[] {key});
          } else {
            contentResolver.insert(getContentSpKeys(), cv);
          }
        } catch (Exception e) {
          NQLog.e(LogPaths.debugDir, TAG, "updateDb fail,key:" + key + ",value:" + value + Thread
              .getAllStackTraces());
          e.printStackTrace();
        }
      }
    });
  }

  private void deleteAllDb() {
    try {

      if (!isSecComInit()) {
        NQLog.e(LogPaths.debugDir, TAG, "deleteAllDb,sec com not init done.");
        return;
      }

      ContentResolver contentResolver = mContext.getContentResolver();
      // A null selection deletes every row of the table.
      int count = contentResolver.delete(getContentSpKeys(), null, null);
      NQLog.e(LogPaths.debugDir, TAG, "delete all sp from db,count:" + count);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void deleteDb(String key) {
    try {
      if (!isSecComInit()) {
        NQLog.e(LogPaths.debugDir, TAG, "deleteDb,sec com not init done.");
        return;
      }

      ContentResolver contentResolver = mContext.getContentResolver();
      int count = contentResolver.delete(getContentSpKeys(), "sp_key =? ", new String[] {key});
      NQLog.e(LogPaths.debugDir, TAG, "delete sp from db,key:" + key + ",count:" + count);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the first caller's context is used; later calls return the same instance whatever context
   * they pass.
   */
  public static SharedPreferenceDbManager getInstance(Context context) {
    if (sSharedPreferenceDbManager == null) {
      synchronized (SharedPreferenceDbManager.class) {
        if (sSharedPreferenceDbManager == null) {
          sSharedPreferenceDbManager = new SharedPreferenceDbManager(context);
        }
      }
    }
    return sSharedPreferenceDbManager;
  }

  private boolean isSecComInit() {
    boolean result = false;
    try {
      // Looks up a static no-argument isInit by class name. A missing class or method, or any
      // exception from the call, counts as not initialised.
      Class<?> clazz = Class.forName("com.obvivex.emmsdk.api.EmmSDK");
      Method method = clazz.getDeclaredMethod("isInit");
      method.setAccessible(true);
      Object secComObj1 = method.invoke(null);
      result = (boolean) secComObj1;
    } catch (final Exception e1) {
      result = false;
    }
    return result;
  }

  private HashMap<String, String> query(String key) {
    HashMap<String, String> map = new HashMap<String, String>();
    if (!isSecComInit()) {
      NQLog.e(LogPaths.debugDir, TAG, "query,sec com not init done.");
      return map;
    }

    Cursor cursor = null;
    ContentResolver contentResolver = mContext.getContentResolver();
    try {
      // Sorted by _id descending, so when several rows share a key the newest row's value is
      // returned. The map holds at most that one entry and is empty when nothing matched or the
      // query failed.
      cursor = contentResolver.query(
          getContentSpKeys(),
          new String[] {"_id", "sp_key", "sp_value"},
          "sp_key=?",
          new String[] {key},
          "_id DESC");
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        map.put(key, cursor.getString(2));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return map;
  }

  public synchronized void clear() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        deleteAllDb();
      }
    });
  }

  public synchronized boolean contains(String key) {
    return !(TextUtils.isEmpty(key)) && query(key).size() > 0;
  }

  /**
   * Boolean.valueOf yields true only for "true" in any letter case; any other stored text reads as
   * false.
   */
  public synchronized Boolean getB(String key, Boolean bm) {
    HashMap<String, String> map = query(key);
    if (map != null && map.size() > 0) {
      return Boolean.valueOf(map.get(key));
    } else {
      return bm;
    }
  }

  /**
   * The authority is built from the running app's package name, so each app addresses its own
   * provider.
   */
  Uri getContentSpKeys() {
    String peroviderString = mContext.getPackageName() + ".com.nq.mdm.provider.mdmprovider";
    return Uri.parse("content://" + peroviderString + "/spkeys");
  }

  public synchronized int getI(String key, int i) {
    HashMap<String, String> map = query(key);
    if (map != null && map.size() > 0) {
      // A stored value that isn't a decimal int throws NumberFormatException to the caller.
      return Integer.valueOf(map.get(key));
    } else {
      return i;
    }
  }

  public synchronized Long getL(String key, Long j) {
    HashMap<String, String> map = query(key);
    if (map != null && map.size() > 0) {
      return Long.valueOf(map.get(key));
    } else {
      return j;
    }
  }

  public synchronized String getS(String key) {
    HashMap<String, String> map = query(key);
    if (map != null && map.size() > 0) {
      return map.get(key);
    } else {
      return "";
    }
  }

  public HashMap<String, String> queryAll() {
    HashMap<String, String> map = new HashMap<String, String>();
    if (!isSecComInit()) {
      NQLog.e(LogPaths.debugDir, TAG, "queryAll,sec com not init done.");
      return map;
    }

    Cursor cursor = null;
    ContentResolver contentResolver = mContext.getContentResolver();
    try {
      cursor = contentResolver.query(
          getContentSpKeys(),
          new String[] {"_id", "sp_key", "sp_value"},
          null,
          null,
          "_id DESC");
      if (cursor != null && cursor.getCount() > 0) {
        // Moving back from the initial before-first position leaves the cursor there, so the loop
        // starts at the first row. Rows arrive newest first, so for a repeated key the oldest
        // row's value is the one left in the map.
        cursor.moveToPrevious();
        while (cursor.moveToNext()) {
          map.put(cursor.getString(1), cursor.getString(2));
        }
        return map;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return map;
  }

  public synchronized void remove(final String key) {
    // This immediate delete on the calling thread makes later reads stop seeing the key at once.
    deleteDb(key);
    // Queued again on the handler thread, so it also runs after any earlier save still waiting
    // there.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        deleteDb(key);
      }
    });
  }

  public synchronized void save(String key, String value) {
    if (value == null) {
      return;
    }
    addOrUpdateDb(key, value);
  }

  public synchronized void save(String key, int i) {
    addOrUpdateDb(key, String.valueOf(i));
  }

  public synchronized void save(String key, Boolean b) {
    // A null Boolean is stored as the text "null", which getB later reads as false.
    addOrUpdateDb(key, String.valueOf(b));
  }

  public synchronized void save(String key, long j) {
    addOrUpdateDb(key, String.valueOf(j));
  }
}
