/*
 * Helpers over group members: converting a MemberItem2 to a UserIdentityObject, hashing the
 * visible member list into a digest, and owner or admin checks against a Conversation.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.wukong.im.Conversation

object ChatMemberHelper {
    /**
     * 将 [MemberItem][MemberItem2] 转换为 UserIdentityObject.
     * @param memberObject member object
     * @return identity
     */
    fun toUserIdentity(memberObject: MemberItem2): UserIdentityObject {
        val identity = UserIdentityObject()
        // displayName fills both nick and displayName, and the avatar media id becomes mediaId.
        identity.uid = memberObject.uid
        identity.mediaId = memberObject.avatarMediaId
        identity.nick = memberObject.displayName
        identity.displayName = memberObject.displayName
        return identity
    }


    /**
     * 对群成员列表进行摘要.
     *
     * @param list 群成员列表
     * @return 摘要字符串
     */
    fun digest(list: List<MemberItem2>): String {
        val visibleMembers = list.filter { !it.hidden }

        // Sorting by uid makes the digest independent of input order, so the same visible members
        // give the same hash.
        val sortedMembers = visibleMembers.sortedWith(MemberIdComparator())

        val buffer = StringBuilder()
        for (item in sortedMembers) {
            // Fields are appended with no separators, so each member adds its uid, type and
            // display name concatenated.
            buffer.append(item.uid)
            buffer.append(item.type)
            buffer.append(item.displayName)

            // TODO:如果有其他会影响显示或者相应成员操作的成员属性，则需要考虑进来
        }

        // A null hash result becomes an empty string.
        return HashUtils.hash(buffer.toString()) ?: ""
    }

    /**
     * 判断当前用户是否是该群的所有者
     *
     * @param conversation 会话对象
     * @return boolean 判断结果
     */
    fun isCurrentUserOwner(conversation: Conversation?): Boolean {
        if (conversation == null) return false
        // The gray-config switch chooses the owner check: ConversationPermissions when enabled,
        // otherwise comparing the current uid with ownerId.
        return if (ImGrayConfig.isAddMemberNoLocalContactEnabled()) {
            ConversationPermissions.isOwner(conversation)
        } else {
            // 如果灰度关闭，则不影响之前的逻辑
            UserEngineInterface.getInterfaceImpl().currentUid == conversation.ownerId
        }
    }

    /**
     * The user owns the conversation or is one of its admins, so may @ everyone.
     */
    fun hasPermission(conversation: Conversation?, uid: Long): Boolean {
        return ConversationPermissions.isOwner(conversation, uid) || ConversationPermissions.isAdmin(conversation, uid)
    }

    /**
     * [MemberItem2] 的比较器
     */
    class MemberIdComparator : Comparator<MemberItem2> {
        override fun compare(p1: MemberItem2, p2: MemberItem2) = compareValues(p1.uid, p2.uid)
    }
}
