package taurus;

/**
 * Opens one SQLite database and hands it out as a SqlDatabase; the Callback is told when the
 * database is configured, created, upgraded, downgraded, opened or found corrupt.
 */
interface DatabaseOpenHelper {

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    SqlDatabase getWritableDatabase();

    SqlDatabase getReadableDatabase();

    void close();

    /** What a helper's owner does with the database; version is the schema version wanted. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public void onConfigure(SqlDatabase db) {
        }

        public abstract void onCreate(SqlDatabase db);

        public abstract void onUpgrade(SqlDatabase db, int oldVersion, int newVersion);

        /** A database newer than this code knows is not opened. */
        public void onDowngrade(SqlDatabase db, int oldVersion, int newVersion) {
            throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                    + oldVersion + " to " + newVersion);
        }

        public void onOpen(SqlDatabase db) {
        }

        /**
         * A corrupt database file is deleted, so the next open starts a new one; an in-memory
         * database has no file.
         */
        public void onCorruption(SqlDatabase db) {
            String path = db.getPath();
            if (db.isOpen()) {
                try {
                    db.close();
                } catch (Exception ignored) {
                    // Deleted below whether or not it closed.
                }
            }
            if (path != null && !":memory:".equalsIgnoreCase(path.trim())) {
                android.database.sqlite.SQLiteDatabase.deleteDatabase(new java.io.File(path));
            }
        }
    }
}
