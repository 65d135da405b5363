/*
 * Bridges Android's SQLite open lifecycle to an OpenHelper and ORMLite. Each callback wraps the
 * raw database in a new AndroidDatabase, and the create and upgrade callbacks also hand over the
 * single connection source built on this helper. DAOs come from DaoManager over that same source.
 * Table configs read from a stream or file go into DaoManager's cache, so they apply to DAOs
 * created afterwards. close shuts the helper first and then the connection source.
 */
package taurus;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfigLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The plain Android SQLiteOpenHelper behind AndroidOpenHelper: it gives ORM DAOs over its own
 * connection source and passes the open callbacks on to the OpenHelper it was made for, with the
 * handle wrapped in AndroidDatabase. A config stream or file holds ORM table configs to load
 * before any DAO is made.
 */
class AndroidOpenHelperDelegate extends SQLiteOpenHelper {
    private final OpenHelper delegate;
    /**
     * The source is built on this helper, so ORM queries run on the databases this helper opens.
     */
    private final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    AndroidOpenHelperDelegate(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              OpenHelper delegate) {
        super(context, name, factory, version);
        this.delegate = delegate;
    }

    AndroidOpenHelperDelegate(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              DatabaseErrorHandler errorHandler, OpenHelper delegate) {
        super(context, name, factory, version, errorHandler);
        this.delegate = delegate;
    }

    AndroidOpenHelperDelegate(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              InputStream configStream, OpenHelper delegate) {
        this(context, name, factory, version, delegate);
        loadConfigs(configStream);
    }

    AndroidOpenHelperDelegate(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              File configFile, OpenHelper delegate) {
        this(context, name, factory, version, delegate);
        try {
            // A missing or unreadable file stops construction with an unchecked exception instead
            // of the checked IOException.
            loadConfigs(new FileInputStream(configFile));
        } catch (IOException e) {
            throw new IllegalStateException("Could not open config file " + configFile, e);
        }
    }

    static void loadConfigs(InputStream stream) {
        // A null stream means there are no configs to load and nothing to close.
        if (stream == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 4096);
            // DaoManager's config cache is static, so configs loaded here also affect DAOs that
            // any other connection source creates later for those classes.
            DaoManager.addCachedDatabaseConfigs(DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader));
        } catch (SQLException e) {
            throw new IllegalStateException("Could not load object config file", e);
        } finally {
            try {
                // The stream is closed whether or not parsing failed, and a close error is dropped
                // so it cannot hide the SQL error.
                stream.close();
            } catch (IOException ignored) {
                // closing a config stream that was read to the end
            }
        }
    }

    <D extends Dao<T, ?>, T> D getDaoFor(Class<T> clazz) {
        try {
            // DaoManager caches DAOs by connection source and class, so repeated calls for one
            // class return the same DAO.
            return DaoManager.createDao(connectionSource, clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create DAO for " + clazz, e);
        }
    }

    ConnectionSource getOrmConnectionSource() {
        return connectionSource;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        delegate.onConfigure(new AndroidDatabase(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only create and upgrade get the connection source, which lets the OpenHelper build
        // tables with ORM tools; the other callbacks get only the wrapped database.
        delegate.onCreate(new AndroidDatabase(db), connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(new AndroidDatabase(db), connectionSource, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(new AndroidDatabase(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(new AndroidDatabase(db));
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
