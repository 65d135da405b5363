/*
 * Tracks whether the user is in the room console and turns room and member updates into listener
 * events. Entering caches the given room and returns the copy cached before it. Closing reports
 * either a room close or a self quit. Member updates are compared with the stored member list to
 * detect the user joining or leaving, before the new state is stored.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject

internal class RoomConsoleImpl(private val dataCenter: DataCenter) : RoomConsole {
    override fun isInConsole(): Boolean = inConsole

    /**
     * Volatile, so a change made by enterRoom or closeRoom on one thread is seen by isInConsole on
     * another.
     */
    @Volatile private var inConsole = false

    override fun enterRoom(room: InteractiveRoomObject?): InteractiveRoomObject? {
        RoomLogger.log(TAG, "onEnterRoomConsole, entityId:${room?.entityId}, roomId:${room?.roomId}")
        // Set even when room is null. In that case nothing is cached and null is returned.
        inConsole = true

        var cachedRoom: InteractiveRoomObject? = null
        if (room != null) {
            val roomKey = dataCenter.buildRoomKey(room.entityId, room.roomId)
            // Looked up before cacheRoom, so the result is what was stored before this call, or
            // null for a room not seen yet.
            cachedRoom = dataCenter.getRoomByKey(roomKey)
            dataCenter.cacheRoom(room)
            dataCenter.getRoomConsoleListener()?.onRoomEntered(room)
        }
        return cachedRoom
    }

    override fun closeRoom() {
        // Cleared first, so the console counts as closed even when there is no console room.
        inConsole = false
        val room = dataCenter.getConsoleRoom()
        if (room != null) {
            RoomLogger.log(TAG, "onCloseRoomConsole, entityId:${room.entityId}, roomId:${room.roomId}")
            val member = SelfMemberChecker.findCurrentMember(room.members)
            if (member != null) {
                val listener = dataCenter.getRoomConsoleListener()
                if (listener != null) {
                    listener.onRoomClosed(room)
                    return
                }
            }
            // Not a member any more, or no listener took the close: report a self quit
            dataCenter.getRoomConsoleListener()?.onSelfQuit(room)
        }
    }

    override fun onMemberStateChange(member: MemberStateObject?) {
        RoomLogger.log(TAG, "onMemberStateChange, entityId:${member?.entityId}, roomId:${member?.roomId}")
        if (member != null) {
            val room = dataCenter.getConsoleRoom()
            if (room != null) {
                //自己退出
                val selfLeaving = SelfMemberChecker.isSelfLeaving(room.members, member.members)
                if (selfLeaving) {
                    RoomLogger.log(TAG, "onMemberStateChange, self quit entityId:${member.entityId}")
                }
                //自己加入
                val selfJoining = SelfMemberChecker.isSelfJoining(room.members, member.members)
                if (selfJoining) {
                    RoomLogger.log(TAG, "onMemberStateChange, self join entityId:${member.entityId}")
                }

                //更新成员状态
                dataCenter.updateMemberState(member)

                //触发通知
                if (selfJoining) {
                    dataCenter.getRoomConsoleListener()?.onSelfJoined(room)
                }
                if (selfLeaving) {
                    dataCenter.getRoomConsoleListener()?.onSelfQuit(room)
                }
            }
        }
    }

    override fun onMusicOperation(operation: MusicOperationReqObject?) {
        dataCenter.updateMusicOperation(operation)
    }

    companion object {
        private const val TAG = "RoomConsoleImpl"
    }
}
