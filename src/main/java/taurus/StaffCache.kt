/*
 * Brings the simple-user records held by UserCacheManager in line with fresher contact data from
 * three sources: Staff, UserBean and User. Each method runs on the IO executor. It keeps inputs
 * that have both an id and a name, fetches the cached records for those ids, and overwrites
 * avatar, name and display text on records whose fields differ. The whole fetched list is saved
 * back only if at least one record changed. Cached fields are reused: content holds the avatar,
 * conversationId the name, sendTime the display name or memo, and extra5 the ownness data as JSON.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.alibaba.taurus.user.interfaze.model.User

object StaffCache {

    /**
     * 员工列表中数据和缓存中的不一致 更新缓存
     */
    fun syncStaffs(staffs: List<Staff>) {

        ThreadPool.getInstance().ioExecutor.execute(object : Runnable {
            override fun run() {

                // 1.找出不为空的数据
                val staffList: MutableList<Staff> = mutableListOf()
                for (staff in staffs) {
                    // Inputs without a name or account id are not looked up, so their cached
                    // records are never touched.
                    if(!TextUtils.isEmpty(staff.name) && staff.accountId != null){
                        staffList.add(staff)
                    }
                }

                // 2.获取所有staff的id
                val userIds = staffList.map { it.accountId }

                // 3.根据staff id list到本地缓存中查询list
                val userSimpleResp = UserCacheManager.listSimpleUsersByIds(userIds,true)
                // A single flag covers the whole batch, so one mismatch causes every fetched
                // record to be written back, changed or not.
                var isChanged = false

                // 4.只要有一个不一致，就要更新
                for (userSimple in userSimpleResp.data) {
                    // Matching scans the full input list, not the filtered one, for each returned
                    // record, so the cost is records times inputs.
                    for (staff in staffs) {
                        if (userSimple.messageId == staff.accountId) {
                            // The && binds tighter than ||, so extra5 is compared only when the
                            // staff has searchEmployeeShowInfo. For example, matching avatar, name
                            // and display name with no show info leaves the record unchanged.
                            if(userSimple.content != staff.avatar || userSimple.conversationId != staff.name
                                || userSimple.sendTime != staff.displayName
                                || staff.searchEmployeeShowInfo != null && userSimple.extra5 != JSON.toJSONString(staff?.searchEmployeeShowInfo?.ownness)){

                                userSimple.content = staff.avatar
                                userSimple.conversationId = staff.name
                                userSimple.sendTime = staff.displayName
                                // Without show info the old extra5 value is kept rather than
                                // cleared.
                                if(staff.searchEmployeeShowInfo != null){
                                    userSimple.extra5 = JSON.toJSONString(staff?.searchEmployeeShowInfo?.ownness)
                                }
                                isChanged = true
                            }
                        }
                    }
                }

                // 5.更新
                if (isChanged) {
                    UserCacheManager.saveUsers(userSimpleResp.data,true)
                }

            }
        })

    }

    /**
     * 联系人中的userbean数据和缓存中的不一致 更新缓存
     */
    fun syncUserBeans(staffs: List<UserBean>) {

        ThreadPool.getInstance().ioExecutor.execute(object : Runnable {
            override fun run() {

                // 1.找出不为空的数据
                var userBeanList: MutableList<UserBean> = mutableListOf()
                for (userBean in staffs) {
                    // The name must be present and non-empty; the !! below is reached only after
                    // this check.
                    if (userBean.vieweeAccountId != null && userBean.name != null
                            && !TextUtils.isEmpty(userBean.name!!.value)) {
                        userBeanList.add(userBean)
                    }
                }

                // 2.获取所有staff的id
                var userIds: List<String> = userBeanList.map { it.vieweeAccountId!! }

                // 3.根据staff id list到本地缓存中查询list
                var userSimpleResp = UserCacheManager.listSimpleUsersByIds(userIds, true)
                var isChanged = false

                // 4.只要有一个不一致，就要更新
                for (userSimple in userSimpleResp.data) {
                    for (userBean in staffs) {
                        if (userSimple.messageId == userBean.vieweeAccountId) {
                            // The unchanged test compares sendTime with the memo only. When a
                            // change is found, sendTime takes the memo, falling back to
                            // displayName if the memo is null.
                            if (userSimple.content == userBean.avatar?.value && userSimple.conversationId == userBean.name?.value &&
                                    TextUtils.equals(userSimple.sendTime, userBean.memo?.value)) {
                                    continue
                            }
                            userSimple.content = userBean.avatar?.value
                            userSimple.conversationId = userBean.name?.value
                            userSimple.sendTime = if (userBean.memo?.value != null) userBean.memo?.value else userBean.displayName?.value
                            isChanged = true
                        }
                    }
                }
                // 5.更新
                if (isChanged) {
                    UserCacheManager.saveUsers(userSimpleResp.data,true)
                }

            }
        })

    }

    /**
     * 联系人中的user数据和缓存中的不一致 更新缓存
     */
    fun syncUsers(users: List<User>) {

        ThreadPool.getInstance().ioExecutor.execute(object : Runnable {
            override fun run() {

                // 1.找出不为空的数据
                var userList: MutableList<User> = mutableListOf()
                for (user in users) {
                    // Only users with an account id and a non-empty name are queried.
                    if(user.accountId != null && !TextUtils.isEmpty(user.name)){
                        userList.add(user)
                    }
                }

                // 2.获取所有staff的id
                var userIds: List<String> = userList.map { it.accountId!! }

                // 3.根据staff id list到本地缓存中查询list
                var userSimpleResp = UserCacheManager.listSimpleUsersByIds(userIds, true)
                var isChanged = false

                // 4.只要有一个不一致，就要更新
                for (userSimple in userSimpleResp.data) {
                    for (user in users) {
                        // TextUtils.equals treats two nulls as equal, so comparisons here are
                        // null-safe in both directions.
                        if (TextUtils.equals(userSimple.messageId,user.accountId)) {
                            // A difference in any one of the four fields triggers a rewrite.
                            // Ownness is compared as its fastjson string, so structurally equal
                            // data serialized the same way counts as unchanged.
                            if (!TextUtils.equals(userSimple.content,user.avatar) || !TextUtils.equals(userSimple.conversationId , user.name) ||
                                    !TextUtils.equals(userSimple.sendTime,user.memo) || !TextUtils.equals(userSimple.extra5,JSON.toJSONString(user?.ownness))){

                                userSimple.content = user.avatar
                                userSimple.conversationId = user.name
                                // The memo takes precedence; displayName is used only when the
                                // memo is null.
                                userSimple.sendTime = if(user.memo != null) user.memo else user.displayName
                                userSimple.extra5 = JSON.toJSONString(user?.ownness)

                                isChanged = true
                            }
                        }
                    }
                }
                // 5.更新
                if (isChanged) {
                    UserCacheManager.saveUsers(userSimpleResp.data,true)
                }
            }
        })
    }

}
