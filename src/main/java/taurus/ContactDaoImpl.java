/*
 * Stores and looks up rows of the `ContactEntity` table through the generic ItemEntity type. Its
 * key, value, group and extra fields map, in that order, onto the uid, contactId, tenantId and
 * contactContent columns. The constructor builds one insertion adapter that both insert methods
 * reuse, and each of them wraps its write in a transaction on the shared database. The three reads
 * each acquire a pooled query, bind their arguments and map rows back through the same
 * column-to-field pairing. Each closes the cursor and releases the query in finally.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContactDaoImpl implements ItemDao {
  private final RoomDatabase database;

  /**
   * Writes with INSERT OR REPLACE, so inserting an item whose key collides with a stored row
   * overwrites that row.
   */
  private final EntityInsertionAdapter<ItemEntity> contactInsertionAdapter;

  public ContactDaoImpl(RoomDatabase database) {
    this.database = database;
    this.contactInsertionAdapter = new EntityInsertionAdapter<ItemEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContactEntity` (`uid`,`contactId`,`tenantId`,`contactContent`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        // Bind positions follow the column list above: key goes to uid, value to contactId, group
        // to tenantId and extra to contactContent. A null field is stored as SQL NULL.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtra());
        }
      }
    };
  }

  @Override
  public long insert(ItemEntity contact) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The write commits only if the insert returns; an exception skips
      // setTransactionSuccessful(), and endTransaction() then rolls the write back.
      long _result = this.contactInsertionAdapter.insertAndReturnId(contact);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<ItemEntity> contacts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // One transaction covers the whole list, and the returned ids follow the input order.
      List<Long> _result = this.contactInsertionAdapter.insertAndReturnIdsList(contacts);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public ItemEntity queryByKey(String uid) {
    // SQLite column names are case-insensitive, so this filters on the contactId column, the one
    // the value field is written to, not on uid. For example, an item saved with value "c1" is
    // found by queryByKey("c1").
    final String _sql = "select * from ContactEntity where ContactId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `= NULL` matches nothing, so the method then returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfContactContent = CursorUtil.getColumnIndexOrThrow(_cursor, "contactContent");
      ItemEntity _result = null;
      // Only the first row is read. If several rows share the contactId, which one comes first is
      // not fixed, since the query has no ORDER BY, and the rest are ignored. With no match the
      // method returns null.
      if(_cursor.moveToFirst()) {
        _result = new ItemEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setKey(_tmpUid);
        final String _tmpContactId;
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _tmpContactId = null;
        } else {
          _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        }
        _result.setValue(_tmpContactId);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        _result.setGroup(_tmpTenantId);
        final String _tmpContactContent;
        if (_cursor.isNull(_cursorIndexOfContactContent)) {
          _tmpContactContent = null;
        } else {
          _tmpContactContent = _cursor.getString(_cursorIndexOfContactContent);
        }
        _result.setExtra(_tmpContactContent);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemEntity> queryByLimit(int limit) {
    final String _sql = "select * from ContactEntity limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a number. SQLite treats a negative limit as no limit, and 0 returns an
    // empty list.
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfContactContent = CursorUtil.getColumnIndexOrThrow(_cursor, "contactContent");
      // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
      List<ItemEntity> _result = new ArrayList<ItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemEntity _item;
        _item = new ItemEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setKey(_tmpUid);
        final String _tmpContactId;
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _tmpContactId = null;
        } else {
          _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        }
        _item.setValue(_tmpContactId);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        _item.setGroup(_tmpTenantId);
        final String _tmpContactContent;
        if (_cursor.isNull(_cursorIndexOfContactContent)) {
          _tmpContactContent = null;
        } else {
          _tmpContactContent = _cursor.getString(_cursorIndexOfContactContent);
        }
        _item.setExtra(_tmpContactContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemEntity> queryByKeys(List<String> uids) {
    // Builds one placeholder per id. For uids ["a","b","c"] the SQL becomes `... in (?,?,?)`, and
    // the ids bind to positions 1 to 3 in list order.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from ContactEntity where ContactId in (");
    // A null list throws a NullPointerException here, before any query is built.
    final int _inputSize = uids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String uid : uids) {
      // A null element binds NULL, which matches no row inside IN, so it only shortens the
      // effective id list.
      if (uid == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, uid);
      }
      _argIndex ++;
    }
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfContactContent = CursorUtil.getColumnIndexOrThrow(_cursor, "contactContent");
      // The result order is not tied to the order of uids; an id listed twice still yields its row
      // once, and an id with no row yields nothing.
      List<ItemEntity> _result = new ArrayList<ItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemEntity _item;
        _item = new ItemEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setKey(_tmpUid);
        final String _tmpContactId;
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _tmpContactId = null;
        } else {
          _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        }
        _item.setValue(_tmpContactId);

        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        _item.setGroup(_tmpTenantId);

        final String _tmpContactContent;
        if (_cursor.isNull(_cursorIndexOfContactContent)) {
          _tmpContactContent = null;
        } else {
          _tmpContactContent = _cursor.getString(_cursorIndexOfContactContent);
        }
        _item.setExtra(_tmpContactContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are declared; all four columns are handled as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
