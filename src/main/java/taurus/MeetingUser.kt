/*
 * Immutable holder describing one meeting member, covering identity, contact details, room,
 * ringing, master and create flags, permissions, call state and visibility. Most fields default to
 * empty strings, false or null, so a member can be built from partial data. A few getters mirror
 * properties for callers that use method-style access.
 */
package taurus

import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.status.AMSDKCallState

class MeetingUser(
    val uuid: String, // member uuid
    val displayName: String? = "", // display name
    val memberType: AMSDKMemberType,
    val roomType: AMSDKMeetingRoomType,
    val screenCode: String? = "", // screencode
    val empId: String? = "", // empId
    val extensionPhone: String = "", // 分机
    val cellPhone: String = "", // 手机
    val email: String? = "", // email
    val roomId: String? = "",

    val ringing: Boolean = false, // 是否为响铃状态

    val deptName: String? = null,
    val deptNameSplit: String? = null,
    val avatarUrl: String? = null,
    val jobDesc: String? = null,

    val originalJsonStr: String? = null,

    val newUUID: String? = "",

    val masterFlag: Boolean = false,
    val createFlag: Boolean = false,

    val privilege: AMSDKPermissionEntity? = null,

    val callState: AMSDKCallState? = null,
    val isHidden: Boolean? = null //是否隐藏成员
) {

    /**
     * Returns the same value as the ringing property.
     */
    fun isRinging(): Boolean = ringing




    /**
     * Returns newUUID unchanged, including an empty or null value.
     */
    fun getNewUuid(): String? = newUUID

    //权限

    fun getIsHidden(): Boolean? = isHidden

    /**
     * Prints only uuid, display name, member type and room type, under the label AMSDKUserMsg
     * rather than the class name, so contact, permission and call fields never appear in logs.
     */
    override fun toString(): String {
        return "AMSDKUserMsg(" +
                "uuid='$uuid', " +
                "displayName=$displayName, " +
                "memberType=$memberType, " +
                "roomType=$roomType" +
                ")"
    }
}
