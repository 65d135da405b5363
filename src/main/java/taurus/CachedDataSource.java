/*
 * Combines an in-memory LRU set of entities with a database table for one entity class.
 * Synchronous reads (getAll, query) look only at memory. queryAsync, insert, update and replace
 * run on a worker thread obtained by table name, touch the database first and then bring memory in
 * line, and report through the callback after releasing the lock. A read-write lock lets async
 * queries overlap with each other while writes exclude everything else. clear empties memory only
 * and leaves the table untouched.
 */
package taurus;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;
import com.alibaba.wukong.CallbackUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CachedDataSource implements DataSource2<DataEntity> {

    private final MemoryDataSource memoryCache;
    private final LocalTableSource databaseSource;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final String tableName;
    private final int threadCount;

    /**
     * Memory capacity and thread count come from the config; the database source derives its own
     * table name from the entity class, while tableName here is used only to name the worker
     * thread.
     */
    CachedDataSource(CacheConfig cacheConfig) {
        Class<? extends DataEntity> entityClass = cacheConfig.getEntityClass();

        memoryCache = new MemoryDataSource(cacheConfig.getCacheSize());
        databaseSource = new LocalTableSource(entityClass);
        tableName = cacheConfig.getTableName();
        threadCount = cacheConfig.getThreadCount();
    }

    /**
     * Served from memory only, so rows stored in the table that were never loaded into the cache
     * are not included.
     */
    @Override
    public Collection<DataEntity> getAll() {
        return memoryCache.getAll();
    }

    @Override
    public Collection<DataEntity> query(final Map<String, Object> params, DataCondition condition) {
        return memoryCache.query(params, condition);
    }

    @Override
    public void queryAsync(final Map<String, Object> params, final DataCondition condition, final DataCallback3<Collection<DataEntity>> callback) {
        // Rows read from the table are added to the cache so later synchronous query calls can
        // match them; the callback receives the database result, which is an empty list when
        // nothing matched or parsing failed.
        createThread(tableName).start(new Runnable() {
            @Override
            public void run() {
                Collection<DataEntity> result = null;
                try {
                    lock.readLock().lock();

                    result = databaseSource.query2(params, condition);
                    if (!CollectionUtils.isEmpty(result)) {
                        memoryCache.putAll(result);
                    }
                } finally {
                    lock.readLock().unlock();
                }

                // Called after the lock is released so a slow callback does not hold back writers.
                CallbackUtils.onSuccess(callback, result);
            }
        });
    }

    @Override
    public void insert(final Collection<DataEntity> entities, final DataCallback3<Collection<DataEntity>> callback) {
        createThread(tableName).start(new Runnable() {
            @Override
            public void run() {
                long result = 0;
                try {
                    lock.writeLock().lock();

                    // The cache is updated whenever at least one row was written; since bulkInsert
                    // counts rows one by one, a partly successful batch still puts every passed
                    // entity into memory.
                    result = databaseSource.bulkInsert(entities);
                    if (result > 0) {
                        memoryCache.putAll(entities);
                    }
                } finally {
                    lock.writeLock().unlock();
                }

                if (result > 0) {
                    CallbackUtils.onSuccess(callback, entities);
                } else {
                    // A zero count covers both an empty input and a failed transaction, because
                    // bulkInsert resets its count to zero on any exception.
                    CallbackUtils.onException(callback, "400", "insert data none.");
                }
            }
        });
    }

    @Override
    public void update(final Collection<DataEntity> entities, final DataCallback3<Collection<DataEntity>> callback) {
        createThread(tableName).start(new Runnable() {
            @Override
            public void run() {
                long result = 0;
                try {
                    lock.writeLock().lock();

                    // On success the entities go through memoryCache.removeAll, which re-puts each
                    // one so the updated instance replaces any equal cached entity.
                    result = databaseSource.bulkUpdate(entities);
                    if (result > 0) {
                        memoryCache.removeAll(entities);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
                // Zero results from an empty input, a failed transaction, or entities that matched
                // no row.
                if (result > 0) {
                    CallbackUtils.onSuccess(callback, entities);
                } else {
                    CallbackUtils.onException(callback, "400", "update data error.");
                }
            }
        });
    }

    @Override
    public void replace(final Map<String, Object> params,
                        final DataCondition condition,
                        final Collection<DataEntity> entities,
                        final DataCallback3<Long> callback
    ) {
        createThread(tableName).start(new Runnable() {
            @Override
            public void run() {
                long result = 0;
                try {
                    lock.writeLock().lock();

                    // Matching rows are removed from table and memory before the new entities are
                    // inserted, all under one write lock so no async query sees the table in
                    // between.
                    long deleteCount = databaseSource.delete2(params, condition);
                    if (deleteCount > 0) {
                        memoryCache.remove(params, condition);
                    }

                    result = databaseSource.bulkInsert(entities);
                    if (result > 0) {
                        memoryCache.putAll(entities);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
                // Reports the inserted row count as success even when it is zero.
                CallbackUtils.onSuccess(callback, result);
            }
        });
    }

    @Override
    public void clear() {
        memoryCache.clear();
    }

    /**
     * Each async operation calls this again, asking for a thread by name with the configured
     * thread count.
     */
    public com.alibaba.doraemon.threadpool.Thread createThread(String name) {
        return ActivityUtils.obtainThread(name, threadCount);
    }
}
