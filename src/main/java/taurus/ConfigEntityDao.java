/*
 * Stores and reads ConfigEntity rows through the Room database handle given to the constructor.
 * saveConfigs upserts a list, deleteConfig removes the rows of one module, and queryConfigs and
 * queryConfigsSync select rows by module. The insert and the delete each run inside their own
 * transaction on the shared __db. Their statements are built once in the constructor and reused
 * across calls, while each query acquires a fresh RoomSQLiteQuery. queryConfigs returns LiveData
 * that reruns its query when the ConfigEntity table changes, whereas queryConfigsSync reads once
 * on the calling thread.
 */
package taurus;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

public final class ConfigEntityDao implements ConfigDao {
    /**
     * Shared database handle. Every read and write here goes through it, and so do both statements
     * built in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Upsert adapter. Because the SQL uses INSERT OR REPLACE, a row that conflicts with a
     * uniqueness constraint of an existing row replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<ConfigEntity> __insertionAdapterOfConfigEntity;

    /**
     * Reusable delete statement. Each acquire() must be matched by a release() so that later calls
     * can take the same statement again.
     */
    private final SharedSQLiteStatement __deleteAdapter;

    public ConfigEntityDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConfigEntity = new EntityInsertionAdapter<ConfigEntity>(__db) {
            @Override
            public String createQuery() {
                // This column order fixes the placeholder indexes 1 to 5 used in bind below.
                // Reordering one without the other would write values into the wrong columns.
                return "INSERT OR REPLACE INTO `ConfigEntity` (`module`,`namespace`,`key`,`value`,`md5`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConfigEntity value) {
                // Each nullable getter is checked first, so a null field is stored as SQL NULL and
                // bindString only ever receives non-null text.
                if (value.getModule() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getModule());
                }
                if (value.getNamespace() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNamespace());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getValue());
                }
                if (value.getMd5() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMd5());
                }
            }
        };
        this.__deleteAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on module alone, so one call removes every namespace and key stored
                // under that module.
                final String _query = "delete from ConfigEntity where module = ?";
                return _query;
            }
        };
    }

    @Override
    public void saveConfigs(final List<ConfigEntity> configModelList) {
        // The whole list is written between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only when insert does
        // not throw, and endTransaction() always runs.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every element goes through the same compiled statement. An empty list writes nothing
            // and the transaction still commits.
            this.__insertionAdapterOfConfigEntity.insert(configModelList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteConfig(final String moduleName) {
        // Refuses to run this blocking write inside a suspending (coroutine) transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
        int _argIndex = 1;
        // A null moduleName binds NULL. Since `module = NULL` is never true in SQL, the delete
        // then removes nothing.
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        this.__db.beginTransaction();
        try {
            // The count of deleted rows is not returned, so callers cannot tell whether anything
            // matched.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement is released after endTransaction() so the next delete can reuse it.
            __deleteAdapter.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ConfigEntity>> queryConfigs(final String moduleName) {
        // The argument is bound once, when the LiveData is created. Every rerun of call() reuses
        // this same bound statement.
        final String _sql = "select * from ConfigEntity where module = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        // Observes only the ConfigEntity table. A committed write there, including one from
        // saveConfigs or deleteConfig, makes an observed LiveData run call() again. The false flag
        // runs the query outside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"ConfigEntity"}, false, new Callable<List<ConfigEntity>>() {
            @Override
            public List<ConfigEntity> call() throws Exception {
                // The cursor is closed in finally, so it is released even when a column lookup
                // throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name on each run. A missing column makes
                    // getColumnIndexOrThrow throw IllegalArgumentException.
                    final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                    final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "namespace");
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    // The list is pre-sized to the row count. No matching rows gives an empty
                    // list, never null.
                    final List<ConfigEntity> _result = new ArrayList<ConfigEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ConfigEntity _item;
                        final String _tmpModule;
                        if (_cursor.isNull(_cursorIndexOfModule)) {
                            _tmpModule = null;
                        } else {
                            _tmpModule = _cursor.getString(_cursorIndexOfModule);
                        }
                        final String _tmpNamespace;
                        if (_cursor.isNull(_cursorIndexOfNamespace)) {
                            _tmpNamespace = null;
                        } else {
                            _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                        }
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpMd5;
                        if (_cursor.isNull(_cursorIndexOfMd5)) {
                            _tmpMd5 = null;
                        } else {
                            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        }
                        // Rows become ConfigEntity objects in cursor order. The SQL has no ORDER
                        // BY, so that order is whatever SQLite returns.
                        _item = new ConfigEntity(_tmpModule,_tmpNamespace,_tmpKey,_tmpValue,_tmpMd5);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The bound statement lives as long as the Callable and goes back to the pool only
                // when the Callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public List<ConfigEntity> queryConfigsSync(final String moduleName) {
        final String _sql = "select * from ConfigEntity where module = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        // Unlike queryConfigs, this read runs on the caller's thread and blocks until all rows are
        // mapped.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "namespace");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final List<ConfigEntity> _result = new ArrayList<ConfigEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ConfigEntity _item;
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                final String _tmpNamespace;
                if (_cursor.isNull(_cursorIndexOfNamespace)) {
                    _tmpNamespace = null;
                } else {
                    _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item = new ConfigEntity(_tmpModule,_tmpNamespace,_tmpKey,_tmpValue,_tmpMd5);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled statement are both freed on every path, including when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, so this DAO declares no additional types to Room.
     */
    public static List<Class<?>> getRoomTypes() {
        return Collections.<Class<?>>emptyList();
    }
}
