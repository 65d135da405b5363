/*
 * Looks up staff by the account IDs in a bridge request and reports them to the web callback. run
 * reads accountIdList and builds a StaffQuery with page size 4096 and the login realm id as
 * keyword. It then sends the converted JSON array on success, or an error "9" with the result code
 * on failure.
 */
package com.alibaba.taurus.web.core.open.jsapi.user

import taurus.BridgeRequest
import taurus.LoginManager
import taurus.StaffQuery
import taurus.TaurusLogger
import taurus.UserRepository
import taurus.WebCallback

internal class UserInfoTask constructor(
    private val request: BridgeRequest,
    private val userRepository: UserRepository,
    private val callback: WebCallback?
) : Runnable {

    override fun run() {
        try {
            // 获取userIdList
            val params = request.params
            val userIds = params.getJSONArray("accountIdList").toJavaList(String::class.java)
            val query = StaffQuery.StaffQueryBuilder()
                    .ids(userIds)
                    .pageSize(4096)
            query.keyword(LoginManager.getInstance().realmId)
            val result = userRepository.queryUsers(query.build())
            if (result.success) {
                val users = result.data
                val ja = UserServiceImpl.SimpleUser.toJsonArray(users)
                callback?.onData(ja)
            } else {
                callback?.onError("9", result.code)
            }
        } catch (e: Exception) {
            // Any exception, for example from a missing or malformed accountIdList, is logged and
            // reported as failure "3".
            TaurusLogger.errorWithThrowable("taurusWeb", "UserServiceImpl", "", e)
            callback?.onFail("3")
        }
    }
}
