/*
 * Puts a sqlcrypto-backed open helper behind the OpenHelper interface, in the same shape as
 * AndroidOpenHelper but using the crypto library's types. Each constructor casts the caller's
 * cursor factory, and in one case the error handler, to sqlcrypto types. It then builds a
 * CryptoOpenHelper that also receives the delegate kept here. Database accessors return new
 * EncryptedDatabase wrappers, DAO and connection-source lookups go to the helper, and lifecycle
 * callbacks are forwarded to delegate.
 */
package taurus;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;

public class EncryptedOpenHelper implements OpenHelper {
    private CryptoOpenHelper helper;
    private OpenHelper delegate;

    public EncryptedOpenHelper(Context context, String name, Database.CursorFactoryProvider f, int version, OpenHelper delegate) {
        this.delegate = delegate;
        // The cast targets sqlcrypto's CursorFactory, so passing a provider built for the platform
        // helper fails with ClassCastException.
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        helper = new CryptoOpenHelper(context, name, factory, version, delegate);
    }

    public EncryptedOpenHelper(Context context, String databaseName, Database.CursorFactoryProvider f, int version, DatabaseErrorHandlerProvider provider, OpenHelper delegate) {
        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        // The error handler must be sqlcrypto's DatabaseErrorHandler type. A null provider leaves
        // it null.
        DatabaseErrorHandler errorHandler = provider == null ? null : (DatabaseErrorHandler) provider.getErrorHandler();
        helper = new CryptoOpenHelper(context, databaseName, factory, version, errorHandler, delegate);
    }

    public EncryptedOpenHelper(Context context, String databaseName, Database.CursorFactoryProvider f, int version, InputStream stream, OpenHelper delegate) {
        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        helper = new CryptoOpenHelper(context, databaseName, factory, version, stream, delegate);
    }

    public EncryptedOpenHelper(Context context, String databaseName, Database.CursorFactoryProvider f, int version, File file, OpenHelper delegate) {
        this.delegate = delegate;
        SQLiteDatabase.CursorFactory factory = f == null ? null : (SQLiteDatabase.CursorFactory) f.getCursorFactory();
        helper = new CryptoOpenHelper(context, databaseName, factory, version, file, delegate);
    }


    @Override
    public Object getReal() {
        // Returns the CryptoOpenHelper itself for callers that need sqlcrypto-specific calls.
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
        // A fresh EncryptedDatabase wrapper is made each call around the handle the helper
        // returns.
        return new EncryptedDatabase(helper.getWritableDatabase());
    }

    @Override
    public Database getReadableDatabase() {
        return new EncryptedDatabase(helper.getReadableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }

    @Override
    public void setPassword(String password) {
        // The password reaches CryptoOpenHelper here, unlike AndroidOpenHelper, whose setPassword
        // only logs a warning.
        helper.setPassword(password);
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        return helper.getDaoFor(clazz);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return helper.getOrmConnectionSource();
    }

    @Override
    public void onConfigure(Database db) {
        // Forwards to delegate. A null delegate given at construction makes this and the other
        // callbacks throw NullPointerException.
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
