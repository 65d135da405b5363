/*
 * Shared entry point the sync handlers call to publish notices; it holds one
 * ChannelNoticePublisher, made when the object is first used, and passes every list to it
 * unchanged.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject

/**
 * 房间通知发布
 */
object RoomNoticePublisher {

    private val channelPublisher = ChannelNoticePublisher()

    fun publishJoin(joins: List<JoinRoomNoticeObject>?) {
        channelPublisher.publishJoin(joins)
    }

    fun publishQuit(quits: List<QuitRoomNoticeObject>?) {
        channelPublisher.publishQuit(quits)
    }

    fun publishMusicState(musicState: List<MusicStateObject>?) {
        channelPublisher.publishMusicState(musicState)
    }
}
