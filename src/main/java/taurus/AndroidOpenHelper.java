/*
 * Puts an unencrypted platform SQLite open helper behind the OpenHelper interface. Each
 * constructor casts the caller's cursor factory, and in one case the error handler, to platform
 * types. It then builds an AndroidOpenHelperDelegate that receives the same delegate OpenHelper
 * this class keeps. Database accessors wrap the helper's handles in a new AndroidDatabase on each
 * call. DAO and connection-source lookups go to the helper, and the lifecycle callbacks
 * onConfigure through onOpen are forwarded to delegate.
 */
package taurus;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.InputStream;

public class AndroidOpenHelper implements OpenHelper {
    private AndroidOpenHelperDelegate helper;
    /**
     * Receives every lifecycle callback. A null value here makes those callbacks throw
     * NullPointerException.
     */
    private OpenHelper delegate;

    public AndroidOpenHelper(Context context,
                             String databaseName, Database.CursorFactoryProvider f, int version, OpenHelper delegate) {

        this.delegate = delegate;
        // A null provider leaves the factory null. A provider whose object is not a platform
        // CursorFactory fails here with ClassCastException before any helper exists.
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        helper = new AndroidOpenHelperDelegate(context, databaseName, factory, version, delegate);
    }

    public AndroidOpenHelper(Context context,
                             String databaseName, Database.CursorFactoryProvider f, int version,
                             DatabaseErrorHandlerProvider provider, OpenHelper delegate) {

        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        // The same null and cast rules apply to the error handler: it must be a platform
        // DatabaseErrorHandler.
        DatabaseErrorHandler errorHandler = provider == null ? null : (DatabaseErrorHandler) provider.getErrorHandler();
        helper = new AndroidOpenHelperDelegate(context, databaseName, factory, version, errorHandler, delegate);
    }

    public AndroidOpenHelper(Context context, String databaseName, Database.CursorFactoryProvider f, int version, InputStream stream, OpenHelper delegate) {
        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        // The stream is handed on untouched. How it is read and when it is closed are decided by
        // AndroidOpenHelperDelegate.
        helper = new AndroidOpenHelperDelegate(context, databaseName, factory, version, stream, delegate);
    }

    public AndroidOpenHelper(Context context, String databaseName, Database.CursorFactoryProvider f, int version, File file, OpenHelper delegate) {
        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        helper = new AndroidOpenHelperDelegate(context, databaseName, factory, version, file, delegate);
    }

    @Override
    public Object getReal() {
        // Returns the AndroidOpenHelperDelegate itself, not a Database, so code needing
        // platform-only calls must cast it.
        return helper;
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public Database getWritableDatabase() {
        // Each call makes a distinct AndroidDatabase wrapper around whatever the helper returns.
        // Compare the underlying databases, not the wrappers.
        return new AndroidDatabase(helper.getWritableDatabase());
    }

    @Override
    public Database getReadableDatabase() {
        return new AndroidDatabase(helper.getReadableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }

    @Override
    public void setPassword(String password) {
        // Encryption is unsupported on this path: the password is ignored and only a warning is
        // logged, so the file stays unencrypted.
        LoggerFactory.getTraceLogger().warn("AndroidOrmLiteSqliteOpenHelperWrapper","can not encrypt android sqlite!!");
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        // The DAO comes from the helper's ORMLite setup, and its type is unchecked against D at
        // this call.
        return helper.getDaoFor(clazz);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return helper.getOrmConnectionSource();
    }

    @Override
    public void onConfigure(Database db) {
        // Straight pass-through: the hook receives the already wrapped Database, not a raw
        // SQLiteDatabase.
        delegate.onConfigure(db);
    }

    @Override
    public void onCreate(Database db, ConnectionSource connectionSource) {
        delegate.onCreate(db,connectionSource);
    }

    @Override
    public void onUpgrade(Database db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        delegate.onUpgrade(db,connectionSource,oldVersion,newVersion);
    }

    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {
        delegate.onDowngrade(db,oldVersion, newVersion);
    }

    @Override
    public void onOpen(Database db) {
        delegate.onOpen(db);
    }

}
