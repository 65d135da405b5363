/*
 * Opens one shared SQLite database for the statistics SDK and defines its three tables: single
 * events, counted events and exception records. getInstance builds the helper on first use from
 * the context in StatState.config, so it may only be called once a config with a context is set;
 * every caller then shares that one helper.
 */
package taurus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics SDK's database: stored general events, per-day event counts and crash records,
 * kept until they are sent. Opened with the context of the SDK's config.
 */
public final class StatDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "support_stat.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already hold an older
     * database.
     */
    private static final int DB_VERSION = 1;

    /**
     * volatile so that a thread seeing a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile StatDbHelper instance;

    private StatDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static StatDbHelper getInstance() {
        if (instance == null) {
            synchronized (StatDbHelper.class) {
                if (instance == null) {
                    Context context = StatState.config == null ? null : StatState.config.getContext();
                    if (context == null) {
                        throw new IllegalStateException("StatConfig with a context must be set before the database is used");
                    }
                    // The application context is kept when there is one, so the shared helper
                    // holds no shorter-lived context such as an Activity.
                    instance = new StatDbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run these same statements again on a database that already
        // has the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event_general (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_name TEXT, event_time INTEGER, event_params TEXT, session_id TEXT, event_logic_id TEXT, "
                + "created INTEGER, updated INTEGER, app_version TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event_count (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_name TEXT, event_time INTEGER, event_count INTEGER, "
                + "created INTEGER, updated INTEGER, app_version TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_exception (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "exception_key TEXT, exception_count INTEGER, exception_stack TEXT, exception_extend TEXT, "
                + "exception_first_time INTEGER, exception_current_time INTEGER, app_version TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only missing tables get created here; an existing table keeps its old columns, so a
        // column added to a statement above never reaches an upgraded database.
        onCreate(db);
    }
}
