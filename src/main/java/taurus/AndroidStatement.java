/*
 * Adapts a platform SQLiteStatement to the Statement interface, forwarding each bind and execute
 * call unchanged. Bindings persist on the wrapped statement until it is closed or cleared there.
 */
package taurus;

import android.database.sqlite.SQLiteStatement;

public class AndroidStatement implements Statement {
    private SQLiteStatement statement;

    public AndroidStatement(SQLiteStatement statement) {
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
     * Indexes are passed through as given, so they follow SQLite's 1-based parameter numbering,
     * and an index past the statement's parameter count is rejected by SQLiteStatement.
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
