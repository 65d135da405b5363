/*
 * Handles music state sync pushes in the same order as join pushes: ack first, convert the models
 * with fromModelList, publish the list, then pass each object to onMusicState.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.idl.model.MusicStateModel
import com.alibaba.dingtalk.interactiveroom.sync.SyncTypeEnum
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncParaDataHandler

class MusicStateNoticeHandler : SyncParaDataHandler<MusicStateModel?>(
    SyncTypeEnum.MusicStateChange.syncType, MusicStateModel::class.java) {

    override fun onReceived(list: List<MusicStateModel?>?, ack: SyncAck?) {
        RoomLogger.instance.log("MusicNoticeHandler", "music sync")
        ack?.success()
        // 转对象
        val objects = MusicStateObject.fromModelList(list)
        RoomNoticePublisher.publishMusicState(objects)
        // 分发处理
        objects?.forEach {
            // Looked up per item; when no study room handler is returned, the item is skipped
            // after it has already been published.
            val roomApi = RoomManager.getRoomHandler(RoomTypeEnum.StudyRoom)
            roomApi?.onMusicState(it)
        }
    }
}
