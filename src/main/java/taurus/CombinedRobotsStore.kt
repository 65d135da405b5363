/*
 * Serves each conversation's robot list from a memory cache first and falls back to the database,
 * filling the cache from whatever the database returns. Inserts and deletes go to the database
 * first, and then the cache is refreshed or evicted to match. One read-write lock guards both
 * stores: queries and counts take the read lock, and inserts and deletes take the write lock.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.BotModelObject
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Wrapper robots store.
 * Composed of database data source and memory cache.
 */
class CombinedRobotsStore : RobotsStore {
    // read-write lock
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    // memory cache manager
    private val memoryStore: RobotsStore = MemoryRobotsStore()
    // database data source
    private val dbStore: RobotsStore = DatabaseRobotsStore()

    override fun queryRobots(cid: String): List<BotModelObject> {
        var results: List<BotModelObject> = emptyList()
        lock.readLock().lock()
        try {
            results = memoryStore.queryRobots(cid)
            if (results.isEmpty()) {
                results = dbStore.queryRobots(cid)
                if (results.isNotEmpty()) {
                    // Fills the cache only for a non-empty database result, so a conversation with
                    // no robots hits the database on every query.
                    memoryStore.insertRobots(cid, results)
                }
            }
        } finally {
            lock.readLock().unlock()
        }
        
        return results
    }

    override fun insertRobots(cid: String, robots: List<BotModelObject>): Int {
        var result = 0
        lock.writeLock().lock()
        try {
            result = dbStore.insertRobots(cid, robots)
            if (result > 0) {
                // Reloads the cache from the database instead of caching the argument, so the
                // cache holds every stored row for the cid and not just the new batch.
                memoryStore.insertRobots(cid, dbStore.queryRobots(cid))
            }
        } finally {
            lock.writeLock().unlock()
        }
        return result
    }

    override fun deleteRobots(cid: String): Int {
        var result = 0
        lock.writeLock().lock()
        try {
            result = dbStore.deleteRobots(cid)
            // Evicts the cache only when the database removed rows and the cache currently reports
            // at least one robot for the cid.
            if (result > 0 && memoryStore.countRobots(cid) > 0) {
                memoryStore.deleteRobots(cid)
            }
        } finally {
            lock.writeLock().unlock()
        }

        return result
    }

    override fun countRobots(cid: String): Int {
        lock.readLock().lock()
        try {
            val count = memoryStore.countRobots(cid)
            // A cached count of zero cannot be told apart from a missing or cleared entry, so zero
            // always falls through to the database count.
            if (count > 0) {
                return count
            }
            return dbStore.countRobots(cid)
        } finally {
            lock.readLock().unlock()
        }
    }
}
