package taurus;

/**
 * Tells whether the encrypted database engine (sqlcrypto) can be used on this device, so the
 * adaptive ORM helper picks it over plain Android SQLite.
 */
public class SecureDatabaseSupport {
    private static Boolean sSupported;

    public static synchronized boolean isSupported() {
        if (sSupported == null) {
            try {
                Class.forName("com.alibaba.sqlcrypto.sqlite.SQLiteDatabase");
                sSupported = true;
            } catch (Throwable e) {
                sSupported = false;
            }
        }
        return sSupported;
    }
}
