/*
 * Two-level member cache per conversation id: reads try the in-memory LruMemberCache first, fall
 * back to ConvMemberDataSource, and copy a DB hit into memory. Writes always go to the DB first.
 * Memory is then reloaded with the conversation's full DB list, but only when that cid is already
 * in memory, so writes never warm the cache. One read-write lock spans both layers, so a DB change
 * and its memory reload happen under the same write lock. clearAll drops memory only.
 */
package taurus

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 内存缓存与 db 两级的会话成员缓存; 读操作加读锁, 写操作与清空加写锁
 */
class LayeredMemberCache : MemberCache {
    /**
     * Reads share the read lock and every mutation takes the write lock, so calls on this object
     * never interleave a DB write with the memory reload that follows it.
     */
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    private val memoryCache: MemberCache
    private val dbCache: MemberCache

    init {
        memoryCache = LruMemberCache()
        dbCache = ConvMemberDataSource()
    }

    /**
     * An empty memory result counts as a miss. Memory never holds an empty list because
     * LruMemberCache.putMembers refuses one, so a conversation with no DB rows goes to the DB on
     * every call.
     */
    override fun getMembers(cid: String): List<MemberItem2> {
        try {
            lock.readLock().lock()
            var result = memoryCache.getMembers(cid)
            if (result.isEmpty()) { // 内存中没有数据则从 db 中加载
                result = dbCache.getMembers(cid)
                // 写回内存缓存
                if (!result.isEmpty()) {
                    memoryCache.putMembers(cid, result)
                }
            }
            return result
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * A non-empty memory result is returned as it is. On a DB hit the whole conversation is
     * cached, not just the asked ids: asking for 2 ids of a 50-member cid caches all 50.
     */
    override fun getMembersByIds(cid: String, memberIds: List<Long>?): List<MemberItem2> {
        try {
            lock.readLock().lock()
            var result = memoryCache.getMembersByIds(cid, memberIds)
            if (!result.isEmpty()) { // 内存缓存中查到则直接返回
                return result
            }

            result = dbCache.getMembersByIds(cid, memberIds)
            if (!result.isEmpty()) { // 内存中没有数据则从 db 中加载
                // 把会话的全部成员写回内存缓存
                memoryCache.putMembers(cid, dbCache.getMembers(cid))
            }
            return result

        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * excludeSelf only reaches the DB layer. Memory is rebuilt from a fresh DB read rather than
     * merged, and when insert is 0 memory is left untouched.
     */
    override fun addMembers(cid: String, members: List<MemberItem2>, excludeSelf: Boolean): Int {
        try {
            lock.writeLock().lock()
            val insert = dbCache.addMembers(cid, members, excludeSelf)
            if (insert > 0 && hasCache(cid)) { // 写入数据库成功且内存中已有缓存时才更新内存
                // 需要更新内存, 只需重新加载 cid 的全部数据到内存中
                memoryCache.putMembers(cid, dbCache.getMembers(cid))
            }
            return insert
        } finally {
            lock.writeLock().unlock()
        }
    }

    override fun putMembers(cid: String, members: List<MemberItem2>): Int {
        try {
            lock.writeLock().lock()
            val insert = dbCache.putMembers(cid, members)
            if (insert > 0 && hasCache(cid)) { // 写入数据库成功且内存中已有缓存时才更新内存
                // 需要更新内存, 只需重新加载 cid 的全部数据到内存中
                memoryCache.putMembers(cid, dbCache.getMembers(cid))
            }
            return insert
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * When the DB removes nothing, any memory entry for cid stays in place.
     */
    override fun evictMembers(cid: String): Int {
        try {
            lock.writeLock().lock()
            val evict = dbCache.evictMembers(cid) // 结果为 0 时不再处理内存缓存
            if (evict > 0 && hasCache(cid)) { // db 删除成功才将内存中的数据一并删除
                // hasCache 是为了避免内存中没有会话数据时还要走删除的流程
                memoryCache.evictMembers(cid)
            }
            return evict
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * A zero from memory may mean the cid is not cached or its soft reference was cleared. The DB
     * count is returned in that case without loading members into memory.
     */
    override fun countMembers(cid: String): Int {
        try {
            lock.readLock().lock()
            // 优先从内存缓存中取数量
            val count = memoryCache.countMembers(cid)
            if (count > 0) {
                return count
            }
            return dbCache.countMembers(cid) // 内存中没有则直接查询 db 中的数量, 无需加载到内存
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * After the delete, memory is reloaded from the DB, so it reflects the removals without
     * editing the cached list in place.
     */
    override fun deleteMembersByIds(cid: String, memberIds: List<Long>?): Int {
        try {
            lock.writeLock().lock()
            val removed = dbCache.deleteMembersByIds(cid, memberIds) // 结果为 0 时不再处理内存缓存
            if (removed > 0 && hasCache(cid)) { // db 删除成功且内存中已有缓存时才更新内存
                // 需要刷新内存, 只需重新加载 cid 的全部数据到内存中
                memoryCache.putMembers(cid, dbCache.getMembers(cid))
            }
            return removed
        } finally {
            lock.writeLock().unlock()
        }

    }

    override fun removeMembers(cid: String, members: List<MemberItem2>): Int {
        try {
            lock.writeLock().lock()
            val removed = dbCache.removeMembers(cid, members) // 结果为 0 时不再处理内存缓存
            if (removed > 0 && hasCache(cid)) { // db 删除成功且内存中已有缓存时才更新内存
                // 需要刷新内存, 只需重新加载 cid 的全部数据到内存中
                memoryCache.putMembers(cid, dbCache.getMembers(cid))
            }
            return removed

        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * The DB layer keeps its rows, so later reads repopulate memory from it.
     */
    override fun clearAll() {
        try {
            lock.writeLock().lock()
            // 只清空内存缓存
            memoryCache.clearAll()
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * 依靠内存缓存的 count > 0 来判断是否有缓存
     */
    private fun hasCache(cid: String): Boolean {
        // LruMemberCache stores only non-empty lists, so a count above 0 means an entry exists and
        // its soft reference is still live.
        return memoryCache.countMembers(cid) > 0
    }

}
