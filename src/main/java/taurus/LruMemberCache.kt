/*
 * Memory layer of the member cache. It keeps member lists for at most three conversation ids in an
 * LruCache, dropping the least recently used first. Each list is held through a SoftReference, so
 * the garbage collector may reclaim it under memory pressure, and a cleared reference reads like a
 * missing entry. Reads return new lists built from the cached one. addMembers, deleteMembersByIds
 * and removeMembers do nothing and return 0, so LayeredMemberCache refreshes this layer by calling
 * putMembers with a full list.
 */
package taurus

import android.text.TextUtils
import android.util.LruCache
import java.lang.ref.SoftReference

/**
 * 基于 LruCache 的会话成员内存缓存
 */
class LruMemberCache : MemberCache {

    // 查询日志打印需要
    private var cachedCid: String? = null
    /**
     * Together with cachedCid it records the last logged query. A query is logged only when its
     * cid or result size differs: three getMembers("a") calls returning 5 log once.
     */
    private var cachedSize = 0

    private val cache: LruCache<String, SoftReference<List<MemberItem2>>>

    init {
        // LruCache counts each entry as size 1 unless sizeOf is overridden, so this limits the
        // cache to three conversations, not three members.
        val count = 3
        cache = LruCache<String, SoftReference<List<MemberItem2>>>(count)
    }

    override fun getMembers(cid: String): List<MemberItem2> {
        // A fresh list is returned, so callers can modify it without touching the cached one. An
        // empty cid, a missing entry or a collected list all give an empty result.
        val result = ArrayList<MemberItem2>()
        if (cid.length > 0) {
            // 需要对 softRef 进行判空
            val softRef = cache.get(cid)
            val list = softRef?.get()
            if (list != null) {
                result.addAll(list)
            }
        }

        val count = result.size

        // 处理日志打印
        if (!TextUtils.equals(cachedCid, cid) || cachedSize != count) {
            Logger3.log(TAG, "query, cid=$cid, size=$count")
            cachedCid = cid
            cachedSize = count
        }

        return result
    }

    override fun getMembersByIds(cid: String, memberIds: List<Long>?): List<MemberItem2> {
        // Null or empty ids return early and skip the query log.
        if (memberIds.isNullOrEmpty()) {
            return emptyList()
        }
        val result = ArrayList<MemberItem2>()
        if (cid.length > 0) {
            // 需要对 softRef 进行判空
            val softRef = cache.get(cid)
            val list = softRef?.get()
            if (list != null) {
                for (item in list) {
                    // contains scans memberIds, so the cost grows with members times ids. The
                    // result keeps the cached list's order.
                    if (memberIds.contains(item.getUid())) {
                        result.add(item)
                    }
                }
            }
        }

        val count = result.size

        // 处理日志打印
        if (!TextUtils.equals(cachedCid, cid) || cachedSize != count) {
            Logger3.log(TAG, "query, cid=$cid, size=$count")
            cachedCid = cid
            cachedSize = count
        }

        return result
    }

    override fun putMembers(cid: String, members: List<MemberItem2>): Int {
        var traceLogger: LogSession? = null
        try {
            traceLogger = ErrorLogger.obtain("[TAG] ConvMember")
            if (!TextUtils.isEmpty(cid) && !members.isEmpty()) {
                // Replaces any entry for cid and holds the caller's list object itself, so later
                // changes made to that list show up in the cache.
                cache.put(cid, SoftReference(members))
                val insert = members.size
                traceLogger!!.log("$TAG insert, cid=$cid, members.size=${members.size}")
                return insert
            } else {
                // Empty lists are refused and 0 returned, which is why LayeredMemberCache reads an
                // empty result as a miss.
                traceLogger!!.log("$TAG insert failed, cid=$cid, members.size=${members.size}")
                return 0
            }
        } finally {
            ErrorLogger.release(traceLogger)
        }
    }

    override fun addMembers(cid: String, members: List<MemberItem2>, excludeSelf: Boolean): Int {
        // No-op. The entry is rebuilt through putMembers instead.
        return 0
    }

    override fun evictMembers(cid: String): Int {
        var traceLogger: LogSession? = null
        try {
            traceLogger = ErrorLogger.obtain("[TAG] ConvMember")
            if (TextUtils.isEmpty(cid)) {
                traceLogger?.log("$TAG delete failed, cid=$cid")
                return 0
            }
            var result: Int = 0
            // remove returns the dropped reference, so the result is the evicted list's size, or 0
            // if nothing was cached or the list was collected.
            val softRef = cache.remove(cid)
            val list = softRef?.get()
            if (list != null) {
                result = list.size
            }
            traceLogger?.log("$TAG delete, cid=$cid, result=$result")
            return result
        } finally {
            ErrorLogger.release(traceLogger)
        }
    }

    /**
     * LayeredMemberCache.hasCache relies on this returning 0 for a missing or collected entry.
     */
    override fun countMembers(cid: String): Int {
        var traceLogger: LogSession? = null
        try {
            traceLogger = ErrorLogger.obtain("[TAG] ConvMember")
            if (TextUtils.isEmpty(cid)) {
                traceLogger!!.log("$TAG getCount failed, cid=$cid")
                return 0
            }
            var result: Int = 0
            val softRef = cache.get(cid)
            val list = softRef?.get()
            if (list != null) {
                result = list.size
            }
            traceLogger!!.log("$TAG getCount, cid=$cid, result=$result")
            return result
        } finally {
            ErrorLogger.release(traceLogger)
        }
    }

    override fun deleteMembersByIds(cid: String, memberIds: List<Long>?): Int {
        return 0
    }

    override fun removeMembers(cid: String, members: List<MemberItem2>): Int {
        return 0
    }

    override fun clearAll() {
        var traceLogger: LogSession? = null
        try {
            traceLogger = ErrorLogger.obtain("[TAG] ConvMember")
            cache.evictAll()
        } finally {
            ErrorLogger.release(traceLogger)
        }
    }

    companion object {

        // 缓存日志打印使用
        private const val TAG = "[MemberCache CACHE]"
    }

}
