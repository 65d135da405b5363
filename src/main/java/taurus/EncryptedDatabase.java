/*
 * Adapts a sqlcrypto SQLiteDatabase to the Database interface by forwarding each call unchanged.
 * Only compileStatement wraps its result, in an EncryptedStatement. Cursors from rawQuery are
 * returned as android.database.Cursor objects, so callers can treat both backends alike.
 */
package taurus;

import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public class EncryptedDatabase implements Database {
    private SQLiteDatabase database;

    public EncryptedDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public Statement compileStatement(String sql) {
        // A new EncryptedStatement is built on each call and must be closed by the caller.
        return new EncryptedStatement(database.compileStatement(sql));
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] args) {
        database.execSQL(sql, args);
    }
}
