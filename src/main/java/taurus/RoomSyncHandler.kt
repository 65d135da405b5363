/*
 * Applies member join, member quit and music state notices to the console room kept in DataCenter.
 * A notice is dropped unless a console room exists, its entity and room ids match, and its version
 * is not older than the local room version. Join and quit notices are stored as a
 * MemberStateObject. The current user's presence in the console room members is compared before
 * and after the store to fire onSelfJoined or onSelfQuit.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject

class RoomSyncHandler(private val dataCenter: DataCenter) : RoomSyncListener {

    companion object {
        const val TAG = "RoomSyncImpl"
    }

    override fun onJoinRoom(notice: JoinRoomNoticeObject?) {
        RoomLogger.log(TAG, "onJoinRoom, entityId:${notice?.entityId}, roomId:${notice?.roomId}, roomVersion:${notice?.roomVersion}")
        // 1. 验证是否进入的是当前房间
        notice ?: return
        // A notice without a member list is ignored entirely, before any room check.
        val newMembers = notice.members ?: return
        val consoleRoom = dataCenter.getConsoleRoom()
        consoleRoom ?: return
        if (!consoleRoom.isRoomMatch(notice.entityId, notice.roomId)) {
            RoomLogger.log(TAG, "room not match onJoinRoom, current room entityId:${consoleRoom.entityId}, roomId:${consoleRoom.roomId}}")
            return
        }
        // Equal versions pass: remote 5 against local 5 is applied, while remote 4 against local 5
        // is dropped.
        if (notice.roomVersion < consoleRoom.roomVersion) {
            RoomLogger.log(TAG, "roomVersion invalid onJoinRoom, remote:${notice.roomVersion} < local:${consoleRoom.roomVersion}")
            return
        }
        // 2. 进房间是否包含自己？
        val wasSelfIn = SelfMemberChecker.isCurrentUserInList(consoleRoom.members)
        // 3. 存成员变更
        val state = MemberStateObject()
        state.entityId = notice.entityId
        state.roomId = notice.roomId
        state.members = newMembers
        state.ownerId = notice.ownerId
        dataCenter.addMemberState(state)
        // 4. 回调通知
        if (!wasSelfIn && SelfMemberChecker.isCurrentUserInList(consoleRoom.members)) {
            dataCenter.getRoomConsoleListener()?.onSelfJoined(consoleRoom)
        }
    }

    override fun onQuitRoom(notice: QuitRoomNoticeObject?) {
        RoomLogger.log(TAG, "onQuitRoom, entityId:${notice?.entityId}, roomId:${notice?.roomId}, roomVersion:${notice?.roomVersion}")
        notice ?: return
        val newMembers = notice.members ?: return
        val consoleRoom = dataCenter.getConsoleRoom()
        consoleRoom ?: return
        if (!consoleRoom.isRoomMatch(notice.entityId, notice.roomId)) {
            RoomLogger.log(TAG, "room not match onJoinRoom, current room entityId:${consoleRoom.entityId}, roomId:${consoleRoom.roomId}}")
            return
        }
        if (notice.roomVersion < consoleRoom.roomVersion) {
            RoomLogger.log(TAG, "roomVersion invalid onQuitRoom, remote:${notice.roomVersion} < local:${consoleRoom.roomVersion}")
            return
        }
        // 2. 退房间前是否包含自己？
        val wasSelfIn = SelfMemberChecker.isCurrentUserInList(consoleRoom.members)
        // 3. 存成员变更
        val state = MemberStateObject()
        state.entityId = notice.entityId
        state.roomId = notice.roomId
        state.members = newMembers
        state.ownerId = notice.ownerId
        // Built from the same fields as for a join, but passed to removeMemberState.
        dataCenter.removeMemberState(state)
        // 退房间是否包含自己？
        if (wasSelfIn && !SelfMemberChecker.isCurrentUserInList(consoleRoom.members)) {
            RoomLogger.log(TAG, "onQuitRoom, self quit entityId:${notice.entityId}")
            dataCenter.getRoomConsoleListener()?.onSelfQuit(consoleRoom)
        }
    }

    override fun onMusicState(notice: MusicStateObject?) {
        RoomLogger.log(TAG, "onSyncMusicState, entityId:${notice?.roomEntityId}, roomVersion:${notice?.syncVersion}")
        notice ?: return
        val consoleRoom = dataCenter.getConsoleRoom()
        consoleRoom ?: return
        if (!consoleRoom.isRoomMatch(notice.roomEntityId, notice.roomId)) {
            RoomLogger.log(TAG, "room not match onJoinRoom, current room entityId:${consoleRoom.entityId}, roomId:${consoleRoom.roomId}}")
            return
        }
        // The music notice's syncVersion is compared against the room version, and only strictly
        // older notices are dropped.
        if (notice.syncVersion < consoleRoom.roomVersion) {
            RoomLogger.log(TAG, "roomVersion invalid onQuitRoom, remote:${notice.syncVersion} < local:${consoleRoom.roomVersion}")
            return
        }
        dataCenter.getRoomConsoleListener()?.onMusicStateChanged(notice)
    }
}
