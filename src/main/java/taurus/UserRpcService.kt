/*
 * Wraps user-lookup and ACL endpoints behind blocking and callback-style calls. The two id lookups
 * split the ids into batches of 100 and send one asynchronous request per batch. They then block
 * the caller on a CountDownLatch until every batch has reported or count * 3 seconds pass, and
 * return whatever users arrived. Each batch reply is first reordered by a ByIds callback to follow
 * the requested ids, then collected by a List callback that also records errors and counts the
 * latch down. The ACL calls are purely asynchronous, and their callbacks parse the JSON reply into
 * one result per requested code or operation, in request order.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.core.server.model.UserBaseBean
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel
import com.alibaba.fastjson.JSON
import taurus.TaurusLog4.logError
import taurus.TaurusLogger.errorWithThrowable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object UserRpcService {
    /**
     * Blocks the caller until all batches report or the timeout ends. success is true when at
     * least one user came back, even if other batches failed; message and code then hold the error
     * written last.
     */
    fun getUsersByIds(accountIds: List<String>): ServiceResult<List<UserBaseBean>> {
        val userListResult = ServiceResult<List<UserBaseBean>>()
        // Batch callbacks add to this list as replies arrive, so a thread-safe list is used.
        val users = CopyOnWriteArrayList<UserBaseBean>()
        val listSize = accountIds.size
        // 分批请求的批数，每批最多 100 个
        val count = listSize / 100 + if (listSize % 100 == 0) 0 else 1
        val countDownLatch = CountDownLatch(count)
        for (index in 0 until count) {
            // Blank ids are dropped after slicing, so a batch can shrink or become empty; batch
            // index 2 of 250 ids covers positions 200 to 249.
            val subAccountIds = accountIds.subList(
                index * 100,
                (index * 100 + 100).coerceAtMost(listSize)
            )
                .filter { !TextUtils.isEmpty(it) }
            if (subAccountIds.isNotEmpty()) {
                fetchUserBeans(subAccountIds, UserListCallback(users, countDownLatch, userListResult))
            } else {
                // An all-blank batch sends no request but must still count down, or the wait would
                // run to its full timeout.
                countDownLatch.countDown()
            }
        }

        try {
            // With 3 batches the wait lasts at most 9 seconds. On timeout or interruption the
            // method goes on with the users gathered so far.
            countDownLatch.await(count * 3000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            errorWithThrowable("User", "UserServerService", "getUserListByServer:", e)
        }

        userListResult.data = users
        userListResult.success = userListResult.data.isNotEmpty()
        return userListResult
    }

    /**
     * Sends every id of the batch as one list parameter. UserByIdsCallback reorders the reply
     * before the given callback sees it.
     */
    private fun fetchUserBeans(accountIds: List<String>, callBack: SignCallback<List<UserBaseBean>>) {
        val builder = NetworkRequest.Builder()
            .setPath("/rpc/fusion/client/listGovSimpleUserByIds")
        builder.addParams("vieweeAccountIds", accountIds)
        builder.setResultType("List")
        TaurusSdk.getService(NetworkService::class.java)!!
            .executeAsync(builder.build(), UserBaseBean::class.java, UserByIdsCallback(callBack, accountIds))
    }

    /**
     * Uses the same batching, latch and timeout as getUsersByIds. It collects into a plain
     * ArrayList guarded by its own monitor.
     */
    fun getVisibleUsersByIds(accountIds: List<String>): ServiceResult<List<UserVisibleModel>> {
        val userListResult = ServiceResult<List<UserVisibleModel>>()
        val users = ArrayList<UserVisibleModel>()
        val listSize = accountIds.size
        val count = listSize / 100 + if (listSize % 100 == 0) 0 else 1
        val countDownLatch = CountDownLatch(count)
        for (index in 0 until count) {
            val subAccountIds = accountIds.subList(
                index * 100,
                (index * 100 + 100).coerceAtMost(listSize)
            )
                .filter { !TextUtils.isEmpty(it) }
            if (subAccountIds.isNotEmpty()) {
                fetchVisibleUsers(subAccountIds, VisibleUserListCallback(users, countDownLatch, userListResult))
            } else {
                countDownLatch.countDown()
            }
        }

        try {
            countDownLatch.await(count * 3000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            errorWithThrowable("User", "UserServerService", "getUserListByServer:", e)
        }

        // The copy is taken under the same lock the callbacks add under, so a callback finishing
        // after the timeout does not change the returned list.
        userListResult.data = synchronized(users) { ArrayList(users) }
        userListResult.success = userListResult.data.isNotEmpty()
        return userListResult
    }

    /**
     * Unlike fetchUserBeans, this adds each id as a separate vieweeAccountIds parameter.
     */
    private fun fetchVisibleUsers(accountIds: List<String>, callBack: SignCallback<List<UserVisibleModel>>) {
        val builder = NetworkRequest.Builder()
            .setPath("/rpc/fusion/listSimpleVisibilityUserByIds")
        for (accountId in accountIds) {
            builder.addParam("vieweeAccountIds", accountId)
        }
        builder.setResultType("List")
        TaurusSdk.getService(NetworkService::class.java)!!
            .executeAsync(builder.build(), UserVisibleModel::class.java, VisibleUserByIdsCallback(callBack, accountIds))
    }

    /**
     * Asks checkOperation about each operation for targetAccountId. The callback receives one
     * Boolean per entry of operationList, in the same order.
     */
    fun checkOperations(accountId: String, operationList: List<String>, callBack: SignCallback<List<Boolean>>) {
        val configService = TaurusSdk.getService(ConfigService::class.java)

        // The !! throws when no ConfigService is registered. Base url index 2 is shared by all
        // three ACL calls.
        val baseUrl = configService!!.getUrlConfig().getBaseUrl(2)
        val builder = NetworkRequest.Builder()
            .setBaseUrl(baseUrl)
            .setPath("/rpc/acl/checkOperation")
        builder.addParams("operationList", operationList)
        builder.addParam("targetAccountId", accountId)
        TaurusSdk.getService(NetworkService::class.java)!!
            .executeAsyncWithCallback(builder.build(), String::class.java, OperationCheckCallback(operationList, callBack))
    }

    /**
     * Goes through NetworkRequester.request rather than NetworkService; FullConfigCallback turns
     * the reply into one UserPermissionResult per code.
     */
    fun getFullConfig(
        codes: List<String>,
        callBack: SignCallback<List<UserPermissionResult>>
    ) {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val baseUrl = configService!!.getUrlConfig().getBaseUrl(2)

        val userService = TaurusSdk.getService(NetworkRequester::class.java)
        val builder = NetworkRequest.Builder()
            .setBaseUrl(baseUrl)
            .setPath("/rpc/acl/getFullConfig")
        builder.addParams("codes", codes)
        userService!!.request(builder.build(), FullConfigCallback(callBack, codes))
    }

    fun getConfig(codes: List<String>, callBack: SignCallback<List<Boolean>>) {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val baseUrl = configService!!.getUrlConfig().getBaseUrl(2)

        val userService = TaurusSdk.getService(NetworkRequester::class.java)
        val builder = NetworkRequest.Builder()
            .setBaseUrl(baseUrl)
            .setPath("/rpc/acl/getConfig")
        builder.addParams("codes", codes)
        userService!!.request(builder.build(), ConfigCallback(callBack, codes))
    }

    /**
     * Maps each requested code to true only when its value in data, read as a string, is exactly
     * true; a missing code gives false. For example, data {a:true} with codes [a,b] gives
     * [true,false].
     */
    class ConfigCallback(
        private val callBack: SignCallback<List<Boolean>>,
        private val codes: List<String>
    ) :
            SignCallback<String> {
        override fun onError(error: ApiError) {
            logError("/rpc/acl/getConfig", error.errorMsg)
            callBack.onError(error)
        }

        override fun onSuccess(result: String) {
            try {
                val ret = ArrayList<Boolean>()
                val dataFlagObj = JSON.parseObject(result).getJSONObject("data")
                if (dataFlagObj == null) {
                    // A reply without data is reported as error -1, and onSuccess is not called.
                    callBack.onError(ApiError("-1", "data = null"))
                    return
                }

                for (code in codes) {
                    ret.add("true" == dataFlagObj.getString(code))
                }

                callBack.onSuccess(ret)
            } catch (e: Exception) {
                logError("/rpc/acl/getConfig", e.message)
                callBack.onError(ApiError("-1", e.message))
            }
        }
    }

    /**
     * Unlike ConfigCallback, a single missing code fails the whole request with error -1 instead
     * of yielding a partial list.
     */
    class FullConfigCallback(
        private val callBack: SignCallback<List<UserPermissionResult>>,
        private val codes: List<String>
    ) : SignCallback<String> {
        override fun onError(error: ApiError) {
            logError("/rpc/acl/getFullConfig", error.errorMsg)
            callBack.onError(error)
        }

        override fun onSuccess(result: String) {
            try {
                val ret = ArrayList<UserPermissionResult>()
                val dataFlagObj = JSON.parseObject(result).getJSONObject("data")
                if (dataFlagObj == null) {
                    callBack.onError(ApiError("-1", "data = null"))
                    return
                }

                for (code in codes) {
                    val codeFlagObj = dataFlagObj.getJSONObject(code)
                    if (codeFlagObj == null) {
                        callBack.onError(ApiError("-1", "code = null"))
                        return
                    }
                    // getBoolean returns null for an absent permissionResult, and assigning that
                    // to a non-null Boolean throws; the catch turns this into error -1.
                    val permissionResult: Boolean = codeFlagObj.getBoolean("permissionResult")
                    val noPermissionMessage = codeFlagObj.getString("noPermissionMessage")
                    ret.add(UserPermissionResult(code, permissionResult, noPermissionMessage))
                }

                callBack.onSuccess(ret)
            } catch (e: Exception) {
                callBack.onError(ApiError("-1", e.message))
            }
        }
    }

    /**
     * One instance per batch shares the result and latch of a single getUsersByIds call. Each
     * success or error counts down once, and each error overwrites message and code.
     */
    class UserListCallback(
        private val users: CopyOnWriteArrayList<UserBaseBean>,
        private val countDownLatch: CountDownLatch,
        private val userListResult: ServiceResult<List<UserBaseBean>>
    ) :
            SignCallback<List<UserBaseBean>> {
        override fun onSuccess(userList: List<UserBaseBean>?) {
            if (userList != null) {
                users.addAll(userList)
            }
            countDownLatch.countDown()
        }

        override fun onError(error: ApiError?) {
            userListResult.message = error?.errorMsg
            userListResult.code = error?.errorCode
            countDownLatch.countDown()
        }
    }

    /**
     * Filters and orders the reply to follow accountIds: ids with no matching user are skipped,
     * and a repeated id adds its first match again. Ids [b,a,c] with reply [a,b] give [b,a]; a
     * null reply is passed on as an empty list.
     */
    class UserByIdsCallback(
        private val callBack: SignCallback<List<UserBaseBean>>,
        private val accountIds: List<String>
    ) :
            SignCallback<List<UserBaseBean>> {
        override fun onError(error: ApiError?) {
            callBack.onError(error)
        }

        override fun onSuccess(users: List<UserBaseBean>?) {
            if (users != null) {
                val result = ArrayList<UserBaseBean>()
                for (accountId in accountIds) {
                    val user: UserBaseBean = users.firstOrNull{ it.accountId==accountId } ?: continue
                    result.add(user)
                }
                callBack.onSuccess(result)
            } else {
                callBack.onSuccess(emptyList())
            }
        }
    }

    /**
     * Here the whole reply is the flag object. getBooleanValue yields false for an absent
     * operation, so a missing key reads as false rather than as an error.
     */
    class OperationCheckCallback(
        private val operationList: List<String>,
        private val callBack: SignCallback<List<Boolean>>
    ) :
            SimpleNetworkCallback<String>() {
        override fun onSuccess(s: String?) {
            try {
                val ret = ArrayList<Boolean>()
                val dataFlagObj = JSON.parseObject(s)
                for (operation in operationList) {
                    ret.add(dataFlagObj.getBooleanValue(operation))
                }

                callBack.onSuccess(ret)
            } catch (e: Exception) {
                logError("/rpc/acl/checkOperation", e.message)
                callBack.onError(ApiError("-1", e.message))
            }
        }

        override fun onError(error: ApiError) {
            logError("/rpc/acl/checkOperation", error.errorMsg)
            callBack.onError(error)
        }
    }

    /**
     * Counts down the same way as UserListCallback. The add locks the list because
     * getVisibleUsersByIds copies it under that same lock.
     */
    class VisibleUserListCallback(
        private val users: ArrayList<UserVisibleModel>,
        private val countDownLatch: CountDownLatch,
        private val userListResult: ServiceResult<List<UserVisibleModel>>
    ) :
            SignCallback<List<UserVisibleModel>> {
        override fun onSuccess(userList: List<UserVisibleModel>?) {
            if (userList != null) {
                synchronized(users) { users.addAll(userList) }
            }
            countDownLatch.countDown()
        }

        override fun onError(error: ApiError?) {
            userListResult.message = error?.errorMsg
            userListResult.code = error?.errorCode
            countDownLatch.countDown()
        }
    }

    /**
     * Applies the same reordering as UserByIdsCallback to UserVisibleModel replies.
     */
    class VisibleUserByIdsCallback(
        private val callBack: SignCallback<List<UserVisibleModel>>,
        private val accountIds: List<String>
    ) :
            SignCallback<List<UserVisibleModel>> {
        override fun onError(error: ApiError?) {
            callBack.onError(error)
        }

        override fun onSuccess(users: List<UserVisibleModel>?) {
            if (users != null) {
                val result = ArrayList<UserVisibleModel>()
                for (accountId in accountIds) {
                    val user: UserVisibleModel = users.firstOrNull{ it.accountId==accountId } ?: continue
                    result.add(user)
                }
                callBack.onSuccess(result)
            } else {
                callBack.onSuccess(emptyList())
            }
        }
    }
}
