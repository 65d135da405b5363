/*
 * Converts IM member data between model, role and member forms. toMemberRole builds a MemberRole
 * from a MemberRoleModel and adds a GroupNickObject with pinyin when a group nick is present.
 * toMember turns such a role into a MemberImpl and carries the same GroupNickObject over.
 * toMemberRoles wraps a role list and its change type and version as a MemberRoles view.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.idl.im.models.MemberRoleModel
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.MemberRoles
import com.alibaba.wukong.im.adapter.member.MemberImpl
import com.alibaba.wukong.im.adapter.user.UserImpl
import com.alibaba.wukong.im.conversation.MemberRole

class MemberRoleConverter : MemberRoleAdapter {

    override fun toMemberRole(cid: String?, memberRoleModel: MemberRoleModel?): MemberRole? {
        // A missing model or a missing openIdEx yields null, since openIdEx supplies both the id
        // and the tag used below.
        if (memberRoleModel == null || memberRoleModel.openIdEx == null) {
            return null
        }

        val memberRole = MemberRole()
        memberRole.mOpenId = NumberUtils.longValue(memberRoleModel.openIdEx.openId)
        memberRole.mTag = NumberUtils.longValue(memberRoleModel.openIdEx.tag)
        memberRole.mRole = NumberUtils.intValue(memberRoleModel.role)

        // GroupNickModel --> GroupNickObject
        if (memberRoleModel.groupNickModel != null) {
            val groupNickObj = GroupNickObject()
            groupNickObj.conversationId = cid
            groupNickObj.openId = memberRoleModel.openIdEx.openId
            groupNickObj.tag = memberRoleModel.groupNickModel.tag
            groupNickObj.groupNick = memberRoleModel.groupNickModel.groupNick
            // The pinyin is computed from the nick through ResolverHolder at conversion time and
            // stored with it.
            groupNickObj.groupNickPinyin = ResolverHolder.getInstance().resolve(groupNickObj.groupNick)

            memberRole.mGroupNickObject = groupNickObj
        }

        memberRole.extension = memberRoleModel.extension

        return memberRole
    }

    override fun toMember(memberRole: MemberRole?, isRobot: Boolean): Member? {
        if (memberRole == null) {
            return null
        }

        val member = MemberImpl()
        // Only the open id reaches the UserImpl. The role's tag and extension are not copied onto
        // the member.
        member.mUser = UserImpl(memberRole.mOpenId)
        member.mRoleType = Member.RoleType.fromValue(memberRole.mRole)
        member.mIsRobot = isRobot
        member.mGroupNickObject = memberRole.mGroupNickObject

        return member
    }

    override fun toMemberRoles(changeType: Int, roles: List<MemberRole>?, memberVersion: Long): MemberRoles {
        return object : MemberRoles {
            override fun getChangeType(): Int = changeType

            /**
             * A null role list is exposed as an empty list, and the other values are returned
             * exactly as passed in.
             */
            override fun getMemberList(): List<MemberRole> = roles ?: emptyList()

            override fun getMemberVersion(): Long = memberVersion
        }
    }

    override fun queryMembers(roles: List<MemberRole>?, needOuter: Boolean, callback: Callback<List<Member>>) {
        callback.onException("0", "not yet implemented")
    }

    override fun parseIds(ids: Map<String, String>?): List<Long> {
        return ArrayList()
    }
}
