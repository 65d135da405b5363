/*
 * Stores per-message read-status rows in MessageReadEntity, where the pair cid and mid identifies
 * a row for delete, update and single lookup. The constructor prepares an insert-or-replace
 * adapter plus delete and update adapters that bind that pair. insertAll writes a whole list in
 * one transaction, getMessageReadInfoList pages backward by timestamp, and queryReadInfo fetches
 * one row. Reads build ReadStatusRecord through its four-argument constructor in the order cid,
 * mid, readStatusInfo, timestamp.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageReadDaoImpl implements ReadInfoDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ReadStatusRecord> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<ReadStatusRecord> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<ReadStatusRecord> updateAdapter;

  public MessageReadDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ReadStatusRecord>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a record that collides with an existing row on a unique key overwrites
        // that row instead of failing the batch.
        return "INSERT OR REPLACE INTO `MessageReadEntity` (`cid`,`mid`,`readStatusInfo`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadStatusRecord value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getReadStatusInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReadStatusInfo());
        }
        // timestamp is a primitive long, so unlike the three string columns it is always bound and
        // never NULL.
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ReadStatusRecord>(database) {
      @Override
      public String createQuery() {
        // Both key parts must match. A null cid or mid binds NULL, and = NULL is never true, so
        // such a record deletes nothing.
        return "DELETE FROM `MessageReadEntity` WHERE `cid` = ? AND `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadStatusRecord value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ReadStatusRecord>(database) {
      @Override
      public String createQuery() {
        // cid and mid are bound twice: as new values at 1 and 2 and as the match at 5 and 6. An
        // update therefore rewrites readStatusInfo and timestamp but cannot move a row to another
        // key pair.
        return "UPDATE OR ABORT `MessageReadEntity` SET `cid` = ?,`mid` = ?,`readStatusInfo` = ?,`timestamp` = ? WHERE `cid` = ? AND `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadStatusRecord value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getReadStatusInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReadStatusInfo());
        }
        stmt.bindLong(4, value.getTimestamp());
        if (value.getCid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMid());
        }
      }
    };
  }

  @Override
  public void insertAll(List<ReadStatusRecord> readStatusRecordList) {
    database.assertNotSuspendingTransaction();
    // One transaction covers the entire list. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    database.beginTransaction();
    try {
      // the Iterable overload inserts without collecting the row ids
      insertAdapter.insert((Iterable<ReadStatusRecord>) readStatusRecordList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ReadStatusRecord> getMessageReadInfoList(long timeCursor, int limit) {
    // Pages backward: returns rows strictly older than timeCursor, newest first, at most limit of
    // them. For timestamps 100, 90, 80 and 70 with timeCursor 95 and limit 2, the result is 90
    // then 80; passing 80 as the next cursor yields 70.
    final String _sql = "select * from MessageReadEntity where timestamp < ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timeCursor);
    _argIndex = 2;
    // limit fills the LIMIT placeholder; SQLite treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfReadStatusInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatusInfo");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<ReadStatusRecord> _result = new ArrayList<ReadStatusRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadStatusRecord _item;
        final String _tmpCid;
        if (_cursor.isNull(_cursorIndexOfCid)) {
          _tmpCid = null;
        } else {
          _tmpCid = _cursor.getString(_cursorIndexOfCid);
        }
        final String _tmpMid;
        if (_cursor.isNull(_cursorIndexOfMid)) {
          _tmpMid = null;
        } else {
          _tmpMid = _cursor.getString(_cursorIndexOfMid);
        }
        final String _tmpReadStatusInfo;
        if (_cursor.isNull(_cursorIndexOfReadStatusInfo)) {
          _tmpReadStatusInfo = null;
        } else {
          _tmpReadStatusInfo = _cursor.getString(_cursorIndexOfReadStatusInfo);
        }
        final long _tmpTimestamp;
        // Read without a null check, matching the always-bound primitive written on insert.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new ReadStatusRecord(_tmpCid,_tmpMid,_tmpReadStatusInfo,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReadStatusRecord queryReadInfo(String cid, String mid) {
    // Both key parts are bound. A null for either makes the match fail, and the method returns
    // null.
    final String _sql = "select * from MessageReadEntity where cid = ? and mid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    if (mid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfReadStatusInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatusInfo");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final ReadStatusRecord _result;
      // Only the first row is mapped; any further rows with the same cid and mid are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpCid;
        if (_cursor.isNull(_cursorIndexOfCid)) {
          _tmpCid = null;
        } else {
          _tmpCid = _cursor.getString(_cursorIndexOfCid);
        }
        final String _tmpMid;
        if (_cursor.isNull(_cursorIndexOfMid)) {
          _tmpMid = null;
        } else {
          _tmpMid = _cursor.getString(_cursorIndexOfMid);
        }
        final String _tmpReadStatusInfo;
        if (_cursor.isNull(_cursorIndexOfReadStatusInfo)) {
          _tmpReadStatusInfo = null;
        } else {
          _tmpReadStatusInfo = _cursor.getString(_cursorIndexOfReadStatusInfo);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result = new ReadStatusRecord(_tmpCid,_tmpMid,_tmpReadStatusInfo,_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to a String or long, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
