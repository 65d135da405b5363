/*
 * Publishes room notices to the runtime's unique channel named "studyroom", sending one message
 * per notice. Each join, quit or music state object is turned into a JSON object and sent under
 * the action name for its kind. A null or empty list sends nothing.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.fastjson.JSONObject
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel

/**
 * 房间通过Channel发布
 */
class ChannelNoticePublisher {

    /**
     * Action names that tell channel subscribers which kind of notice a message carries.
     */
    companion object {
        const val ACTION_JOIN = "memberEnter"
        const val ACTION_QUIT = "memberLeave"
        const val ACTION_MUSIC_STATE = "musicStateChange"
    }

    /**
     * Looked up once when the publisher is built, so every publish from this instance goes to the
     * same channel.
     */
    private val channel: IUniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("studyroom")

    fun publishJoin(joins: List<JoinRoomNoticeObject>?) {
        if (joins.isNullOrEmpty()) return
        for (item in joins) {
            // One publish per notice, in list order.
            channel.publish(ACTION_JOIN, false, JsonUtils.toJsonObject(item))
        }
    }

    fun publishQuit(quits: List<QuitRoomNoticeObject>?) {
        if (quits.isNullOrEmpty()) return
        for (item in quits) {
            channel.publish(ACTION_QUIT, false, JsonUtils.toJsonObject(item))
        }
    }

    fun publishMusicState(musicState: List<MusicStateObject>?) {
        if (musicState.isNullOrEmpty()) return
        for (item in musicState) {
            channel.publish(ACTION_MUSIC_STATE, false, JsonUtils.toJsonObject(item))
        }
    }
}
