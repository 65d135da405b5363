package taurus

import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.status.AMSDKCallState

/**
 * Immutable member record. Most optional strings default to "", but dept, avatar, job and raw JSON
 * default to null, so callers must handle both empty and null.
 */
class MeetingUser(
    private val uuid: String, // member uuid
    private val displayName: String? = "", // display name
    private val memberType: AMSDKMemberType,
    private val roomType: AMSDKMeetingRoomType,
    private val screenCode: String? = "", // screencode
    private val empId: String? = "", // empId
    private val extensionPhone: String = "", // 分机
    private val cellPhone: String = "", // 手机
    private val email: String? = "", // email
    private val roomId: String? = "",

    private val ringing: Boolean = false, // 是否为响铃状态

    private val deptName: String? = null,
    private val deptNameSplit: String? = null,
    private val avatarUrl: String? = null,
    private val jobDesc: String? = null,

    private val originalJsonStr: String? = null,

    private val newUUID: String? = "",

    private val masterFlag: Boolean = false,
    private val createFlag: Boolean = false,

    private val privilege: AMSDKPermissionEntity? = null,

    private val callState: AMSDKCallState? = null,
    private val isHidden: Boolean? = null //是否隐藏成员
) {

    fun getUuid(): String = uuid
    fun getDisplayName(): String? = displayName
    fun getMemberType(): AMSDKMemberType = memberType
    fun getRoomType(): AMSDKMeetingRoomType = roomType
    fun getScreenCode(): String? = screenCode
    fun getEmpId(): String? = empId
    fun getExtensionPhone(): String = extensionPhone
    fun getCellPhone(): String = cellPhone
    fun getEmail(): String? = email
    fun getRoomId(): String? = roomId
    fun isRinging(): Boolean = ringing

    fun getDeptName(): String? = deptName
    fun getDeptNameSplit(): String? = deptNameSplit
    fun getAvatarUrl(): String? = avatarUrl
    fun getJobDesc(): String? = jobDesc

    fun getOriginalJsonStr(): String? = originalJsonStr


    fun getNewUuid(): String? = newUUID

    //权限
    fun getPrivilege(): AMSDKPermissionEntity? = privilege
    fun getCallState(): AMSDKCallState? = callState

    /**
     * Returns null when not supplied, which is distinct from false.
     */
    fun getIsHidden(): Boolean? = isHidden

    /**
     * Only uuid, displayName, memberType and roomType are printed. Phones, email and the raw JSON
     * never appear in the string.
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
