package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject

/**
 * Receives the sync notices of an interactive room: members joining or quitting, and the music
 * state. RoomSyncHandler applies them to the console room.
 */
interface RoomSyncListener {

    fun onJoinRoom(notice: JoinRoomNoticeObject?)

    fun onQuitRoom(notice: QuitRoomNoticeObject?)

    fun onMusicState(notice: MusicStateObject?)
}
