/*
 * Keeps an in-memory LRU cache of contact records, stored as MessageEntity rows keyed by msgType,
 * in front of the contactDao of the logged-in user's database. listSimpleUsersByIds reads the
 * cache first and, when asked, loads missing ids from the DAO in batches and caches what it finds.
 * saveUsers caches records and can also insert them. Both paths go through cacheUsers, which also
 * tracks the current user's record and announces changes to its extra5 ownness data. Mode events,
 * once registerListeners has run, either clear the cache or refill it on the IO executor.
 */
package taurus

import android.text.TextUtils
import android.util.LruCache
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.Ownness
import com.alibaba.taurus.user.interfaze.model.User
import kotlin.math.min

object UserCacheManager {

    /**
     * Capacity of the cache, also used as the row limit when the cache is refilled.
     */
    private var maxCacheSize = 10000
    /**
     * LruCache counts each entry as size one by default, so up to maxCacheSize records are held
     * before the least recently used is evicted.
     */
    private var userCache = LruCache<String, MessageEntity>(maxCacheSize)

    /**
     * Status code and message reported when a lookup returns no records at all.
     */
    private var errorCode = "-1"
    private var emptyDataMessage = "data is empty"

    /**
     * Last record seen by cacheUsers whose msgType matched the logged-in user id; null until such
     * a record arrives.
     */
    private var currentUser: MessageEntity? = null


    /**
     * Must be called before mode events can affect the cache.
     */
    fun registerListeners() {
        TaurusSdk.addEventListener(ModeValue::class.java, CacheEventListener)
    }

    object CacheEventListener : EventListener2<ModeValue> {
        override fun onMessage(event: ModeValue) {
            handleCacheEvent(event)
        }


        /**
         * Value 3 drops every cached record, value 1 reloads up to maxCacheSize rows off the
         * calling thread, and any other value is ignored.
         */
        fun handleCacheEvent(event: ModeValue) {
            if (3 == event.value) {
                userCache.evictAll()
            } else if (1 == event.value) {
                ThreadPool.getInstance().ioExecutor.execute {
                    val users =
                        TaurusDatabaseManager.instance.getDatabase(LoginManager.getInstance().userId).contactDao().queryByLimit(maxCacheSize)
                    users?.forEach { user ->
                        if (!user.msgType.isNullOrEmpty() && user.isRead != null) {
                            userCache.put(user.msgType, user)
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns hits in the order of accountIds, skipping empty ids and misses; an id listed twice
     * yields its record twice.
     */
    private fun getCachedUsers(accountIds: List<String>): List<MessageEntity> {
        val cachedUsers = mutableListOf<MessageEntity>()
        for (id in accountIds) {
            if (TextUtils.isEmpty(id)) {
                continue
            }
            val user = userCache[id]
            user?.let {
                cachedUsers.add(it)
            }
        }
        return cachedUsers
    }


    /**
     * Queries the DAO in chunks of 100 ids, where count is the ceiling of total/100: 250 ids give
     * 3 queries over [0,100), [100,200) and [200,250). A null query result adds nothing.
     */
    private fun fetchUsersFromServer(accountIds: List<String>): List<MessageEntity> {
        val size = 100
        val total = accountIds.size
        val count = if (total % size == 0)
            total / size
        else
            total / size + 1
        val dbUsers = ArrayList<MessageEntity>(accountIds.size)
        val dao = TaurusDatabaseManager.instance.getDatabase(LoginManager.getInstance().userId).contactDao();
        repeat(count) { index ->
            val fromIndex = index * size
            val toIndex = min((index + 1) * size, total)
            val idsBatch = accountIds.subList(fromIndex, toIndex)
            val users = dao.queryByIds(idsBatch)
            dbUsers.addAll(users ?: emptyList())
        }
        return dbUsers
    }


    /**
     * updateCurrentUser runs before currentUser is replaced, so it compares against the previous
     * record's extra5. A record with null isRead still becomes currentUser but is not cached.
     */
    private fun cacheUsers(users: List<MessageEntity>) {
        for (user in users) {
            if (user.msgType.isNullOrEmpty()) {
                continue
            }
            if (user.msgType.equals(LoginManager.getInstance().userId)) {
                updateCurrentUser(user)
                currentUser = user
            }
            if (user.isRead != null) {
                userCache.put(user.msgType, user)
            }
        }
    }

    /**
     * Notifies only when extra5 differs from the stored current user's value, which includes the
     * first call when currentUser is null and extra5 is not.
     */
    private fun updateCurrentUser(it: MessageEntity) {
        if (it.msgType.equals(LoginManager.getInstance().userId)) {
            if (!TextUtils.equals(currentUser?.extra5, it.extra5)) {
                val ownness = JSON.parseObject(it.extra5, Ownness::class.java)
                OwnnessNotifier.notifyOwnnessChanged(ownness)
            }
        }
    }


    private fun persistUsers(users: List<MessageEntity>) {
        TaurusDatabaseManager.instance.getDatabase(LoginManager.getInstance().userId).contactDao().insertAll(users)
    }

    /**
     * With fromRpc false only the cache is consulted.
     */
    fun listSimpleUsersByIds(
        accountIds: List<String>,
        fromRpc: Boolean
    ): ServiceResult<List<MessageEntity>> {
        val result = ServiceResult<List<MessageEntity>>()
        val cachedUsers = getCachedUsers(accountIds)

        var fetchedUsers: List<MessageEntity> = emptyList()
        if (fromRpc) {
            // remove drops one occurrence per cached record, so ids already found in the cache are
            // not queried again.
            val missingIds = accountIds.toMutableList()
            cachedUsers.forEach {
                missingIds.remove(it.msgType)
            }
            if (missingIds.isNotEmpty()) {
                fetchedUsers = fetchUsersFromServer(missingIds)
                if (fetchedUsers.isNotEmpty()) {
                    cacheUsers(fetchedUsers)
                }
            }
        }

        // Cached records come first, then fetched ones; success only means that at least one
        // record was found.
        result.data = cachedUsers + fetchedUsers
        result.success = result.data.isNotEmpty()
        if (!result.success) {
            result.code = errorCode
            result.message= emptyDataMessage
            TaurusLogger.error(
                "UserLocalService",
                "listGovSimpleUserByIds/ByCache",
                result.message + result.code
            )
        }
        return result
    }

    /**
     * The cache is updated whether or not the records are also inserted into the database.
     */
    fun saveUsers(users: List<MessageEntity>, save2DB: Boolean) {
        cacheUsers(users)
        if (save2DB) {
            persistUsers(users)
        }
    }


    /**
     * Returns null until cacheUsers has seen the logged-in user's record.
     */
    fun getCurrentUser(): User? {
        return convertEntity2User(currentUser)
    }

}
