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
        // A null or empty result calls the callback with null on the main thread through MainHandler.
        if (userQueryResult == null || CollectionUtils7
                .isNullOrEmpty(userQueryResult.data)
        ) {
            MainHandler.getHandler().post(Runnable {
                callback!!.onSuccess(null)
            })
        } else {
            // A found user is handed to the callback on the main thread through MainHandler.
            MainHandler.getHandler().post(Runnable {
                callback!!
                    .onSuccess(userQueryResult.data[0])
            })
        }
    }
}
