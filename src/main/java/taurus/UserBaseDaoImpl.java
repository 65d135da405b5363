/*
 * Moves MessageEntity objects to and from rows of the UserBaseEntity table using Room over SQLite.
 * A single insertion adapter, built in the constructor, binds sixteen entity getters to sixteen
 * columns in a fixed order, and insertAll runs it inside one transaction. queryByIds and
 * queryByLimit each acquire a pooled query and run it without copying the cursor. They turn every
 * cursor row into a new MessageEntity through the reverse column-to-setter mapping. Both read
 * paths close the cursor and release the statement in finally blocks, so pooled statements and
 * cursors are returned even when reading fails.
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

public final class UserBaseDaoImpl implements MessageDao {
  /**
   * Database that every query and transaction in this class runs against, supplied by whoever
   * constructs the DAO.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insertAll call; it holds both the INSERT text and the bind
   * logic.
   */
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  /**
   * The adapter needs the database to prepare its INSERT statement, so it is created once here
   * rather than on each call.
   */
  public UserBaseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that violates a uniqueness constraint deletes the existing
        // row and takes its place instead of failing the batch.
        return "INSERT OR REPLACE INTO `UserBaseEntity` (`uid`,`lastModifiedTime`,`accountId`,`name`,`nameFullPinyin`,`nameShortPinyin`,`avatar`,`memo`,`exist`,`mainPositionLineNames`,`queryDomain`,`queryedDomain`,`queryedDomainTag`,`ownness`,`specialAttention`,`accountNamespace`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        if (value.getMsgType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsgType());
        }
        // lastModifiedTime always receives the getRowId value; it has no NULL branch.
        stmt.bindLong(2, value.getRowId());
        if (value.getMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageId());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConversationId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSenderId());
        }
        if (value.getReceiverId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReceiverId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        if (value.getSendTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSendTime());
        }
        // Booleans are stored as 0/1, null stays null
        final Integer _tmp;
        if (value.isRead() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRead() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getExtra1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtra1());
        }
        if (value.getExtra2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExtra2());
        }
        if (value.getExtra3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExtra3());
        }
        if (value.getExtra4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtra4());
        }
        if (value.getExtra5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getExtra5());
        }
        // deleted follows the same three-state rule as read and is stored in specialAttention, for
        // example true binds 1 and null binds NULL.
        final Integer _tmp_1;
        if (value.isDeleted() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isDeleted() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getExtra6() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExtra6());
        }
      }
    };
  }

  /**
   * The whole batch runs in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of the batch. The returned list holds one row
   * ID per entity, in input order.
   */
  @Override
  public List<Long> insertAll(List<MessageEntity> entities) {
    // Fails fast when called from inside a Room suspending transaction, before a blocking
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMessageEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * For three ids this builds "select * from UserBaseEntity where uid in (?,?,?)" and binds the
   * ids to arguments 1 to 3 in list order. An empty list yields "in ()" with no arguments. A null
   * id is bound as NULL, and SQL IN never matches NULL.
   */
  @Override
  public List<MessageEntity> queryByIds(List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from UserBaseEntity where uid in (");
    // The size is read once and used for both the placeholder count and the argument count, so the
    // list must not change while this method runs.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Only the ids supply arguments, so the statement is sized to exactly their count.
    final int _argCount = 0 + _inputSize;
    // acquire takes a statement from a shared pool, so the finally block must release it for
    // reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    // Binding starts at 1 to match SQLite's 1-based parameters and moves forward once per id, null
    // ids included.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal, so this method
    // owns the open cursor until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of filling the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameFullPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFullPinyin");
      final int _cursorIndexOfNameShortPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "nameShortPinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfExist = CursorUtil.getColumnIndexOrThrow(_cursor, "exist");
      final int _cursorIndexOfMainPositionLineNames = CursorUtil.getColumnIndexOrThrow(_cursor, "mainPositionLineNames");
      final int _cursorIndexOfQueryDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "queryDomain");
      final int _cursorIndexOfQueryedDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "queryedDomain");
      final int _cursorIndexOfQueryedDomainTag = CursorUtil.getColumnIndexOrThrow(_cursor, "queryedDomainTag");
      final int _cursorIndexOfOwnness = CursorUtil.getColumnIndexOrThrow(_cursor, "ownness");
      final int _cursorIndexOfSpecialAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAttention");
      final int _cursorIndexOfAccountNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNamespace");
      // getCount pre-sizes the list to the number of matching rows.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      // Each row becomes a new MessageEntity filled through the reverse of the insert mapping. For
      // example, the uid column goes back into setMsgType and lastModifiedTime into setRowId.
      while(_cursor.moveToNext()) {
        final MessageEntity _item_1;
        _item_1 = new MessageEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item_1.setMsgType(_tmpUid);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item_1.setRowId(_tmpLastModifiedTime);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item_1.setMessageId(_tmpAccountId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setConversationId(_tmpName);
        final String _tmpNameFullPinyin;
        if (_cursor.isNull(_cursorIndexOfNameFullPinyin)) {
          _tmpNameFullPinyin = null;
        } else {
          _tmpNameFullPinyin = _cursor.getString(_cursorIndexOfNameFullPinyin);
        }
        _item_1.setSenderId(_tmpNameFullPinyin);
        final String _tmpNameShortPinyin;
        if (_cursor.isNull(_cursorIndexOfNameShortPinyin)) {
          _tmpNameShortPinyin = null;
        } else {
          _tmpNameShortPinyin = _cursor.getString(_cursorIndexOfNameShortPinyin);
        }
        _item_1.setReceiverId(_tmpNameShortPinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item_1.setContent(_tmpAvatar);
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        _item_1.setSendTime(_tmpMemo);
        // exist is read as a nullable integer and then turned into a Boolean: NULL stays null, 0
        // becomes false, and any other value, such as 2, becomes true.
        final Integer _tmpExist;
        if (_cursor.isNull(_cursorIndexOfExist)) {
          _tmpExist = null;
        } else {
          _tmpExist = _cursor.getInt(_cursorIndexOfExist);
        }
        final Boolean _tmpExist_1;
        if(_tmpExist == null) {
          _tmpExist_1 = null;
        } else {
          _tmpExist_1 = _tmpExist != 0;
        }
        _item_1.setRead(_tmpExist_1);
        final String _tmpMainPositionLineNames;
        if (_cursor.isNull(_cursorIndexOfMainPositionLineNames)) {
          _tmpMainPositionLineNames = null;
        } else {
          _tmpMainPositionLineNames = _cursor.getString(_cursorIndexOfMainPositionLineNames);
        }
        _item_1.setExtra1(_tmpMainPositionLineNames);
        final String _tmpQueryDomain;
        if (_cursor.isNull(_cursorIndexOfQueryDomain)) {
          _tmpQueryDomain = null;
        } else {
          _tmpQueryDomain = _cursor.getString(_cursorIndexOfQueryDomain);
        }
        _item_1.setExtra2(_tmpQueryDomain);
        final String _tmpQueryedDomain;
        if (_cursor.isNull(_cursorIndexOfQueryedDomain)) {
          _tmpQueryedDomain = null;
        } else {
          _tmpQueryedDomain = _cursor.getString(_cursorIndexOfQueryedDomain);
        }
        _item_1.setExtra3(_tmpQueryedDomain);
        final String _tmpQueryedDomainTag;
        if (_cursor.isNull(_cursorIndexOfQueryedDomainTag)) {
          _tmpQueryedDomainTag = null;
        } else {
          _tmpQueryedDomainTag = _cursor.getString(_cursorIndexOfQueryedDomainTag);
        }
        _item_1.setExtra4(_tmpQueryedDomainTag);
        final String _tmpOwnness;
        if (_cursor.isNull(_cursorIndexOfOwnness)) {
          _tmpOwnness = null;
        } else {
          _tmpOwnness = _cursor.getString(_cursorIndexOfOwnness);
        }
        _item_1.setExtra5(_tmpOwnness);
        // specialAttention goes through the same three-state conversion and fills setDeleted.
        final Integer _tmpSpecialAttention;
        if (_cursor.isNull(_cursorIndexOfSpecialAttention)) {
          _tmpSpecialAttention = null;
        } else {
          _tmpSpecialAttention = _cursor.getInt(_cursorIndexOfSpecialAttention);
        }
        final Boolean _tmpSpecialAttention_1;
        if(_tmpSpecialAttention == null) {
          _tmpSpecialAttention_1 = null;
        } else {
          _tmpSpecialAttention_1 = _tmpSpecialAttention != 0;
        }
        _item_1.setDeleted(_tmpSpecialAttention_1);
        final String _tmpAccountNamespace;
        if (_cursor.isNull(_cursorIndexOfAccountNamespace)) {
          _tmpAccountNamespace = null;
        } else {
          _tmpAccountNamespace = _cursor.getString(_cursorIndexOfAccountNamespace);
        }
        _item_1.setExtra6(_tmpAccountNamespace);
        _result.add(_item_1);
      }
      // When no rows match, this is an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageEntity> queryByLimit(int count) {
    // The limit is bound as a parameter rather than concatenated into the SQL. SQLite treats a
    // negative limit as no limit, so count -1 returns every row, and count 0 returns an empty
    // list.
    final String _sql = "select * from UserBaseEntity limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is widened to long, because bindLong is the integer binding the statement offers.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    // Uses the same non-copying query path as queryByIds, so the cursor must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameFullPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFullPinyin");
      final int _cursorIndexOfNameShortPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "nameShortPinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfExist = CursorUtil.getColumnIndexOrThrow(_cursor, "exist");
      final int _cursorIndexOfMainPositionLineNames = CursorUtil.getColumnIndexOrThrow(_cursor, "mainPositionLineNames");
      final int _cursorIndexOfQueryDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "queryDomain");
      final int _cursorIndexOfQueryedDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "queryedDomain");
      final int _cursorIndexOfQueryedDomainTag = CursorUtil.getColumnIndexOrThrow(_cursor, "queryedDomainTag");
      final int _cursorIndexOfOwnness = CursorUtil.getColumnIndexOrThrow(_cursor, "ownness");
      final int _cursorIndexOfSpecialAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAttention");
      final int _cursorIndexOfAccountNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNamespace");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      // Row conversion repeats the queryByIds mapping column for column, so a change to one
      // mapping must be made in both methods.
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        _item = new MessageEntity();
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setMsgType(_tmpUid);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item.setRowId(_tmpLastModifiedTime);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item.setMessageId(_tmpAccountId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setConversationId(_tmpName);
        final String _tmpNameFullPinyin;
        if (_cursor.isNull(_cursorIndexOfNameFullPinyin)) {
          _tmpNameFullPinyin = null;
        } else {
          _tmpNameFullPinyin = _cursor.getString(_cursorIndexOfNameFullPinyin);
        }
        _item.setSenderId(_tmpNameFullPinyin);
        final String _tmpNameShortPinyin;
        if (_cursor.isNull(_cursorIndexOfNameShortPinyin)) {
          _tmpNameShortPinyin = null;
        } else {
          _tmpNameShortPinyin = _cursor.getString(_cursorIndexOfNameShortPinyin);
        }
        _item.setReceiverId(_tmpNameShortPinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setContent(_tmpAvatar);
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        _item.setSendTime(_tmpMemo);
        final Integer _tmpExist;
        if (_cursor.isNull(_cursorIndexOfExist)) {
          _tmpExist = null;
        } else {
          _tmpExist = _cursor.getInt(_cursorIndexOfExist);
        }
        final Boolean _tmpExist_1;
        if(_tmpExist == null) {
          _tmpExist_1 = null;
        } else {
          _tmpExist_1 = _tmpExist != 0;
        }
        _item.setRead(_tmpExist_1);
        final String _tmpMainPositionLineNames;
        if (_cursor.isNull(_cursorIndexOfMainPositionLineNames)) {
          _tmpMainPositionLineNames = null;
        } else {
          _tmpMainPositionLineNames = _cursor.getString(_cursorIndexOfMainPositionLineNames);
        }
        _item.setExtra1(_tmpMainPositionLineNames);
        final String _tmpQueryDomain;
        if (_cursor.isNull(_cursorIndexOfQueryDomain)) {
          _tmpQueryDomain = null;
        } else {
          _tmpQueryDomain = _cursor.getString(_cursorIndexOfQueryDomain);
        }
        _item.setExtra2(_tmpQueryDomain);
        final String _tmpQueryedDomain;
        if (_cursor.isNull(_cursorIndexOfQueryedDomain)) {
          _tmpQueryedDomain = null;
        } else {
          _tmpQueryedDomain = _cursor.getString(_cursorIndexOfQueryedDomain);
        }
        _item.setExtra3(_tmpQueryedDomain);
        final String _tmpQueryedDomainTag;
        if (_cursor.isNull(_cursorIndexOfQueryedDomainTag)) {
          _tmpQueryedDomainTag = null;
        } else {
          _tmpQueryedDomainTag = _cursor.getString(_cursorIndexOfQueryedDomainTag);
        }
        _item.setExtra4(_tmpQueryedDomainTag);
        final String _tmpOwnness;
        if (_cursor.isNull(_cursorIndexOfOwnness)) {
          _tmpOwnness = null;
        } else {
          _tmpOwnness = _cursor.getString(_cursorIndexOfOwnness);
        }
        _item.setExtra5(_tmpOwnness);
        final Integer _tmpSpecialAttention;
        if (_cursor.isNull(_cursorIndexOfSpecialAttention)) {
          _tmpSpecialAttention = null;
        } else {
          _tmpSpecialAttention = _cursor.getInt(_cursorIndexOfSpecialAttention);
        }
        final Boolean _tmpSpecialAttention_1;
        if(_tmpSpecialAttention == null) {
          _tmpSpecialAttention_1 = null;
        } else {
          _tmpSpecialAttention_1 = _tmpSpecialAttention != 0;
        }
        _item.setDeleted(_tmpSpecialAttention_1);
        final String _tmpAccountNamespace;
        if (_cursor.isNull(_cursorIndexOfAccountNamespace)) {
          _tmpAccountNamespace = null;
        } else {
          _tmpAccountNamespace = _cursor.getString(_cursorIndexOfAccountNamespace);
        }
        _item.setExtra6(_tmpAccountNamespace);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO registers no type converters, so it returns the shared empty list.
   */
  public static List<Class<?>> getConverterClasses() {
    return Collections.emptyList();
  }
}
