/*
 * Keeps platform calls that need a newer API level in nested holder classes, each marked with that
 * level so lint allows it; callers must check the device's level before calling.
 */
package taurus;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Platform calls that exist only from some API level on, for the database helpers.
 */
final class SqliteCompat {

    private SqliteCompat() {
    }

    static final class FileDirs {
        private FileDirs() {
        }

        @TargetApi(21)
        static File getNoBackupFilesDir(Context context) {
            // Files in this directory are left out of automatic backup.
            return context.getNoBackupFilesDir();
        }
    }

    static final class OpenHelperCompat {
        private OpenHelperCompat() {
        }

        @TargetApi(16)
        static void setWriteAheadLoggingEnabled(SQLiteOpenHelper helper, boolean enabled) {
            helper.setWriteAheadLoggingEnabled(enabled);
        }
    }
}
