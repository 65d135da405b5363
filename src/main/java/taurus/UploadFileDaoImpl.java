/*
 * Persists UploadFileInfo rows in the UploadFileInfo table through a RoomDatabase, reading and
 * writing the entity's public fields directly. The constructor prepares an insert adapter plus
 * delete and update adapters that match on id. Each write method runs one adapter call inside its
 * own transaction. The two queries build their SQL at call time because the number of file types
 * varies, then bind the arguments in placeholder order. They map each row into a fresh
 * UploadFileInfo, keeping NULL columns as null in the boxed fields.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.taurus.android.database.metax.model.UploadFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UploadFileDaoImpl implements UploadFileDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UploadFileInfo> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<UploadFileInfo> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<UploadFileInfo> updateAdapter;

  public UploadFileDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UploadFileInfo>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw instead of replacing the row. nullif(?, 0)
        // sends an id of 0 as NULL so the row goes in without an explicit id, while an id of 7 is
        // written as 7.
        return "INSERT OR ABORT INTO `UploadFileInfo` (`id`,`targetPath`,`zipPath`,`fileCreateTime`,`fileType`,`mediaId`,`stage`,`msg`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFileInfo value) {
        // id is a primitive long and is always bound. fileCreateTime and stage are boxed, so each
        // is bound as NULL when unset and as a long otherwise.
        stmt.bindLong(1, value.id);
        if (value.targetPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.targetPath);
        }
        if (value.zipPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.zipPath);
        }
        if (value.fileCreateTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.fileCreateTime);
        }
        if (value.fileType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileType);
        }
        if (value.mediaId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaId);
        }
        if (value.stage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.stage);
        }
        if (value.msg == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.msg);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UploadFileInfo>(database) {
      @Override
      public String createQuery() {
        // Matching is by id alone; an info whose id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `UploadFileInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFileInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UploadFileInfo>(database) {
      @Override
      public String createQuery() {
        // id is bound both as the new value at 1 and as the match at 9, so the update rewrites
        // every other column of the row with that id. A null field overwrites the stored value
        // with NULL.
        return "UPDATE OR ABORT `UploadFileInfo` SET `id` = ?,`targetPath` = ?,`zipPath` = ?,`fileCreateTime` = ?,`fileType` = ?,`mediaId` = ?,`stage` = ?,`msg` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFileInfo value) {
        stmt.bindLong(1, value.id);
        if (value.targetPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.targetPath);
        }
        if (value.zipPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.zipPath);
        }
        if (value.fileCreateTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.fileCreateTime);
        }
        if (value.fileType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileType);
        }
        if (value.mediaId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaId);
        }
        if (value.stage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.stage);
        }
        if (value.msg == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.msg);
        }
        stmt.bindLong(9, value.id);
      }
    };
  }

  @Override
  public long insert(UploadFileInfo info) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports. Because a conflict aborts, a throw here leaves nothing
      // inserted and returns no id.
      long _result = insertAdapter.insertAndReturnId(info);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(UploadFileInfo info) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so the caller cannot tell whether a row
      // with that id existed.
      deleteAdapter.handle(info);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<UploadFileInfo> infoList) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list goes through one call inside the same try. A throw partway through skips
      // database.setTransactionSuccessful() for the entire batch.
      deleteAdapter.handleMultiple(infoList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(UploadFileInfo info) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // An id missing from the table updates zero rows without error. OR ABORT turns a constraint
      // failure into an exception, and the transaction then rolls back.
      updateAdapter.handle(info);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UploadFileInfo> getByStageAndFileTypes(int stage, List<String> fileTypes) {
    // The SQL is assembled per call because the IN list needs one placeholder per file type. For
    // stage 2 and types ["zip", "log"], the text becomes select * from UploadFileInfo where stage
    // = ? and fileType in (?,?), with 3 arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from UploadFileInfo where stage = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and fileType in (");
    // A null list throws here. An empty list produces in (), which SQLite accepts and which
    // matches no rows, so the result is an empty list.
    final int _inputSize = fileTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument for stage plus one per file type; this count must equal the number of
    // placeholders or the bindings shift.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // stage always takes position 1, so file types start at 2. In the example above, "zip" binds
    // at 2 and "log" at 3.
    _statement.bindLong(_argIndex, stage);
    _argIndex = 2;
    for (String _item : fileTypes) {
      // A null entry binds NULL, which never equals any fileType, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name because select * does not fix their positions here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTargetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "targetPath");
      final int _cursorIndexOfZipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "zipPath");
      final int _cursorIndexOfFileCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreateTime");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final List<UploadFileInfo> _result = new ArrayList<UploadFileInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UploadFileInfo _item_1;
        _item_1 = new UploadFileInfo();
        final long _tmpId;
        // id is read without a null check, as a primitive long.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpTargetPath;
        if (_cursor.isNull(_cursorIndexOfTargetPath)) {
          _tmpTargetPath = null;
        } else {
          _tmpTargetPath = _cursor.getString(_cursorIndexOfTargetPath);
        }
        _item_1.targetPath = _tmpTargetPath;
        final String _tmpZipPath;
        if (_cursor.isNull(_cursorIndexOfZipPath)) {
          _tmpZipPath = null;
        } else {
          _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        }
        _item_1.zipPath = _tmpZipPath;
        final Long _tmpFileCreateTime;
        // Nullable columns are checked first so that a stored NULL stays null in the Long or
        // Integer field instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfFileCreateTime)) {
          _tmpFileCreateTime = null;
        } else {
          _tmpFileCreateTime = _cursor.getLong(_cursorIndexOfFileCreateTime);
        }
        _item_1.fileCreateTime = _tmpFileCreateTime;
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item_1.fileType = _tmpFileType;
        final String _tmpMediaId;
        if (_cursor.isNull(_cursorIndexOfMediaId)) {
          _tmpMediaId = null;
        } else {
          _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        }
        _item_1.mediaId = _tmpMediaId;
        final Integer _tmpStage;
        if (_cursor.isNull(_cursorIndexOfStage)) {
          _tmpStage = null;
        } else {
          _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        }
        _item_1.stage = _tmpStage;
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item_1.msg = _tmpMsg;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UploadFileInfo> getByFileTypes(List<String> fileTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds the same kind of IN list as above but without the stage filter, so arguments start at
    // position 1. For example, ["a", "b", "c"] yields in (?,?,?) bound at 1, 2 and 3.
    _stringBuilder.append("select * from UploadFileInfo where fileType in (");
    final int _inputSize = fileTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the count is 0 plus the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : fileTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTargetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "targetPath");
      final int _cursorIndexOfZipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "zipPath");
      final int _cursorIndexOfFileCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreateTime");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      // Presized to the cursor's row count; when nothing matches, the method returns an empty list
      // rather than null.
      final List<UploadFileInfo> _result = new ArrayList<UploadFileInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UploadFileInfo _item_1;
        _item_1 = new UploadFileInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpTargetPath;
        if (_cursor.isNull(_cursorIndexOfTargetPath)) {
          _tmpTargetPath = null;
        } else {
          _tmpTargetPath = _cursor.getString(_cursorIndexOfTargetPath);
        }
        _item_1.targetPath = _tmpTargetPath;
        final String _tmpZipPath;
        if (_cursor.isNull(_cursorIndexOfZipPath)) {
          _tmpZipPath = null;
        } else {
          _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        }
        _item_1.zipPath = _tmpZipPath;
        final Long _tmpFileCreateTime;
        if (_cursor.isNull(_cursorIndexOfFileCreateTime)) {
          _tmpFileCreateTime = null;
        } else {
          _tmpFileCreateTime = _cursor.getLong(_cursorIndexOfFileCreateTime);
        }
        _item_1.fileCreateTime = _tmpFileCreateTime;
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item_1.fileType = _tmpFileType;
        final String _tmpMediaId;
        if (_cursor.isNull(_cursorIndexOfMediaId)) {
          _tmpMediaId = null;
        } else {
          _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        }
        _item_1.mediaId = _tmpMediaId;
        final Integer _tmpStage;
        if (_cursor.isNull(_cursorIndexOfStage)) {
          _tmpStage = null;
        } else {
          _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        }
        _item_1.stage = _tmpStage;
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item_1.msg = _tmpMsg;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws; the statement
      // must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every field maps to a String, long, Long or Integer column, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
