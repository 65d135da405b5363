/*
 * Keeps an in-memory LRU cache of contact UserBeans for the logged-in account, backed by that
 * account's session table, where each row stores a bean as JSON in its extra column. Reads and
 * writes first require a logged-in user id. With needDb true, reads go to the database and refill
 * the cache, and writes also persist rows, off the main thread. With needDb false, reads use only
 * memory, checking the tracked current user before the LRU map. A login-event listener, registered
 * when the object is first used, clears the cache or reloads it from the database.
 */
package taurus

import android.os.Looper
import android.support.v4.util.LruCache
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.taurus.user.interfaze.bean.UserBean

object ContactCacheManager {

    /**
     * Runs on first access to the object: the cache is built and preloaded before the listener is
     * registered, so a login event cannot reach clearCache before contactCache exists.
     */
    init {
        initCache()
        TaurusSdk.addEventListener(ModeValue::class.java, LoginEventListener)
    }

    /**
     * user cache
     */
    private lateinit var contactCache: LruCache<String, UserBean>
    /**
     * current user
     */
    private var currentUser: UserBean? = null

    /**
     * 获取当前用户缓存
     */
    fun getCurrentUser(): UserBean? {
        return currentUser
    }

    /**
     * 初始化cache
     */
    private fun initCache() {
        //缓存
        contactCache = LruCache(1000)
        currentUser = null
        // The local copy makes the background load fill this exact LruCache instance, even if a
        // later login event has already replaced contactCache with a new one.
        val cache = contactCache
        val loginUserId = LoginManager.getInstance().getUserId()
        // Without a logged-in user there is no per-user database to load from, so the cache stays
        // empty.
        if (TextUtils.isEmpty(loginUserId)) {
            TaurusLog4.logError("ContactCacheManager", "user is not login")
            return
        }
        // The preload runs asynchronously, so lookups made right after initCache may miss entries
        // that are still loading.
        ThreadPool.getInstance().getIoExecutorLegacy().execute(object : Runnable {
            override fun run() {
                //db数据
                val itemEntities: List<ItemEntity>? = TaurusDatabaseManager.instance.getDatabase(loginUserId)
                        .sessionDao().queryByLimit(1000)
                // Rows whose extra JSON fails to parse are skipped rather than cached.
                if (itemEntities != null) {
                    for (itemEntity in itemEntities) {
                        val userBean: UserBean? = parseUserBean(itemEntity)
                        if (userBean != null) {
                            cache.put(itemEntity.key, userBean)
                        }
                    }
                }
            }
        })
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // Empties the map but keeps the same LruCache instance, so a later initCache replaces it.
        contactCache.evictAll()
        currentUser = null
    }

    /**
     * 获取联系人
     * @param id
     * @param needDb
     * @return
     */
    fun getUser(id: String, needDb: Boolean): UserBean? {
        val loginUserId = LoginManager.getInstance().getUserId()
        if (TextUtils.isEmpty(loginUserId)) {
            TaurusLog4.logError("ContactCacheManager", "user is not login")
            return null
        }
        // With needDb true, a database miss or a parse failure returns null without falling back
        // to memory.
        if (needDb) {
            val itemEntity = TaurusDatabaseManager.instance.getDatabase(loginUserId).sessionDao().queryByKey(id)
            if (itemEntity != null) {
                val userBean = parseUserBean(itemEntity)
                if (userBean != null) {
                    contactCache.put(id, userBean)
                    return userBean
                }
            }
        } else {
            // The current user is answered from its own field first, so it is still found after
            // the LRU map has evicted it.
            if (currentUser != null && id == currentUser?.vieweeAccountId) {
                return currentUser
            }
            val userBean = contactCache.get(id)
            if (userBean != null) {
                return userBean
            }
        }
        return null
    }

    /**
     * 获取多个联系人
     * @param ids
     * @param needDb
     * @return
     */
    fun getUsers(ids: List<String>, needDb: Boolean): List<UserBean>? {
        val loginUserId = LoginManager.getInstance().getUserId()
        if (TextUtils.isEmpty(loginUserId)) {
            TaurusLog4.logError("ContactCacheManager", "user is not login")
            return null
        }
        // Returns null only when no one is logged in or the database call returns null; otherwise
        // a list, possibly empty.
        if (needDb) {
            //db数据
            val itemEntities: List<ItemEntity>? = TaurusDatabaseManager.instance.getDatabase(loginUserId)
                    .sessionDao().queryByKeys(ids)
            val userBeans: MutableList<UserBean> = mutableListOf()
            if (itemEntities != null) {
                for (itemEntity in itemEntities) {
                    val userBean: UserBean? = parseUserBean(itemEntity)
                    if (userBean != null) {
                        // Cached under the bean's own account id (or "0" when it has none), not
                        // under the requested id.
                        contactCache.put(userBean.vieweeAccountId?:"0", userBean)
                        userBeans.add(userBean)
                    }
                }
                return userBeans
            }
        } else {
            var userBeans: MutableList<UserBean> = mutableListOf()
            for (userId in ids) {
                // Ids missing from memory are silently dropped, so the result can be shorter than
                // ids; repeated ids give repeated entries.
                if (currentUser != null && userId == currentUser?.vieweeAccountId) {
                    userBeans.add(currentUser!!)
                    continue
                }
                val userBean: UserBean? = contactCache.get(userId)
                if (userBean != null) {
                    userBeans.add(userBean)
                }
            }
            return userBeans
        }
        return null
    }

    /**
     * 写入联系人缓存
     * @param data
     * @param needDb
     */
    fun putUser(data: UserBean, needDb: Boolean) {
        val loginUserId = LoginManager.getInstance().getUserId()
        if (TextUtils.isEmpty(loginUserId)) {
            TaurusLog4.logError("ContactCacheManager", "user is not login")
            return
        }
        // Only the bean whose account id equals the logged-in id becomes the current user.
        if (loginUserId == data.vieweeAccountId) {
            currentUser = data
        }
        contactCache.put(data.vieweeAccountId?:"0", data)
        if (needDb) {
            // On a worker thread the insert runs inline; on the main thread it is posted to the IO
            // executor, keeping database work off the main thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                TaurusDatabaseManager.instance.getDatabase(loginUserId)
                        .sessionDao().insert(toContactRecord(data))
            } else {
                ThreadPool.getInstance().getIoExecutorLegacy().execute(object : Runnable {
                    override fun run() {
                        TaurusDatabaseManager.instance.getDatabase(loginUserId)
                                .sessionDao().insert(toContactRecord(data))
                    }
                })
            }
        }
    }

    /**
     * 写入多个联系人缓存
     * @param dataList
     * @param needDb
     */
    fun putUsers(dataList: List<UserBean>, needDb: Boolean) {

        val loginUserId = LoginManager.getInstance().getUserId()
        if (TextUtils.isEmpty(loginUserId)) {
            TaurusLog4.logError("ContactCacheManager", "user is not login")
            return
        }

        // If several beans match the logged-in id, the last one in the list wins as current user.
        for (data in dataList) {
            if (loginUserId == data.vieweeAccountId) {
                currentUser = data
            }
            contactCache.put(data.vieweeAccountId?:"0", data)

        }
        if (needDb) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                val entities: MutableList<ItemEntity> = mutableListOf()
                for (data in dataList) {
                    entities.add((toContactRecord(data)))
                }
                // An empty dataList writes nothing to the database.
                if (!entities.isEmpty()) {
                    TaurusDatabaseManager.instance.getDatabase(loginUserId)
                            .sessionDao().insertAll(entities)
                }
            } else {
                ThreadPool.getInstance().getIoExecutorLegacy().execute(object : Runnable {
                    override fun run() {
                        val entities: MutableList<ItemEntity> = mutableListOf()
                        for (data in dataList) {
                            entities.add((toContactRecord(data)))
                        }
                        if (!entities.isEmpty()) {
                            TaurusDatabaseManager.instance.getDatabase(loginUserId)
                                    .sessionDao().insertAll(entities)
                        }
                    }
                })
            }
        }
    }

    /**
     * Returns null when the extra JSON is malformed, and callers treat that as "no user".
     */
    private fun parseUserBean(itemEntity: ItemEntity): UserBean? {
        var userBean: UserBean? = null
        try {
            userBean = JSON.parseObject(itemEntity.extra, UserBean::class.java)
        } catch (e: JSONException) {
            // ignored
        }
        return userBean
    }

    /**
     * The account id serves as both key and value and the tenant id as group, with "0" for a
     * missing id; for example, account "a1" with no tenant gives key "a1" and group "0". The whole
     * bean is serialized into extra, which parseUserBean reads back.
     */
    private fun toContactRecord(userBean: UserBean): ItemEntity {
        val itemEntity = ItemEntity()
        itemEntity.key = userBean.vieweeAccountId ?: "0"
        itemEntity.value = userBean.vieweeAccountId ?: "0"
        itemEntity.group = userBean.vieweeTenantId ?: "0"
        itemEntity.extra = JSON.toJSONString(userBean)
        return itemEntity
    }


    /**
     * Dispatches on the mode value: 3 clears the cache and current user, 1 rebuilds and reloads
     * it, and any other value is ignored.
     */
    private object LoginEventListener: EventListener2<ModeValue> {
        override fun onMessage(value: ModeValue?) {
            // A null value throws here, since the non-null assertion is applied before dispatch.
            handleLoginEvent(value!!)
        }

        private fun handleLoginEvent(modeValue: ModeValue) {
            if (3 == modeValue.getValue()) {
                clearCache()
            } else if (1 == modeValue.getValue()) {
                initCache()
            }
        }

    }

}
