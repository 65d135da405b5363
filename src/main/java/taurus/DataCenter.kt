/*
 * Declares the shared store that the keep-alive, offline-alert, console and quit classes read and
 * write. It holds the current and console rooms, a cache of rooms addressed by a key built from
 * entity id and room id, member and music state, music operations, and the listener that receives
 * console events.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject

interface DataCenter {
    fun addMemberState(member: MemberStateObject)

    fun getCurrentRoom(): InteractiveRoomObject?

    fun getPendingMusic(): MusicObject?

    fun getRoomByKey(roomKey: String): InteractiveRoomObject?

    fun removeRoomByKey(roomKey: String)

    fun buildRoomKey(entityId: String, roomId: String): String

    /**
     * RoomConsoleImpl looks up the old entry by buildRoomKey before calling this.
     */
    fun cacheRoom(room: InteractiveRoomObject)

    fun updateMusicState(musicState: MusicStateObject)

    fun getCurrentMusic(): MusicObject?

    fun getConsoleRoom(): InteractiveRoomObject?

    fun updateMemberState(member: MemberStateObject)

    fun removeMemberState(member: MemberStateObject)

    fun getRoomConsoleListener(): RoomConsoleListener?

    fun updateMusicOperation(operation: MusicOperationReqObject?)

    fun setRoomConsoleListener(listener: RoomConsoleListener)

    fun clearRoomState()
}
