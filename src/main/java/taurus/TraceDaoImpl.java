/*
 * Stores trace records in the `TraceEntity` table. Callers can insert one, count them, list them
 * ordered by collectTime from largest to smallest, and delete a set of them by id. Inserts and
 * deletes each run in their own transaction on the shared database. Reads acquire a pooled query
 * and release it together with the cursor in finally.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TraceDaoImpl implements TraceDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<TraceEntity> traceInsertionAdapter;

  private final SharedSQLiteStatement traceDeleteStatement;

  public TraceDaoImpl(RoomDatabase database) {
    this.database = database;
    this.traceInsertionAdapter = new EntityInsertionAdapter<TraceEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so an entity with id 0 is written
        // without an explicit id. Any other id is written as given and can replace the row that
        // holds it.
        return "INSERT OR REPLACE INTO `TraceEntity` (`id`,`traceId`,`collectTime`,`expiration`,`content`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TraceEntity value) {
        // id, collectTime and expiration are bound as plain longs; only traceId and content can be
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getTraceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTraceId());
        }
        stmt.bindLong(3, value.getCollectTime());
        stmt.bindLong(4, value.getExpiration());
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
      }
    };
    this.traceDeleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from TraceEntity where traceId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TraceEntity archivable) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.traceInsertionAdapter.insertAndReturnId(archivable);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int count() {
    // COUNT(id) counts rows whose id is not NULL. The query yields one row, and the 0 default is
    // used only if no row comes back.
    final String _sql = "SELECT COUNT(id) FROM TraceEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      int _result = 0;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TraceEntity> queryAll() {
    // The columns are listed explicitly in this order, which is what lets the mapping below use
    // fixed indices 0 to 4; changing the select list means changing those indices too.
    final String _sql = "select `TraceEntity`.`id` AS `id`, `TraceEntity`.`traceId` AS `traceId`, `TraceEntity`.`collectTime` AS `collectTime`, `TraceEntity`.`expiration` AS `expiration`, `TraceEntity`.`content` AS `content` from TraceEntity order by collectTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      int _cursorIndexOfId = 0;
      int _cursorIndexOfTraceId = 1;
      int _cursorIndexOfCollectTime = 2;
      int _cursorIndexOfExpiration = 3;
      int _cursorIndexOfContent = 4;
      List<TraceEntity> _result = new ArrayList<TraceEntity>(_cursor.getCount());
      // Rows arrive with the largest collectTime first, and the list keeps that order.
      while(_cursor.moveToNext()) {
        final TraceEntity _item;
        _item = new TraceEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        _item.setTraceId(_tmpTraceId);
        final long _tmpCollectTime;
        _tmpCollectTime = _cursor.getLong(_cursorIndexOfCollectTime);
        _item.setCollectTime(_tmpCollectTime);
        final long _tmpExpiration;
        _tmpExpiration = _cursor.getLong(_cursorIndexOfExpiration);
        _item.setExpiration(_tmpExpiration);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(List<Long> ids) {
    this.database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from TraceEntity where id in (");
    // A null ids list throws a NullPointerException here, before any statement is compiled.
    final int _inputSize = ids.size();
    // One placeholder per id: ids [4, 9] give `where id in (?,?)`, with 4 at position 1 and 9 at
    // position 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the SQL text changes with the list size.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (Long id : ids) {
      // A null id binds NULL, which matches no row.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, id.longValue());
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts, and only the DELETE itself runs inside it. An
    // exception there leaves setTransactionSuccessful() uncalled, so endTransaction() rolls it
    // back.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * No type converters are declared; all columns are handled as strings or longs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
