/*
 * Contract for a room console: it is entered with a room, receives member-state and
 * music-operation updates, reports whether it is active, and can be closed.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject

interface RoomConsole {
    fun enterRoom(room: InteractiveRoomObject?): InteractiveRoomObject?

    fun isInConsole(): Boolean

    fun onMemberStateChange(member: MemberStateObject?)

    fun onMusicOperation(operation: MusicOperationReqObject?)

    fun closeRoom()
}
