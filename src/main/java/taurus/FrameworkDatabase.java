/*
 * Adapts a platform SQLiteDatabase to the SqlDatabase interface. Every call goes straight to the
 * wrapped connection, except query, which first turns its bind arguments into strings for
 * rawQuery.
 */
package taurus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SqlDatabase over the platform's SQLiteDatabase. Bind arguments of queries are passed as text.
 */
class FrameworkDatabase implements SqlDatabase {
    private final SQLiteDatabase delegate;

    FrameworkDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    /** Whether this wraps exactly that connection. */
    boolean isDelegate(SQLiteDatabase db) {
        // Compares references, not paths, so a second connection opened on the same file does not
        // match.
        return delegate == db;
    }

    @Override
    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    @Override
    public Cursor query(String sql, Object[] bindArgs) {
        // Each non-null argument becomes its String.valueOf text, so the Integer 5 is bound as
        // "5". A null element stays null, and a null array leaves args null, so rawQuery gets no
        // arguments.
        String[] args = null;
        if (bindArgs != null) {
            args = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
            }
        }
        return delegate.rawQuery(sql, args);
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
