package taurus;

import android.database.Cursor;

/**
 * A database handle that OpenHelper hands out: plain Android SQLite (AndroidDatabase) or the
 * encrypted one (EncryptedDatabase) behind the same calls.
 */
public interface Database {

    /**
     * Supplies the cursor factory of the engine in use (android.database.sqlite or sqlcrypto).
     */
    interface CursorFactoryProvider {
        Object getCursorFactory();
    }

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    Statement compileStatement(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSql(String sql);

    void execSqlWithArgs(String sql, Object[] args);
}
