/*
 * Keeps string rows in the JsDataEntity table, with jsKey as the match column for delete, update
 * and lookup. The constructor prepares one insert-or-replace adapter and two adapters keyed on
 * jsKey. Each write method wraps one adapter call in its own transaction and returns the id or
 * affected-row count the adapter reports. Lookups read only the first matching row, either once or
 * as LiveData that re-runs the same bound query whenever the JsDataEntity table is invalidated.
 */
package taurus;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.taurus.android.database.js.dao.JsDataDao;
import com.alibaba.taurus.android.database.js.model.JsDataEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class JsDataDaoImpl implements JsDataDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<JsDataEntity> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<JsDataEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<JsDataEntity> updateAdapter;

  public JsDataDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<JsDataEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means an entity that collides with an existing row on a unique key overwrites
        // that row instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `JsDataEntity` (`jsKey`,`jsValue`,`timeStamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JsDataEntity value) {
        if (value.getJsKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJsKey());
        }
        if (value.getJsValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsValue());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeStamp());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<JsDataEntity>(database) {
      @Override
      public String createQuery() {
        // Only the key is bound, so every other field of the passed entity is ignored when
        // choosing what to delete.
        return "DELETE FROM `JsDataEntity` WHERE `jsKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JsDataEntity value) {
        if (value.getJsKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJsKey());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<JsDataEntity>(database) {
      @Override
      public String createQuery() {
        // The key is bound twice, as the new value at 1 and as the match at 4, so an update can
        // never move a row to a different key. OR ABORT makes a constraint failure abort the
        // statement with an exception.
        return "UPDATE OR ABORT `JsDataEntity` SET `jsKey` = ?,`jsValue` = ?,`timeStamp` = ? WHERE `jsKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JsDataEntity value) {
        if (value.getJsKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJsKey());
        }
        if (value.getJsValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsValue());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeStamp());
        }
        if (value.getJsKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJsKey());
        }
      }
    };
  }

  @Override
  public long insertJsDataEntity(JsDataEntity jsDataEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the written row; a throw skips
      // setTransactionSuccessful, and nothing is kept.
      long _result = insertAdapter.insertAndReturnId(jsDataEntity);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertContactEntityList(List<JsDataEntity> phoneBookEntities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All entities are written in one transaction, so a failure on any of them rolls back the
      // whole list. The ids come back in the same order as the input list.
      List<Long> _result = insertAdapter.insertAndReturnIdsList(phoneBookEntities);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteJsDataEntity(JsDataEntity entity) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns how many rows the delete removed: 0 when no row has that key, including a
      // null key, since jsKey = NULL matches nothing.
      _total += deleteAdapter.handle(entity);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateJsDataEntity(JsDataEntity entity) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the number of rows changed. An entity whose key is not in the table updates
      // nothing and yields 0; it is not inserted.
      _total += updateAdapter.handle(entity);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public JsDataEntity getJsDataEntity(String jsKey) {
    final String _sql = "select * from JsDataEntity where jsKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jsKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jsKey);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfJsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "jsKey");
      final int _cursorIndexOfJsValue = CursorUtil.getColumnIndexOrThrow(_cursor, "jsValue");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final JsDataEntity _result;
      // Only the first row is mapped. When no row matches, including for a null jsKey, the method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new JsDataEntity();
        final String _tmpJsKey;
        if (_cursor.isNull(_cursorIndexOfJsKey)) {
          _tmpJsKey = null;
        } else {
          _tmpJsKey = _cursor.getString(_cursorIndexOfJsKey);
        }
        _result.setJsKey(_tmpJsKey);
        final String _tmpJsValue;
        if (_cursor.isNull(_cursorIndexOfJsValue)) {
          _tmpJsValue = null;
        } else {
          _tmpJsValue = _cursor.getString(_cursorIndexOfJsValue);
        }
        _result.setJsValue(_tmpJsValue);
        final String _tmpTimeStamp;
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmpTimeStamp = null;
        } else {
          _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        }
        _result.setTimeStamp(_tmpTimeStamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<JsDataEntity> getContactEntityLiveData(String jsKey) {
    final String _sql = "select * from JsDataEntity where jsKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jsKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jsKey);
    }
    // The statement is bound once here and reused for every run of call(). The table-name array is
    // what ties invalidation to writes on JsDataEntity, and false runs the callable outside a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"JsDataEntity"}, false, new Callable<JsDataEntity>() {
      @Override
      public JsDataEntity call() throws Exception {
        // Runs each time the LiveData recomputes. It closes only its cursor and leaves the bound
        // statement alive for the next run; no match emits null.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfJsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "jsKey");
          final int _cursorIndexOfJsValue = CursorUtil.getColumnIndexOrThrow(_cursor, "jsValue");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final JsDataEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new JsDataEntity();
            final String _tmpJsKey;
            if (_cursor.isNull(_cursorIndexOfJsKey)) {
              _tmpJsKey = null;
            } else {
              _tmpJsKey = _cursor.getString(_cursorIndexOfJsKey);
            }
            _result.setJsKey(_tmpJsKey);
            final String _tmpJsValue;
            if (_cursor.isNull(_cursorIndexOfJsValue)) {
              _tmpJsValue = null;
            } else {
              _tmpJsValue = _cursor.getString(_cursorIndexOfJsValue);
            }
            _result.setJsValue(_tmpJsValue);
            final String _tmpTimeStamp;
            if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
              _tmpTimeStamp = null;
            } else {
              _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
            }
            _result.setTimeStamp(_tmpTimeStamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // the shared query is released only once the callable itself is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column is a plain String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
