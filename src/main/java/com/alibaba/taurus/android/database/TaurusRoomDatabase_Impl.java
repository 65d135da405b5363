/*
 * Supplies the concrete Room database behind TaurusRoomDatabase: it defines thirteen tables,
 * checks an opened file's schema against them, and hands out one lazily built DAO per table
 * family. The Room builder calls createOpenHelper, and its delegate then drives the database's
 * life: createAllTables and onCreate for a fresh file, onPreMigrate and onValidateSchema around
 * migrations, dropAllTables for destructive fallback, and onOpen once the file is usable. onOpen
 * stores the database in mDatabase and starts the InvalidationTracker over the same thirteen table
 * names that createInvalidationTracker lists. The DAO accessors share the instance's monitor for
 * their one-time creation, and clearAllTables empties every table inside one transaction.
 */
package com.alibaba.taurus.android.database;

import com.alibaba.taurus.android.database.diagnosis.dao.DiagnosisDataDao;
import com.alibaba.taurus.android.database.schedule.dao.CalendarDao;
import com.alibaba.taurus.android.database.schedule.dao.ScheduleDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import taurus.DingReadInfoDao;
import taurus.DingReadInfoDao2;
import taurus.ConfigDao;
import taurus.ConfigEntityDao;
import taurus.DiagnosisDataDaoImpl;
import taurus.EncryptFileMetaDao;
import taurus.EncryptFileMetaDao2;
import taurus.FullLinkNodeDaoImpl;
import taurus.ReadInfoDao;
import taurus.MessageReadDaoImpl;
import taurus.UploadFileDao;
import taurus.UploadFileDaoImpl;
import taurus.CalendarDaoImpl;
import taurus.ScheduleDaoImpl;
import taurus.TraceDao;
import taurus.TraceDaoImpl;
import taurus.ItemDao;
import taurus.ContactDaoImpl;
import taurus.ProfileDao;
import taurus.StaffDaoImpl;
import taurus.MessageDao;
import taurus.UserBaseDaoImpl;
import taurus.NodeDao;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Holds no table data itself; all state is the thirteen cached DAO references below plus what the
 * RoomDatabase base class keeps, such as mDatabase and mCallbacks. Adding or renaming a table
 * means updating createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables together, since each keeps its own list of table names.
 */
public final class TaurusRoomDatabase_Impl extends TaurusRoomDatabase {
  /**
   * Filled on first call to eventDao() with a DingReadInfoDao2; volatile so the unlocked read in
   * the accessor sees a fully built object published by another thread.
   */
  private volatile DingReadInfoDao _dingReadInfoDao;

  /**
   * Filled on first call to traceDao() with a StaffDaoImpl, so the accessor name and the stored
   * type differ.
   */
  private volatile ProfileDao _profileDao;

  /**
   * Filled on first call to sessionDao() with a ContactDaoImpl.
   */
  private volatile ItemDao _itemDao;

  /**
   * Filled on first call to metricDao() with a ConfigEntityDao.
   */
  private volatile ConfigDao _configDao;

  /**
   * Filled on first call to scheduleDao() with a ScheduleDaoImpl.
   */
  private volatile ScheduleDao _scheduleDao;

  /**
   * Filled on first call to calendarDao() with a CalendarDaoImpl.
   */
  private volatile CalendarDao _calendarDao;

  /**
   * Filled on first call to contactDao() with a UserBaseDaoImpl.
   */
  private volatile MessageDao _messageDao;

  /**
   * Filled on first call to reportDao() with a TraceDaoImpl.
   */
  private volatile TraceDao _traceDao;

  /**
   * Filled on first call to configDao() with a MessageReadDaoImpl.
   */
  private volatile ReadInfoDao _readInfoDao;

  /**
   * Filled on first call to logDao() with a FullLinkNodeDaoImpl.
   */
  private volatile NodeDao _nodeDao;

  /**
   * Filled on first call to cacheDao() with an EncryptFileMetaDao2.
   */
  private volatile EncryptFileMetaDao _encryptFileMetaDao;

  /**
   * Filled on first call to diagnosisDataDao() with a DiagnosisDataDaoImpl.
   */
  private volatile DiagnosisDataDao _diagnosisDataDao;

  /**
   * Filled on first call to auxiliaryDao() with an UploadFileDaoImpl.
   */
  private volatile UploadFileDao _uploadFileDao;

  /**
   * Builds the SQLite open helper by wrapping a RoomOpenHelper callback around this class's schema
   * logic, then asks the configured factory to create the helper. Nothing is opened here; the
   * callbacks run later, when the helper first opens the file.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2, and the identity hash passed after the delegate must
    // equal the one written into room_master_table by createAllTables. On open, RoomOpenHelper
    // compares the stored hash with it, so editing the schema statements without updating both
    // copies makes existing files fail that check. The second hash is the legacy form that
    // RoomOpenHelper also accepts.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by dingId alone, so a second row with the same dingId conflicts with the first
        // rather than being added; the extra index covers that same column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DingReadInfoPO` (`dingId` TEXT NOT NULL, `sourceId` TEXT NOT NULL, `readInfo` TEXT NOT NULL, PRIMARY KEY(`dingId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DingReadInfoPO_dingId` ON `DingReadInfoPO` (`dingId`)");
        // Keyed by uid; both staff lookups get indexes, one on staffId and one composite on
        // tenantId then staffCode.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StaffEntity` (`uid` TEXT NOT NULL, `staffId` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `staffCode` TEXT NOT NULL, `staffContent` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_StaffEntity_staffId` ON `StaffEntity` (`staffId`)");
        // Column order matters: this index can serve lookups on tenantId alone or on tenantId with
        // staffCode, but not on staffCode alone.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_StaffEntity_tenantId_staffCode` ON `StaffEntity` (`tenantId`, `staffCode`)");
        // Same uid key layout as StaffEntity, with a single index on contactId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactEntity` (`uid` TEXT NOT NULL, `contactId` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `contactContent` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ContactEntity_contactId` ON `ContactEntity` (`contactId`)");
        // Primary key spans three columns, so rows differ only when at least one of module,
        // namespace or key differs; for example ("a","b","k") and ("a","c","k") are separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigEntity` (`module` TEXT NOT NULL, `namespace` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`module`, `namespace`, `key`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConfigEntity_module_namespace_key` ON `ConfigEntity` (`module`, `namespace`, `key`)");
        // Composite key of dateDesc then calendarId; uid is required but not part of the key. Only
        // these three columns are NOT NULL, and the table gets no secondary index, which
        // onValidateSchema mirrors with an empty index set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduleEntity` (`dateDesc` TEXT NOT NULL, `uid` INTEGER NOT NULL, `calendarId` TEXT NOT NULL, `recurrenceId` TEXT, `bizId` TEXT, `sourceName` TEXT, `otherAttends` TEXT, `sourceType` TEXT, `location` TEXT, `subject` TEXT, `organizer` TEXT, `startDateTimeStamp` TEXT, `endDateTimeStamp` TEXT, `attendNum` INTEGER, `acceptedNum` INTEGER, `unconfirmedNum` INTEGER, `removeFlag` INTEGER, `conflictFlag` INTEGER, `confirmStatus` TEXT, `meetingStatus` TEXT, `description` TEXT, `rejectedNum` INTEGER, `meetingTypeName` TEXT, `creatorUserId` TEXT, `creatorUserName` TEXT, `creatorUserPhone` TEXT, `creatorUserAvatar` TEXT, `loginAccountFlag` INTEGER, `agentType` TEXT, `eventType` TEXT, `joinPassword` TEXT, `calendarTypeName` TEXT, PRIMARY KEY(`dateDesc`, `calendarId`))");
        // Keyed by dateTime, with only that column required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEntity` (`dateTime` TEXT NOT NULL, `userId` TEXT, `startTimeStamp` TEXT, `endTimeStamp` TEXT, PRIMARY KEY(`dateTime`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CalendarEntity_dateTime` ON `CalendarEntity` (`dateTime`)");
        // Keyed by uid, with uid and lastModifiedTime required and the other fourteen columns
        // nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserBaseEntity` (`uid` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, `accountId` TEXT, `name` TEXT, `nameFullPinyin` TEXT, `nameShortPinyin` TEXT, `avatar` TEXT, `memo` TEXT, `exist` INTEGER, `mainPositionLineNames` TEXT, `queryDomain` TEXT, `queryedDomain` TEXT, `queryedDomainTag` TEXT, `ownness` TEXT, `specialAttention` INTEGER, `accountNamespace` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserBaseEntity_uid` ON `UserBaseEntity` (`uid`)");
        // AUTOINCREMENT makes SQLite hand out ids larger than any ever used in this table, tracked
        // in sqlite_sequence, so ids are not reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TraceEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `traceId` TEXT NOT NULL, `collectTime` INTEGER NOT NULL, `expiration` INTEGER NOT NULL, `content` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TraceEntity_id` ON `TraceEntity` (`id`)");
        // Composite key cid then mid; the two indexes cover lookups by both columns and by cid
        // alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageReadEntity` (`cid` TEXT NOT NULL, `mid` TEXT NOT NULL, `readStatusInfo` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cid`, `mid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MessageReadEntity_cid_mid` ON `MessageReadEntity` (`cid`, `mid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MessageReadEntity_cid` ON `MessageReadEntity` (`cid`)");
        // Auto-incremented id key with the tcid index for grouping rows by that column; both text
        // columns are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IMFullLinkNodeEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tcid` TEXT NOT NULL, `nodeInfo` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_IMFullLinkNodeEntity_tcid` ON `IMFullLinkNodeEntity` (`tcid`)");
        // Keyed by encryptFileMd5, with every column required, including acl and cwk.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EncryptFileMetaEntity` (`encryptFileMd5` TEXT NOT NULL, `sourceFileMd5` TEXT NOT NULL, `sourceFilePath` TEXT NOT NULL, `encryptFilePath` TEXT NOT NULL, `acl` TEXT NOT NULL, `cwk` TEXT NOT NULL, PRIMARY KEY(`encryptFileMd5`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EncryptFileMetaEntity_encryptFileMd5` ON `EncryptFileMetaEntity` (`encryptFileMd5`)");
        // rtTime is stored as REAL, the only floating-point column in the schema; all seven
        // columns are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiagnosisDataEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `traceId` TEXT NOT NULL, `traceTime` TEXT NOT NULL, `traceModule` TEXT NOT NULL, `traceType` TEXT NOT NULL, `networkQuality` TEXT NOT NULL, `rtTime` REAL NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DiagnosisDataEntity_traceId` ON `DiagnosisDataEntity` (`traceId`)");
        // Apart from the auto-incremented id, every column here is nullable, so rows may be
        // inserted with any subset of fields filled.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadFileInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `targetPath` TEXT, `zipPath` TEXT, `fileCreateTime` INTEGER, `fileType` TEXT, `mediaId` TEXT, `stage` INTEGER, `msg` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UploadFileInfo_id` ON `UploadFileInfo` (`id`)");
        // Room's bookkeeping table; it is not listed in createInvalidationTracker and is never
        // cleared by clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id keeps exactly one identity row, overwriting any
        // earlier hash instead of adding a second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f9b40abcbc469738a4cca69c7e683362')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DingReadInfoPO`");
        _db.execSQL("DROP TABLE IF EXISTS `StaffEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ConfigEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ScheduleEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CalendarEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `UserBaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TraceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageReadEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `IMFullLinkNodeEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EncryptFileMetaEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `DiagnosisDataEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `UploadFileInfo`");
        // Builder-registered callbacks hear about destructive migration only after all tables are
        // gone, so they see the emptied schema; mCallbacks is null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must come before the tracker setup and the callbacks, since both work through the base
        // class's database reference.
        mDatabase = _db;
        // Sets up the InvalidationTracker on this connection so that writes to the tracked tables
        // notify observers; without it, observers built on the tables would not be told of
        // changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The HashMap capacity hint equals the column count; it affects only sizing, not what is
        // compared.
        final HashMap<String, TableInfo.Column> _columnsDingReadInfoPO = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null flag, 1-based position in the primary key
        // (0 when outside it), default value (none here) and where the column definition came
        // from. dingId is position 1 because it is the whole key.
        _columnsDingReadInfoPO.put("dingId", new TableInfo.Column("dingId", "TEXT", true, 1, null, 1));
        _columnsDingReadInfoPO.put("sourceId", new TableInfo.Column("sourceId", "TEXT", true, 0, null, 1));
        _columnsDingReadInfoPO.put("readInfo", new TableInfo.Column("readInfo", "TEXT", true, 0, null, 1));
        // No table in this schema declares foreign keys, so each expected foreign-key set is empty
        // and the existing table must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDingReadInfoPO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDingReadInfoPO = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and per-column sort order; false means
        // duplicate values are allowed, which matches the plain CREATE INDEX in createAllTables.
        _indicesDingReadInfoPO.add(new TableInfo.Index("index_DingReadInfoPO_dingId", false, Arrays.asList("dingId"), Arrays.asList("ASC")));
        final TableInfo _infoDingReadInfoPO = new TableInfo("DingReadInfoPO", _columnsDingReadInfoPO, _foreignKeysDingReadInfoPO, _indicesDingReadInfoPO);
        final TableInfo _existingDingReadInfoPO = TableInfo.read(_db, "DingReadInfoPO");
        // Any difference in name, columns, foreign keys or indexes counts as a mismatch; both
        // TableInfo values are printed in the message so the differing part can be spotted.
        if (! _infoDingReadInfoPO.equals(_existingDingReadInfoPO)) {
          return new RoomOpenHelper.ValidationResult(false, "DingReadInfoPO(com.alibaba.taurus.android.database.ding.model.DingReadInfoPO).\n"
                  + " Expected:\n" + _infoDingReadInfoPO + "\n"
                  + " Found:\n" + _existingDingReadInfoPO);
        }
        final HashMap<String, TableInfo.Column> _columnsStaffEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsStaffEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsStaffEntity.put("staffId", new TableInfo.Column("staffId", "TEXT", true, 0, null, 1));
        _columnsStaffEntity.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, 1));
        _columnsStaffEntity.put("staffCode", new TableInfo.Column("staffCode", "TEXT", true, 0, null, 1));
        _columnsStaffEntity.put("staffContent", new TableInfo.Column("staffContent", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStaffEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStaffEntity = new HashSet<TableInfo.Index>(2);
        _indicesStaffEntity.add(new TableInfo.Index("index_StaffEntity_staffId", false, Arrays.asList("staffId"), Arrays.asList("ASC")));
        _indicesStaffEntity.add(new TableInfo.Index("index_StaffEntity_tenantId_staffCode", false, Arrays.asList("tenantId", "staffCode"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoStaffEntity = new TableInfo("StaffEntity", _columnsStaffEntity, _foreignKeysStaffEntity, _indicesStaffEntity);
        final TableInfo _existingStaffEntity = TableInfo.read(_db, "StaffEntity");
        if (! _infoStaffEntity.equals(_existingStaffEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StaffEntity(com.alibaba.taurus.android.database.user.model.StaffEntity).\n"
                  + " Expected:\n" + _infoStaffEntity + "\n"
                  + " Found:\n" + _existingStaffEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsContactEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsContactEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsContactEntity.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 0, null, 1));
        _columnsContactEntity.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, 1));
        _columnsContactEntity.put("contactContent", new TableInfo.Column("contactContent", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactEntity = new HashSet<TableInfo.Index>(1);
        _indicesContactEntity.add(new TableInfo.Index("index_ContactEntity_contactId", false, Arrays.asList("contactId"), Arrays.asList("ASC")));
        final TableInfo _infoContactEntity = new TableInfo("ContactEntity", _columnsContactEntity, _foreignKeysContactEntity, _indicesContactEntity);
        final TableInfo _existingContactEntity = TableInfo.read(_db, "ContactEntity");
        if (! _infoContactEntity.equals(_existingContactEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactEntity(com.alibaba.taurus.android.database.user.model.ContactEntity).\n"
                  + " Expected:\n" + _infoContactEntity + "\n"
                  + " Found:\n" + _existingContactEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsConfigEntity = new HashMap<String, TableInfo.Column>(5);
        // Positions 1, 2 and 3 give the key order module, namespace, key, matching PRIMARY
        // KEY(`module`, `namespace`, `key`); swapping two numbers would make every existing file
        // fail validation.
        _columnsConfigEntity.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, 1));
        _columnsConfigEntity.put("namespace", new TableInfo.Column("namespace", "TEXT", true, 2, null, 1));
        _columnsConfigEntity.put("key", new TableInfo.Column("key", "TEXT", true, 3, null, 1));
        _columnsConfigEntity.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsConfigEntity.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigEntity = new HashSet<TableInfo.Index>(1);
        _indicesConfigEntity.add(new TableInfo.Index("index_ConfigEntity_module_namespace_key", false, Arrays.asList("module", "namespace", "key"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoConfigEntity = new TableInfo("ConfigEntity", _columnsConfigEntity, _foreignKeysConfigEntity, _indicesConfigEntity);
        final TableInfo _existingConfigEntity = TableInfo.read(_db, "ConfigEntity");
        if (! _infoConfigEntity.equals(_existingConfigEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ConfigEntity(com.alibaba.taurus.android.database.config.model.ConfigEntity).\n"
                  + " Expected:\n" + _infoConfigEntity + "\n"
                  + " Found:\n" + _existingConfigEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduleEntity = new HashMap<String, TableInfo.Column>(32);
        // dateDesc is key position 1 and calendarId, two entries below, is position 2, while uid
        // in between is 0 because it is not in the key.
        _columnsScheduleEntity.put("dateDesc", new TableInfo.Column("dateDesc", "TEXT", true, 1, null, 1));
        _columnsScheduleEntity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
        _columnsScheduleEntity.put("calendarId", new TableInfo.Column("calendarId", "TEXT", true, 2, null, 1));
        _columnsScheduleEntity.put("recurrenceId", new TableInfo.Column("recurrenceId", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("bizId", new TableInfo.Column("bizId", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("otherAttends", new TableInfo.Column("otherAttends", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("sourceType", new TableInfo.Column("sourceType", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("organizer", new TableInfo.Column("organizer", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("startDateTimeStamp", new TableInfo.Column("startDateTimeStamp", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("endDateTimeStamp", new TableInfo.Column("endDateTimeStamp", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("attendNum", new TableInfo.Column("attendNum", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("acceptedNum", new TableInfo.Column("acceptedNum", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("unconfirmedNum", new TableInfo.Column("unconfirmedNum", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("removeFlag", new TableInfo.Column("removeFlag", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("conflictFlag", new TableInfo.Column("conflictFlag", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("confirmStatus", new TableInfo.Column("confirmStatus", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("meetingStatus", new TableInfo.Column("meetingStatus", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("rejectedNum", new TableInfo.Column("rejectedNum", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("meetingTypeName", new TableInfo.Column("meetingTypeName", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("creatorUserId", new TableInfo.Column("creatorUserId", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("creatorUserName", new TableInfo.Column("creatorUserName", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("creatorUserPhone", new TableInfo.Column("creatorUserPhone", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("creatorUserAvatar", new TableInfo.Column("creatorUserAvatar", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("loginAccountFlag", new TableInfo.Column("loginAccountFlag", "INTEGER", false, 0, null, 1));
        _columnsScheduleEntity.put("agentType", new TableInfo.Column("agentType", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("joinPassword", new TableInfo.Column("joinPassword", "TEXT", false, 0, null, 1));
        _columnsScheduleEntity.put("calendarTypeName", new TableInfo.Column("calendarTypeName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleEntity = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 0 and nothing added: ScheduleEntity is expected to carry no indexes, matching
        // createAllTables.
        final HashSet<TableInfo.Index> _indicesScheduleEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduleEntity = new TableInfo("ScheduleEntity", _columnsScheduleEntity, _foreignKeysScheduleEntity, _indicesScheduleEntity);
        final TableInfo _existingScheduleEntity = TableInfo.read(_db, "ScheduleEntity");
        if (! _infoScheduleEntity.equals(_existingScheduleEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduleEntity(com.alibaba.taurus.android.database.schedule.model.ScheduleEntity).\n"
                  + " Expected:\n" + _infoScheduleEntity + "\n"
                  + " Found:\n" + _existingScheduleEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCalendarEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsCalendarEntity.put("dateTime", new TableInfo.Column("dateTime", "TEXT", true, 1, null, 1));
        _columnsCalendarEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCalendarEntity.put("startTimeStamp", new TableInfo.Column("startTimeStamp", "TEXT", false, 0, null, 1));
        _columnsCalendarEntity.put("endTimeStamp", new TableInfo.Column("endTimeStamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEntity = new HashSet<TableInfo.Index>(1);
        _indicesCalendarEntity.add(new TableInfo.Index("index_CalendarEntity_dateTime", false, Arrays.asList("dateTime"), Arrays.asList("ASC")));
        final TableInfo _infoCalendarEntity = new TableInfo("CalendarEntity", _columnsCalendarEntity, _foreignKeysCalendarEntity, _indicesCalendarEntity);
        final TableInfo _existingCalendarEntity = TableInfo.read(_db, "CalendarEntity");
        if (! _infoCalendarEntity.equals(_existingCalendarEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CalendarEntity(com.alibaba.taurus.android.database.schedule.model.CalendarEntity).\n"
                  + " Expected:\n" + _infoCalendarEntity + "\n"
                  + " Found:\n" + _existingCalendarEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsUserBaseEntity = new HashMap<String, TableInfo.Column>(16);
        _columnsUserBaseEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsUserBaseEntity.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, 1));
        _columnsUserBaseEntity.put("accountId", new TableInfo.Column("accountId", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("nameFullPinyin", new TableInfo.Column("nameFullPinyin", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("nameShortPinyin", new TableInfo.Column("nameShortPinyin", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("exist", new TableInfo.Column("exist", "INTEGER", false, 0, null, 1));
        _columnsUserBaseEntity.put("mainPositionLineNames", new TableInfo.Column("mainPositionLineNames", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("queryDomain", new TableInfo.Column("queryDomain", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("queryedDomain", new TableInfo.Column("queryedDomain", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("queryedDomainTag", new TableInfo.Column("queryedDomainTag", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("ownness", new TableInfo.Column("ownness", "TEXT", false, 0, null, 1));
        _columnsUserBaseEntity.put("specialAttention", new TableInfo.Column("specialAttention", "INTEGER", false, 0, null, 1));
        _columnsUserBaseEntity.put("accountNamespace", new TableInfo.Column("accountNamespace", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBaseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserBaseEntity = new HashSet<TableInfo.Index>(1);
        _indicesUserBaseEntity.add(new TableInfo.Index("index_UserBaseEntity_uid", false, Arrays.asList("uid"), Arrays.asList("ASC")));
        final TableInfo _infoUserBaseEntity = new TableInfo("UserBaseEntity", _columnsUserBaseEntity, _foreignKeysUserBaseEntity, _indicesUserBaseEntity);
        final TableInfo _existingUserBaseEntity = TableInfo.read(_db, "UserBaseEntity");
        if (! _infoUserBaseEntity.equals(_existingUserBaseEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserBaseEntity(com.alibaba.taurus.android.database.user.model.UserBaseEntity).\n"
                  + " Expected:\n" + _infoUserBaseEntity + "\n"
                  + " Found:\n" + _existingUserBaseEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTraceEntity = new HashMap<String, TableInfo.Column>(5);
        // An AUTOINCREMENT primary key still appears as an ordinary not-null INTEGER at key
        // position 1; the autoincrement behaviour is not part of the comparison.
        _columnsTraceEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTraceEntity.put("traceId", new TableInfo.Column("traceId", "TEXT", true, 0, null, 1));
        _columnsTraceEntity.put("collectTime", new TableInfo.Column("collectTime", "INTEGER", true, 0, null, 1));
        _columnsTraceEntity.put("expiration", new TableInfo.Column("expiration", "INTEGER", true, 0, null, 1));
        _columnsTraceEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTraceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTraceEntity = new HashSet<TableInfo.Index>(1);
        _indicesTraceEntity.add(new TableInfo.Index("index_TraceEntity_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoTraceEntity = new TableInfo("TraceEntity", _columnsTraceEntity, _foreignKeysTraceEntity, _indicesTraceEntity);
        final TableInfo _existingTraceEntity = TableInfo.read(_db, "TraceEntity");
        if (! _infoTraceEntity.equals(_existingTraceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TraceEntity(com.alibaba.taurus.android.database.trace.model.TraceEntity).\n"
                  + " Expected:\n" + _infoTraceEntity + "\n"
                  + " Found:\n" + _existingTraceEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageReadEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsMessageReadEntity.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, 1));
        _columnsMessageReadEntity.put("mid", new TableInfo.Column("mid", "TEXT", true, 2, null, 1));
        _columnsMessageReadEntity.put("readStatusInfo", new TableInfo.Column("readStatusInfo", "TEXT", false, 0, null, 1));
        // timestamp is the only not-null column outside the key in this table, matching
        // `timestamp` INTEGER NOT NULL in the create statement.
        _columnsMessageReadEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageReadEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageReadEntity = new HashSet<TableInfo.Index>(2);
        _indicesMessageReadEntity.add(new TableInfo.Index("index_MessageReadEntity_cid_mid", false, Arrays.asList("cid", "mid"), Arrays.asList("ASC", "ASC")));
        _indicesMessageReadEntity.add(new TableInfo.Index("index_MessageReadEntity_cid", false, Arrays.asList("cid"), Arrays.asList("ASC")));
        final TableInfo _infoMessageReadEntity = new TableInfo("MessageReadEntity", _columnsMessageReadEntity, _foreignKeysMessageReadEntity, _indicesMessageReadEntity);
        final TableInfo _existingMessageReadEntity = TableInfo.read(_db, "MessageReadEntity");
        if (! _infoMessageReadEntity.equals(_existingMessageReadEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageReadEntity(com.alibaba.taurus.android.database.message.MessageReadEntity).\n"
                  + " Expected:\n" + _infoMessageReadEntity + "\n"
                  + " Found:\n" + _existingMessageReadEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsIMFullLinkNodeEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsIMFullLinkNodeEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsIMFullLinkNodeEntity.put("tcid", new TableInfo.Column("tcid", "TEXT", true, 0, null, 1));
        _columnsIMFullLinkNodeEntity.put("nodeInfo", new TableInfo.Column("nodeInfo", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIMFullLinkNodeEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIMFullLinkNodeEntity = new HashSet<TableInfo.Index>(1);
        _indicesIMFullLinkNodeEntity.add(new TableInfo.Index("index_IMFullLinkNodeEntity_tcid", false, Arrays.asList("tcid"), Arrays.asList("ASC")));
        final TableInfo _infoIMFullLinkNodeEntity = new TableInfo("IMFullLinkNodeEntity", _columnsIMFullLinkNodeEntity, _foreignKeysIMFullLinkNodeEntity, _indicesIMFullLinkNodeEntity);
        final TableInfo _existingIMFullLinkNodeEntity = TableInfo.read(_db, "IMFullLinkNodeEntity");
        if (! _infoIMFullLinkNodeEntity.equals(_existingIMFullLinkNodeEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "IMFullLinkNodeEntity(com.alibaba.taurus.android.database.message.IMFullLinkNodeEntity).\n"
                  + " Expected:\n" + _infoIMFullLinkNodeEntity + "\n"
                  + " Found:\n" + _existingIMFullLinkNodeEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptFileMetaEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsEncryptFileMetaEntity.put("encryptFileMd5", new TableInfo.Column("encryptFileMd5", "TEXT", true, 1, null, 1));
        _columnsEncryptFileMetaEntity.put("sourceFileMd5", new TableInfo.Column("sourceFileMd5", "TEXT", true, 0, null, 1));
        _columnsEncryptFileMetaEntity.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", true, 0, null, 1));
        _columnsEncryptFileMetaEntity.put("encryptFilePath", new TableInfo.Column("encryptFilePath", "TEXT", true, 0, null, 1));
        _columnsEncryptFileMetaEntity.put("acl", new TableInfo.Column("acl", "TEXT", true, 0, null, 1));
        _columnsEncryptFileMetaEntity.put("cwk", new TableInfo.Column("cwk", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptFileMetaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEncryptFileMetaEntity = new HashSet<TableInfo.Index>(1);
        _indicesEncryptFileMetaEntity.add(new TableInfo.Index("index_EncryptFileMetaEntity_encryptFileMd5", false, Arrays.asList("encryptFileMd5"), Arrays.asList("ASC")));
        final TableInfo _infoEncryptFileMetaEntity = new TableInfo("EncryptFileMetaEntity", _columnsEncryptFileMetaEntity, _foreignKeysEncryptFileMetaEntity, _indicesEncryptFileMetaEntity);
        final TableInfo _existingEncryptFileMetaEntity = TableInfo.read(_db, "EncryptFileMetaEntity");
        if (! _infoEncryptFileMetaEntity.equals(_existingEncryptFileMetaEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "EncryptFileMetaEntity(com.alibaba.taurus.android.database.disk.model.EncryptFileMetaEntity).\n"
                  + " Expected:\n" + _infoEncryptFileMetaEntity + "\n"
                  + " Found:\n" + _existingEncryptFileMetaEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsDiagnosisDataEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsDiagnosisDataEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDiagnosisDataEntity.put("traceId", new TableInfo.Column("traceId", "TEXT", true, 0, null, 1));
        _columnsDiagnosisDataEntity.put("traceTime", new TableInfo.Column("traceTime", "TEXT", true, 0, null, 1));
        _columnsDiagnosisDataEntity.put("traceModule", new TableInfo.Column("traceModule", "TEXT", true, 0, null, 1));
        _columnsDiagnosisDataEntity.put("traceType", new TableInfo.Column("traceType", "TEXT", true, 0, null, 1));
        _columnsDiagnosisDataEntity.put("networkQuality", new TableInfo.Column("networkQuality", "TEXT", true, 0, null, 1));
        // Declared type REAL must match exactly; storing rtTime as INTEGER or TEXT in a migration
        // would fail here.
        _columnsDiagnosisDataEntity.put("rtTime", new TableInfo.Column("rtTime", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiagnosisDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiagnosisDataEntity = new HashSet<TableInfo.Index>(1);
        _indicesDiagnosisDataEntity.add(new TableInfo.Index("index_DiagnosisDataEntity_traceId", false, Arrays.asList("traceId"), Arrays.asList("ASC")));
        final TableInfo _infoDiagnosisDataEntity = new TableInfo("DiagnosisDataEntity", _columnsDiagnosisDataEntity, _foreignKeysDiagnosisDataEntity, _indicesDiagnosisDataEntity);
        final TableInfo _existingDiagnosisDataEntity = TableInfo.read(_db, "DiagnosisDataEntity");
        if (! _infoDiagnosisDataEntity.equals(_existingDiagnosisDataEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DiagnosisDataEntity(com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity).\n"
                  + " Expected:\n" + _infoDiagnosisDataEntity + "\n"
                  + " Found:\n" + _existingDiagnosisDataEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsUploadFileInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsUploadFileInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUploadFileInfo.put("targetPath", new TableInfo.Column("targetPath", "TEXT", false, 0, null, 1));
        _columnsUploadFileInfo.put("zipPath", new TableInfo.Column("zipPath", "TEXT", false, 0, null, 1));
        _columnsUploadFileInfo.put("fileCreateTime", new TableInfo.Column("fileCreateTime", "INTEGER", false, 0, null, 1));
        _columnsUploadFileInfo.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, 1));
        _columnsUploadFileInfo.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0, null, 1));
        _columnsUploadFileInfo.put("stage", new TableInfo.Column("stage", "INTEGER", false, 0, null, 1));
        _columnsUploadFileInfo.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadFileInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadFileInfo = new HashSet<TableInfo.Index>(1);
        _indicesUploadFileInfo.add(new TableInfo.Index("index_UploadFileInfo_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoUploadFileInfo = new TableInfo("UploadFileInfo", _columnsUploadFileInfo, _foreignKeysUploadFileInfo, _indicesUploadFileInfo);
        final TableInfo _existingUploadFileInfo = TableInfo.read(_db, "UploadFileInfo");
        if (! _infoUploadFileInfo.equals(_existingUploadFileInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UploadFileInfo(com.alibaba.taurus.android.database.metax.model.UploadFileInfo).\n"
                  + " Expected:\n" + _infoUploadFileInfo + "\n"
                  + " Found:\n" + _existingUploadFileInfo);
        }
        // Reached only when all thirteen tables matched; a null message goes with a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f9b40abcbc469738a4cca69c7e683362", "380606ba2321f8441c9cdb83cbd6c12c");
    // The callback built above is what makes the opened file run this class's create, migrate and
    // validate steps. The name comes from the Room configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory set on the builder decides the concrete helper, so the same callback serves
    // whichever SQLite implementation is plugged in.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS tables exist; the map would otherwise send changes from an FTS shadow
    // table to its content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views, so no view depends on any table.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DingReadInfoPO","StaffEntity","ContactEntity","ConfigEntity","ScheduleEntity","CalendarEntity","UserBaseEntity","TraceEntity","MessageReadEntity","IMFullLinkNodeEntity","EncryptFileMetaEntity","DiagnosisDataEntity","UploadFileInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    // Opening the writable database here may itself trigger creation or migration if the file was
    // not opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure in any of them leaves every table as it
      // was once endTransaction runs.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DingReadInfoPO`");
      _db.execSQL("DELETE FROM `StaffEntity`");
      _db.execSQL("DELETE FROM `ContactEntity`");
      _db.execSQL("DELETE FROM `ConfigEntity`");
      _db.execSQL("DELETE FROM `ScheduleEntity`");
      _db.execSQL("DELETE FROM `CalendarEntity`");
      _db.execSQL("DELETE FROM `UserBaseEntity`");
      _db.execSQL("DELETE FROM `TraceEntity`");
      _db.execSQL("DELETE FROM `MessageReadEntity`");
      _db.execSQL("DELETE FROM `IMFullLinkNodeEntity`");
      _db.execSQL("DELETE FROM `EncryptFileMetaEntity`");
      _db.execSQL("DELETE FROM `DiagnosisDataEntity`");
      _db.execSQL("DELETE FROM `UploadFileInfo`");
      // Only reached when all thirteen deletes succeeded; without this call, endTransaction rolls
      // everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike; it commits when marked successful and rolls back
      // otherwise.
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file before VACUUM; the cursor
      // is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller already holds an outer
      // transaction the file is not compacted. Deleting rows does not reset sqlite_sequence, so
      // AUTOINCREMENT tables keep counting from their old maximum id.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // There is one entry per DAO interface, 13 in all, matching the accessors below. Each entry is
    // keyed by the interface and valued by the list from a static method on the class that
    // accessor instantiates.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DingReadInfoDao.class, DingReadInfoDao2.getRoomTypes());
    _typeConvertersMap.put(ProfileDao.class, StaffDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, ContactDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConfigDao.class, ConfigEntityDao.getRoomTypes());
    _typeConvertersMap.put(ScheduleDao.class, ScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CalendarDao.class, CalendarDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, UserBaseDaoImpl.getConverterClasses());
    _typeConvertersMap.put(TraceDao.class, TraceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReadInfoDao.class, MessageReadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NodeDao.class, FullLinkNodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EncryptFileMetaDao.class, EncryptFileMetaDao2.getRoomTypes());
    _typeConvertersMap.put(DiagnosisDataDao.class, DiagnosisDataDaoImpl.getRoomTypes());
    _typeConvertersMap.put(UploadFileDao.class, UploadFileDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DingReadInfoDao eventDao() {
    // Fast path: once the field is set, callers skip the lock; this is sound only because the
    // field is volatile.
    if (_dingReadInfoDao != null) {
      return _dingReadInfoDao;
    } else {
      // All thirteen accessors lock the same monitor, this instance, so two threads building
      // different DAOs at the same moment wait on each other briefly.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // unlocked read and acquiring the lock; without it two instances could be created.
        if(_dingReadInfoDao == null) {
          _dingReadInfoDao = new DingReadInfoDao2(this);
        }
        return _dingReadInfoDao;
      }
    }
  }

  @Override
  public ProfileDao traceDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new StaffDaoImpl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public ItemDao sessionDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new ContactDaoImpl(this);
        }
        return _itemDao;
      }
    }
  }

  @Override
  public ConfigDao metricDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigEntityDao(this);
        }
        return _configDao;
      }
    }
  }

  @Override
  public ScheduleDao scheduleDao() {
    if (_scheduleDao != null) {
      return _scheduleDao;
    } else {
      synchronized(this) {
        if(_scheduleDao == null) {
          _scheduleDao = new ScheduleDaoImpl(this);
        }
        return _scheduleDao;
      }
    }
  }

  @Override
  public CalendarDao calendarDao() {
    if (_calendarDao != null) {
      return _calendarDao;
    } else {
      synchronized(this) {
        if(_calendarDao == null) {
          _calendarDao = new CalendarDaoImpl(this);
        }
        return _calendarDao;
      }
    }
  }

  @Override
  public MessageDao contactDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new UserBaseDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public TraceDao reportDao() {
    if (_traceDao != null) {
      return _traceDao;
    } else {
      synchronized(this) {
        if(_traceDao == null) {
          _traceDao = new TraceDaoImpl(this);
        }
        return _traceDao;
      }
    }
  }

  @Override
  public ReadInfoDao configDao() {
    if (_readInfoDao != null) {
      return _readInfoDao;
    } else {
      synchronized(this) {
        if(_readInfoDao == null) {
          _readInfoDao = new MessageReadDaoImpl(this);
        }
        return _readInfoDao;
      }
    }
  }

  @Override
  public NodeDao logDao() {
    if (_nodeDao != null) {
      return _nodeDao;
    } else {
      synchronized(this) {
        if(_nodeDao == null) {
          _nodeDao = new FullLinkNodeDaoImpl(this);
        }
        return _nodeDao;
      }
    }
  }

  @Override
  public EncryptFileMetaDao cacheDao() {
    if (_encryptFileMetaDao != null) {
      return _encryptFileMetaDao;
    } else {
      synchronized(this) {
        if(_encryptFileMetaDao == null) {
          _encryptFileMetaDao = new EncryptFileMetaDao2(this);
        }
        return _encryptFileMetaDao;
      }
    }
  }

  @Override
  public DiagnosisDataDao diagnosisDataDao() {
    if (_diagnosisDataDao != null) {
      return _diagnosisDataDao;
    } else {
      synchronized(this) {
        if(_diagnosisDataDao == null) {
          _diagnosisDataDao = new DiagnosisDataDaoImpl(this);
        }
        return _diagnosisDataDao;
      }
    }
  }

  @Override
  public UploadFileDao auxiliaryDao() {
    if (_uploadFileDao != null) {
      return _uploadFileDao;
    } else {
      synchronized(this) {
        if(_uploadFileDao == null) {
          _uploadFileDao = new UploadFileDaoImpl(this);
        }
        return _uploadFileDao;
      }
    }
  }
}
