/*
 * Rx success consumer for preloaded users; it only logs how many users were received, under the
 * ConversationPreLoader tag.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.User
import io.reactivex.functions.Consumer

/**
 * 处理成功结果
 */
object UserProfilesConsumer : Consumer<List<User>> {
    override fun accept(users: List<User>) {
        logUsers(users)
    }

    private fun logUsers(users: List<User>) {
        ImLog.logWarn("ConversationPreLoader", "preload users profile: ${users.size}")
    }
}
