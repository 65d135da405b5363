/*
 * Receives sync pushes for the JOIN sync type and acknowledges them. It then converts the models
 * to notice objects, publishes them on the channel and hands each one to the study room handler.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.JoinRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.idl.model.JoinRoomNoticeModel
import com.alibaba.dingtalk.interactiveroom.sync.SyncTypeEnum
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncParaDataHandler

class JoinRoomNoticeHandler : SyncParaDataHandler<JoinRoomNoticeModel?>( SyncTypeEnum.JOIN.syncType, JoinRoomNoticeModel::class.java) {

    override fun onReceived(list: List<JoinRoomNoticeModel?>?, syncAck: SyncAck?) {
        RoomLogger.instance.log("JoinRoomNoticeHandler", "join sync")
        // The ack goes out before conversion and dispatch, so failures in the later steps do not
        // change it.
        syncAck?.success()
        // 转对象
        val objects = JoinRoomNoticeObject.fromModel(list)
        RoomNoticePublisher.publishJoin(objects)
        // 分发处理
        objects?.forEach {
            val roomApi = RoomManager.getRoomHandler(RoomTypeEnum.StudyRoom)
            roomApi?.onJoinRoom(it)
        }
    }
}
