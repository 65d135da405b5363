/*
 * Runs SQL for one entity class against a database named after the open id reported by
 * AuthService. The insert and update SQL are built once in the constructor. Each bulk call
 * compiles the statement, binds every entity through EntityHelper inside one transaction and
 * counts the affected rows, while query2 and delete2 turn params and a condition into a where
 * clause through SqlParam.
 */
package taurus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.auth.AuthService;

import java.util.Collection;
import java.util.Map;

public class LocalTableSource {

    private final Class<? extends DataEntity> entityClass;
    private final String tableName;
    private final String insertSql;
    private final String updateSql;

    public LocalTableSource(Class<? extends DataEntity> entityClass) {
        this.entityClass = entityClass;
        this.tableName = DatabaseUtils.getTableInfo(this.entityClass).getTableName();

        // Inserts replace on conflict, so an entity whose unique key already exists overwrites
        // that row and still counts as inserted.
        this.insertSql = DatabaseUtils.getInsertWithOnConflict(this.entityClass, tableName, SQLiteDatabase.CONFLICT_REPLACE);
        this.updateSql = DatabaseUtils.getUpdateStatement(this.entityClass, tableName);
    }

    /**
     * The cursor is closed by parseCursor, which also returns an empty list when parsing fails.
     */
    public Collection<DataEntity> query2(Map<String, Object> params, DataCondition condition) {
        SqlParam param = SqlParam.build(params, entityClass, condition);
        Cursor cursor = DBManager.getInstance().query(
                getDatabaseName(),
                entityClass, tableName,
                null,
                param.selection,
                param.selectionArgs,
                null,
                null
        );
        return EntityHelper.parseCursor(entityClass, cursor);
    }

    /**
     * Returns the number of rows inserted: 0 for null or empty input, and 0 after any exception,
     * in which case setTransactionSuccessful is skipped before endTransaction runs. Null entities
     * are skipped and not counted.
     */
    public int bulkInsert(Collection<DataEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            DataSourceLogger.log("DbDataSource", "insert(Collection), param is null.");
            return 0;
        }

        SQLiteStatement statement = null;
        int count = 0;
        try {
            statement = DBManager.getInstance().compileStatement(getDatabaseName(), entityClass, insertSql);

            DBManager.getInstance().beginTransaction(getDatabaseName());
            for (DataEntity entity : entities) {
                if (entity == null) {
                    continue;
                }
                EntityHelper.bindEntity(statement, entity);

                // executeInsert returns -1 for a row that was not inserted, so only real inserts
                // are counted.
                long result = statement.executeInsert();
                if (result != -1) {
                    count++;
                }

                // Clearing the bindings keeps one entity's values from carrying over into the
                // next.
                statement.clearBindings();
            }
            DBManager.getInstance().setTransactionSuccessful(getDatabaseName());
        } catch (Exception ex) {
            DataSourceLogger.log("DbDataSource", "bulkMerge(Collection) occur error: ", ex.getMessage());
            count = 0;
        } finally {
            if (statement != null) {
                statement.close();
            }

            DBManager.getInstance().endTransaction(getDatabaseName());
        }
        return count;
    }

    /**
     * Sums the rows changed per entity. Unlike bulkInsert there is no empty check: an empty
     * collection runs an empty transaction and returns 0, and a null collection fails in the loop
     * and returns 0 through the catch.
     */
    public int bulkUpdate(Collection<DataEntity> entities) {
        int count = 0;
        SQLiteStatement statement = null;
        try {
            statement = DBManager.getInstance().compileStatement(getDatabaseName(), entityClass, updateSql);

            DBManager.getInstance().beginTransaction(getDatabaseName());
            for (DataEntity entity : entities) {
                if (entity == null) {
                    continue;
                }
                EntityHelper.bindEntity(statement, entity);

                long rows = statement.executeUpdateDelete();
                count += rows;

                statement.clearBindings();
            }
            DBManager.getInstance().setTransactionSuccessful(getDatabaseName());
        } catch (Exception ex) {
            DataSourceLogger.log("DbDataSource", "update(Collection) occur error: ", ex.getMessage());
            count = 0;
        } finally {
            if (statement != null) {
                statement.close();
            }

            DBManager.getInstance().endTransaction(getDatabaseName());
        }

        return count;
    }

    /**
     * Returns the deleted row count; with null params or condition, SqlParam leaves both selection
     * and arguments null.
     */
    public int delete2(Map<String, Object> params, DataCondition condition) {
        SqlParam param = SqlParam.build(params, entityClass, condition);
        return DBManager.getInstance().delete(getDatabaseName(), entityClass, tableName, param.selection, param.selectionArgs);
    }

    /**
     * Evaluated on each call, so every operation uses whichever open id is current at that moment.
     */
    private String getDatabaseName() {
        return AuthService.getInstance().getOpenId() + ".db";
    }
}
