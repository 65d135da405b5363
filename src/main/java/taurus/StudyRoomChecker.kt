/*
 * True only when RoomManager reports a StudyRoom type and that room's info has a non-empty roomId.
 * Missing info or a missing id gives false.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.wukong.im.Conversation

object StudyRoomChecker {

    fun isStudyRoomWithId(conversation: Conversation?): Boolean {
        val type = RoomManager.getRoomType(conversation)
        if(type == RoomTypeEnum.StudyRoom) {
            val info = RoomManager.getRoomInfo(conversation)
            return !info?.roomId.isNullOrEmpty()
        }
        return false
    }
}
