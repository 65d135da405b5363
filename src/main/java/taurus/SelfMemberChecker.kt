/*
 * Finds the signed-in user in room member lists by uid and derives join or leave transitions from
 * an old and a new list.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomMemberObject

object SelfMemberChecker {

    fun isCurrentUserInList(list: List<InteractiveRoomMemberObject?>?): Boolean {
        return findCurrentMember(list) != null
    }

    fun findCurrentMember(list: List<InteractiveRoomMemberObject?>?): InteractiveRoomMemberObject? {
        list?.apply {
            val userEngine = UserEngineInterface.getInterfaceImpl()
            val currentUid = userEngine.currentUid
            for (item in this) {
                // Matches only when the current uid is positive, so with a uid of 0 no member is
                // found; null entries never match.
                if (currentUid > 0 && item?.uid == currentUid) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * True only when the user is in the old list and not in the new one; a null list counts as not
     * containing the user.
     */
    fun isSelfLeaving(oldMembers: List<InteractiveRoomMemberObject?>?, newMembers: List<InteractiveRoomMemberObject?>?): Boolean {
        val selfInOld = isCurrentUserInList(oldMembers)
        val selfInNew = isCurrentUserInList(newMembers)
        return selfInOld && !selfInNew
    }

    fun isSelfJoining(oldMembers: List<InteractiveRoomMemberObject?>?, newMembers: List<InteractiveRoomMemberObject?>?): Boolean {
        val selfInOld = isCurrentUserInList(oldMembers)
        val selfInNew = isCurrentUserInList(newMembers)
        return !selfInOld && selfInNew
    }
}
