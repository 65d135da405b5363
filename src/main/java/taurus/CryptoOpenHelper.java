/*
 * Hands each open callback's database to the delegate OpenHelper wrapped in EncryptedDatabase, and
 * keeps one lazily built ORM connection source over the platform database. That source is made by
 * onCreate, onUpgrade or getOrmConnectionSource, whichever runs first, under the helper's monitor.
 * It is dropped on close so that a later open builds a new one. The config-loading constructors
 * load table configs through AndroidOpenHelperDelegate while the helper is being built, before
 * getDaoFor can be called.
 */
package taurus;

import android.content.Context;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * The sqlcrypto open helper behind EncryptedOpenHelper: it gives ORM DAOs over the opened
 * database and passes the open callbacks on to the OpenHelper it was made for, with the handle
 * wrapped in EncryptedDatabase. A config stream or file holds ORM table configs to load before
 * any DAO is made.
 */
class CryptoOpenHelper extends SQLiteOpenHelper {
    private final OpenHelper delegate;
    /**
     * Shared by every DAO from getDaoFor; null until first needed and again after close; read and
     * written only while holding this object's monitor.
     */
    private ConnectionSource connectionSource;

    CryptoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                     OpenHelper delegate) {
        super(context, name, factory, version);
        this.delegate = delegate;
    }

    CryptoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                     DatabaseErrorHandler errorHandler, OpenHelper delegate) {
        super(context, name, factory, version, errorHandler);
        this.delegate = delegate;
    }

    CryptoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                     InputStream configStream, OpenHelper delegate) {
        this(context, name, factory, version, delegate);
        // Runs after the base constructor, so the table configs are in place before any DAO
        // exists.
        AndroidOpenHelperDelegate.loadConfigs(configStream);
    }

    CryptoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                     File configFile, OpenHelper delegate) {
        this(context, name, factory, version, delegate);
        try {
            AndroidOpenHelperDelegate.loadConfigs(new FileInputStream(configFile));
        } catch (IOException e) {
            // A config file that cannot be opened makes construction fail with an unchecked
            // exception rather than leaving the helper without configs.
            throw new IllegalStateException("Could not open config file " + configFile, e);
        }
    }

    /** The connection source over db, made on first use (from the callbacks, or on demand). */
    private synchronized ConnectionSource connectionSourceOf(SQLiteDatabase db) {
        if (connectionSource == null) {
            connectionSource = new AndroidConnectionSource(db.getPlatformDatabase());
        }
        return connectionSource;
    }

    /**
     * The first check returns an existing source without touching the database. Otherwise
     * getWritableDatabase may itself run onCreate or onUpgrade, which fill the field, and
     * connectionSourceOf then returns that same source.
     */
    ConnectionSource getOrmConnectionSource() {
        synchronized (this) {
            if (connectionSource != null) {
                return connectionSource;
            }
        }
        return connectionSourceOf(getWritableDatabase());
    }

    <D extends Dao<T, ?>, T> D getDaoFor(Class<T> clazz) {
        try {
            // DaoManager makes the DAO over the shared source; its SQLException is rethrown
            // unchecked, so callers need no checked handling.
            return DaoManager.createDao(getOrmConnectionSource(), clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create DAO for " + clazz, e);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        delegate.onConfigure(new EncryptedDatabase(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(new EncryptedDatabase(db), connectionSourceOf(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(new EncryptedDatabase(db), connectionSourceOf(db), oldVersion, newVersion);
    }

    /**
     * Only onCreate and onUpgrade also get the connection source; configure, downgrade and open
     * get just the wrapped database.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(new EncryptedDatabase(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(new EncryptedDatabase(db));
    }

    @Override
    public synchronized void close() {
        // The database is closed first, then the source is released and cleared so the next use
        // builds one over the reopened database.
        super.close();
        if (connectionSource != null) {
            connectionSource.closeQuietly();
            connectionSource = null;
        }
    }
}
