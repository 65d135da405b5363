/*
 * Implements the Room database for one table, JsDataEntity, which holds a text jsKey as primary
 * key plus text value and timestamp columns. createOpenHelper gives a RoomOpenHelper delegate to
 * the configured SQLite helper factory. On first open, that delegate creates the table and Room's
 * master table. On every open it checks the on-disk schema against the expected layout, stores the
 * opened handle and starts invalidation tracking. The DAO is built on its first request and reused
 * after that, and clearAllTables empties the table off the main thread.
 */
package com.alibaba.taurus.android.database;

import androidx.room.RoomDatabase;

import com.alibaba.taurus.android.database.js.dao.JsDataDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.InvalidationTracker;
import taurus.JsDataDaoImpl;
import androidx.room.migration.Migration;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.TableInfo;

public final class TaurusJsRoomDatabase_Impl extends TaurusJsRoomDatabase {
  /**
   * Cached DAO. It is volatile so that the unlocked null check in jsDataDao sees an instance that
   * was fully built inside the synchronized block.
   */
  private volatile JsDataDao _jsDataDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument 1 is the schema version. The first hash string passed after the
    // delegate is the same literal that createAllTables writes into room_master_table, so the two
    // must stay identical.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The unique index on jsKey repeats the primary key's uniqueness, but the check in
        // onValidateSchema expects it, so removing it here without removing it there fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JsDataEntity` (`jsKey` TEXT NOT NULL, `jsValue` TEXT NOT NULL, `timeStamp` TEXT NOT NULL, PRIMARY KEY(`jsKey`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_JsDataEntity_jsKey` ON `JsDataEntity` (`jsKey`)");
        // room_master_table stores the identity hash that later opens check. INSERT OR REPLACE
        // with a fixed id keeps it at a single row no matter how often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e27225338ad4a7e44ad46fd9ff63603')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table is left in place, and registered
        // callbacks are then told about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `JsDataEntity`");
        // The field mCallbacks may be null, so it is checked before the loop. Its size is read once, so
        // entries added during the loop are not visited.
        if (TaurusJsRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TaurusJsRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) TaurusJsRoomDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to each registered callback in list order.
        if (TaurusJsRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TaurusJsRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) TaurusJsRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before internalInitInvalidationTracker(_db) and the loop below, so both see this same handle.
        TaurusJsRoomDatabase_Impl.this.mDatabase = _db;
        TaurusJsRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (TaurusJsRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TaurusJsRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) TaurusJsRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // This expected layout must match the CREATE statements in createAllTables exactly: three non-null TEXT
        // columns, jsKey at primary-key position 1, and one unique ascending index. Edit both
        // places together.
        final HashMap<String, TableInfo.Column> _columnsJsDataEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsJsDataEntity.put("jsKey", new TableInfo.Column("jsKey", "TEXT", true, 1, null, 1));
        _columnsJsDataEntity.put("jsValue", new TableInfo.Column("jsValue", "TEXT", true, 0, null, 1));
        _columnsJsDataEntity.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJsDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJsDataEntity = new HashSet<TableInfo.Index>(1);
        _indicesJsDataEntity.add(new TableInfo.Index("index_JsDataEntity_jsKey", true, Arrays.asList("jsKey"), Arrays.asList("ASC")));
        final TableInfo _infoJsDataEntity = new TableInfo("JsDataEntity", _columnsJsDataEntity, _foreignKeysJsDataEntity, _indicesJsDataEntity);
        // TableInfo.read loads the real columns, foreign keys and indices from the file. Any
        // difference, such as a changed type or an extra index, yields a failing result whose
        // message prints both layouts.
        final TableInfo _existingJsDataEntity = TableInfo.read(_db, "JsDataEntity");
        if (! _infoJsDataEntity.equals(_existingJsDataEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "JsDataEntity(com.alibaba.taurus.android.database.js.model.JsDataEntity).\n"
                  + " Expected:\n" + _infoJsDataEntity + "\n"
                  + " Found:\n" + _existingJsDataEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e27225338ad4a7e44ad46fd9ff63603", "7eeef278ab6430a6e1aec0939ef8b80c");
    // The helper takes its file name from config.name and sends SQLite's create, upgrade and open
    // callbacks to _openHelper. config.sqliteOpenHelperFactory decides which concrete helper is
    // built.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openHelper)
        .build();
    return config.sqliteOpenHelperFactory.create(builder);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables or views, so both maps are empty and only JsDataEntity
    // is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "JsDataEntity");
  }

  @Override
  public void clearAllTables() {
    // Fails fast if called on the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE is committed only if setTransactionSuccessful is reached; if anything throws
      // first, endTransaction rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JsDataEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file.
      // VACUUM runs only if no outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO type to the converters its implementation reports, so that each required
    // converter can be checked as supplied.
    _typeConvertersMap.put(JsDataDao.class, JsDataDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This database declares no auto-migrations, so this method and getAutoMigrations both return
    // empty collections.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public JsDataDao jsDataDao() {
    // Double-checked locking: the fast path reads without a lock, and the re-check inside
    // synchronized makes concurrent first callers share one JsDataDaoImpl.
    if (_jsDataDao != null) {
      return _jsDataDao;
    } else {
      synchronized(this) {
        if(_jsDataDao == null) {
          _jsDataDao = new JsDataDaoImpl(this);
        }
        return _jsDataDao;
      }
    }
  }
}
