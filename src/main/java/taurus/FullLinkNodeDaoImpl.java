/*
 * Stores and reads IMFullLinkNodeEntity rows (sequence id, tcid, node info) through a
 * RoomDatabase. The constructor builds two reusable statements: an insert-or-replace adapter and a
 * shared delete-by-tcid statement. The write methods run these inside their own transaction. The
 * two read methods each take a pooled query, walk the cursor into NodeRecord objects and release
 * the query in finally. Each of the four instance methods first calls
 * assertNotSuspendingTransaction on the same database.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FullLinkNodeDaoImpl implements NodeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<NodeRecord> insertAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public FullLinkNodeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<NodeRecord>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a sequence id of 0 into NULL, so such a record goes in with no
        // explicit id, while a sequence id of 42 is written as 42. OR REPLACE makes a row that
        // collides with an existing one on a unique key overwrite it instead of failing.
        return "INSERT OR REPLACE INTO `IMFullLinkNodeEntity` (`id`,`tcid`,`nodeInfo`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeRecord value) {
        // The sequence id is a primitive long, so it is always bound; the two strings are bound as
        // NULL when absent because bindString only receives non-null values.
        stmt.bindLong(1, value.getSequenceId());
        if (value.getTcid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTcid());
        }
        if (value.getNodeInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNodeInfo());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from IMFullLinkNodeEntity where tcid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(NodeRecord node) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the write back.
      insertAdapter.insert(node);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByTcid(String tcid) {
    database.assertNotSuspendingTransaction();
    // The tcid is bound before database.beginTransaction(). The statement is handed back to deleteStatement in
    // finally, after database.endTransaction(), on every path.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    int _argIndex = 1;
    // A null tcid binds SQL NULL, and tcid = NULL is never true in SQL, so that call deletes no
    // rows.
    if (tcid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tcid);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<NodeRecord> queryAll() {
    // The columns are listed explicitly so the loop can read them by position: 0 is id, 1 is tcid,
    // 2 is nodeInfo. Reordering this list requires changing those indexes with it.
    final String _sql = "select `IMFullLinkNodeEntity`.`id` AS `id`, `IMFullLinkNodeEntity`.`tcid` AS `tcid`, `IMFullLinkNodeEntity`.`nodeInfo` AS `nodeInfo` from IMFullLinkNodeEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<NodeRecord> _result = new ArrayList<NodeRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeRecord _item;
        final String _tmp;
        if (_cursor.isNull(1)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(1);
        }
        final String _item_1;
        if (_cursor.isNull(2)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(2);
        }
        // NodeRecord is built from tcid and nodeInfo only; the id column reaches it afterwards
        // through setSequenceId.
        _item = new NodeRecord(_tmp,_item_1);
        final long _tmpSequenceId;
        _tmpSequenceId = _cursor.getLong(0);
        _item.setSequenceId(_tmpSequenceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws; the statement
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NodeRecord> queryByTcid(String tcid) {
    // With select * the column order is not fixed here, so each column index is looked up by name
    // instead of by position.
    final String _sql = "select * from IMFullLinkNodeEntity where tcid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tcid binds NULL, which matches no row, so the result is an empty list rather than
    // null.
    if (tcid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tcid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTcid = CursorUtil.getColumnIndexOrThrow(_cursor, "tcid");
      final int _cursorIndexOfNodeInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeInfo");
      final List<NodeRecord> _result = new ArrayList<NodeRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeRecord _item;
        final String _tmpTcid;
        if (_cursor.isNull(_cursorIndexOfTcid)) {
          _tmpTcid = null;
        } else {
          _tmpTcid = _cursor.getString(_cursorIndexOfTcid);
        }
        final String _tmpNodeInfo;
        if (_cursor.isNull(_cursorIndexOfNodeInfo)) {
          _tmpNodeInfo = null;
        } else {
          _tmpNodeInfo = _cursor.getString(_cursorIndexOfNodeInfo);
        }
        _item = new NodeRecord(_tmpTcid,_tmpNodeInfo);
        final long _tmpSequenceId;
        _tmpSequenceId = _cursor.getLong(_cursorIndexOfId);
        _item.setSequenceId(_tmpSequenceId);
        _result.add(_item);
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
