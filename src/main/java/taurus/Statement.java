package taurus;

/**
 * A compiled SQL statement of a Database (AndroidStatement or EncryptedStatement).
 * Bind indexes are 1-based.
 */
public interface Statement {

    void close();

    void execute();

    long executeInsert();

    long simpleQueryForLong();

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
