/*
 * Looks up a single user by staff id through the UserRepository service, so that it can run as a
 * Callable on a background task. Both call and fetchUser run the same synchronous query and return
 * the first match.
 */
package com.alibaba.taurus.user.kit.profile.viewmodel

import com.alibaba.taurus.user.interfaze.model.User
import java.util.concurrent.Callable
import taurus.ServiceResult
import taurus.StaffQuery
import taurus.TaurusSdk
import taurus.UserRepository

internal class FetchUserCallable(private val staffId: String) : Callable<User?> {
    override fun call(): User? {
        return fetchUser()
    }

    fun fetchUser(): User? {
        val queryBuilder = StaffQuery.StaffQueryBuilder()
            .ids(listOf(staffId))

        val query = queryBuilder
            .pageSize(1)
            .build()

        val iUserRepository: UserRepository? =
            TaurusSdk.getService(UserRepository::class.java)

        val result: ServiceResult<List<User>>? = iUserRepository?.queryUsers(query)
        val users = result?.data

        // The result is null when the service, the result or its data is missing, or when the list
        // is empty; otherwise only the first element is used.
        return (if (users == null || users.isEmpty()) null else users.get(0))
    }

}
