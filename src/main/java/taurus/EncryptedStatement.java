/*
 * Adapts a sqlcrypto SQLiteStatement to the Statement interface, forwarding each bind and execute
 * call unchanged. This lets code written against Statement run the same way on the encrypted
 * backend.
 */
package taurus;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;

public class EncryptedStatement implements Statement {
    private SQLiteStatement statement;

    public EncryptedStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    /**
     * Parameter indexes are forwarded as given and use SQLite's 1-based numbering.
     */
    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }
}
