/*
 * Room data access for EncryptFileMetaEntity rows keyed by encryptFileMd5. insert upserts one
 * record and returns its row id, and queryByPath fetches one record by that md5. The insert runs
 * in a transaction on the shared __db that commits only when the adapter returns normally. The
 * lookup runs without a transaction and yields null when no row matches. All six columns are text,
 * and a null field becomes NULL on write and null on read.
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

import com.alibaba.taurus.android.database.disk.model.EncryptFileMetaEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EncryptFileMetaDao2 implements EncryptFileMetaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EncryptFileMetaEntity> __insertionAdapterOfEncryptFileMetaEntity;

  private final EntityDeletionOrUpdateAdapter<EncryptFileMetaEntity> __deletionAdapterOfEncryptFileMetaEntity;

  public EncryptFileMetaDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEncryptFileMetaEntity = new EntityInsertionAdapter<EncryptFileMetaEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder indexes follow this column list: 1 to 6 are encryptFileMd5, sourceFileMd5,
        // sourceFilePath, encryptFilePath, acl and cwk. OR REPLACE makes a conflicting second
        // insert overwrite the first.
        return "INSERT OR REPLACE INTO `EncryptFileMetaEntity` (`encryptFileMd5`,`sourceFileMd5`,`sourceFilePath`,`encryptFilePath`,`acl`,`cwk`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final EncryptFileMetaEntity value) {
        if (value.getEncryptFileMd5() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEncryptFileMd5());
        }
        if (value.getSourceFileMd5() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSourceFileMd5());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSourceFilePath());
        }
        if (value.getEncryptFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEncryptFilePath());
        }
        if (value.getAcl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAcl());
        }
        if (value.getCwk() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCwk());
        }
      }
    };
    this.__deletionAdapterOfEncryptFileMetaEntity = new EntityDeletionOrUpdateAdapter<EncryptFileMetaEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by encryptFileMd5 alone. A null md5 binds NULL and so matches no row.
        return "DELETE FROM `EncryptFileMetaEntity` WHERE `encryptFileMd5` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final EncryptFileMetaEntity value) {
        if (value.getEncryptFileMd5() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEncryptFileMd5());
        }
      }
    };
  }

  @Override
  public long insert(final EncryptFileMetaEntity encryptFileMetaEntity) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the rowid of the row just written, including when OR REPLACE replaced an existing
      // row.
      long _result = this.__insertionAdapterOfEncryptFileMetaEntity.insertAndReturnId(encryptFileMetaEntity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public EncryptFileMetaEntity queryByPath(final String encryptMd5) {
    // Matches the encryptFileMd5 column. A null argument binds NULL, which equals nothing, so the
    // method returns null.
    final String _sql = "select * from EncryptFileMetaEntity where encryptFileMd5 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (encryptMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, encryptMd5);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name. A missing column throws IllegalArgumentException before any
      // row is read.
      final int _cursorIndexOfEncryptFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptFileMd5");
      final int _cursorIndexOfSourceFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFileMd5");
      final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
      final int _cursorIndexOfEncryptFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptFilePath");
      final int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "acl");
      final int _cursorIndexOfCwk = CursorUtil.getColumnIndexOrThrow(_cursor, "cwk");
      final EncryptFileMetaEntity _result;
      // Only the first matching row is mapped and any others are ignored. An empty cursor gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new EncryptFileMetaEntity();
        final String _tmpEncryptFileMd5;
        if (_cursor.isNull(_cursorIndexOfEncryptFileMd5)) {
          _tmpEncryptFileMd5 = null;
        } else {
          _tmpEncryptFileMd5 = _cursor.getString(_cursorIndexOfEncryptFileMd5);
        }
        _result.setEncryptFileMd5(_tmpEncryptFileMd5);
        final String _tmpSourceFileMd5;
        if (_cursor.isNull(_cursorIndexOfSourceFileMd5)) {
          _tmpSourceFileMd5 = null;
        } else {
          _tmpSourceFileMd5 = _cursor.getString(_cursorIndexOfSourceFileMd5);
        }
        _result.setSourceFileMd5(_tmpSourceFileMd5);
        final String _tmpSourceFilePath;
        if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
          _tmpSourceFilePath = null;
        } else {
          _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
        }
        _result.setSourceFilePath(_tmpSourceFilePath);
        final String _tmpEncryptFilePath;
        if (_cursor.isNull(_cursorIndexOfEncryptFilePath)) {
          _tmpEncryptFilePath = null;
        } else {
          _tmpEncryptFilePath = _cursor.getString(_cursorIndexOfEncryptFilePath);
        }
        _result.setEncryptFilePath(_tmpEncryptFilePath);
        final String _tmpAcl;
        if (_cursor.isNull(_cursorIndexOfAcl)) {
          _tmpAcl = null;
        } else {
          _tmpAcl = _cursor.getString(_cursorIndexOfAcl);
        }
        _result.setAcl(_tmpAcl);
        final String _tmpCwk;
        if (_cursor.isNull(_cursorIndexOfCwk)) {
          _tmpCwk = null;
        } else {
          _tmpCwk = _cursor.getString(_cursorIndexOfCwk);
        }
        _result.setCwk(_tmpCwk);
      } else {
        _result = null;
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
