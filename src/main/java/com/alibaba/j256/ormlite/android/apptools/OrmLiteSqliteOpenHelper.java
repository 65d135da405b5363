/*
 * Wraps one of two database open-helper implementations and forwards every OpenHelper call to it.
 * Each constructor hands its arguments to init, which turns the requested mode into a concrete
 * choice and builds the delegate once. The delegate and the resolved mode are the only state.
 * Database, DAO, connection-source and password calls forward to that delegate, while the
 * lifecycle callbacks at the end are empty hooks for subclasses to override.
 */
package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.InputStream;

import taurus.AndroidOpenHelper;
import taurus.Database;
import taurus.EncryptedOpenHelper;
import taurus.ErrorHandlerProvider;
import taurus.OpenHelper;
import taurus.SecureDatabaseSupport;

/**
 * Open helper that delegates to either an encrypted or a plain Android implementation, chosen by the mode.
 */
public class OrmLiteSqliteOpenHelper implements OpenHelper {
    /**
     * Mode values accepted by the constructors: 0 decides at construction time, 1 builds an
     * EncryptedOpenHelper and 2 builds an AndroidOpenHelper.
     */
    public static final int MODE_ADAPTIVE = 0;
    public static final int MODE_FORCE_ALIBABA = 1;
    public static final int MODE_FORCE_ANDROID = 2;
    public static final String TAG = "OrmLiteSqliteOpenHelper";
    /**
     * Delegate built once in init and never reassigned; the forwarding methods need a mode of 0, 1
     * or 2 so that it is set.
     */
    private OpenHelper mRealHelper;
    /**
     * Holds the resolved mode; init always overwrites this initial value, and a requested 0 is
     * stored as 1 or 2.
     */
    private int mMode = OrmLiteSqliteOpenHelper.MODE_FORCE_ALIBABA;

    /**
     * Uses mode 0, so the delegate type depends on SecureDatabaseSupport; the overloads taking an
     * int mode let the caller force the choice.
     */
    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version) {
        init(context, name, factory, version, OrmLiteSqliteOpenHelper.MODE_ADAPTIVE, null, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, int mode) {
        init(context, name, factory, version, mode, null, null, null);
    }

    /**
     * Builds the delegate from a config file; a null file falls back to the default delegate
     * constructor.
     */
    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, File configFile) {
        init(context, name, factory, version, OrmLiteSqliteOpenHelper.MODE_ADAPTIVE, null, null, configFile);
    }

    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, File configFile, int mode) {
        init(context, name, factory, version, mode, null, null, configFile);
    }

    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, InputStream inputStream) {
        init(context, name, factory, version, OrmLiteSqliteOpenHelper.MODE_ADAPTIVE, null, inputStream, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, InputStream inputStream, int mode) {
        init(context, name, factory, version, mode, null, inputStream, null);
    }

    /**
     * An error handler takes precedence in init over a stream or file.
     */
    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, ErrorHandlerProvider errorHandler) {
        init(context, name, factory, version, OrmLiteSqliteOpenHelper.MODE_ADAPTIVE, errorHandler, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String name, Database.CursorFactoryProvider factory,
                                   int version, ErrorHandlerProvider errorHandler, int mode) {
        init(context, name, factory, version, mode, errorHandler, null, null);
    }

    /**
     * Chooses the delegate in two steps: resolve mode 0 into 1 or 2, then pick the delegate
     * constructor by the first non-null optional argument, checked as errorHandler, inputStream,
     * configFile. For example, mode 0 where SecureDatabaseSupport.isSupported() is false becomes 2
     * and, given only a config file, builds AndroidOpenHelper with that file.
     */
    private void init(Context context, String name, Database.CursorFactoryProvider factory,
                      int version, int mode, ErrorHandlerProvider errorHandler, InputStream inputStream, File configFile) {
        LoggerFactory.getTraceLogger().debug(TAG, "init ormlite: " + mode);

        mMode = mode;
        if (mMode == MODE_ADAPTIVE) {
            // Writing the resolved value back into mMode lets hasSecurity report the delegate
            // actually built rather than the requested mode.
            mMode = SecureDatabaseSupport.isSupported() ? MODE_FORCE_ALIBABA : MODE_FORCE_ANDROID;
        }

        switch (mMode) {
            case MODE_FORCE_ALIBABA:
                // Each delegate receives this object as its last argument; branch order only
                // matters if several optional inputs are non-null, which no constructor here
                // passes.
                if (errorHandler != null) {
                    mRealHelper = new EncryptedOpenHelper(context, name, factory, version,
                            errorHandler, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init examplecorp ormlite by errorHandler");
                } else if (inputStream != null) {
                    mRealHelper = new EncryptedOpenHelper(context, name, factory, version,
                            inputStream, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init examplecorp ormlite by inputStream");
                } else if (configFile != null) {
                    mRealHelper = new EncryptedOpenHelper(context, name, factory, version,
                            configFile, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init examplecorp ormlite by configFile");
                } else {
                    mRealHelper = new EncryptedOpenHelper(context, name, factory, version, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init examplecorp ormlite by default");
                }
                break;
            case MODE_FORCE_ANDROID:
                if (errorHandler != null) {
                    mRealHelper = new AndroidOpenHelper(context, name, factory, version,
                            errorHandler, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by errorHandler");
                } else if (inputStream != null) {
                    mRealHelper = new AndroidOpenHelper(context, name, factory, version,
                            inputStream, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by inputStream");
                } else if (configFile != null) {
                    mRealHelper = new AndroidOpenHelper(context, name, factory, version,
                            configFile, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by configFile");
                } else {
                    mRealHelper = new AndroidOpenHelper(context, name, factory, version, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by default");
                }
                break;
            // Any resolved mode other than 1 or 2 builds no delegate.
            default:
                break;
        }
    }

    /**
     * This and the methods through setPassword forward unchanged, so their results and failures
     * are the delegate's.
     */
    @Override
    public Object getReal() {
        return mRealHelper.getReal();
    }

    @Override
    public String getDatabaseName() {
        return mRealHelper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mRealHelper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public Database getWritableDatabase() {
        return mRealHelper.getWritableDatabase();
    }

    @Override
    public Database getReadableDatabase() {
        return mRealHelper.getReadableDatabase();
    }

    @Override
    public void close() {
        mRealHelper.close();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        return mRealHelper.getDao(clazz);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return mRealHelper.getConnectionSource();
    }

    @Override
    public void setPassword(String newPassword) {
        mRealHelper.setPassword(newPassword);
    }

    /**
     * True only when the resolved mode is 1, e.g. mode 0 on a device where secure support is
     * reported becomes 1 and returns true.
     */
    public boolean hasSecurity() {
        return mMode == MODE_FORCE_ALIBABA;
    }

    /**
     * These callbacks do nothing by default; subclasses override the ones they need.
     */
    public void onCreate(Database db) {
    }

    @Override
    public void onCreate(Database db, ConnectionSource connectionSource) {
    }

    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(Database db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {

    }

    @Override
    public void onConfigure(Database database) {

    }

    @Override
    public void onOpen(Database database) {

    }
}
