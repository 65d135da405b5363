/*
 * Process-wide entry point for interactive rooms. init() creates the notice handlers,
 * getRoomInfo() finds a conversation's room type and parses the matching extension JSON, and
 * getRoomHandler() maps a room type to its handler. Only the study room type has a handler, and
 * only if the StudyTogetherWithMusic switch was on when this object was first loaded.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.ExtRoomInfo
import com.alibaba.dingtalk.interactiveroom.util.RoomSwitchKey
import com.alibaba.wukong.im.Conversation

object RoomManager {

    /**
     * The switch is read once when the object is initialised, so a later change affects only
     * init(), which reads the switch again.
     */
    private val studyRoom: StudyRoomApi? = if (RoomSwitchChecker.isSwitchOn(RoomSwitchKey.StudyTogetherWithMusic)) {
        StudyRoomImpl()
    } else null

    fun init() {
        JoinRoomNoticeHandler()
        QuitRoomSyncHandler()
        if (RoomSwitchChecker.isSwitchOn(RoomSwitchKey.StudyTogetherWithMusic)) {
            MusicStateNoticeHandler()
        }
    }

    fun getRoomType(conversation: Conversation?): RoomTypeEnum? {
        return RoomTypeResolver.findRoomType(conversation)
    }

    fun getRoomInfo(conversation: Conversation?): ExtRoomInfo? {
        val rte = getRoomType(conversation)
        if (rte != null) {
            // The room type's key names the conversation extension that holds the room JSON; an
            // unknown type returns null before any parsing.
            return JsonUtils.fromJson(conversation?.extension(rte.key), ExtRoomInfo::class.java)
        }
        return null
    }

    fun getRoomHandler(rte: RoomTypeEnum?) : StudyRoomApi?{
        return when(rte) {
            RoomTypeEnum.StudyRoom -> studyRoom
            else -> null
        }
    }
}
