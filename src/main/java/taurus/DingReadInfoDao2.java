/*
 * Room data access for DingReadInfoPO rows. insertAll upserts a batch in one transaction and
 * returns one row id per input. The two queries page through rows by dingId taken as a number,
 * largest first: queryByLimit returns the first page, and queryByCidAndLimit returns the next page
 * below a given dingId. Passing the smallest dingId of the previous page therefore continues the
 * listing. Both reads map each cursor row onto a new DingReadInfoPO through its setters and
 * release the cursor and statement in finally.
 */
package taurus;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.taurus.android.database.ding.model.DingReadInfoPO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DingReadInfoDao2 implements DingReadInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DingReadInfoPO> __insertionAdapterOfDingReadInfoPO;

    public DingReadInfoDao2(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDingReadInfoPO = new EntityInsertionAdapter<DingReadInfoPO>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an insert that conflicts on a unique column replaces the old
                // row, so inserting a PO again overwrites its earlier readInfo instead of failing.
                return "INSERT OR REPLACE INTO `DingReadInfoPO` (`dingId`,`sourceId`,`readInfo`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final DingReadInfoPO value) {
                if (value.getDingId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDingId());
                }
                if (value.getSourceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSourceId());
                }
                if (value.getReadInfo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReadInfo());
                }
            }
        };
    }

    @Override
    public List<Long> insertAll(final List<DingReadInfoPO> dingInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Row ids come back in the same order as dingInfo. An empty input writes nothing and
            // yields an empty list.
            List<Long> _result = this.__insertionAdapterOfDingReadInfoPO.insertAndReturnIdsList(dingInfo);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DingReadInfoPO> queryByLimit(final int limit) {
        // dingId is text but is sorted after a cast to integer. For example, "9" and "10" come
        // back as 10 then 9, whereas a descending text sort would put "9" first.
        final String _sql = "select * from DingReadInfoPO order by cast(dingId as integer) desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite treats a negative LIMIT as no limit, so a negative value returns every row.
        _statement.bindLong(_argIndex, limit);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDingId = CursorUtil.getColumnIndexOrThrow(_cursor, "dingId");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
            // Pre-sized to the row count. No rows gives an empty list, not null.
            final List<DingReadInfoPO> _result = new ArrayList<DingReadInfoPO>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DingReadInfoPO _item;
                _item = new DingReadInfoPO();
                final String _tmpDingId;
                if (_cursor.isNull(_cursorIndexOfDingId)) {
                    _tmpDingId = null;
                } else {
                    _tmpDingId = _cursor.getString(_cursorIndexOfDingId);
                }
                _item.setDingId(_tmpDingId);
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                _item.setSourceId(_tmpSourceId);
                final String _tmpReadInfo;
                if (_cursor.isNull(_cursorIndexOfReadInfo)) {
                    _tmpReadInfo = null;
                } else {
                    _tmpReadInfo = _cursor.getString(_cursorIndexOfReadInfo);
                }
                _item.setReadInfo(_tmpReadInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DingReadInfoPO> queryByCidAndLimit(final String startCid, final int limit) {
        // Keyset paging: only rows whose numeric dingId is strictly below startCid qualify. With
        // startCid "100" and limit 20, the result is the 20 highest dingIds under 100. A null
        // startCid makes the comparison NULL, so no row matches.
        final String _sql = "select * from DingReadInfoPO where cast(dingId as integer) < cast(? as integer) order by cast(dingId as integer) desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (startCid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, startCid);
        }
        _argIndex = 2;
        // limit is bound second because it fills the second placeholder, after the startCid
        // comparison.
        _statement.bindLong(_argIndex, limit);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDingId = CursorUtil.getColumnIndexOrThrow(_cursor, "dingId");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
            final List<DingReadInfoPO> _result = new ArrayList<DingReadInfoPO>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DingReadInfoPO _item;
                _item = new DingReadInfoPO();
                final String _tmpDingId;
                if (_cursor.isNull(_cursorIndexOfDingId)) {
                    _tmpDingId = null;
                } else {
                    _tmpDingId = _cursor.getString(_cursorIndexOfDingId);
                }
                _item.setDingId(_tmpDingId);
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                _item.setSourceId(_tmpSourceId);
                final String _tmpReadInfo;
                if (_cursor.isNull(_cursorIndexOfReadInfo)) {
                    _tmpReadInfo = null;
                } else {
                    _tmpReadInfo = _cursor.getString(_cursorIndexOfReadInfo);
                }
                _item.setReadInfo(_tmpReadInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled statement is released only after the cursor is closed, whether or not
            // mapping succeeded.
            _statement.release();
        }
    }

    public static List<Class<?>> getRoomTypes() {
        return Collections.<Class<?>>emptyList();
    }
}
