/*
 * Keeps robot lists for at most three conversations in an LruCache keyed by cid. Each list is held
 * through a SoftReference, so the garbage collector may clear it, and a cleared list then reads as
 * absent. Insert caches the caller's list object itself, while delete and count report the size of
 * whatever list is still held.
 */
package taurus

import android.text.TextUtils
import android.util.LruCache
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import java.lang.ref.SoftReference

/**
 * robots store implementation of memory cache.
 */
class MemoryRobotsStore : RobotsStore {
    companion object {
        // hit cache has maximum 3 conversations.
        const val MEMORY_CACHE_MAX_SIZE = 3
    }

    /**
     * Remembers the last logged query so that repeated identical queries write no new log line.
     */
    private var lastCid: String? = null
    private var lastSize = 0

    // hit cache size is 3.
    private val cache = LruCache<String, SoftReference<List<BotModelObject>?>?>(MEMORY_CACHE_MAX_SIZE)

    override fun queryRobots(cid: String): List<BotModelObject> {
        val results: MutableList<BotModelObject> = ArrayList()
        if (cid.isNotEmpty()) {
            // Gives null when the cid was never cached, was evicted by the LRU, or its reference
            // was cleared.
            val robots = cache[cid]?.get()
            if (robots != null) {
                results.addAll(robots)
            }
        }
        val size = results.size
        // For example, querying "a" with size 2 twice logs only once, and a later query of "a"
        // that finds size 0 logs again.
        if (!TextUtils.equals(lastCid, cid) || lastSize != size) {
            Logger3.log("[RobotsCache CACHE]", "query, cid=$cid, size=$size")
            lastCid = cid
            lastSize = size
        }
        return results
    }

    override fun insertRobots(cid: String, robots: List<BotModelObject>): Int {
        var slog: LogSession? = null
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            var result = 0
            if (TextUtils.isEmpty(cid) || robots.isEmpty()) {
                slog!!.log("[RobotsCache CACHE] insert failed, cid=$cid, robots.size=${robots.size}")
                return 0
            }
            // Replaces any earlier list for the cid, and the LruCache may evict the least recently
            // used conversation once three are held.
            cache.put(cid, SoftReference(robots))
            result = robots.size

            slog!!.log("[RobotsCache CACHE] insert, cid=$cid, robots.size=${robots.size}")
            return result
        } finally {
            Logger.close(slog)
        }
    }

    override fun deleteRobots(cid: String): Int {
        var slog: LogSession? = null
        var result = 0
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            if (TextUtils.isEmpty(cid)) {
                slog?.log("[RobotsCache CACHE] delete failed, cid=$cid")
                return 0
            }
            // Removes the entry even when its reference was cleared, in which case this returns 0.
            val robots = cache.remove(cid)?.get()
            if (robots != null) {
                result = robots.size
            }
            slog?.log("[RobotsCache CACHE] delete, cid=$cid, result=$result")
            return result
        } finally {
            Logger.close(slog)
        }
    }

    override fun countRobots(cid: String): Int {
        var slog: LogSession? = null
        var result = 0
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            if (TextUtils.isEmpty(cid)) {
                slog!!.log("[RobotsCache CACHE] getCount failed, cid=$cid")
                return 0
            }
            val robots = cache[cid]?.get()
            if (robots != null) {
                result = robots.size
            }
            slog!!.log("[RobotsCache CACHE] getCount, cid=$cid, result=$result")
            return result
        } finally {
            Logger.close(slog)
        }
    }
}
