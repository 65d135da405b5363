/*
 * Serves user lookups by combining the local user cache with RPC calls. In queryUsers the
 * StaffQuery page size works as a bit field. Its low bit picks whether the cache or RPC is asked
 * first. Other bits pick an optional second source for ids the first source did not return. Users
 * that need refreshing are fetched and saved back to the cache on the IO executor. The two results
 * are then merged into one ServiceResult, whose success means "at least one user found". The class
 * also keeps the logged-in user's organization codes for isMyOrg, and passes the remaining calls
 * to UserRpcService, UserCacheManager and PinyinUtil.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel
import java.util.concurrent.Callable

class UserServiceImpl2 : UserRepository {

    /**
     * Keyed by the logged-in user id at the time updateOrgCodes ran. A user with no entry has no
     * org codes.
     */
    private val orgCodesByUser: HashMap<String, List<String>> = HashMap()

    override fun getUsers(accountIds: List<String>): List<User> = UserCacheManager.getUser(accountIds, false).data

    fun getOrgCodes(userId: String): List<String> = orgCodesByUser[userId] ?: emptyList()

    override fun isMyOrg(orgCode: String): Boolean {
        val userId = LoginManager.getInstance().userId
        // False whenever the "is_tag_my_org" config is off (it defaults to true), and false before
        // updateOrgCodes has stored codes for this user.
        return UserConfigUtil.getBooleanConfigWithDefault("is_tag_my_org", true) && getOrgCodes(userId).contains(orgCode)
    }

    /**
     * Gathers the codes of every organization of type other than "TENANT" across all position
     * lines, skipping lines without organizations. The list is stored for the current login user,
     * whoever the staff is.
     */
    override fun updateOrgCodes(staff: Staff) {
        val orgCodes: ArrayList<String> = ArrayList<String>()
        for (job in staff.employeePositionLines) {
            if (job.organizationLine != null && job.organizationLine.organizations != null) {
                for (organization in job.organizationLine.organizations) {
                    if ("TENANT" != organization.type) {
                        orgCodes.add(organization.code)
                    }
                }
            }
        }
        this.orgCodesByUser[LoginManager.getInstance().userId] = orgCodes
    }

    /**
     * Example: page size 4096 gives mode 0 and flags 4096. Cached users are read first, RPC is
     * called for the ids still missing, and only cached users older than the expiry stay queued
     * for refresh.
     */
    private fun queryUsers(staffQuery: StaffQuery, isLogin: Boolean): ServiceResult<List<User>> {
        val ids: List<String> = staffQuery.getIds()
        // Bit 0 gives the first source: 0 reads the cache, 1 calls RPC.
        val mode: Int = staffQuery.getPageSize() and 1
        // The mask keeps just the bits compared below: 16, 256, 4096 and 65536. Each value names a
        // second source, and it is used only together with the matching mode.
        val flags: Int = staffQuery.getPageSize() and 0x11110
        val firstResult: ServiceResult<List<User>>?
        if (mode == 0) {
            firstResult = UserCacheManager.getUser(ids, true)
        } else {
            firstResult = UserRpcService.getUser(ids)
        }
        val missingIds = ArrayList<String>(ids)
        val foundIds = ArrayList<String>()
        // Starts with every requested id. Ids leave this list once a usable user for them has been
        // found, and whatever remains is fetched again in the background.
        val refreshIds = ArrayList(ids)
        val refreshUsers = ArrayList<User>()
        val time = getSimpleUserExpireMillis()
        if (firstResult != null && firstResult.success) {
            for (user in firstResult.data) {
                missingIds.remove(user.accountId)
                foundIds.add(user.accountId)
                if (mode == 1) {
                    refreshIds.remove(user.accountId)
                    refreshUsers.add(user)
                }
                // Only an exact page size of 4096 spares fresh users from the refresh list. With
                // other mode-0 sizes, every id stays queued.
                if (staffQuery.getPageSize() == 4096) {
                    if (!isStale(user, time)) {
                        refreshIds.remove(user.accountId)
                    }
                }
            }
        }
        var secondResult: ServiceResult<List<User>>? = null
        // 256 and 65536 fall back to the cache (all ids or missing ids) after RPC. 16 and 4096
        // fall back to RPC (all ids or missing ids) after the cache.
        if (missingIds.size > 0) {
            if (flags == 256) {
                if (mode == 1) {
                    secondResult = UserCacheManager.getUser(ids, true)
                }
            } else if (flags == 65536) {
                if (mode == 1) {
                    secondResult = UserCacheManager.getUser(missingIds, true)
                }
            } else if (flags == 16) {
                if (mode == 0) {
                    secondResult = UserRpcService.getUser(ids)
                }
            } else if (flags == 4096) {
                if (mode == 0) {
                    secondResult = UserRpcService.getUser(missingIds)
                }
            }
        }
        // Only an RPC second source feeds the refresh, because those users are new data to write
        // into the cache.
        if (secondResult != null && secondResult.success && (flags == 4096 || flags == 16)) {
            for (user2 in secondResult.data) {
                refreshIds.remove(user2.accountId)
                refreshUsers.add(user2)
            }
        }
        // The refresh runs on the IO executor, so this call returns without waiting for it.
        if (!refreshIds.isEmpty() || !refreshUsers.isEmpty()) {
            ThreadPool.getInstance().getIoExecutor().execute(UserRefreshTask(refreshIds, refreshUsers))
        }
        val response = ServiceResult<List<User>>()
        // Drops users equal to one already added and keeps first-seen order, so users returned by
        // both sources appear once.
        val users: LinkedHashSet<User> = LinkedHashSet<User>()
        if (firstResult != null) {
            if (firstResult.success) {
                users.addAll(firstResult.data)
            }
            if (!TextUtils.isEmpty(firstResult.code)) {
                response.code = firstResult.code
            }
            if (!TextUtils.isEmpty(firstResult.message)) {
                response.message = firstResult.message
            }
        }
        if (secondResult != null) {
            if (secondResult.success) {
                users.addAll(secondResult.data)
            }
            if (!TextUtils.isEmpty(secondResult.code)) {
                response.code = secondResult.code
            }
            if (!TextUtils.isEmpty(secondResult.message)) {
                response.message = secondResult.message
            }
        }
        response.data = users.toList()
        // Success depends only on whether any user was found. A query with no ids, or with nothing
        // found, fails even if both calls succeeded.
        if (response.data.isEmpty()) {
            response.success = false
        } else {
            response.success = true
        }
        if (TextUtils.isEmpty(response.message)) {
            response.message = ""
        }
        if (TextUtils.isEmpty(response.code)) {
            response.code = ""
        }
        return response
    }

    /**
     * Falls back to 300000 ms (five minutes) when the service is missing, the value is not a
     * number, or the lookup throws.
     */
    private fun getSimpleUserExpireMillis(): Long {
        try {
            val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                val configValue: String? = configService.getConfig("app_config", "simple_user_expired_time", 300000.toString())
                if (configValue != null) {
                    val time: Long? = configValue.toLongOrNull()
                    if (time != null) {
                        return time
                    }
                }
            }
        } catch (e: Exception) {
            // fall back to the default below
        }
        return 300000
    }

    /**
     * With the default expiry, a user last modified six minutes ago counts as stale (360000 >
     * 300000).
     */
    private fun isStale(user: User, time: Long): Boolean {
        return System.currentTimeMillis() - user.lastModifyTime > time
    }

    /**
     * Turns a ServiceResult into a callback: data as a mutable list on success, otherwise an
     * ApiError built from code and message.
     */
    private class UserVisibleCallback(private val callBack: SignCallback<MutableList<UserVisibleModel>>) : ResultCallbackBase<ServiceResult<List<UserVisibleModel>>>() {
        override fun onResult(serviceResult: ServiceResult<List<UserVisibleModel>>) {
            if (serviceResult.success) {
                callBack.onSuccess(serviceResult.data.toMutableList())
            } else {
                callBack.onError(ApiError(serviceResult.code, serviceResult.message))
            }
        }
    }

    /**
     * RPC is called only for the ids still in the list. Any users it returns are added to those
     * already collected, and all of them are saved to the cache together.
     */
    private class UserRefreshTask(private val staleIds: ArrayList<String>, private val staleUsers: ArrayList<User>) : Runnable {
        override fun run() {
            if (!staleIds.isEmpty()) {
                val result = UserRpcService.getUser(staleIds)
                if (result.success) {
                    staleUsers.addAll(result.data)
                }
            }
            if (!staleUsers.isEmpty()) {
                UserCacheManager.saveUser(staleUsers, true)
            }
        }
    }

    /**
     * The blocking query runs on the IO executor, and the callback is posted to the main handler,
     * so callers get onSuccess or onError on the main thread.
     */
    override fun queryUsersAsync(staffQuery: StaffQuery, signCallback: SignCallback<MutableList<User>>) {
        ThreadPool.getInstance().getIoExecutor().submit(Runnable {
            val result = query(staffQuery)
            ThreadPool.getMainHandler().post(Runnable {
                if (result.success) {
                    signCallback.onSuccess(result.data.toMutableList())
                } else {
                    signCallback.onError(ApiError(result.code, result.message))
                }
            })
        })
    }

    override fun query(staffQuery: StaffQuery): ServiceResult<List<User>> {
        return queryUsers(staffQuery, false)
    }

    override fun queryVisibleUsers(staffQuery: StaffQuery): ServiceResult<List<UserVisibleModel>> {
        return UserRpcService.getUserVisible(staffQuery.getIds())
    }

    /**
     * The blocking visible-user query runs through Task2's IO execution, and its result goes to
     * UserVisibleCallback.
     */
    override fun queryVisibleUsersAsync(staffQuery: StaffQuery, signCallback: SignCallback<MutableList<UserVisibleModel>>) {
        Task2.ofCallable(Callable { queryVisibleUsers(staffQuery) })
                .addCallback(UserVisibleCallback(signCallback))
                .executeOnIo()
    }

    override fun toPinyin(c: Char): String {
        return PinyinUtil.toPinyin(c)
    }

    override fun getCurrentUser(): User? {
        return UserCacheManager.getCurrentUser()
    }

    /**
     * This and the remaining calls pass their arguments straight to UserRpcService or a utility,
     * with no caching or checks here.
     */
    override fun checkOperations(id: String, codes: List<String>, signCallback: SignCallback<List<Boolean>>) {
        UserRpcService.checkOperations(id, codes, signCallback)
    }

    override fun getConfig(codes: List<String>, signCallback: SignCallback<List<Boolean>>) {
        UserRpcService.getConfig(codes, signCallback)
    }

    override fun getFullConfig(codes: List<String>, signCallback: SignCallback<List<UserPermissionResult>>) {
        UserRpcService.getFullConfig(codes, signCallback)
    }
}
