// Stand-in for the encrypted SQLite engine (sqlcrypto): the handler told when a database file is corrupt.
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
