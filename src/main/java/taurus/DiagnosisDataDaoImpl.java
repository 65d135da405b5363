/*
 * Room data access for DiagnosisDataEntity rows. It inserts one entity and returns its row id,
 * deletes one by id, reads a page in descending id order, and counts rows. Insert and delete each
 * wrap their adapter call in a transaction on the shared __db, committed only if the call returns
 * normally. The two reads run without a transaction and release their pooled query in finally. An
 * id of 0 on insert lets SQLite pick the id, and that id is what insertDiagnosisDataEntity
 * returns.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.taurus.android.database.diagnosis.dao.DiagnosisDataDao;
import com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DiagnosisDataDaoImpl implements DiagnosisDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DiagnosisDataEntity> __insertionAdapterOfDiagnosisDataEntity;

  private final EntityDeletionOrUpdateAdapter<DiagnosisDataEntity> __deletionAdapterOfDiagnosisDataEntity;

  public DiagnosisDataDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiagnosisDataEntity = new EntityInsertionAdapter<DiagnosisDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. Any non-zero id
        // is written as given and, with OR REPLACE, overwrites a row that already holds that id.
        return "INSERT OR REPLACE INTO `DiagnosisDataEntity` (`id`,`traceId`,`traceTime`,`traceModule`,`traceType`,`networkQuality`,`rtTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DiagnosisDataEntity value) {
        // id and rtTime are bound directly with no null check. Only the String fields can become
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getTraceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTraceId());
        }
        if (value.getTraceTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTraceTime());
        }
        if (value.getTraceModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTraceModule());
        }
        if (value.getTraceType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTraceType());
        }
        if (value.getNetworkQuality() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetworkQuality());
        }
        // rtTime is bound as a double but read back with getFloat, so the stored value returns at
        // float precision.
        stmt.bindDouble(7, value.getRtTime());
      }
    };
    this.__deletionAdapterOfDiagnosisDataEntity = new EntityDeletionOrUpdateAdapter<DiagnosisDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. All other fields of the passed entity are ignored.
        return "DELETE FROM `DiagnosisDataEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DiagnosisDataEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertDiagnosisDataEntity(final DiagnosisDataEntity jsDataList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the rowid of the written row, which for an entity with id 0 is the newly assigned
      // one.
      long _result = this.__insertionAdapterOfDiagnosisDataEntity.insertAndReturnId(jsDataList);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int deleteJsDataEntity(final DiagnosisDataEntity jsDataList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed: 1 if a row with that id existed, otherwise 0.
      _total += this.__deletionAdapterOfDiagnosisDataEntity.handle(jsDataList);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<DiagnosisDataEntity> getDiagnosisDataList(final int start, final int number) {
    // limit comes from number and offset from start. With start=20 and number=10 the result is the
    // 21st through 30th rows, counting down from the highest id.
    final String _sql = "select * from DiagnosisDataEntity order by id desc limit ? offset ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, number);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfTraceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "traceTime");
      final int _cursorIndexOfTraceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "traceModule");
      final int _cursorIndexOfTraceType = CursorUtil.getColumnIndexOrThrow(_cursor, "traceType");
      final int _cursorIndexOfNetworkQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "networkQuality");
      final int _cursorIndexOfRtTime = CursorUtil.getColumnIndexOrThrow(_cursor, "rtTime");
      final List<DiagnosisDataEntity> _result = new ArrayList<DiagnosisDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiagnosisDataEntity _item;
        _item = new DiagnosisDataEntity();
        final long _tmpId;
        // id and rtTime are read without a null check because the entity holds them as primitives.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        _item.setTraceId(_tmpTraceId);
        final String _tmpTraceTime;
        if (_cursor.isNull(_cursorIndexOfTraceTime)) {
          _tmpTraceTime = null;
        } else {
          _tmpTraceTime = _cursor.getString(_cursorIndexOfTraceTime);
        }
        _item.setTraceTime(_tmpTraceTime);
        final String _tmpTraceModule;
        if (_cursor.isNull(_cursorIndexOfTraceModule)) {
          _tmpTraceModule = null;
        } else {
          _tmpTraceModule = _cursor.getString(_cursorIndexOfTraceModule);
        }
        _item.setTraceModule(_tmpTraceModule);
        final String _tmpTraceType;
        if (_cursor.isNull(_cursorIndexOfTraceType)) {
          _tmpTraceType = null;
        } else {
          _tmpTraceType = _cursor.getString(_cursorIndexOfTraceType);
        }
        _item.setTraceType(_tmpTraceType);
        final String _tmpNetworkQuality;
        if (_cursor.isNull(_cursorIndexOfNetworkQuality)) {
          _tmpNetworkQuality = null;
        } else {
          _tmpNetworkQuality = _cursor.getString(_cursorIndexOfNetworkQuality);
        }
        _item.setNetworkQuality(_tmpNetworkQuality);
        final float _tmpRtTime;
        _tmpRtTime = _cursor.getFloat(_cursorIndexOfRtTime);
        _item.setRtTime(_tmpRtTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getDiagnosisSize() {
    // count(id) skips rows whose id is NULL.
    final String _sql = "select count(id) from DiagnosisDataEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // A count query yields one row, so the 0L branch covers only an unexpectedly empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRoomTypes() {
    return Collections.<Class<?>>emptyList();
  }
}
