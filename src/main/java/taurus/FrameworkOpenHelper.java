/*
 * Adapts the platform SQLiteOpenHelper to the DatabaseOpenHelper interface. The outer class builds
 * the inner OpenHelper lazily under a lock, putting the file in the no-backup directory when asked
 * on API 23 and up. It also applies any write-ahead setting made before the helper existed.
 * OpenHelper forwards each lifecycle hook to the Callback with the database wrapped in a
 * FrameworkDatabase. That wrapper is cached in a one-slot array shared with the corruption
 * handler. After an upgrade or downgrade it closes and reopens, so callers get a connection opened
 * after migration.
 */
package taurus;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;

class FrameworkOpenHelper implements DatabaseOpenHelper {
    private final Context context;
    private final String name;
    private final DatabaseOpenHelper.Callback callback;
    /**
     * Guards both the lazy creation of openHelper and writeAheadEnabled.
     */
    private final Object lock;
    private final boolean noBackupDir;
    private OpenHelper openHelper;
    /**
     * Remembers the write-ahead choice so getOpenHelper can apply it to a helper created later.
     */
    private boolean writeAheadEnabled;

    FrameworkOpenHelper(Context context, String name, DatabaseOpenHelper.Callback callback, boolean noBackupDir) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.noBackupDir = noBackupDir;
        this.lock = new Object();
    }

    private OpenHelper getOpenHelper() {
        synchronized (this.lock) {
            if (this.openHelper == null) {
                // This one-slot holder is shared by the new OpenHelper and its corruption handler,
                // so both reuse the same wrapper.
                FrameworkDatabase[] dbRef = new FrameworkDatabase[1];
                // A null name, which SQLiteOpenHelper treats as an in-memory database, and older
                // API levels keep the plain name in the default database directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.name != null && this.noBackupDir) {
                    File noBackupFilesDir = SqliteCompat.FileDirs.getNoBackupFilesDir(this.context);
                    File databaseFile = new File(noBackupFilesDir, this.name);
                    this.openHelper = new OpenHelper(this.context, databaseFile.getAbsolutePath(), dbRef, this.callback);
                } else {
                    this.openHelper = new OpenHelper(this.context, this.name, dbRef, this.callback);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    SqliteCompat.OpenHelperCompat.setWriteAheadLoggingEnabled(this.openHelper, this.writeAheadEnabled);
                }
            }

            return this.openHelper;
        }
    }

    @Override
    public String getDatabaseName() {
        return this.name;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this.lock) {
            // Before the helper exists the value is only stored, and getOpenHelper applies it on
            // creation.
            if (this.openHelper != null) {
                SqliteCompat.OpenHelperCompat.setWriteAheadLoggingEnabled(this.openHelper, enabled);
            }

            this.writeAheadEnabled = enabled;
        }
    }

    @Override
    public SqlDatabase getWritableDatabase() {
        return this.getOpenHelper().getWritable();
    }

    @Override
    public SqlDatabase getReadableDatabase() {
        return this.getOpenHelper().getReadable();
    }

    @Override
    public void close() {
        // Calling close before any other method still builds the helper, though the constructor
        // opens no database.
        this.getOpenHelper().close();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final FrameworkDatabase[] holders;
        final DatabaseOpenHelper.Callback callback;
        private boolean upgraded;

        OpenHelper(final Context context, final String name, final FrameworkDatabase[] dbRef, final DatabaseOpenHelper.Callback callback) {
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    // The handler wraps the corrupt database through the shared holder, reusing
                    // the cached wrapper when it delegates to the same object.
                    callback.onCorruption(OpenHelper.getHolder(dbRef, dbObj));
                }
            });
            this.callback = callback;
            this.holders = dbRef;
        }

        /**
         * The upgraded flag is cleared first. If onUpgrade or onDowngrade ran during this open,
         * onOpen was skipped, so the helper closes and opens again. The second open finds the
         * version current, which ends the recursion.
         */
        synchronized SqlDatabase getWritable() {
            this.upgraded = false;
            SQLiteDatabase db = super.getWritableDatabase();
            if (this.upgraded) {
                this.close();
                return this.getWritable();
            } else {
                return this.wrap(db);
            }
        }

        synchronized SqlDatabase getReadable() {
            this.upgraded = false;
            SQLiteDatabase db = super.getReadableDatabase();
            if (this.upgraded) {
                this.close();
                return this.getReadable();
            } else {
                return this.wrap(db);
            }
        }

        FrameworkDatabase wrap(SQLiteDatabase sqLiteDatabase) {
            return getHolder(this.holders, sqLiteDatabase);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            this.callback.onCreate(this.wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.upgraded = true;
            this.callback.onUpgrade(this.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            this.callback.onConfigure(this.wrap(db));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.upgraded = true;
            this.callback.onDowngrade(this.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Skipped on an open that migrated; the reopen in getWritable or getReadable then
            // delivers onOpen to the callback.
            if (!this.upgraded) {
                this.callback.onOpen(this.wrap(db));
            }

        }

        @Override
        public synchronized void close() {
            super.close();
            // Clears the cached wrapper so the next open wraps its new connection.
            this.holders[0] = null;
        }

        /**
         * Returns the cached wrapper when it delegates to db, otherwise replaces it. After a
         * reopen, the new SQLiteDatabase does not match and gets a fresh FrameworkDatabase.
         */
        static FrameworkDatabase getHolder(FrameworkDatabase[] refHolder, SQLiteDatabase db) {
            FrameworkDatabase dbRef = refHolder[0];
            if (dbRef == null || !dbRef.isDelegate(db)) {
                refHolder[0] = new FrameworkDatabase(db);
            }

            return refHolder[0];
        }
    }
}
