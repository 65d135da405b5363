/*
 * Reads and writes a user's security row in the tbusersecurity table through the inherited
 * database manager. queryByUid maps the first row found for a uid into an entry, and save writes
 * an entry inside a transaction using a replace statement.
 */
package taurus;

import android.database.Cursor;

import com.alibaba.android.dingtalk.navigator.pwd.UserSecurityEntry;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

import java.util.concurrent.atomic.AtomicInteger;

public class UserSecurityDataSource extends AbsDataSource implements UserSecurityDao {
    public UserSecurityEntry queryByUid(long uid) {
        // A uid of 0 or less never matches, so no query runs.
        if (uid <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = this.mDBManager.query(getDatabaseName(), UserSecurityEntry.class, "tbusersecurity", UserSecurityEntry.getColumnNames(UserSecurityEntry.class), "uid = ? ", new String[]{String.valueOf(uid)}, null, null);
            // Only the first matching row is used; a null cursor, no rows or any exception yields
            // null, and the finally block closes the cursor on every path.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            UserSecurityEntry userSecurityEntry = new UserSecurityEntry();
            userSecurityEntry.fillWithCursor(cursor);
            return userSecurityEntry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int save(final UserSecurityEntry userSecurityEntry) {
        if (userSecurityEntry == null) {
            return 0;
        }
        // The counter is an AtomicInteger because the transaction Runnable cannot assign to a
        // local variable; the method returns whatever the counter holds when execInTransaction
        // returns, which is 1 after a successful execute and 0 after a caught exception.
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        this.mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            public void run() {
                SQLiteStatement statement = null;
                try {
                    // A replace statement overwrites any row that clashes on a unique key instead
                    // of failing.
                    statement = UserSecurityDataSource.this.mDBManager.compileStatement(UserSecurityDataSource.this.getDatabaseName(), UserSecurityEntry.class, DatabaseUtils.getReplaceStatement(UserSecurityEntry.class, "tbusersecurity"));
                    userSecurityEntry.bindArgs(statement);
                    statement.execute();
                    statement.clearBindings();
                    atomicInteger.incrementAndGet();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UserSecurityDataSource.this.closeSQLiteStatement(statement);
                }
            }
        }, null);
        return atomicInteger.intValue();
    }
}
