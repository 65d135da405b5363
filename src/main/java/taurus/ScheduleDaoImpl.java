package taurus;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.alibaba.taurus.android.database.schedule.dao.ScheduleDao;
import com.alibaba.taurus.android.database.schedule.model.ScheduleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps ScheduleEntity objects to the table of the same name, which has 32 columns. Every query
 * here selects `*` and maps the same 32 columns by name, so a column added to the table but not
 * listed here is ignored on read.
 */
public final class ScheduleDaoImpl implements ScheduleDao {
private final RoomDatabase database;

private final z<ScheduleEntity> insertAdapter;

private final y<ScheduleEntity> deleteAdapter;

public ScheduleDaoImpl(RoomDatabase database) {
    this.database = database;
    // Built once per DAO and reused by both insert methods. a() supplies the SQL text, and the
    // second a() binds one entity into it.
    this.insertAdapter = new z<ScheduleEntity>(database) {
        @Override
        public String a() {
            // The column list fixes each placeholder's position. There are 32 names and 32
            // markers, and the binder below must use the same order: dateDesc is 1, uid is 2,
            // calendarId is 3, and so on up to calendarTypeName at 32. A new column needs a name
            // here, a marker here, and a bind at the matching index, all in the same change. With
            // INSERT OR REPLACE, SQLite deletes a row whose key collides and then inserts the new
            // one. Any field left null on the new entity therefore becomes NULL in the row; it
            // does not keep the old value.
            return "INSERT OR REPLACE INTO `ScheduleEntity` (`dateDesc`,`uid`,`calendarId`,`recurrenceId`,`bizId`,`sourceName`,`otherAttends`,`sourceType`,`location`,`subject`,`organizer`,`startDateTimeStamp`,`endDateTimeStamp`,`attendNum`,`acceptedNum`,`unconfirmedNum`,`removeFlag`,`conflictFlag`,`confirmStatus`,`meetingStatus`,`description`,`rejectedNum`,`meetingTypeName`,`creatorUserId`,`creatorUserName`,`creatorUserPhone`,`creatorUserAvatar`,`loginAccountFlag`,`agentType`,`eventType`,`joinPassword`,`calendarTypeName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public void a(bg stmt, ScheduleEntity value) {
            // Every nullable field follows the same pattern: the one-argument call at its index
            // when the value is null, the two-argument call with the value otherwise. The index
            // must always match the field's position in the column list.
            if (value.getDateDesc() == null) {
                stmt.a(1);
            } else {
                stmt.a(1, value.getDateDesc());
            }
            // uid is the only field bound without a null check, which matches the read side's use
            // of getLong.
            stmt.a(2, value.getUid());
            if (value.getCalendarId() == null) {
                stmt.a(3);
            } else {
                stmt.a(3, value.getCalendarId());
            }
            if (value.getRecurrenceId() == null) {
                stmt.a(4);
            } else {
                stmt.a(4, value.getRecurrenceId());
            }
            if (value.getBizId() == null) {
                stmt.a(5);
            } else {
                stmt.a(5, value.getBizId());
            }
            if (value.getSourceName() == null) {
                stmt.a(6);
            } else {
                stmt.a(6, value.getSourceName());
            }
            if (value.getOtherAttends() == null) {
                stmt.a(7);
            } else {
                stmt.a(7, value.getOtherAttends());
            }
            if (value.getSourceType() == null) {
                stmt.a(8);
            } else {
                stmt.a(8, value.getSourceType());
            }
            if (value.getLocation() == null) {
                stmt.a(9);
            } else {
                stmt.a(9, value.getLocation());
            }
            if (value.getSubject() == null) {
                stmt.a(10);
            } else {
                stmt.a(10, value.getSubject());
            }
            if (value.getOrganizer() == null) {
                stmt.a(11);
            } else {
                stmt.a(11, value.getOrganizer());
            }
            // Start and end timestamps are bound as strings, not numbers, and are read back as
            // strings. Any ordering or comparison on them is textual.
            if (value.getStartDateTimeStamp() == null) {
                stmt.a(12);
            } else {
                stmt.a(12, value.getStartDateTimeStamp());
            }
            if (value.getEndDateTimeStamp() == null) {
                stmt.a(13);
            } else {
                stmt.a(13, value.getEndDateTimeStamp());
            }
            if (value.getAttendNum() == null) {
                stmt.a(14);
            } else {
                // intValue() is reached only after the null check above, so a null count never
                // unboxes.
                stmt.a(14, value.getAttendNum().intValue());
            }
            if (value.getAcceptedNum() == null) {
                stmt.a(15);
            } else {
                stmt.a(15, value.getAcceptedNum().intValue());
            }
            if (value.getUnconfirmedNum() == null) {
                stmt.a(16);
            } else {
                stmt.a(16, value.getUnconfirmedNum().intValue());
            }
            final Integer _tmp;
            // The Boolean is written as 1 for true and 0 for false, and a null flag stays NULL, so
            // all three states survive a round trip. removeFlag, conflictFlag and loginAccountFlag
            // follow this same rule.
            _tmp = value.getRemoveFlag() == null ? null : (value.getRemoveFlag() ? 1 : 0);
            if (_tmp == null) {
                stmt.a(17);
            } else {
                stmt.a(17, _tmp.intValue());
            }
            final Integer _tmp_1;
            _tmp_1 = value.getConflictFlag() == null ? null : (value.getConflictFlag() ? 1 : 0);
            if (_tmp_1 == null) {
                stmt.a(18);
            } else {
                stmt.a(18, _tmp_1.intValue());
            }
            if (value.getConfirmStatus() == null) {
                stmt.a(19);
            } else {
                stmt.a(19, value.getConfirmStatus());
            }
            if (value.getMeetingStatus() == null) {
                stmt.a(20);
            } else {
                stmt.a(20, value.getMeetingStatus());
            }
            if (value.getDescription() == null) {
                stmt.a(21);
            } else {
                stmt.a(21, value.getDescription());
            }
            if (value.getRejectedNum() == null) {
                stmt.a(22);
            } else {
                stmt.a(22, value.getRejectedNum().intValue());
            }
            if (value.getMeetingTypeName() == null) {
                stmt.a(23);
            } else {
                stmt.a(23, value.getMeetingTypeName());
            }
            if (value.getCreatorUserId() == null) {
                stmt.a(24);
            } else {
                stmt.a(24, value.getCreatorUserId());
            }
            if (value.getCreatorUserName() == null) {
                stmt.a(25);
            } else {
                stmt.a(25, value.getCreatorUserName());
            }
            if (value.getCreatorUserPhone() == null) {
                stmt.a(26);
            } else {
                stmt.a(26, value.getCreatorUserPhone());
            }
            if (value.getCreatorUserAvatar() == null) {
                stmt.a(27);
            } else {
                stmt.a(27, value.getCreatorUserAvatar());
            }
            final Integer _tmp_2;
            _tmp_2 = value.getLoginAccountFlag() == null ? null : (value.getLoginAccountFlag() ? 1 : 0);
            if (_tmp_2 == null) {
                stmt.a(28);
            } else {
                stmt.a(28, _tmp_2.intValue());
            }
            if (value.getAgentType() == null) {
                stmt.a(29);
            } else {
                stmt.a(29, value.getAgentType());
            }
            if (value.getEventType() == null) {
                stmt.a(30);
            } else {
                stmt.a(30, value.getEventType());
            }
            if (value.getJoinPassword() == null) {
                stmt.a(31);
            } else {
                stmt.a(31, value.getJoinPassword());
            }
            if (value.getCalendarTypeName() == null) {
                stmt.a(32);
            } else {
                stmt.a(32, value.getCalendarTypeName());
            }
        }
    };
    // Binds only the two fields named in the WHERE clause, in that order: dateDesc at 1 and
    // calendarId at 2.
    this.deleteAdapter = new y<ScheduleEntity>(database) {
        @Override
        public String a() {
            // SQL equality never matches NULL. An entity whose dateDesc or calendarId is null
            // deletes nothing and raises no error. Only these two fields decide which rows go;
            // every other field of the entity is ignored.
            return "DELETE FROM `ScheduleEntity` WHERE `dateDesc` = ? AND `calendarId` = ?";
        }

        @Override
        public void a(bg stmt, ScheduleEntity value) {
            // Index 1 here is dateDesc and index 2 is calendarId. Swapping them would silently
            // match the wrong rows.
            if (value.getDateDesc() == null) {
                stmt.a(1);
            } else {
                stmt.a(1, value.getDateDesc());
            }
            if (value.getCalendarId() == null) {
                stmt.a(2);
            } else {
                stmt.a(2, value.getCalendarId());
            }
        }
    };
}

/**
 * Writes one entity and returns the adapter's result unchanged. A colliding row is replaced, not
 * merged.
 */
@Override
public long insertScheduleEntity(ScheduleEntity scheduleEntity) {
    database.h();
    // m() is reached only when the adapter call returns normally. j() runs in every case from the
    // finally block, so a throwing insert skips m(), still reaches j(), and then propagates to the
    // caller.
    database.i();
    try {
        long _result = insertAdapter.b(scheduleEntity);
        database.m();
        return _result;
    } finally {
        database.j();
    }
}

/**
 * Writes every entity in one pass and returns the adapter's list result unchanged.
 */
@Override
public List<Long> insertScheduleEntityList(List<ScheduleEntity> scheduleEntityList) {
    database.h();
    // The whole list goes through a single adapter call between i() and j(). If any element
    // throws, m() is skipped for all of them.
    database.i();
    try {
        List<Long> _result = insertAdapter.a(scheduleEntityList);
        database.m();
        return _result;
    } finally {
        database.j();
    }
}

/**
 * Removes rows matched by each entity's dateDesc and calendarId pair.
 */
@Override
public void deleteScheduleEntityList(List<ScheduleEntity> scheduleEntityList) {
    database.h();
    // Same ordering as the inserts: m() only after the adapter returns, j() always. No count of
    // deleted rows is returned to the caller.
    database.i();
    try {
        deleteAdapter.a(scheduleEntityList);
        database.m();
    } finally {
        database.j();
    }
}

/**
 * Returns at most one entity for the calendarId, or null when none matches.
 */
@Override
public ScheduleEntity getScheduleEntity(String calendarId) {
    // Because `calendarId = NULL` matches no row, a null argument always gives a null result, even
    // if rows with a NULL calendarId exist.
    final String _sql = "select * from ScheduleEntity where calendarId = ?";
    final al _statement = al.a(_sql, 1);
    int _argIndex = 1;
    if (calendarId == null) {
        _statement.a(_argIndex);
    } else {
        _statement.a(_argIndex, calendarId);
    }
    database.h();
    final Cursor _cursor = av.a(database, _statement, false, null);
    try {
        // Column indexes are resolved by name once per query, before any row is read, so the
        // per-row reads below do not repeat the lookup.
        final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
        final int _cursorIndexOfUid = au.b(_cursor, "uid");
        final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
        final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
        final int _cursorIndexOfLocation = au.b(_cursor, "location");
        final int _cursorIndexOfSubject = au.b(_cursor, "subject");
        final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = au.b(_cursor, "description");
        final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
        final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
        final ScheduleEntity _result;
        // Only the first row is used. The query has no ORDER BY, so when several rows share a
        // calendarId, which one is returned is not fixed.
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
            // uid has no isNull check and is read as a primitive long. The insert side binds it
            // unconditionally too, so it is expected never to be NULL.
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
            // Read as text to match how the timestamp was bound on insert.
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
                // Any nonzero stored integer reads back as true. A row holding 2 becomes true
                // here, and saving it again writes 1.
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
        return _result;
    } finally {
        // The cursor is closed and _statement.a() is called even when mapping a row throws.
        _cursor.close();
        _statement.a();
    }
}

/**
 * Returns up to the given number of rows, in no fixed order.
 */
@Override
public List<ScheduleEntity> getScheduleEntity(int id) {
    // The int argument caps the row count and is not matched against any column. 0 returns an
    // empty list, and a negative value such as -1 lifts the cap in SQLite and returns every row.
    // Without ORDER BY, which rows fill the cap is not fixed.
    final String _sql = "select * from ScheduleEntity limit ?";
    final al _statement = al.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, id);
    database.h();
    final Cursor _cursor = av.a(database, _statement, false, null);
    try {
        final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
        final int _cursorIndexOfUid = au.b(_cursor, "uid");
        final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
        final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
        final int _cursorIndexOfLocation = au.b(_cursor, "location");
        final int _cursorIndexOfSubject = au.b(_cursor, "subject");
        final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = au.b(_cursor, "description");
        final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
        final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
        // The list is presized to the cursor's row count. A query with no matches returns an empty
        // list, never null.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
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
            _result.add(_item);
        }
        return _result;
    } finally {
        _cursor.close();
        _statement.a();
    }
}

/**
 * Wraps the single-row lookup so it can be re-run. Unlike getScheduleEntity(String), the statement
 * is not released after the first read.
 */
@Override
public n<ScheduleEntity> getScheduleLiveData(String calendarId) {
    final String _sql = "select * from ScheduleEntity where calendarId = ?";
    final al _statement = al.a(_sql, 1);
    int _argIndex = 1;
    if (calendarId == null) {
        _statement.a(_argIndex);
    } else {
        _statement.a(_argIndex, calendarId);
    }
    // The argument is bound once, before the callable exists. Every later run queries the same
    // calendarId.
    return database.n().a(new String[]{"ScheduleEntity"}, false, new Callable<ScheduleEntity>() {
        // The query stays bound for every re-run and is released only when this callable is collected.
        @Override
        protected void finalize() {
            _statement.a();
        }

        @Override
        public ScheduleEntity call() throws Exception {
            // A fresh cursor is opened on every run and closed before returning. The bound
            // statement is left open across runs.
            final Cursor _cursor = av.a(database, _statement, false, null);
            try {
                final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
                final int _cursorIndexOfUid = au.b(_cursor, "uid");
                final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
                final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
                final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
                final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
                final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
                final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
                final int _cursorIndexOfLocation = au.b(_cursor, "location");
                final int _cursorIndexOfSubject = au.b(_cursor, "subject");
                final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
                final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
                final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
                final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
                final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
                final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
                final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
                final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
                final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
                final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
                final int _cursorIndexOfDescription = au.b(_cursor, "description");
                final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
                final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
                final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
                final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
                final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
                final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
                final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
                final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
                final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
                final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
                final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
                final ScheduleEntity _result;
                // Each run yields the first matching row or null. The no-row case returns null
                // rather than throwing.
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
                return _result;
            } finally {
                _cursor.close();
            }
        }
    });
}

/**
 * Fetches every row for one dateDesc. Rows with a NULL dateDesc are never returned.
 */
@Override
public List<ScheduleEntity> getScheduleList(String dateDesc) {
    final String _sql = "select * from ScheduleEntity where dateDesc = ?";
    // A null dateDesc binds to `= ?` and therefore matches no row, giving an empty list.
    final al _statement = al.a(_sql, 1);
    int _argIndex = 1;
    if (dateDesc == null) {
        _statement.a(_argIndex);
    } else {
        _statement.a(_argIndex, dateDesc);
    }
    database.h();
    final Cursor _cursor = av.a(database, _statement, false, null);
    try {
        final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
        final int _cursorIndexOfUid = au.b(_cursor, "uid");
        final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
        final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
        final int _cursorIndexOfLocation = au.b(_cursor, "location");
        final int _cursorIndexOfSubject = au.b(_cursor, "subject");
        final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = au.b(_cursor, "description");
        final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
        final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
        // Rows come back in cursor order. An empty match gives an empty list.
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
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
            _result.add(_item);
        }
        return _result;
    } finally {
        _cursor.close();
        _statement.a();
    }
}

/**
 * Fetches all rows whose calendarId is in the list, with one placeholder per element.
 */
@Override
public List<ScheduleEntity> getScheduleList(List<String> calendarIds) {
    StringBuilder _stringBuilder = ay.a();
    _stringBuilder.append("select * from ScheduleEntity where calendarId in (");
    // A null list throws here, before any query runs. An empty list yields `in ()`, which SQLite
    // accepts and which matches nothing, so the result is an empty list.
    final int _inputSize = calendarIds.size();
    ay.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One value is bound per list element. Three ids bind indexes 1, 2 and 3, and _argCount is 3.
    // The text built above and this count must agree with the number of binds in the loop.
    final int _argCount = 0 + _inputSize;
    final al _statement = al.a(_sql, _argCount);
    int _argIndex = 1;
    // Duplicate ids in the input do not duplicate rows. Each stored row appears at most once, in
    // cursor order rather than input order.
    for (String _item : calendarIds) {
        // A null element still takes its index so later values keep their positions, but it
        // matches no row because IN does not match NULL.
        if (_item == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, _item);
        }
        _argIndex++;
    }
    database.h();
    final Cursor _cursor = av.a(database, _statement, false, null);
    try {
        final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
        final int _cursorIndexOfUid = au.b(_cursor, "uid");
        final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
        final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
        final int _cursorIndexOfLocation = au.b(_cursor, "location");
        final int _cursorIndexOfSubject = au.b(_cursor, "subject");
        final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = au.b(_cursor, "description");
        final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
        final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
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
            _result.add(_item_1);
        }
        return _result;
    } finally {
        _cursor.close();
        _statement.a();
    }
}

/**
 * Fetches all rows whose dateDesc is in the list, with one placeholder per element.
 */
@Override
public List<ScheduleEntity> getScheduleLists(List<String> dateDesc) {
    StringBuilder _stringBuilder = ay.a();
    _stringBuilder.append("select * from ScheduleEntity where dateDesc in (");
    // A null list throws here. An empty list gives `in ()` and an empty result. SQLite caps how
    // many parameters one statement may bind, so a very long list fails when the statement is
    // prepared; it is not split into smaller queries.
    final int _inputSize = dateDesc.size();
    ay.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound value per date. Two dates bind indexes 1 and 2, and this count must match the loop
    // below.
    final int _argCount = 0 + _inputSize;
    final al _statement = al.a(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : dateDesc) {
        // A null date keeps its index slot but matches no row, and duplicate dates return each row
        // only once.
        if (_item == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, _item);
        }
        _argIndex++;
    }
    database.h();
    final Cursor _cursor = av.a(database, _statement, false, null);
    try {
        final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
        final int _cursorIndexOfUid = au.b(_cursor, "uid");
        final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
        final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
        final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
        final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
        final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
        final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
        final int _cursorIndexOfLocation = au.b(_cursor, "location");
        final int _cursorIndexOfSubject = au.b(_cursor, "subject");
        final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
        final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
        final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
        final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
        final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
        final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
        final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
        final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
        final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
        final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
        final int _cursorIndexOfDescription = au.b(_cursor, "description");
        final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
        final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
        final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
        final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
        final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
        final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
        final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
        final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
        final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
        final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
        final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
        final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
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
            _result.add(_item_1);
        }
        return _result;
    } finally {
        _cursor.close();
        _statement.a();
    }
}

/**
 * The re-runnable form of getScheduleEntity(int). The same unordered row cap applies on every run.
 */
@Override
public n<List<ScheduleEntity>> getScheduleEntityLiveData(int id) {
    final String _sql = "select * from ScheduleEntity limit ?";
    final al _statement = al.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, id);
    // The row cap is bound once here and reused by every run. The same caveats apply as in the
    // one-shot version: 0 gives an empty list, and a negative value returns all rows.
    return database.n().a(new String[]{"ScheduleEntity"}, false, new Callable<List<ScheduleEntity>>() {
        // The query stays bound for every re-run and is released only when this callable is collected.
        @Override
        protected void finalize() {
            _statement.a();
        }

        @Override
        public List<ScheduleEntity> call() throws Exception {
            // Every run re-reads the table from scratch with the same bound cap. The cursor is
            // closed per run, and the statement stays open for later runs.
            final Cursor _cursor = av.a(database, _statement, false, null);
            try {
                final int _cursorIndexOfDateDesc = au.b(_cursor, "dateDesc");
                final int _cursorIndexOfUid = au.b(_cursor, "uid");
                final int _cursorIndexOfCalendarId = au.b(_cursor, "calendarId");
                final int _cursorIndexOfRecurrenceId = au.b(_cursor, "recurrenceId");
                final int _cursorIndexOfBizId = au.b(_cursor, "bizId");
                final int _cursorIndexOfSourceName = au.b(_cursor, "sourceName");
                final int _cursorIndexOfOtherAttends = au.b(_cursor, "otherAttends");
                final int _cursorIndexOfSourceType = au.b(_cursor, "sourceType");
                final int _cursorIndexOfLocation = au.b(_cursor, "location");
                final int _cursorIndexOfSubject = au.b(_cursor, "subject");
                final int _cursorIndexOfOrganizer = au.b(_cursor, "organizer");
                final int _cursorIndexOfStartDateTimeStamp = au.b(_cursor, "startDateTimeStamp");
                final int _cursorIndexOfEndDateTimeStamp = au.b(_cursor, "endDateTimeStamp");
                final int _cursorIndexOfAttendNum = au.b(_cursor, "attendNum");
                final int _cursorIndexOfAcceptedNum = au.b(_cursor, "acceptedNum");
                final int _cursorIndexOfUnconfirmedNum = au.b(_cursor, "unconfirmedNum");
                final int _cursorIndexOfRemoveFlag = au.b(_cursor, "removeFlag");
                final int _cursorIndexOfConflictFlag = au.b(_cursor, "conflictFlag");
                final int _cursorIndexOfConfirmStatus = au.b(_cursor, "confirmStatus");
                final int _cursorIndexOfMeetingStatus = au.b(_cursor, "meetingStatus");
                final int _cursorIndexOfDescription = au.b(_cursor, "description");
                final int _cursorIndexOfRejectedNum = au.b(_cursor, "rejectedNum");
                final int _cursorIndexOfMeetingTypeName = au.b(_cursor, "meetingTypeName");
                final int _cursorIndexOfCreatorUserId = au.b(_cursor, "creatorUserId");
                final int _cursorIndexOfCreatorUserName = au.b(_cursor, "creatorUserName");
                final int _cursorIndexOfCreatorUserPhone = au.b(_cursor, "creatorUserPhone");
                final int _cursorIndexOfCreatorUserAvatar = au.b(_cursor, "creatorUserAvatar");
                final int _cursorIndexOfLoginAccountFlag = au.b(_cursor, "loginAccountFlag");
                final int _cursorIndexOfAgentType = au.b(_cursor, "agentType");
                final int _cursorIndexOfEventType = au.b(_cursor, "eventType");
                final int _cursorIndexOfJoinPassword = au.b(_cursor, "joinPassword");
                final int _cursorIndexOfCalendarTypeName = au.b(_cursor, "calendarTypeName");
                final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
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
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }
    });
}

/**
 * No converters are needed: every field is text, an int, a long, or a Boolean stored as 0 or 1,
 * and all of these are mapped inline above.
 */
public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
}
}
