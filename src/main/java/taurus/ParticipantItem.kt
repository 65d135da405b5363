/*
 * Wraps one meeting attendee, combining the live call participant when present with the server
 * member record, and reads audio, video, network and name once at construction. Identity favors
 * the live participant: equals first requires the same main-speaker type, then compares
 * participant uuid and client type, or, when there is no participant, userId against another
 * participant-less item. A screen-share participant overrides both the client type and the active
 * participant.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.model.MainSpeakerType
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.member.AMSDKClientType

/**
 * 参会人对象
 */
class ParticipantItem(
    val participant: Participant? = null,
    val member: MemberListResp.Member,
    val mainSpeakerType: MainSpeakerType = MainSpeakerType.NO_SPEAKER,
    val screenShareParticipant: Participant? = null
) {

    /**
     * These are read once into vals, so later participant changes do not show here; without a
     * participant they are off and GRADE_FIVE.
     */
    private val audioOn = participant?.isAudioOn ?: false
    val videoOn = participant?.isVideoOn ?: false
    private val videoEnabled = participant?.isVideoOn ?: false
    private val displayName: String? = getUserName(null)
    private val networkQuality = participant?.networkQuality ?: AMSDKNetworkQuality.GRADE_FIVE

    /**
     * The init block always overwrites "leave", using "online" when the member gives no status.
     */
    var acceptStatus: String = "leave"
        private set

    init {
        //接受状态
        acceptStatus = if (member.acceptStatus != null) member.acceptStatus else "online"
    }

    /**
     * Publisher participants get the localized publisher label, other participants their live name
     * or the default, and without a participant the member's userName is used.
     */
    private fun getUserName(context: Context? = null): String? {
        if (participant != null) {
            if (participant.isPublisher) {
                return TaurusManager.getApplication()
                    .getString(AppResources4.StringRes.meeting_participant_publisher)
            }
            return getDisplayNameOrDefault(context)
        }
        return member.userName
    }

    //优先获取实时会议参会人名字，如果没有则取默认
    fun getDisplayNameOrDefault(context: Context? = null): String {
        // The localized participant label is used only when the name is null; an empty name is
        // kept as is.
        val name = getParticipantName()
        return name ?: TaurusManager.getApplication()
            .getString(AppResources4.StringRes.meeting_participant)
    }

    //实时会议参会人名字，不在实时会议时取服务端返回的用户名
    fun getParticipantName(): String? {
        // With user info provided, the name comes from AliMeetingUserInfo extra data, and is null
        // if the extra is another type; otherwise the SDK name is used.
        if (participant != null) {
            val info = participant.extraData as? AliMeetingUserInfo
            return if (participant.isUserInfoProvided) {
                info?.displayName
            } else {
                participant.name
            }
        }
        return member.userName
    }

    val userId: String?
        get() = if (participant != null) participant.userId else member.userId

    //参会人
    override fun equals(other: Any?): Boolean {
        if (other !is ParticipantItem) return false
        if (other.mainSpeakerType != mainSpeakerType) return false
        //如果实时会议不为空，判断clientID和clientType
        return if (participant != null) {
            // Example: two items with the same uuid where only one has a screen-share participant
            // compare TYPE_SCREEN_SHARE with TYPE_USER, so they are not equal.
            val otherClientId = other.participant?.uuid
            val clientId = participant.uuid
            //clientId不相等，非同一个用户
            if (otherClientId != clientId) {
                return false
            }
            other.clientType == clientType
        } else {
            //参会人，非实时会议，判断userId
            val uid = userId
            val otherUid: String? = other.userId
            // A participant-less item never equals one that has a participant.
            other.participant == null && TextUtils.equals(uid, otherUid)
        }
    }

    /**
     * Equal items always share a hash: equality implies the same uuid, or for participant-less
     * items the same userId, where null hashes as the empty string.
     */
    override fun hashCode(): Int {
        // Hashes the participant's uuid when present, else the userId.
        val p = participant ?: return (userId ?: "").hashCode()
        return p.uuid.hashCode()
    }

    /**
     * The screen-share participant wins when present.
     */
    val activeParticipant: Participant?
        get() = screenShareParticipant ?: participant

    val isMainSpeaker: Boolean
        get() = participant?.isMainSpeaker ?: false

    val clientType: AMSDKClientType
        get() = if (screenShareParticipant != null) AMSDKClientType.TYPE_SCREEN_SHARE else participant?.clientType
            ?: AMSDKClientType.TYPE_USER

    val isPublisher: Boolean
        get() = participant?.isPublisher ?: false

}
