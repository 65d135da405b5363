/*
 * Moves ScheduleEntity objects between Java and one SQLite table through Room. A shared insert
 * adapter and a shared delete adapter handle writes, and each runs inside a transaction on the
 * RoomDatabase given to the constructor. Each read binds its arguments into a pooled query, walks
 * the cursor and copies all 32 columns into new entities. Blocking reads close the cursor and
 * release the query before returning. The two LiveData reads pass a callable to the database's
 * invalidation tracker, which re-runs the same bound query when the ScheduleEntity table changes.
 * Nullable booleans are stored as 1, 0 or NULL, and any non-zero value reads back as true.
 */
package taurus;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.taurus.android.database.schedule.dao.ScheduleDao;
import com.alibaba.taurus.android.database.schedule.model.ScheduleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The only state on an instance is the three final fields set in the constructor. Every query
 * statement is acquired inside a method or a LiveData callable and is never stored on the
 * instance. Calls therefore do not share bound arguments or cursors with each other.
 */
public final class ScheduleDaoImpl implements ScheduleDao {
/**
 * The RoomDatabase that every method runs against. Writes use its beginTransaction,
 * setTransactionSuccessful and endTransaction calls, blocking reads pass it to DBUtil.query, and
 * the LiveData reads use its invalidation tracker to decide when to run their query again.
 */
private final RoomDatabase database;

/**
 * Shared by insertScheduleEntity and insertScheduleEntityList. Its SQL is INSERT OR REPLACE, so a
 * row that collides with an existing row on a unique constraint or key replaces that row instead
 * of making the insert fail.
 */
private final EntityInsertionAdapter<ScheduleEntity> insertAdapter;

/**
 * Used only by deleteScheduleEntityList. It runs only the DELETE statement defined below, which
 * matches rows on the dateDesc and calendarId pair, so the entity's uid and its other columns take
 * no part in choosing which rows go.
 */
private final EntityDeletionOrUpdateAdapter<ScheduleEntity> deleteAdapter;

/**
 * Both adapters are built here against the same database object, so they use its connection and
 * its transactions. Nothing touches the table until one of the DAO methods is called.
 */
public ScheduleDaoImpl(RoomDatabase database) {
    this.database = database;
    // Built once per DAO and reused by both insert methods. createQuery() supplies the SQL text, and
    // bind() binds one entity into it.
    this.insertAdapter = new EntityInsertionAdapter<ScheduleEntity>(database) {
        @Override
        public String createQuery() {
            // The 32 column names and the 32 placeholders line up one to one. bind() below fills
            // placeholder n with the value of the nth name in this list. Adding, removing or
            // reordering a column means changing this list, the placeholder count and every index
            // in bind() together, or values land in the wrong columns.
            return "INSERT OR REPLACE INTO `ScheduleEntity` (`dateDesc`,`uid`,`calendarId`,`recurrenceId`,`bizId`,`sourceName`,`otherAttends`,`sourceType`,`location`,`subject`,`organizer`,`startDateTimeStamp`,`endDateTimeStamp`,`attendNum`,`acceptedNum`,`unconfirmedNum`,`removeFlag`,`conflictFlag`,`confirmStatus`,`meetingStatus`,`description`,`rejectedNum`,`meetingTypeName`,`creatorUserId`,`creatorUserName`,`creatorUserPhone`,`creatorUserAvatar`,`loginAccountFlag`,`agentType`,`eventType`,`joinPassword`,`calendarTypeName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        // The adapter calls this once per entity before each execution of the statement. The list
        // insert reuses one statement for several entities, so all 32 positions are set on every
        // call, either with a value or with NULL. Otherwise a position could keep the previous
        // entity's value.
        @Override
        public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
            // Each nullable String column follows the same pattern: bindNull when the getter
            // returns null, otherwise bindString at that column's fixed position. Position 1 is
            // dateDesc, the first name in the column list above, so a null dateDesc is stored as
            // SQL NULL rather than as text.
            if (value.getDateDesc() == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, value.getDateDesc());
            }
            // uid is bound with bindLong and no null check, so every insert writes a concrete
            // number for position 2, whatever the entity holds. The read methods match this by
            // reading uid back with getLong and no isNull test.
            stmt.bindLong(2, value.getUid());
            if (value.getCalendarId() == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, value.getCalendarId());
            }
            if (value.getRecurrenceId() == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindString(4, value.getRecurrenceId());
            }
            if (value.getBizId() == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindString(5, value.getBizId());
            }
            if (value.getSourceName() == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindString(6, value.getSourceName());
            }
            if (value.getOtherAttends() == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindString(7, value.getOtherAttends());
            }
            if (value.getSourceType() == null) {
                stmt.bindNull(8);
            } else {
                stmt.bindString(8, value.getSourceType());
            }
            if (value.getLocation() == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, value.getLocation());
            }
            if (value.getSubject() == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, value.getSubject());
            }
            if (value.getOrganizer() == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, value.getOrganizer());
            }
            // startDateTimeStamp and endDateTimeStamp go in with bindString, so the table keeps
            // them as text exactly as the entity holds them. No parsing or numeric conversion
            // happens on the way in or out.
            if (value.getStartDateTimeStamp() == null) {
                stmt.bindNull(12);
            } else {
                stmt.bindString(12, value.getStartDateTimeStamp());
            }
            if (value.getEndDateTimeStamp() == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, value.getEndDateTimeStamp());
            }
            // Integer counts go through intValue() into bindLong, which widens them to 64 bits. A
            // null Integer becomes SQL NULL rather than 0: attendNum null is stored as NULL and
            // reads back as null, while attendNum 0 is stored as 0 and reads back as 0.
            if (value.getAttendNum() == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindLong(14, value.getAttendNum().intValue());
            }
            if (value.getAcceptedNum() == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindLong(15, value.getAcceptedNum().intValue());
            }
            if (value.getUnconfirmedNum() == null) {
                stmt.bindNull(16);
            } else {
                stmt.bindLong(16, value.getUnconfirmedNum().intValue());
            }
            // A Boolean flag is first turned into an Integer: true becomes 1, false becomes 0 and
            // null stays null. removeFlag therefore has three stored states, 1, 0 and NULL, and
            // the read methods turn each of them back into true, false or null.
            final Integer _tmp;
            _tmp = value.getRemoveFlag() == null ? null : (value.getRemoveFlag() ? 1 : 0);
            if (_tmp == null) {
                stmt.bindNull(17);
            } else {
                stmt.bindLong(17, _tmp.intValue());
            }
            // conflictFlag goes through the same three-way conversion and lands at position 18. It
            // uses its own temporary, so each flag's value is fixed before that flag is bound.
            final Integer _tmp_1;
            _tmp_1 = value.getConflictFlag() == null ? null : (value.getConflictFlag() ? 1 : 0);
            if (_tmp_1 == null) {
                stmt.bindNull(18);
            } else {
                stmt.bindLong(18, _tmp_1.intValue());
            }
            // From position 19 the columns are plain strings again. The two flags sit between the
            // counts and these strings, so each index here has to follow the column list rather
            // than any grouping by type.
            if (value.getConfirmStatus() == null) {
                stmt.bindNull(19);
            } else {
                stmt.bindString(19, value.getConfirmStatus());
            }
            if (value.getMeetingStatus() == null) {
                stmt.bindNull(20);
            } else {
                stmt.bindString(20, value.getMeetingStatus());
            }
            if (value.getDescription() == null) {
                stmt.bindNull(21);
            } else {
                stmt.bindString(21, value.getDescription());
            }
            // rejectedNum is bound at position 22, apart from the other three counts at 14 to 16,
            // because that is where it sits in the column list. It follows the same rule: a null
            // Integer becomes NULL.
            if (value.getRejectedNum() == null) {
                stmt.bindNull(22);
            } else {
                stmt.bindLong(22, value.getRejectedNum().intValue());
            }
            if (value.getMeetingTypeName() == null) {
                stmt.bindNull(23);
            } else {
                stmt.bindString(23, value.getMeetingTypeName());
            }
            if (value.getCreatorUserId() == null) {
                stmt.bindNull(24);
            } else {
                stmt.bindString(24, value.getCreatorUserId());
            }
            if (value.getCreatorUserName() == null) {
                stmt.bindNull(25);
            } else {
                stmt.bindString(25, value.getCreatorUserName());
            }
            if (value.getCreatorUserPhone() == null) {
                stmt.bindNull(26);
            } else {
                stmt.bindString(26, value.getCreatorUserPhone());
            }
            if (value.getCreatorUserAvatar() == null) {
                stmt.bindNull(27);
            } else {
                stmt.bindString(27, value.getCreatorUserAvatar());
            }
            // loginAccountFlag uses the same 1, 0 or NULL conversion as the other two flags and
            // fills position 28. A false flag is stored as 0, which is different from an unset
            // flag stored as NULL.
            final Integer _tmp_2;
            _tmp_2 = value.getLoginAccountFlag() == null ? null : (value.getLoginAccountFlag() ? 1 : 0);
            if (_tmp_2 == null) {
                stmt.bindNull(28);
            } else {
                stmt.bindLong(28, _tmp_2.intValue());
            }
            if (value.getAgentType() == null) {
                stmt.bindNull(29);
            } else {
                stmt.bindString(29, value.getAgentType());
            }
            if (value.getEventType() == null) {
                stmt.bindNull(30);
            } else {
                stmt.bindString(30, value.getEventType());
            }
            if (value.getJoinPassword() == null) {
                stmt.bindNull(31);
            } else {
                stmt.bindString(31, value.getJoinPassword());
            }
            // calendarTypeName at position 32 is the last placeholder. After this call all 32
            // parameters of the INSERT have either a bound value or NULL.
            if (value.getCalendarTypeName() == null) {
                stmt.bindNull(32);
            } else {
                stmt.bindString(32, value.getCalendarTypeName());
            }
        }
    };
    // Rows are matched on the dateDesc and calendarId pair. One entity removes every row that
    // shares its pair, which may be more than one row, and no other column value affects which
    // rows are removed.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ScheduleEntity>(database) {
        @Override
        public String createQuery() {
            // The WHERE clause compares with '=', and a NULL bound on either side never compares
            // equal in SQL. An entity whose dateDesc or calendarId is null therefore deletes
            // nothing, even if a stored row also has NULL there.
            return "DELETE FROM `ScheduleEntity` WHERE `dateDesc` = ? AND `calendarId` = ?";
        }

        // Binds only the two key columns, in the order the WHERE clause names them: position 1
        // gets dateDesc and position 2 gets calendarId. Both positions are set on every call, so
        // reusing the statement across a list carries no value over from one entity to the next.
        @Override
        public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
            if (value.getDateDesc() == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, value.getDateDesc());
            }
            if (value.getCalendarId() == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, value.getCalendarId());
            }
        }
    };
}

/**
 * Inserts or replaces one entity and returns the row id that the adapter reads back from the
 * executed INSERT. The caller gets that id only if the whole transaction ends normally.
 */
@Override
public long insertScheduleEntity(ScheduleEntity scheduleEntity) {
    // Room's guard runs before beginTransaction. If it throws, no transaction has been opened, so
    // there is nothing for a finally block to end.
    database.assertNotSuspendingTransaction();
    // setTransactionSuccessful() is reached only when the adapter call returns normally. endTransaction() runs in every case from the
    // finally block, so a throwing insert skips setTransactionSuccessful(), still reaches endTransaction(), and then propagates to the
    // caller.
    database.beginTransaction();
    try {
        // insertAndReturnId binds the entity through bind() above, executes the INSERT OR REPLACE
        // and returns the id of the row written. Any exception from binding or executing leaves
        // this line before setTransactionSuccessful.
        long _result = insertAdapter.insertAndReturnId(scheduleEntity);
        database.setTransactionSuccessful();
        return _result;
    } finally {
        database.endTransaction();
    }
}

/**
 * Returns one id per input entity, in the same order as the list: three entities give a
 * three-element list whose first id belongs to the first entity. An empty list runs no INSERT and
 * returns an empty id list.
 */
@Override
public List<Long> insertScheduleEntityList(List<ScheduleEntity> scheduleEntityList) {
    database.assertNotSuspendingTransaction();
    // The whole list goes through a single adapter call between beginTransaction() and endTransaction(). If any element
    // throws, setTransactionSuccessful() is skipped for all of them.
    database.beginTransaction();
    try {
        // insertAndReturnIdsList uses one statement for the whole list and rebinds it for each
        // entity. If two entities in the list collide on a unique key, the later one is the row
        // left in the table because of the REPLACE conflict rule.
        List<Long> _result = insertAdapter.insertAndReturnIdsList(scheduleEntityList);
        database.setTransactionSuccessful();
        return _result;
    } finally {
        database.endTransaction();
    }
}

/**
 * For each entity in the list, removes every row matching its dateDesc and calendarId pair. An
 * entity with no matching row is passed over without error. An empty list runs no DELETE but still
 * opens and closes a transaction.
 */
@Override
public void deleteScheduleEntityList(List<ScheduleEntity> scheduleEntityList) {
    database.assertNotSuspendingTransaction();
    // Same ordering as the inserts: setTransactionSuccessful() only after the adapter returns, endTransaction() always. No count of
    // deleted rows is returned to the caller.
    database.beginTransaction();
    try {
        // handleMultiple runs the DELETE once per entity with the same statement, in list order,
        // all inside the one transaction opened above. Duplicate entities in the list just run a
        // second DELETE that matches nothing.
        deleteAdapter.handleMultiple(scheduleEntityList);
        database.setTransactionSuccessful();
    } finally {
        database.endTransaction();
    }
}

/**
 * Returns the first row whose calendarId equals the argument, or null when no row does. The SQL
 * has no ORDER BY, so when several rows share a calendarId, SQLite decides which one comes first.
 */
@Override
public ScheduleEntity getScheduleEntity(String calendarId) {
    final String _sql = "select * from ScheduleEntity where calendarId = ?";
    // acquire takes a query object with one argument slot from Room's pool. It has to go back
    // through release(), which the finally block below does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and 'calendarId = NULL' is never true in SQL. Passing null
    // therefore always returns null, even if some stored rows have a NULL calendarId.
    if (calendarId == null) {
        _statement.bindNull(_argIndex);
    } else {
        _statement.bindString(_argIndex, calendarId);
    }
    database.assertNotSuspendingTransaction();
    // DBUtil.query runs the bound statement on the database. false means the cursor is not copied
    // into memory first, and the null argument passes no cancellation signal, so the query cannot
    // be cancelled from here.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
        // Column positions are looked up by name once, before any row is read, so the mapping does
        // not depend on the order of columns in the table. A missing column makes
        // getColumnIndexOrThrow throw before any entity is built, and the finally block still
        // cleans up.
        final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
        final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
        final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
        final ScheduleEntity _result;
        // moveToFirst returns false on an empty cursor, which sends control to the else branch and
        // the null result. When it returns true, only that first row is copied and any further
        // matching rows are ignored.
        if (_cursor.moveToFirst()) {
            _result = new ScheduleEntity();
            final String _tmpDateDesc;
            // Each String column is tested with isNull before getString, so a NULL column becomes
            // a null field explicitly, without depending on what getString returns for NULL.
            if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                _tmpDateDesc = null;
            } else {
                _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
            }
            _result.setDateDesc(_tmpDateDesc);
            final long _tmpUid;
            // uid is read with getLong and no isNull test, matching the insert side, where uid is
            // always bound as a number and never as NULL.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _result.setUid(_tmpUid);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                _tmpCalendarId = null;
            } else {
                _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _result.setCalendarId(_tmpCalendarId);
            final String _tmpRecurrenceId;
            if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                _tmpRecurrenceId = null;
            } else {
                _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
            }
            _result.setRecurrenceId(_tmpRecurrenceId);
            final String _tmpBizId;
            if (_cursor.isNull(_cursorIndexOfBizId)) {
                _tmpBizId = null;
            } else {
                _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
            }
            _result.setBizId(_tmpBizId);
            final String _tmpSourceName;
            if (_cursor.isNull(_cursorIndexOfSourceName)) {
                _tmpSourceName = null;
            } else {
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            }
            _result.setSourceName(_tmpSourceName);
            final String _tmpOtherAttends;
            if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                _tmpOtherAttends = null;
            } else {
                _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
            }
            _result.setOtherAttends(_tmpOtherAttends);
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
                _tmpSourceType = null;
            } else {
                _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            _result.setSourceType(_tmpSourceType);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
            } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _result.setLocation(_tmpLocation);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
            } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            _result.setSubject(_tmpSubject);
            final String _tmpOrganizer;
            if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                _tmpOrganizer = null;
            } else {
                _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
            }
            _result.setOrganizer(_tmpOrganizer);
            final String _tmpStartDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                _tmpStartDateTimeStamp = null;
            } else {
                _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
            }
            _result.setStartDateTimeStamp(_tmpStartDateTimeStamp);
            final String _tmpEndDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                _tmpEndDateTimeStamp = null;
            } else {
                _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
            }
            _result.setEndDateTimeStamp(_tmpEndDateTimeStamp);
            // Count columns are read with getInt, which narrows the stored value to 32 bits.
            // Counts written by this class came from an Integer through intValue(), so they come
            // back exactly: 12 stored is 12 read.
            final Integer _tmpAttendNum;
            if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                _tmpAttendNum = null;
            } else {
                _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
            }
            _result.setAttendNum(_tmpAttendNum);
            final Integer _tmpAcceptedNum;
            if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                _tmpAcceptedNum = null;
            } else {
                _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
            }
            _result.setAcceptedNum(_tmpAcceptedNum);
            final Integer _tmpUnconfirmedNum;
            if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                _tmpUnconfirmedNum = null;
            } else {
                _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
            }
            _result.setUnconfirmedNum(_tmpUnconfirmedNum);
            // A flag is rebuilt in two steps: first the raw Integer, which is null for a NULL
            // column, then a Boolean in which any non-zero value is true. Stored 1 gives true, 0
            // gives false, NULL gives null, and a stray 2 would also give true.
            final Boolean _tmpRemoveFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                _tmp = null;
            } else {
                _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
            }
            if (_tmp == null) {
                _tmpRemoveFlag = null;
            } else {
                _tmpRemoveFlag = _tmp != 0;
            }
            _result.setRemoveFlag(_tmpRemoveFlag);
            // conflictFlag uses the same two-step conversion with its own temporary, so a NULL
            // here cannot be mixed up with the removeFlag value read just before it.
            final Boolean _tmpConflictFlag;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
            }
            if (_tmp_1 == null) {
                _tmpConflictFlag = null;
            } else {
                _tmpConflictFlag = _tmp_1 != 0;
            }
            _result.setConflictFlag(_tmpConflictFlag);
            final String _tmpConfirmStatus;
            if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                _tmpConfirmStatus = null;
            } else {
                _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
            }
            _result.setConfirmStatus(_tmpConfirmStatus);
            final String _tmpMeetingStatus;
            if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                _tmpMeetingStatus = null;
            } else {
                _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
            }
            _result.setMeetingStatus(_tmpMeetingStatus);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
            } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final Integer _tmpRejectedNum;
            if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                _tmpRejectedNum = null;
            } else {
                _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
            }
            _result.setRejectedNum(_tmpRejectedNum);
            final String _tmpMeetingTypeName;
            if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                _tmpMeetingTypeName = null;
            } else {
                _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
            }
            _result.setMeetingTypeName(_tmpMeetingTypeName);
            final String _tmpCreatorUserId;
            if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                _tmpCreatorUserId = null;
            } else {
                _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
            }
            _result.setCreatorUserId(_tmpCreatorUserId);
            final String _tmpCreatorUserName;
            if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                _tmpCreatorUserName = null;
            } else {
                _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
            }
            _result.setCreatorUserName(_tmpCreatorUserName);
            final String _tmpCreatorUserPhone;
            if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                _tmpCreatorUserPhone = null;
            } else {
                _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
            }
            _result.setCreatorUserPhone(_tmpCreatorUserPhone);
            final String _tmpCreatorUserAvatar;
            if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                _tmpCreatorUserAvatar = null;
            } else {
                _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
            }
            _result.setCreatorUserAvatar(_tmpCreatorUserAvatar);
            // loginAccountFlag is the third and last flag column. As with the other two, a NULL
            // column leaves the field null rather than false.
            final Boolean _tmpLoginAccountFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
            }
            if (_tmp_2 == null) {
                _tmpLoginAccountFlag = null;
            } else {
                _tmpLoginAccountFlag = _tmp_2 != 0;
            }
            _result.setLoginAccountFlag(_tmpLoginAccountFlag);
            final String _tmpAgentType;
            if (_cursor.isNull(_cursorIndexOfAgentType)) {
                _tmpAgentType = null;
            } else {
                _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
            }
            _result.setAgentType(_tmpAgentType);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
                _tmpEventType = null;
            } else {
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _result.setEventType(_tmpEventType);
            final String _tmpJoinPassword;
            if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                _tmpJoinPassword = null;
            } else {
                _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
            }
            _result.setJoinPassword(_tmpJoinPassword);
            final String _tmpCalendarTypeName;
            if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                _tmpCalendarTypeName = null;
            } else {
                _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
            }
            _result.setCalendarTypeName(_tmpCalendarTypeName);
        } else {
            _result = null;
        }
        // The caller gets either an entity with all 32 fields set or null. An exception while
        // mapping skips this return, so a half-filled entity never reaches the caller.
        return _result;
    } finally {
        // The cursor is closed and _statement.release() is called even when mapping a row throws.
        _cursor.close();
        _statement.release();
    }
}

/**
 * id is used only as the LIMIT value, not as a key to match. The method returns up to id rows from
 * the whole table with no filter and no ORDER BY: 20 returns at most 20 entities, in whatever
 * order SQLite yields them.
 */
@Override
public List<ScheduleEntity> getScheduleEntity(int id) {
    final String _sql = "select * from ScheduleEntity limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindLong widens the int for the LIMIT. SQLite treats a negative LIMIT as no limit, so -1
    // returns every row, and 0 returns an empty list.
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    // The same uncopied, uncancellable query as the single-row lookup, but every row the cursor
    // yields is mapped instead of only the first.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
        // These 32 lookups pair with the 32 setter calls in the loop. A column added to the entity
        // needs both a lookup here and a copy step below, in each read method of this class and in
        // the insert adapter.
        final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
        final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
        final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
        // The list is sized up front to the cursor's row count. With a cap of 20 on a 7-row table
        // it starts with capacity 7 and ends with exactly 7 items. An empty table gives an empty
        // list, never null.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits each row exactly once in
        // cursor order. A new ScheduleEntity is created for every row, so no two list elements
        // share an object.
        while (_cursor.moveToNext()) {
            final ScheduleEntity _item;
            _item = new ScheduleEntity();
            final String _tmpDateDesc;
            if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                _tmpDateDesc = null;
            } else {
                _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
            }
            _item.setDateDesc(_tmpDateDesc);
            final long _tmpUid;
            // As in every read here, uid has no NULL check and goes straight into setUid as a
            // long.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                _tmpCalendarId = null;
            } else {
                _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _item.setCalendarId(_tmpCalendarId);
            final String _tmpRecurrenceId;
            if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                _tmpRecurrenceId = null;
            } else {
                _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
            }
            _item.setRecurrenceId(_tmpRecurrenceId);
            final String _tmpBizId;
            if (_cursor.isNull(_cursorIndexOfBizId)) {
                _tmpBizId = null;
            } else {
                _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
            }
            _item.setBizId(_tmpBizId);
            final String _tmpSourceName;
            if (_cursor.isNull(_cursorIndexOfSourceName)) {
                _tmpSourceName = null;
            } else {
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            }
            _item.setSourceName(_tmpSourceName);
            final String _tmpOtherAttends;
            if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                _tmpOtherAttends = null;
            } else {
                _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
            }
            _item.setOtherAttends(_tmpOtherAttends);
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
                _tmpSourceType = null;
            } else {
                _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
            } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item.setLocation(_tmpLocation);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
            } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item.setSubject(_tmpSubject);
            final String _tmpOrganizer;
            if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                _tmpOrganizer = null;
            } else {
                _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
            }
            _item.setOrganizer(_tmpOrganizer);
            final String _tmpStartDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                _tmpStartDateTimeStamp = null;
            } else {
                _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
            }
            _item.setStartDateTimeStamp(_tmpStartDateTimeStamp);
            final String _tmpEndDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                _tmpEndDateTimeStamp = null;
            } else {
                _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
            }
            _item.setEndDateTimeStamp(_tmpEndDateTimeStamp);
            // A NULL attendNum stays null in the entity rather than becoming 0, so callers can
            // tell a missing count from a count of zero.
            final Integer _tmpAttendNum;
            if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                _tmpAttendNum = null;
            } else {
                _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
            }
            _item.setAttendNum(_tmpAttendNum);
            final Integer _tmpAcceptedNum;
            if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                _tmpAcceptedNum = null;
            } else {
                _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
            }
            _item.setAcceptedNum(_tmpAcceptedNum);
            final Integer _tmpUnconfirmedNum;
            if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                _tmpUnconfirmedNum = null;
            } else {
                _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
            }
            _item.setUnconfirmedNum(_tmpUnconfirmedNum);
            // removeFlag is rebuilt through an Integer first, so NULL, 0 and non-zero map to null,
            // false and true respectively.
            final Boolean _tmpRemoveFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                _tmp = null;
            } else {
                _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
            }
            if (_tmp == null) {
                _tmpRemoveFlag = null;
            } else {
                _tmpRemoveFlag = _tmp != 0;
            }
            _item.setRemoveFlag(_tmpRemoveFlag);
            final Boolean _tmpConflictFlag;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
            }
            if (_tmp_1 == null) {
                _tmpConflictFlag = null;
            } else {
                _tmpConflictFlag = _tmp_1 != 0;
            }
            _item.setConflictFlag(_tmpConflictFlag);
            final String _tmpConfirmStatus;
            if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                _tmpConfirmStatus = null;
            } else {
                _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
            }
            _item.setConfirmStatus(_tmpConfirmStatus);
            final String _tmpMeetingStatus;
            if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                _tmpMeetingStatus = null;
            } else {
                _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
            }
            _item.setMeetingStatus(_tmpMeetingStatus);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
            } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final Integer _tmpRejectedNum;
            if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                _tmpRejectedNum = null;
            } else {
                _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
            }
            _item.setRejectedNum(_tmpRejectedNum);
            final String _tmpMeetingTypeName;
            if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                _tmpMeetingTypeName = null;
            } else {
                _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
            }
            _item.setMeetingTypeName(_tmpMeetingTypeName);
            final String _tmpCreatorUserId;
            if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                _tmpCreatorUserId = null;
            } else {
                _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
            }
            _item.setCreatorUserId(_tmpCreatorUserId);
            final String _tmpCreatorUserName;
            if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                _tmpCreatorUserName = null;
            } else {
                _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
            }
            _item.setCreatorUserName(_tmpCreatorUserName);
            final String _tmpCreatorUserPhone;
            if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                _tmpCreatorUserPhone = null;
            } else {
                _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
            }
            _item.setCreatorUserPhone(_tmpCreatorUserPhone);
            final String _tmpCreatorUserAvatar;
            if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                _tmpCreatorUserAvatar = null;
            } else {
                _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
            }
            _item.setCreatorUserAvatar(_tmpCreatorUserAvatar);
            final Boolean _tmpLoginAccountFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
            }
            if (_tmp_2 == null) {
                _tmpLoginAccountFlag = null;
            } else {
                _tmpLoginAccountFlag = _tmp_2 != 0;
            }
            _item.setLoginAccountFlag(_tmpLoginAccountFlag);
            final String _tmpAgentType;
            if (_cursor.isNull(_cursorIndexOfAgentType)) {
                _tmpAgentType = null;
            } else {
                _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
            }
            _item.setAgentType(_tmpAgentType);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
                _tmpEventType = null;
            } else {
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item.setEventType(_tmpEventType);
            final String _tmpJoinPassword;
            if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                _tmpJoinPassword = null;
            } else {
                _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
            }
            _item.setJoinPassword(_tmpJoinPassword);
            final String _tmpCalendarTypeName;
            if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                _tmpCalendarTypeName = null;
            } else {
                _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
            }
            _item.setCalendarTypeName(_tmpCalendarTypeName);
            // The entity is added only after all 32 setters have run, so the list never holds a
            // partly filled entity even if a later row fails to map.
            _result.add(_item);
        }
        // The list is returned before the finally block runs. Closing the cursor and releasing the
        // statement afterwards does not affect the entities, which hold plain copied values.
        return _result;
    } finally {
        _cursor.close();
        _statement.release();
    }
}

/**
 * Returns a LiveData instead of an entity. The query does not run here; it runs when the LiveData
 * is observed and runs again after the ScheduleEntity table is invalidated, sending observers a
 * freshly mapped entity or null each time.
 */
@Override
public LiveData<ScheduleEntity> getScheduleLiveData(String calendarId) {
    final String _sql = "select * from ScheduleEntity where calendarId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, here. Every later re-run reuses this same bound value, so
    // watching a different calendarId needs another call to this method and a new LiveData.
    if (calendarId == null) {
        _statement.bindNull(_argIndex);
    } else {
        _statement.bindString(_argIndex, calendarId);
    }
    // The table name array tells the invalidation tracker which table's writes should trigger a
    // re-run. false means call() is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"ScheduleEntity"}, false, new Callable<ScheduleEntity>() {
        // The query stays bound for every re-run and is released only when this callable is collected.
        @Override
        protected void finalize() {
            _statement.release();
        }

        // Room runs this once per refresh of the LiveData, not on the caller's thread. Unlike the
        // blocking reads, it has no assertNotSuspendingTransaction check before querying.
        @Override
        public ScheduleEntity call() throws Exception {
            // Each run opens a new cursor on the same bound statement. Only the cursor is closed
            // afterwards, so the statement is still there for the next invalidation.
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // The column positions are looked up again on every run, because each run gets a
                // new cursor and positions are not carried over from an earlier one.
                final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
                final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
                final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
                final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
                final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
                final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
                final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
                final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
                final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
                final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
                final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
                final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
                final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
                final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
                final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
                final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
                final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
                final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
                final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
                final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
                final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
                final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
                final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
                final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
                final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
                final ScheduleEntity _result;
                // As in the blocking single-row read, only the first matching row is mapped, and
                // an empty result sends null to observers rather than keeping the last entity.
                if (_cursor.moveToFirst()) {
                    _result = new ScheduleEntity();
                    final String _tmpDateDesc;
                    if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                        _tmpDateDesc = null;
                    } else {
                        _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
                    }
                    _result.setDateDesc(_tmpDateDesc);
                    final long _tmpUid;
                    // uid is copied with getLong and no NULL check, like every other read in this
                    // class.
                    _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                    _result.setUid(_tmpUid);
                    final String _tmpCalendarId;
                    if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                        _tmpCalendarId = null;
                    } else {
                        _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
                    }
                    _result.setCalendarId(_tmpCalendarId);
                    final String _tmpRecurrenceId;
                    if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                        _tmpRecurrenceId = null;
                    } else {
                        _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
                    }
                    _result.setRecurrenceId(_tmpRecurrenceId);
                    final String _tmpBizId;
                    if (_cursor.isNull(_cursorIndexOfBizId)) {
                        _tmpBizId = null;
                    } else {
                        _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
                    }
                    _result.setBizId(_tmpBizId);
                    final String _tmpSourceName;
                    if (_cursor.isNull(_cursorIndexOfSourceName)) {
                        _tmpSourceName = null;
                    } else {
                        _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                    }
                    _result.setSourceName(_tmpSourceName);
                    final String _tmpOtherAttends;
                    if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                        _tmpOtherAttends = null;
                    } else {
                        _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
                    }
                    _result.setOtherAttends(_tmpOtherAttends);
                    final String _tmpSourceType;
                    if (_cursor.isNull(_cursorIndexOfSourceType)) {
                        _tmpSourceType = null;
                    } else {
                        _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
                    }
                    _result.setSourceType(_tmpSourceType);
                    final String _tmpLocation;
                    if (_cursor.isNull(_cursorIndexOfLocation)) {
                        _tmpLocation = null;
                    } else {
                        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                    }
                    _result.setLocation(_tmpLocation);
                    final String _tmpSubject;
                    if (_cursor.isNull(_cursorIndexOfSubject)) {
                        _tmpSubject = null;
                    } else {
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                    }
                    _result.setSubject(_tmpSubject);
                    final String _tmpOrganizer;
                    if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                        _tmpOrganizer = null;
                    } else {
                        _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
                    }
                    _result.setOrganizer(_tmpOrganizer);
                    final String _tmpStartDateTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                        _tmpStartDateTimeStamp = null;
                    } else {
                        _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
                    }
                    _result.setStartDateTimeStamp(_tmpStartDateTimeStamp);
                    final String _tmpEndDateTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                        _tmpEndDateTimeStamp = null;
                    } else {
                        _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
                    }
                    _result.setEndDateTimeStamp(_tmpEndDateTimeStamp);
                    // attendNum keeps its NULL-versus-number difference in each emitted entity,
                    // the same way as in the blocking reads.
                    final Integer _tmpAttendNum;
                    if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                        _tmpAttendNum = null;
                    } else {
                        _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
                    }
                    _result.setAttendNum(_tmpAttendNum);
                    final Integer _tmpAcceptedNum;
                    if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                        _tmpAcceptedNum = null;
                    } else {
                        _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
                    }
                    _result.setAcceptedNum(_tmpAcceptedNum);
                    final Integer _tmpUnconfirmedNum;
                    if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                        _tmpUnconfirmedNum = null;
                    } else {
                        _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
                    }
                    _result.setUnconfirmedNum(_tmpUnconfirmedNum);
                    // removeFlag turns back into a Boolean in which any non-zero value is true, so
                    // every emission follows the same flag rule as the blocking reads.
                    final Boolean _tmpRemoveFlag;
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
                    }
                    if (_tmp == null) {
                        _tmpRemoveFlag = null;
                    } else {
                        _tmpRemoveFlag = _tmp != 0;
                    }
                    _result.setRemoveFlag(_tmpRemoveFlag);
                    final Boolean _tmpConflictFlag;
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
                    }
                    if (_tmp_1 == null) {
                        _tmpConflictFlag = null;
                    } else {
                        _tmpConflictFlag = _tmp_1 != 0;
                    }
                    _result.setConflictFlag(_tmpConflictFlag);
                    final String _tmpConfirmStatus;
                    if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                        _tmpConfirmStatus = null;
                    } else {
                        _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
                    }
                    _result.setConfirmStatus(_tmpConfirmStatus);
                    final String _tmpMeetingStatus;
                    if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                        _tmpMeetingStatus = null;
                    } else {
                        _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
                    }
                    _result.setMeetingStatus(_tmpMeetingStatus);
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    _result.setDescription(_tmpDescription);
                    final Integer _tmpRejectedNum;
                    if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                        _tmpRejectedNum = null;
                    } else {
                        _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
                    }
                    _result.setRejectedNum(_tmpRejectedNum);
                    final String _tmpMeetingTypeName;
                    if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                        _tmpMeetingTypeName = null;
                    } else {
                        _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
                    }
                    _result.setMeetingTypeName(_tmpMeetingTypeName);
                    final String _tmpCreatorUserId;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                        _tmpCreatorUserId = null;
                    } else {
                        _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
                    }
                    _result.setCreatorUserId(_tmpCreatorUserId);
                    final String _tmpCreatorUserName;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                        _tmpCreatorUserName = null;
                    } else {
                        _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
                    }
                    _result.setCreatorUserName(_tmpCreatorUserName);
                    final String _tmpCreatorUserPhone;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                        _tmpCreatorUserPhone = null;
                    } else {
                        _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
                    }
                    _result.setCreatorUserPhone(_tmpCreatorUserPhone);
                    final String _tmpCreatorUserAvatar;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                        _tmpCreatorUserAvatar = null;
                    } else {
                        _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
                    }
                    _result.setCreatorUserAvatar(_tmpCreatorUserAvatar);
                    // loginAccountFlag follows the same rule: NULL gives null, 0 gives false, any
                    // other value gives true.
                    final Boolean _tmpLoginAccountFlag;
                    final Integer _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
                    }
                    if (_tmp_2 == null) {
                        _tmpLoginAccountFlag = null;
                    } else {
                        _tmpLoginAccountFlag = _tmp_2 != 0;
                    }
                    _result.setLoginAccountFlag(_tmpLoginAccountFlag);
                    final String _tmpAgentType;
                    if (_cursor.isNull(_cursorIndexOfAgentType)) {
                        _tmpAgentType = null;
                    } else {
                        _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
                    }
                    _result.setAgentType(_tmpAgentType);
                    final String _tmpEventType;
                    if (_cursor.isNull(_cursorIndexOfEventType)) {
                        _tmpEventType = null;
                    } else {
                        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                    }
                    _result.setEventType(_tmpEventType);
                    final String _tmpJoinPassword;
                    if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                        _tmpJoinPassword = null;
                    } else {
                        _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
                    }
                    _result.setJoinPassword(_tmpJoinPassword);
                    final String _tmpCalendarTypeName;
                    if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                        _tmpCalendarTypeName = null;
                    } else {
                        _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
                    }
                    _result.setCalendarTypeName(_tmpCalendarTypeName);
                } else {
                    _result = null;
                }
                // The value returned here becomes the LiveData's next value. Because each run
                // builds a new entity, observers never get an object that an earlier emission
                // already handed out.
                return _result;
            } finally {
                // Only the cursor is closed here. Releasing the statement as well would send it
                // back to Room's pool while this LiveData still needs it for the next re-run;
                // finalize() releases it instead.
                _cursor.close();
            }
        }
    });
}

/**
 * Returns every row whose dateDesc equals the argument, as a list that may be empty. A null
 * argument matches nothing because 'dateDesc = NULL' is never true, so it returns an empty list.
 */
@Override
public List<ScheduleEntity> getScheduleList(String dateDesc) {
    final String _sql = "select * from ScheduleEntity where dateDesc = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null is bound as SQL NULL rather than causing an exception, which is why a null dateDesc
    // quietly gives an empty result instead of failing.
    if (dateDesc == null) {
        _statement.bindNull(_argIndex);
    } else {
        _statement.bindString(_argIndex, dateDesc);
    }
    database.assertNotSuspendingTransaction();
    // The guard has already run, and this query reads without a transaction, so concurrent writes
    // may land just before or just after the read.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
        // These lookups are by name, so they stay correct even though the query is 'select *' and
        // the table's physical column order is never stated in this method.
        final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
        final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
        final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
        // Presized to the cursor's count. Three rows for one dateDesc give a list with capacity
        // and size of 3.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
        // Rows arrive in SQLite's order for this query; with no ORDER BY, nothing here guarantees
        // the order among entries that share a dateDesc.
        while (_cursor.moveToNext()) {
            final ScheduleEntity _item;
            _item = new ScheduleEntity();
            final String _tmpDateDesc;
            if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                _tmpDateDesc = null;
            } else {
                _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
            }
            _item.setDateDesc(_tmpDateDesc);
            final long _tmpUid;
            // uid again has no isNull test and is read as a long.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                _tmpCalendarId = null;
            } else {
                _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _item.setCalendarId(_tmpCalendarId);
            final String _tmpRecurrenceId;
            if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                _tmpRecurrenceId = null;
            } else {
                _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
            }
            _item.setRecurrenceId(_tmpRecurrenceId);
            final String _tmpBizId;
            if (_cursor.isNull(_cursorIndexOfBizId)) {
                _tmpBizId = null;
            } else {
                _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
            }
            _item.setBizId(_tmpBizId);
            final String _tmpSourceName;
            if (_cursor.isNull(_cursorIndexOfSourceName)) {
                _tmpSourceName = null;
            } else {
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            }
            _item.setSourceName(_tmpSourceName);
            final String _tmpOtherAttends;
            if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                _tmpOtherAttends = null;
            } else {
                _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
            }
            _item.setOtherAttends(_tmpOtherAttends);
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
                _tmpSourceType = null;
            } else {
                _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
            } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item.setLocation(_tmpLocation);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
            } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item.setSubject(_tmpSubject);
            final String _tmpOrganizer;
            if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                _tmpOrganizer = null;
            } else {
                _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
            }
            _item.setOrganizer(_tmpOrganizer);
            final String _tmpStartDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                _tmpStartDateTimeStamp = null;
            } else {
                _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
            }
            _item.setStartDateTimeStamp(_tmpStartDateTimeStamp);
            final String _tmpEndDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                _tmpEndDateTimeStamp = null;
            } else {
                _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
            }
            _item.setEndDateTimeStamp(_tmpEndDateTimeStamp);
            // attendNum is null in the entity whenever the column is NULL, and otherwise the
            // stored int.
            final Integer _tmpAttendNum;
            if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                _tmpAttendNum = null;
            } else {
                _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
            }
            _item.setAttendNum(_tmpAttendNum);
            final Integer _tmpAcceptedNum;
            if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                _tmpAcceptedNum = null;
            } else {
                _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
            }
            _item.setAcceptedNum(_tmpAcceptedNum);
            final Integer _tmpUnconfirmedNum;
            if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                _tmpUnconfirmedNum = null;
            } else {
                _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
            }
            _item.setUnconfirmedNum(_tmpUnconfirmedNum);
            // removeFlag, conflictFlag and loginAccountFlag each pass through an Integer temporary
            // before becoming a Boolean, so NULL survives as null.
            final Boolean _tmpRemoveFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                _tmp = null;
            } else {
                _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
            }
            if (_tmp == null) {
                _tmpRemoveFlag = null;
            } else {
                _tmpRemoveFlag = _tmp != 0;
            }
            _item.setRemoveFlag(_tmpRemoveFlag);
            final Boolean _tmpConflictFlag;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
            }
            if (_tmp_1 == null) {
                _tmpConflictFlag = null;
            } else {
                _tmpConflictFlag = _tmp_1 != 0;
            }
            _item.setConflictFlag(_tmpConflictFlag);
            final String _tmpConfirmStatus;
            if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                _tmpConfirmStatus = null;
            } else {
                _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
            }
            _item.setConfirmStatus(_tmpConfirmStatus);
            final String _tmpMeetingStatus;
            if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                _tmpMeetingStatus = null;
            } else {
                _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
            }
            _item.setMeetingStatus(_tmpMeetingStatus);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
            } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final Integer _tmpRejectedNum;
            if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                _tmpRejectedNum = null;
            } else {
                _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
            }
            _item.setRejectedNum(_tmpRejectedNum);
            final String _tmpMeetingTypeName;
            if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                _tmpMeetingTypeName = null;
            } else {
                _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
            }
            _item.setMeetingTypeName(_tmpMeetingTypeName);
            final String _tmpCreatorUserId;
            if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                _tmpCreatorUserId = null;
            } else {
                _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
            }
            _item.setCreatorUserId(_tmpCreatorUserId);
            final String _tmpCreatorUserName;
            if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                _tmpCreatorUserName = null;
            } else {
                _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
            }
            _item.setCreatorUserName(_tmpCreatorUserName);
            final String _tmpCreatorUserPhone;
            if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                _tmpCreatorUserPhone = null;
            } else {
                _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
            }
            _item.setCreatorUserPhone(_tmpCreatorUserPhone);
            final String _tmpCreatorUserAvatar;
            if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                _tmpCreatorUserAvatar = null;
            } else {
                _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
            }
            _item.setCreatorUserAvatar(_tmpCreatorUserAvatar);
            // loginAccountFlag uses the third temporary; each flag keeps its own so the three
            // conversions stay independent.
            final Boolean _tmpLoginAccountFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
            }
            if (_tmp_2 == null) {
                _tmpLoginAccountFlag = null;
            } else {
                _tmpLoginAccountFlag = _tmp_2 != 0;
            }
            _item.setLoginAccountFlag(_tmpLoginAccountFlag);
            final String _tmpAgentType;
            if (_cursor.isNull(_cursorIndexOfAgentType)) {
                _tmpAgentType = null;
            } else {
                _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
            }
            _item.setAgentType(_tmpAgentType);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
                _tmpEventType = null;
            } else {
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item.setEventType(_tmpEventType);
            final String _tmpJoinPassword;
            if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                _tmpJoinPassword = null;
            } else {
                _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
            }
            _item.setJoinPassword(_tmpJoinPassword);
            final String _tmpCalendarTypeName;
            if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                _tmpCalendarTypeName = null;
            } else {
                _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
            }
            _item.setCalendarTypeName(_tmpCalendarTypeName);
            // The list gains one element per row, added only after every field of that element is
            // set.
            _result.add(_item);
        }
        // An empty list means no row had that dateDesc. The method never returns null.
        return _result;
    } finally {
        // The cursor is closed before the statement is released, and both happen even when a
        // column lookup or a getter call throws.
        _cursor.close();
        _statement.release();
    }
}

/**
 * Builds its SQL on every call, because the number of placeholders depends on the list. For ids a,
 * b and c the text becomes 'select * from ScheduleEntity where calendarId in (?,?,?)' with three
 * bound arguments.
 */
@Override
public List<ScheduleEntity> getScheduleList(List<String> calendarIds) {
    // StringUtil.newStringBuilder gives a new builder for this call only, so the SQL text is never
    // shared between calls.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from ScheduleEntity where calendarId in (");
    // size() is read before anything else, so a null list throws NullPointerException here, before
    // any statement is acquired.
    final int _inputSize = calendarIds.size();
    // appendPlaceholders writes _inputSize question marks separated by commas. For an empty list
    // it writes nothing, and the SQL ends in 'in ()'.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size: three ids give 3. acquire uses this count to size
    // the pooled statement's argument slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at position 1 and moves up one per element, so the nth element fills
    // placeholder n. A null element binds NULL, which the IN test never matches. A repeated id
    // just repeats a value and does not repeat any result row.
    for (String _item : calendarIds) {
        if (_item == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _item);
        }
        // The increment runs after every element, including null ones, so positions stay in step
        // with the placeholders written above.
        _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    // The query runs with as many arguments as the list had elements. The rows come back in
    // SQLite's order, not in the order of calendarIds.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
        // The column lookups depend only on the table, not on how many ids were passed, so they
        // are the same here as in the single-value reads.
        final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
        final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
        final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
        // Presized to the number of matching rows. Three ids that each match one row give three
        // entities, and an id with no row adds nothing.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
        // Each cursor row becomes one entity, so a calendarId shared by two rows gives two
        // entities in the result.
        while (_cursor.moveToNext()) {
            final ScheduleEntity _item_1;
            _item_1 = new ScheduleEntity();
            final String _tmpDateDesc;
            if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                _tmpDateDesc = null;
            } else {
                _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
            }
            _item_1.setDateDesc(_tmpDateDesc);
            final long _tmpUid;
            // uid is copied without a NULL check, consistent with how it is written.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                _tmpCalendarId = null;
            } else {
                _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _item_1.setCalendarId(_tmpCalendarId);
            final String _tmpRecurrenceId;
            if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                _tmpRecurrenceId = null;
            } else {
                _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
            }
            _item_1.setRecurrenceId(_tmpRecurrenceId);
            final String _tmpBizId;
            if (_cursor.isNull(_cursorIndexOfBizId)) {
                _tmpBizId = null;
            } else {
                _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
            }
            _item_1.setBizId(_tmpBizId);
            final String _tmpSourceName;
            if (_cursor.isNull(_cursorIndexOfSourceName)) {
                _tmpSourceName = null;
            } else {
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            }
            _item_1.setSourceName(_tmpSourceName);
            final String _tmpOtherAttends;
            if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                _tmpOtherAttends = null;
            } else {
                _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
            }
            _item_1.setOtherAttends(_tmpOtherAttends);
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
                _tmpSourceType = null;
            } else {
                _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            _item_1.setSourceType(_tmpSourceType);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
            } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item_1.setLocation(_tmpLocation);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
            } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item_1.setSubject(_tmpSubject);
            final String _tmpOrganizer;
            if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                _tmpOrganizer = null;
            } else {
                _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
            }
            _item_1.setOrganizer(_tmpOrganizer);
            final String _tmpStartDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                _tmpStartDateTimeStamp = null;
            } else {
                _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
            }
            _item_1.setStartDateTimeStamp(_tmpStartDateTimeStamp);
            final String _tmpEndDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                _tmpEndDateTimeStamp = null;
            } else {
                _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
            }
            _item_1.setEndDateTimeStamp(_tmpEndDateTimeStamp);
            // A NULL count column leaves attendNum null rather than 0 on the entity.
            final Integer _tmpAttendNum;
            if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                _tmpAttendNum = null;
            } else {
                _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
            }
            _item_1.setAttendNum(_tmpAttendNum);
            final Integer _tmpAcceptedNum;
            if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                _tmpAcceptedNum = null;
            } else {
                _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
            }
            _item_1.setAcceptedNum(_tmpAcceptedNum);
            final Integer _tmpUnconfirmedNum;
            if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                _tmpUnconfirmedNum = null;
            } else {
                _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
            }
            _item_1.setUnconfirmedNum(_tmpUnconfirmedNum);
            // removeFlag is rebuilt from its Integer; a stored 0 gives false and a stored 1 gives
            // true.
            final Boolean _tmpRemoveFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                _tmp = null;
            } else {
                _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
            }
            if (_tmp == null) {
                _tmpRemoveFlag = null;
            } else {
                _tmpRemoveFlag = _tmp != 0;
            }
            _item_1.setRemoveFlag(_tmpRemoveFlag);
            final Boolean _tmpConflictFlag;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
            }
            if (_tmp_1 == null) {
                _tmpConflictFlag = null;
            } else {
                _tmpConflictFlag = _tmp_1 != 0;
            }
            _item_1.setConflictFlag(_tmpConflictFlag);
            final String _tmpConfirmStatus;
            if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                _tmpConfirmStatus = null;
            } else {
                _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
            }
            _item_1.setConfirmStatus(_tmpConfirmStatus);
            final String _tmpMeetingStatus;
            if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                _tmpMeetingStatus = null;
            } else {
                _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
            }
            _item_1.setMeetingStatus(_tmpMeetingStatus);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
            } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item_1.setDescription(_tmpDescription);
            final Integer _tmpRejectedNum;
            if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                _tmpRejectedNum = null;
            } else {
                _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
            }
            _item_1.setRejectedNum(_tmpRejectedNum);
            final String _tmpMeetingTypeName;
            if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                _tmpMeetingTypeName = null;
            } else {
                _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
            }
            _item_1.setMeetingTypeName(_tmpMeetingTypeName);
            final String _tmpCreatorUserId;
            if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                _tmpCreatorUserId = null;
            } else {
                _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
            }
            _item_1.setCreatorUserId(_tmpCreatorUserId);
            final String _tmpCreatorUserName;
            if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                _tmpCreatorUserName = null;
            } else {
                _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
            }
            _item_1.setCreatorUserName(_tmpCreatorUserName);
            final String _tmpCreatorUserPhone;
            if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                _tmpCreatorUserPhone = null;
            } else {
                _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
            }
            _item_1.setCreatorUserPhone(_tmpCreatorUserPhone);
            final String _tmpCreatorUserAvatar;
            if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                _tmpCreatorUserAvatar = null;
            } else {
                _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
            }
            _item_1.setCreatorUserAvatar(_tmpCreatorUserAvatar);
            // loginAccountFlag goes through its own temporary, so a NULL here gives null only for
            // this flag.
            final Boolean _tmpLoginAccountFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
            }
            if (_tmp_2 == null) {
                _tmpLoginAccountFlag = null;
            } else {
                _tmpLoginAccountFlag = _tmp_2 != 0;
            }
            _item_1.setLoginAccountFlag(_tmpLoginAccountFlag);
            final String _tmpAgentType;
            if (_cursor.isNull(_cursorIndexOfAgentType)) {
                _tmpAgentType = null;
            } else {
                _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
            }
            _item_1.setAgentType(_tmpAgentType);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
                _tmpEventType = null;
            } else {
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item_1.setEventType(_tmpEventType);
            final String _tmpJoinPassword;
            if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                _tmpJoinPassword = null;
            } else {
                _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
            }
            _item_1.setJoinPassword(_tmpJoinPassword);
            final String _tmpCalendarTypeName;
            if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                _tmpCalendarTypeName = null;
            } else {
                _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
            }
            _item_1.setCalendarTypeName(_tmpCalendarTypeName);
            // The entity is added only after the last column, calendarTypeName, has been copied.
            _result.add(_item_1);
        }
        // The list holds only rows whose calendarId is one of the non-null values passed in; it is
        // empty, never null, when none match.
        return _result;
    } finally {
        // Cleanup runs whatever happens above: the cursor is closed, then the variably sized
        // statement goes back to the pool.
        _cursor.close();
        _statement.release();
    }
}

/**
 * Same shape as the calendarId list query but matches dateDesc. For dates d1 and d2 the SQL is
 * 'select * from ScheduleEntity where dateDesc in (?,?)', and each row whose dateDesc is either
 * value is returned once.
 */
@Override
public List<ScheduleEntity> getScheduleLists(List<String> dateDesc) {
    // A new builder is made for each call, so the placeholder count always matches this call's
    // list.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from ScheduleEntity where dateDesc in (");
    // A null list fails here with NullPointerException, before any SQL is built or any statement
    // is acquired.
    final int _inputSize = dateDesc.size();
    // One placeholder per date, separated by commas. An empty list leaves 'in ()' with no
    // placeholders and no arguments to bind.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count is just the list size: two dates give 2, and zero dates give 0.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each date fills the next position, starting at 1. A null date binds NULL and matches no row,
    // and a repeated date does not duplicate any result row.
    for (String _item : dateDesc) {
        if (_item == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    // Runs the IN query; rows for several dates may come back interleaved, because there is no
    // ORDER BY.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
        // Name lookups again decouple the mapping from the table's column order.
        final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
        final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
        final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
        final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
        // Capacity equals the total number of rows matching any of the dates.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
        // One pass over the cursor; each row becomes a separate new entity.
        while (_cursor.moveToNext()) {
            final ScheduleEntity _item_1;
            _item_1 = new ScheduleEntity();
            final String _tmpDateDesc;
            if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                _tmpDateDesc = null;
            } else {
                _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
            }
            _item_1.setDateDesc(_tmpDateDesc);
            final long _tmpUid;
            // uid is read directly as a long, without an isNull test.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                _tmpCalendarId = null;
            } else {
                _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _item_1.setCalendarId(_tmpCalendarId);
            final String _tmpRecurrenceId;
            if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                _tmpRecurrenceId = null;
            } else {
                _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
            }
            _item_1.setRecurrenceId(_tmpRecurrenceId);
            final String _tmpBizId;
            if (_cursor.isNull(_cursorIndexOfBizId)) {
                _tmpBizId = null;
            } else {
                _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
            }
            _item_1.setBizId(_tmpBizId);
            final String _tmpSourceName;
            if (_cursor.isNull(_cursorIndexOfSourceName)) {
                _tmpSourceName = null;
            } else {
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            }
            _item_1.setSourceName(_tmpSourceName);
            final String _tmpOtherAttends;
            if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                _tmpOtherAttends = null;
            } else {
                _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
            }
            _item_1.setOtherAttends(_tmpOtherAttends);
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
                _tmpSourceType = null;
            } else {
                _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            _item_1.setSourceType(_tmpSourceType);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
            } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item_1.setLocation(_tmpLocation);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
            } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item_1.setSubject(_tmpSubject);
            final String _tmpOrganizer;
            if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                _tmpOrganizer = null;
            } else {
                _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
            }
            _item_1.setOrganizer(_tmpOrganizer);
            final String _tmpStartDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                _tmpStartDateTimeStamp = null;
            } else {
                _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
            }
            _item_1.setStartDateTimeStamp(_tmpStartDateTimeStamp);
            final String _tmpEndDateTimeStamp;
            if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                _tmpEndDateTimeStamp = null;
            } else {
                _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
            }
            _item_1.setEndDateTimeStamp(_tmpEndDateTimeStamp);
            // attendNum stays null for a NULL column, keeping a missing count apart from zero.
            final Integer _tmpAttendNum;
            if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                _tmpAttendNum = null;
            } else {
                _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
            }
            _item_1.setAttendNum(_tmpAttendNum);
            final Integer _tmpAcceptedNum;
            if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                _tmpAcceptedNum = null;
            } else {
                _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
            }
            _item_1.setAcceptedNum(_tmpAcceptedNum);
            final Integer _tmpUnconfirmedNum;
            if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                _tmpUnconfirmedNum = null;
            } else {
                _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
            }
            _item_1.setUnconfirmedNum(_tmpUnconfirmedNum);
            // removeFlag follows the three-state rule: NULL gives null, 0 gives false, non-zero
            // gives true.
            final Boolean _tmpRemoveFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                _tmp = null;
            } else {
                _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
            }
            if (_tmp == null) {
                _tmpRemoveFlag = null;
            } else {
                _tmpRemoveFlag = _tmp != 0;
            }
            _item_1.setRemoveFlag(_tmpRemoveFlag);
            final Boolean _tmpConflictFlag;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
            }
            if (_tmp_1 == null) {
                _tmpConflictFlag = null;
            } else {
                _tmpConflictFlag = _tmp_1 != 0;
            }
            _item_1.setConflictFlag(_tmpConflictFlag);
            final String _tmpConfirmStatus;
            if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                _tmpConfirmStatus = null;
            } else {
                _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
            }
            _item_1.setConfirmStatus(_tmpConfirmStatus);
            final String _tmpMeetingStatus;
            if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                _tmpMeetingStatus = null;
            } else {
                _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
            }
            _item_1.setMeetingStatus(_tmpMeetingStatus);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
            } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item_1.setDescription(_tmpDescription);
            final Integer _tmpRejectedNum;
            if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                _tmpRejectedNum = null;
            } else {
                _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
            }
            _item_1.setRejectedNum(_tmpRejectedNum);
            final String _tmpMeetingTypeName;
            if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                _tmpMeetingTypeName = null;
            } else {
                _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
            }
            _item_1.setMeetingTypeName(_tmpMeetingTypeName);
            final String _tmpCreatorUserId;
            if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                _tmpCreatorUserId = null;
            } else {
                _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
            }
            _item_1.setCreatorUserId(_tmpCreatorUserId);
            final String _tmpCreatorUserName;
            if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                _tmpCreatorUserName = null;
            } else {
                _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
            }
            _item_1.setCreatorUserName(_tmpCreatorUserName);
            final String _tmpCreatorUserPhone;
            if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                _tmpCreatorUserPhone = null;
            } else {
                _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
            }
            _item_1.setCreatorUserPhone(_tmpCreatorUserPhone);
            final String _tmpCreatorUserAvatar;
            if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                _tmpCreatorUserAvatar = null;
            } else {
                _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
            }
            _item_1.setCreatorUserAvatar(_tmpCreatorUserAvatar);
            // loginAccountFlag is converted the same way through its own temporary.
            final Boolean _tmpLoginAccountFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
            }
            if (_tmp_2 == null) {
                _tmpLoginAccountFlag = null;
            } else {
                _tmpLoginAccountFlag = _tmp_2 != 0;
            }
            _item_1.setLoginAccountFlag(_tmpLoginAccountFlag);
            final String _tmpAgentType;
            if (_cursor.isNull(_cursorIndexOfAgentType)) {
                _tmpAgentType = null;
            } else {
                _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
            }
            _item_1.setAgentType(_tmpAgentType);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
                _tmpEventType = null;
            } else {
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item_1.setEventType(_tmpEventType);
            final String _tmpJoinPassword;
            if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                _tmpJoinPassword = null;
            } else {
                _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
            }
            _item_1.setJoinPassword(_tmpJoinPassword);
            final String _tmpCalendarTypeName;
            if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                _tmpCalendarTypeName = null;
            } else {
                _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
            }
            _item_1.setCalendarTypeName(_tmpCalendarTypeName);
            // Added only after all 32 fields have been set.
            _result.add(_item_1);
        }
        // The returned list may mix several dates and is empty, not null, when none of them
        // matched.
        return _result;
    } finally {
        _cursor.close();
        _statement.release();
    }
}

/**
 * LiveData version of the capped read. id is bound once as the LIMIT, and each invalidation of the
 * table re-runs the query and sends a new list. An id of 10 keeps sending at most 10 entities as
 * rows are added or removed.
 */
@Override
public LiveData<List<ScheduleEntity>> getScheduleEntityLiveData(int id) {
    final String _sql = "select * from ScheduleEntity limit ?";
    // One argument slot for the LIMIT value. The statement lives as long as the callable holding
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; a different cap needs a new call and a new LiveData. A negative id means no
    // limit to SQLite.
    _statement.bindLong(_argIndex, id);
    // Only writes to ScheduleEntity trigger a re-run, and call() runs outside a transaction
    // because of the false argument.
    return database.getInvalidationTracker().createLiveData(new String[]{"ScheduleEntity"}, false, new Callable<List<ScheduleEntity>>() {
        // The query stays bound for every re-run and is released only when this callable is collected.
        @Override
        protected void finalize() {
            _statement.release();
        }

        // Each run builds an entirely new list, so observers never see an earlier list change in
        // place.
        @Override
        public List<ScheduleEntity> call() throws Exception {
            // The same bound statement is queried on every run, and only the cursor is new each
            // time.
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column positions are looked up again on every run, because each run has a new
                // cursor.
                final int _cursorIndexOfDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "dateDesc");
                final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
                final int _cursorIndexOfRecurrenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrenceId");
                final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
                final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
                final int _cursorIndexOfOtherAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "otherAttends");
                final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
                final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer");
                final int _cursorIndexOfStartDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTimeStamp");
                final int _cursorIndexOfEndDateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimeStamp");
                final int _cursorIndexOfAttendNum = CursorUtil.getColumnIndexOrThrow(_cursor, "attendNum");
                final int _cursorIndexOfAcceptedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedNum");
                final int _cursorIndexOfUnconfirmedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unconfirmedNum");
                final int _cursorIndexOfRemoveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "removeFlag");
                final int _cursorIndexOfConflictFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "conflictFlag");
                final int _cursorIndexOfConfirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmStatus");
                final int _cursorIndexOfMeetingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingStatus");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfRejectedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectedNum");
                final int _cursorIndexOfMeetingTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTypeName");
                final int _cursorIndexOfCreatorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserId");
                final int _cursorIndexOfCreatorUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserName");
                final int _cursorIndexOfCreatorUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserPhone");
                final int _cursorIndexOfCreatorUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorUserAvatar");
                final int _cursorIndexOfLoginAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAccountFlag");
                final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
                final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                final int _cursorIndexOfJoinPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "joinPassword");
                final int _cursorIndexOfCalendarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarTypeName");
                // Sized to this run's row count, which is capped by the bound LIMIT.
                final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
                // Walks every row of this run's cursor once, in SQLite's order.
                while (_cursor.moveToNext()) {
                    final ScheduleEntity _item;
                    _item = new ScheduleEntity();
                    final String _tmpDateDesc;
                    if (_cursor.isNull(_cursorIndexOfDateDesc)) {
                        _tmpDateDesc = null;
                    } else {
                        _tmpDateDesc = _cursor.getString(_cursorIndexOfDateDesc);
                    }
                    _item.setDateDesc(_tmpDateDesc);
                    final long _tmpUid;
                    // uid is read as a long with no NULL check.
                    _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                    _item.setUid(_tmpUid);
                    final String _tmpCalendarId;
                    if (_cursor.isNull(_cursorIndexOfCalendarId)) {
                        _tmpCalendarId = null;
                    } else {
                        _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
                    }
                    _item.setCalendarId(_tmpCalendarId);
                    final String _tmpRecurrenceId;
                    if (_cursor.isNull(_cursorIndexOfRecurrenceId)) {
                        _tmpRecurrenceId = null;
                    } else {
                        _tmpRecurrenceId = _cursor.getString(_cursorIndexOfRecurrenceId);
                    }
                    _item.setRecurrenceId(_tmpRecurrenceId);
                    final String _tmpBizId;
                    if (_cursor.isNull(_cursorIndexOfBizId)) {
                        _tmpBizId = null;
                    } else {
                        _tmpBizId = _cursor.getString(_cursorIndexOfBizId);
                    }
                    _item.setBizId(_tmpBizId);
                    final String _tmpSourceName;
                    if (_cursor.isNull(_cursorIndexOfSourceName)) {
                        _tmpSourceName = null;
                    } else {
                        _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                    }
                    _item.setSourceName(_tmpSourceName);
                    final String _tmpOtherAttends;
                    if (_cursor.isNull(_cursorIndexOfOtherAttends)) {
                        _tmpOtherAttends = null;
                    } else {
                        _tmpOtherAttends = _cursor.getString(_cursorIndexOfOtherAttends);
                    }
                    _item.setOtherAttends(_tmpOtherAttends);
                    final String _tmpSourceType;
                    if (_cursor.isNull(_cursorIndexOfSourceType)) {
                        _tmpSourceType = null;
                    } else {
                        _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
                    }
                    _item.setSourceType(_tmpSourceType);
                    final String _tmpLocation;
                    if (_cursor.isNull(_cursorIndexOfLocation)) {
                        _tmpLocation = null;
                    } else {
                        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                    }
                    _item.setLocation(_tmpLocation);
                    final String _tmpSubject;
                    if (_cursor.isNull(_cursorIndexOfSubject)) {
                        _tmpSubject = null;
                    } else {
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                    }
                    _item.setSubject(_tmpSubject);
                    final String _tmpOrganizer;
                    if (_cursor.isNull(_cursorIndexOfOrganizer)) {
                        _tmpOrganizer = null;
                    } else {
                        _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
                    }
                    _item.setOrganizer(_tmpOrganizer);
                    final String _tmpStartDateTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfStartDateTimeStamp)) {
                        _tmpStartDateTimeStamp = null;
                    } else {
                        _tmpStartDateTimeStamp = _cursor.getString(_cursorIndexOfStartDateTimeStamp);
                    }
                    _item.setStartDateTimeStamp(_tmpStartDateTimeStamp);
                    final String _tmpEndDateTimeStamp;
                    if (_cursor.isNull(_cursorIndexOfEndDateTimeStamp)) {
                        _tmpEndDateTimeStamp = null;
                    } else {
                        _tmpEndDateTimeStamp = _cursor.getString(_cursorIndexOfEndDateTimeStamp);
                    }
                    _item.setEndDateTimeStamp(_tmpEndDateTimeStamp);
                    // attendNum keeps NULL as null in every emitted list.
                    final Integer _tmpAttendNum;
                    if (_cursor.isNull(_cursorIndexOfAttendNum)) {
                        _tmpAttendNum = null;
                    } else {
                        _tmpAttendNum = _cursor.getInt(_cursorIndexOfAttendNum);
                    }
                    _item.setAttendNum(_tmpAttendNum);
                    final Integer _tmpAcceptedNum;
                    if (_cursor.isNull(_cursorIndexOfAcceptedNum)) {
                        _tmpAcceptedNum = null;
                    } else {
                        _tmpAcceptedNum = _cursor.getInt(_cursorIndexOfAcceptedNum);
                    }
                    _item.setAcceptedNum(_tmpAcceptedNum);
                    final Integer _tmpUnconfirmedNum;
                    if (_cursor.isNull(_cursorIndexOfUnconfirmedNum)) {
                        _tmpUnconfirmedNum = null;
                    } else {
                        _tmpUnconfirmedNum = _cursor.getInt(_cursorIndexOfUnconfirmedNum);
                    }
                    _item.setUnconfirmedNum(_tmpUnconfirmedNum);
                    // The flags use the same Integer-then-Boolean step, so any non-zero value is
                    // true.
                    final Boolean _tmpRemoveFlag;
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfRemoveFlag)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfRemoveFlag);
                    }
                    if (_tmp == null) {
                        _tmpRemoveFlag = null;
                    } else {
                        _tmpRemoveFlag = _tmp != 0;
                    }
                    _item.setRemoveFlag(_tmpRemoveFlag);
                    final Boolean _tmpConflictFlag;
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfConflictFlag)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfConflictFlag);
                    }
                    if (_tmp_1 == null) {
                        _tmpConflictFlag = null;
                    } else {
                        _tmpConflictFlag = _tmp_1 != 0;
                    }
                    _item.setConflictFlag(_tmpConflictFlag);
                    final String _tmpConfirmStatus;
                    if (_cursor.isNull(_cursorIndexOfConfirmStatus)) {
                        _tmpConfirmStatus = null;
                    } else {
                        _tmpConfirmStatus = _cursor.getString(_cursorIndexOfConfirmStatus);
                    }
                    _item.setConfirmStatus(_tmpConfirmStatus);
                    final String _tmpMeetingStatus;
                    if (_cursor.isNull(_cursorIndexOfMeetingStatus)) {
                        _tmpMeetingStatus = null;
                    } else {
                        _tmpMeetingStatus = _cursor.getString(_cursorIndexOfMeetingStatus);
                    }
                    _item.setMeetingStatus(_tmpMeetingStatus);
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    _item.setDescription(_tmpDescription);
                    final Integer _tmpRejectedNum;
                    if (_cursor.isNull(_cursorIndexOfRejectedNum)) {
                        _tmpRejectedNum = null;
                    } else {
                        _tmpRejectedNum = _cursor.getInt(_cursorIndexOfRejectedNum);
                    }
                    _item.setRejectedNum(_tmpRejectedNum);
                    final String _tmpMeetingTypeName;
                    if (_cursor.isNull(_cursorIndexOfMeetingTypeName)) {
                        _tmpMeetingTypeName = null;
                    } else {
                        _tmpMeetingTypeName = _cursor.getString(_cursorIndexOfMeetingTypeName);
                    }
                    _item.setMeetingTypeName(_tmpMeetingTypeName);
                    final String _tmpCreatorUserId;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserId)) {
                        _tmpCreatorUserId = null;
                    } else {
                        _tmpCreatorUserId = _cursor.getString(_cursorIndexOfCreatorUserId);
                    }
                    _item.setCreatorUserId(_tmpCreatorUserId);
                    final String _tmpCreatorUserName;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserName)) {
                        _tmpCreatorUserName = null;
                    } else {
                        _tmpCreatorUserName = _cursor.getString(_cursorIndexOfCreatorUserName);
                    }
                    _item.setCreatorUserName(_tmpCreatorUserName);
                    final String _tmpCreatorUserPhone;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserPhone)) {
                        _tmpCreatorUserPhone = null;
                    } else {
                        _tmpCreatorUserPhone = _cursor.getString(_cursorIndexOfCreatorUserPhone);
                    }
                    _item.setCreatorUserPhone(_tmpCreatorUserPhone);
                    final String _tmpCreatorUserAvatar;
                    if (_cursor.isNull(_cursorIndexOfCreatorUserAvatar)) {
                        _tmpCreatorUserAvatar = null;
                    } else {
                        _tmpCreatorUserAvatar = _cursor.getString(_cursorIndexOfCreatorUserAvatar);
                    }
                    _item.setCreatorUserAvatar(_tmpCreatorUserAvatar);
                    // loginAccountFlag goes through its own temporary, like the other two flags.
                    final Boolean _tmpLoginAccountFlag;
                    final Integer _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfLoginAccountFlag)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfLoginAccountFlag);
                    }
                    if (_tmp_2 == null) {
                        _tmpLoginAccountFlag = null;
                    } else {
                        _tmpLoginAccountFlag = _tmp_2 != 0;
                    }
                    _item.setLoginAccountFlag(_tmpLoginAccountFlag);
                    final String _tmpAgentType;
                    if (_cursor.isNull(_cursorIndexOfAgentType)) {
                        _tmpAgentType = null;
                    } else {
                        _tmpAgentType = _cursor.getString(_cursorIndexOfAgentType);
                    }
                    _item.setAgentType(_tmpAgentType);
                    final String _tmpEventType;
                    if (_cursor.isNull(_cursorIndexOfEventType)) {
                        _tmpEventType = null;
                    } else {
                        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                    }
                    _item.setEventType(_tmpEventType);
                    final String _tmpJoinPassword;
                    if (_cursor.isNull(_cursorIndexOfJoinPassword)) {
                        _tmpJoinPassword = null;
                    } else {
                        _tmpJoinPassword = _cursor.getString(_cursorIndexOfJoinPassword);
                    }
                    _item.setJoinPassword(_tmpJoinPassword);
                    final String _tmpCalendarTypeName;
                    if (_cursor.isNull(_cursorIndexOfCalendarTypeName)) {
                        _tmpCalendarTypeName = null;
                    } else {
                        _tmpCalendarTypeName = _cursor.getString(_cursorIndexOfCalendarTypeName);
                    }
                    _item.setCalendarTypeName(_tmpCalendarTypeName);
                    // Each entity joins the list only after all of its fields are set.
                    _result.add(_item);
                }
                // The returned list becomes the LiveData's new value; an empty table sends an
                // empty list, not null.
                return _result;
            } finally {
                // Only the cursor is closed; finalize() above releases the statement once the
                // callable is collected.
                _cursor.close();
            }
        }
    });
}

/**
 * Returns an empty list because every column maps to a String, a number or a Boolean converted
 * inline above. No separate type converter class is listed for this DAO.
 */
public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
}
}
