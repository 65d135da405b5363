package com.alibaba.taurus.activity

import com.alibaba.taurus.user.interfaze.model.User
import taurus.MainHandler
import taurus.SignCallback
import taurus.CollectionUtils7
import taurus.StaffQuery
import taurus.UserRepository

/**
 * Queries a single staff member by id, meant to run off the main thread.
 */
internal class UserQueryRunnable(
    private val userRepository: UserRepository,
    private val staffId: String
    , private val callback: SignCallback<User>
) : Runnable {
    override fun run() {
        val userQueryResult =
            userRepository.queryUsers(StaffQuery.StaffQueryBuilder().ids(listOf(staffId)).build())
        // The found user, or null for a null or empty result, is handed to the callback on the
        // main thread through MainHandler.
        val user = if (userQueryResult == null || CollectionUtils7
                .isNullOrEmpty(userQueryResult.data)
        ) null else userQueryResult.data[0]
        MainHandler.getHandler().post(Runnable {
            callback!!.onSuccess(user)
        })
    }
}
