/*
 * Reads and writes calendar rows in the `CalendarEntity` table through Room. A shared RoomDatabase
 * and two statement adapters are built once in the constructor. The single insert, the list insert
 * and the list delete each run inside their own beginTransaction/endTransaction pair. Both reads
 * bind the same three-column equality filter and map each returned row, column by column, into a
 * new CalendarEntity. The one-shot read closes its cursor and releases its pooled query before
 * returning, while the LiveData read keeps its bound query and re-runs it whenever the
 * invalidation tracker reports a change to `CalendarEntity`.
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

import com.alibaba.taurus.android.database.schedule.dao.CalendarDao;
import com.alibaba.taurus.android.database.schedule.model.CalendarEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CalendarDaoImpl implements CalendarDao {
  /**
   * Shared by every method; all transactions and queries in this class go through this one
   * database object.
   */
  private final RoomDatabase database;

  /**
   * Built once and reused for both inserts; INSERT OR REPLACE means a row that collides with an
   * existing key replaces it instead of failing.
   */
  private final EntityInsertionAdapter<CalendarEntity> calendarInsertionAdapter;

  /**
   * Used here only for deletion, and it matches rows by dateTime alone, so the other three fields
   * of a passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<CalendarEntity> calendarDeletionAdapter;

  public CalendarDaoImpl(RoomDatabase database) {
    this.database = database;
    this.calendarInsertionAdapter = new EntityInsertionAdapter<CalendarEntity>(database) {
      @Override
      public String createQuery() {
        // The column order in this statement fixes the bind positions used below: 1 dateTime, 2
        // userId, 3 startTimeStamp, 4 endTimeStamp.
        return "INSERT OR REPLACE INTO `CalendarEntity` (`dateTime`,`userId`,`startTimeStamp`,`endTimeStamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEntity value) {
        // Every field may be null and is then bound as SQL NULL, not as an empty string.
        if (value.getDateTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDateTime());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getStartTimeStamp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartTimeStamp());
        }
        if (value.getEndTimeStamp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndTimeStamp());
        }
      }
    };
    this.calendarDeletionAdapter = new EntityDeletionOrUpdateAdapter<CalendarEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CalendarEntity` WHERE `dateTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEntity value) {
        // A null dateTime binds NULL, and `dateTime = NULL` is never true in SQL, so such an
        // entity deletes nothing.
        if (value.getDateTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDateTime());
        }
      }
    };
  }

  @Override
  public long insertCalendarEntity(CalendarEntity user) {
    // setTransactionSuccessful() is reached only when the insert returns without throwing. endTransaction() runs in finally on both
    // paths.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The returned value is the row id SQLite reports for the inserted or replacing row.
      long _result = this.calendarInsertionAdapter.insertAndReturnId(user);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertCalendarEntityList(List<CalendarEntity> list) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list shares one beginTransaction()/setTransactionSuccessful()/endTransaction() span, so an exception partway through leaves setTransactionSuccessful()
      // uncalled for every element.
      List<Long> _result = this.calendarInsertionAdapter.insertAndReturnIdsList(list);
      // The ids come back in the same order as the input list, one per entity.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteCalendarEntityList(List<CalendarEntity> list) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Each entity issues one DELETE keyed on its dateTime, and all of them commit together, or
      // are rolled back together if any throws.
      this.calendarDeletionAdapter.handleMultiple(list);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<CalendarEntity> getCalendarListByDate(String startTimeStamp, String endTimeStamp,
      String userId) {
    // This filter uses exact string equality on both timestamps and the user, not a range. For
    // example, start "1" and end "9" returns only rows storing exactly "1" and "9", not rows whose
    // values lie between them.
    final String _sql = "select * from CalendarEntity where startTimeStamp = ?  and endTimeStamp = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, and `column = NULL` is never true, so passing null for any of
    // the three returns an empty list.
    if (startTimeStamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTimeStamp);
    }
    _argIndex = 2;
    if (endTimeStamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTimeStamp);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor into memory and with no cancellation
    // signal.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so the mapping still works if the table's column order
      // changes; a missing column throws here instead of reading the wrong one.
      int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      int _cursorIndexOfStartTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeStamp");
      int _cursorIndexOfEndTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeStamp");
      // The list is presized to the row count, so the loop fills it without growing it.
      List<CalendarEntity> _result = new ArrayList<CalendarEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEntity _item;
        _item = new CalendarEntity();
        final String _tmpDateTime;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmpDateTime = null;
        } else {
          _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
        }
        _item.setDateTime(_tmpDateTime);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpStartTimeStamp;
        if (_cursor.isNull(_cursorIndexOfStartTimeStamp)) {
          _tmpStartTimeStamp = null;
        } else {
          _tmpStartTimeStamp = _cursor.getString(_cursorIndexOfStartTimeStamp);
        }
        _item.setStartTimeStamp(_tmpStartTimeStamp);
        final String _tmpEndTimeStamp;
        if (_cursor.isNull(_cursorIndexOfEndTimeStamp)) {
          _tmpEndTimeStamp = null;
        } else {
          _tmpEndTimeStamp = _cursor.getString(_cursorIndexOfEndTimeStamp);
        }
        _item.setEndTimeStamp(_tmpEndTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block runs on both the normal and the exception path, so the cursor is always
      // closed and the pooled query handed back; the query object must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CalendarEntity>>  getCalendarListLiveDataByDate(String startTimeStamp,
                                                                       String endTimeStamp, String userId) {
    final String _sql = "select * from CalendarEntity where startTimeStamp = ?  and endTimeStamp = ? and userId = ?";
    // The arguments are bound once here, so the returned LiveData always filters by this call's
    // values; a different filter needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (startTimeStamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTimeStamp);
    }
    _argIndex = 2;
    if (endTimeStamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTimeStamp);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Observes only the `CalendarEntity` table and runs outside a transaction (the false
    // argument); each change to that table re-runs call() in the background.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"CalendarEntity"}, false, new Callable<List<CalendarEntity>>() {
      // The query is re-run on every invalidation, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CalendarEntity> call() throws Exception {
        // The same bound statement is reused on every run, so unlike the one-shot read, this
        // method closes only the cursor and leaves the statement to finalize().
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStartTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeStamp");
          final int _cursorIndexOfEndTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeStamp");
          final List<CalendarEntity> _result = new ArrayList<CalendarEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEntity _item;
            _item = new CalendarEntity();
            final String _tmpDateTime;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmpDateTime = null;
            } else {
              _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
            }
            _item.setDateTime(_tmpDateTime);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpStartTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartTimeStamp)) {
              _tmpStartTimeStamp = null;
            } else {
              _tmpStartTimeStamp = _cursor.getString(_cursorIndexOfStartTimeStamp);
            }
            _item.setStartTimeStamp(_tmpStartTimeStamp);
            final String _tmpEndTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndTimeStamp)) {
              _tmpEndTimeStamp = null;
            } else {
              _tmpEndTimeStamp = _cursor.getString(_cursorIndexOfEndTimeStamp);
            }
            _item.setEndTimeStamp(_tmpEndTimeStamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * No type converters are declared for this DAO; all four columns are handled as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
