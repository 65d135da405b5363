package taurus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a named key-value store with a version, the way SQLiteOpenHelper opens a database: the
 * first open calls onCreate, a stored version that differs calls onUpgrade or onDowngrade, and the
 * new version is stored afterwards.
 */
public abstract class KeyValueDbHelper {

    /** The mode the store's file is opened with. */
    protected static final int defaultOptions = Context.MODE_PRIVATE;

    private static final String KEY_VERSION = "__kv_db_version";

    protected final Context context;
    private final String name;
    private final int version;
    private final int options;
    private KeyValueDatabase database;

    public KeyValueDbHelper(Context context, String name, int version, int options) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.options = options;
    }

    public synchronized KeyValueDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        SharedPreferences preferences = context.getSharedPreferences(name, options);
        database = new KeyValueDatabase(preferences);
        int oldVersion = preferences.getInt(KEY_VERSION, 0);
        if (oldVersion != version) {
            if (oldVersion == 0) {
                onCreate(database);
            } else if (oldVersion < version) {
                onUpgrade(database, oldVersion, version);
            } else {
                onDowngrade(database, oldVersion, version);
            }
            preferences.edit().putInt(KEY_VERSION, version).commit();
        }
        return database;
    }

    public abstract void onCreate(KeyValueDatabase database);

    public abstract void onUpgrade(KeyValueDatabase database, int oldVersion, int newVersion);

    public abstract void onDowngrade(KeyValueDatabase database, int oldVersion, int newVersion);
}
