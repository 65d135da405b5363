/*
 * Coordinates a study room by delegating to parts that all share one DataCenter: quitting, the
 * console, sync notices, music, offline alerts and keep-alive. Notices and console calls update
 * that shared state, and the state calls back through the listener set in init. Joining starts
 * focus and keep-alive and arms a main-thread timeout; quitting stops them. The timeout quits the
 * current room at the member's target leave time unless enterRoom or a quit removes it first.
 * While the console is in use, synced music state and quit cleanup are skipped.
 */
package taurus

import android.os.Handler
import android.os.Looper
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomMemberObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomTypeEnum

class StudyRoomImpl : StudyRoomApi {

    /**
     * Declared before the delegates because they are constructed with it; moving it below them
     * would hand them null during construction.
     */
    private val roomState: DataCenter = DataCenterImpl()
    private val roomQuit: QuitRoomListener = RoomQuitImpl(roomState)
    private val roomConsole: RoomConsole = RoomConsoleImpl(roomState)
    private val roomSync: RoomSyncListener = RoomSyncHandler(roomState)
    private val musicCoordinator: MusicCoordinator = MusicCoordinatorImpl(roomState)
    private val focusHandler: FocusHandler = OfflineAlertImpl(roomState)
    private val keepAlive: KeepAlive = KeepAliveImpl(roomState)

    /**
     * Uses the main looper, so the timeout fallback runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Timeout fallback that quits whatever room is current when it fires, and does nothing if
     * there is none.
     */
    private val runnable: Runnable = Runnable {
        val room = roomState.getCurrentRoom()
        if (room != null) {
            quitRoomInternal(room)
        }
    }

    /**
     * Routes the shared state's room events to the music coordinator and to this class's own join
     * and quit handling.
     */
    init {
        roomState.setRoomConsoleListener(object : RoomConsoleListener {
            override fun onRoomEntered(room: InteractiveRoomObject) {
                musicCoordinator.onRoomEntered()
            }

            override fun onRoomClosed(room: InteractiveRoomObject) {
                musicCoordinator.onRoomClosed()
            }

            override fun onSelfJoined(room: InteractiveRoomObject) {
                enterRoom2(room)
            }

            override fun onSelfQuit(room: InteractiveRoomObject) {
                musicCoordinator.onRoomEntered()
                quitRoomInternal(room)
            }

            override fun onMusicStateChanged(musicState: MusicStateObject) {
                musicCoordinator.onMusicStateChanged(musicState)
            }
        })
    }


    override fun isInConsole(): Boolean {
        return roomConsole.isInConsole()
    }

    override fun quitRoom(quitType: QuitRoomTypeEnum) {
        roomQuit.quitRoom(quitType)
    }

    override fun enterRoom(room: InteractiveRoomObject?): InteractiveRoomObject? {
        // Cancels any pending timeout before the console takes over the room.
        handler.removeCallbacks(runnable)
        return roomConsole.enterRoom(room)
    }

    override fun closeRoom() {
        roomConsole.closeRoom()
    }

    override fun onJoinRoom(notice: JoinRoomNoticeObject?) {
        roomSync.onJoinRoom(notice)
    }

    override fun onQuitRoom(notice: QuitRoomNoticeObject?) {
        roomSync.onQuitRoom(notice)
    }

    override fun onMemberStateChange(member: MemberStateObject?) {
        roomConsole.onMemberStateChange(member)
    }

    private fun enterRoom2(room: InteractiveRoomObject) {
        // If SelfMemberChecker finds no current member, nothing is scheduled or started.
        val member = SelfMemberChecker.findCurrentMember(room.members) ?: return
        scheduleTimeout(member)
        // Focus handling and keep-alive start only for focus-enabled rooms whose member has a
        // positive keep-alive time.
        if (room.isFocusEnable && member.getKeepAliveTime() > 0) {
            focusHandler.start()
            keepAlive.start()
        }
        musicCoordinator.onSelfJoined()
    }

    override fun onMusicOperation(req: MusicOperationReqObject?) {
        roomConsole.onMusicOperation(req)
    }

    override fun onMusicState(musicState: MusicStateObject?) {
        // While the console runs, synced music state is logged and dropped.
        if (isInConsole()) {
            RoomLogger.log(TAG, "onSyncMusicState entityId:${musicState?.roomEntityId}, room console running")
            return
        }
        roomSync.onMusicState(musicState)
    }

    private fun scheduleTimeout(member: InteractiveRoomMemberObject) {
        // No timeout is armed while the console runs.
        if (isInConsole()) {
            return
        }
        // 退出房间兜底超时
        val currentTimeMs = ActivityUtils.currentTime()
        handler.removeCallbacks(runnable)
        // The delay is the target leave time minus now: a target of 1,000,000 ms with now at
        // 940,000 ms fires after 60,000 ms. A target already past gives a negative delay, which
        // Handler runs as soon as possible.
        handler.postDelayed(runnable, member.getTargetLeftTime() - currentTimeMs)
    }

    private fun quitRoomInternal(room: InteractiveRoomObject) {
        // Focus and keep-alive stop even while the console runs; only the state removal, music
        // teardown and timeout removal below are skipped.
        focusHandler.stop()
        keepAlive.stop()
        if (isInConsole()) {
            RoomLogger.log(TAG, "quitRoom entityId:${room.getEntityId()}, room console running")
            return
        }
        RoomLogger.log(TAG, "quitRoom entityId:${room.getEntityId()}")
        roomState.removeRoomByKey(roomState.buildRoomKey(room.getEntityId(), room.getRoomId()))
        musicCoordinator.onSelfQuit()
        // Removing the callback here clears the pending fallback on this path, while the console
        // early return above leaves it in place.
        handler.removeCallbacks(runnable)
    }

    companion object {
        private const val TAG = "StudyRoomImpl"
    }
}
