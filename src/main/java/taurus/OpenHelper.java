package taurus;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

/**
 * An ORM-backed database helper over one engine (plain Android SQLite in AndroidOpenHelper, the
 * encrypted engine in EncryptedOpenHelper). The open callbacks get the engine's handle wrapped
 * as a Database.
 */
public interface OpenHelper {

    /** The engine's own helper object behind this one. */
    Object getReal();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    Database getWritableDatabase();

    Database getReadableDatabase();

    void close();

    <D extends Dao<T, ?>, T> D getDao(Class<T> clazz);

    ConnectionSource getConnectionSource();

    void setPassword(String password);

    void onConfigure(Database db);

    void onCreate(Database db, ConnectionSource connectionSource);

    void onUpgrade(Database db, ConnectionSource connectionSource, int oldVersion, int newVersion);

    void onDowngrade(Database db, int oldVersion, int newVersion);

    void onOpen(Database db);
}
