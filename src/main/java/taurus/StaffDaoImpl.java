/*
 * Persists and queries the `StaffEntity` table through the ProfileEntity type. It pairs profileId,
 * nickname, avatar, signature and region with the uid, staffId, tenantId, staffCode and
 * staffContent columns. The same pairing is used both when binding inserts and when reading rows
 * back, so an entity saved and then loaded keeps its field values. Writes go through one list
 * insert wrapped in a single transaction. Lookups match by uid or by staffId, either singly or as
 * an IN list, or take a bounded number of rows. Each read acquires a pooled query, maps rows field
 * by field, and closes the cursor and releases the query in finally.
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

public final class StaffDaoImpl implements ProfileDao {
  private final RoomDatabase database;

  /**
   * Created once in the constructor and used by insertAll; INSERT OR REPLACE makes a row with a
   * colliding key overwrite the stored one.
   */
  private final EntityInsertionAdapter<ProfileEntity> staffInsertionAdapter;

  public StaffDaoImpl(RoomDatabase database) {
    this.database = database;
    this.staffInsertionAdapter = new EntityInsertionAdapter<ProfileEntity>(database) {
      @Override
      public String createQuery() {
        // The column list fixes bind positions 1 to 5 used in bind().
        return "INSERT OR REPLACE INTO `StaffEntity` (`uid`,`staffId`,`tenantId`,`staffCode`,`staffContent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileEntity value) {
        // Position 1 (uid) takes profileId, 2 (staffId) takes nickname, 3 (tenantId) takes avatar,
        // 4 (staffCode) takes signature and 5 (staffContent) takes region. Null fields are stored
        // as SQL NULL.
        if (value.getProfileId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfileId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSignature());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRegion());
        }
      }
    };
  }

  @Override
  public List<Long> insertAll(List<ProfileEntity> profileEntityList) {
    // The whole list shares one beginTransaction()/setTransactionSuccessful()/endTransaction() span. setTransactionSuccessful() is reached only when every insert returns
    // without throwing.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns one row id per entity in the order of the input list; an empty list opens and
      // commits a transaction that inserts nothing.
      List<Long> _result = this.staffInsertionAdapter.insertAndReturnIdsList(profileEntityList);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public ProfileEntity queryById(String uid) {
    // Exact match on the uid column, which holds profileId; for example, queryById("p7") finds the
    // entity saved with profileId "p7".
    final String _sql = "select * from StaffEntity where uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `uid = NULL` is never true, so a null argument returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    this.database.assertNotSuspendingTransaction();
    // Runs without copying the cursor into memory and with no cancellation signal.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so a renamed or dropped column throws here instead of
      // shifting values into the wrong fields.
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
      int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "staffContent");
      ProfileEntity _result = null;
      // Only the first row is read, and the method returns null when there is none. Extra matches
      // are ignored, and which row comes first is not fixed without an ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new ProfileEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setProfileId(_tmpUid);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _result.setNickname(_tmpNickname);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.setAvatar(_tmpAvatarUrl);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _result.setRegion(_tmpRegion);
      }
      return _result;
    } finally {
      // Runs on both normal and exceptional exit, so the cursor is always closed and the pooled
      // query handed back; neither may be touched after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProfileEntity queryByName(String nickname) {
    // Matches the staffId column, which is where nickname is stored, so queryByName("n1") finds
    // the entity saved with nickname "n1".
    final String _sql = "select * from StaffEntity where staffId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null nickname binds NULL and so matches nothing, giving null.
    if (nickname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nickname);
    }
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
      int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "staffContent");
      ProfileEntity _result = null;
      // Same first-row rule as queryById: null when nothing matches, with any other matching rows
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new ProfileEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setProfileId(_tmpUid);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _result.setNickname(_tmpNickname);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.setAvatar(_tmpAvatarUrl);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _result.setRegion(_tmpRegion);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProfileEntity> queryByLimit(int limit) {
    // Returns at most limit rows, in no set order. SQLite treats a negative limit as unlimited,
    // and 0 yields an empty list.
    final String _sql = "select * from StaffEntity limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long, so the int is widened with no loss.
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
      int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "staffContent");
      // Presized to the cursor's row count, so adding items does not regrow the list.
      List<ProfileEntity> _result = new ArrayList<ProfileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProfileEntity _item;
        _item = new ProfileEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setProfileId(_tmpUid);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatar(_tmpAvatarUrl);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _item.setRegion(_tmpRegion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProfileEntity> queryByIds(List<String> uidList) {
    // Expands to one placeholder per id. For uidList ["u1","u2"] the SQL ends `uid in (?,?)`, and
    // the loop binds positions 1 and 2 in list order.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from StaffEntity where uid in (");
    // A null uidList throws a NullPointerException here, before any statement is acquired.
    final int _inputSize = uidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String uid : uidList) {
      // A null element is bound as NULL and matches no row, so it adds nothing to the result.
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
      int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
      int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "staffContent");
      // Rows come back in SQLite's order, not the order of uidList; an id listed twice still
      // yields its row once, and an id with no row yields nothing.
      List<ProfileEntity> _result = new ArrayList<ProfileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProfileEntity _item;
        _item = new ProfileEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setProfileId(_tmpUid);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatar(_tmpAvatarUrl);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _item.setRegion(_tmpRegion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProfileEntity> queryByNames(List<String> nicknameList) {
    // Same IN-list building as queryByIds, but against staffId, the nickname column. For example,
    // ["n1","n2","n3"] gives `staffId in (?,?,?)`, bound at positions 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from StaffEntity where staffId in (");
    // A null nicknameList throws a NullPointerException at size().
    final int _inputSize = nicknameList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String nickname : nicknameList) {
      // Null names bind NULL and never match.
      if (nickname == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, nickname);
      }
      _argIndex ++;
    }
    this.database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
      int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "staffContent");
      // If several rows share a staffId, each one is returned, so the result can hold more entries
      // than names given.
      List<ProfileEntity> _result = new ArrayList<ProfileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProfileEntity _item;
        _item = new ProfileEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setProfileId(_tmpUid);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatar(_tmpAvatarUrl);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _item.setRegion(_tmpRegion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are declared; all five columns are handled as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
