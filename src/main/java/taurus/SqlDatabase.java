package taurus;

import android.database.Cursor;

/**
 * An open SQLite database as the DatabaseOpenHelper callbacks see it.
 */
interface SqlDatabase {

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    Cursor query(String sql, Object[] bindArgs);

    int getVersion();

    String getPath();

    boolean isOpen();

    void close();
}
