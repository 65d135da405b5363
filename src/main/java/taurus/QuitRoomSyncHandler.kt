/*
 * Handles quit-room sync pushes in order: it logs, acknowledges, converts the models to notices,
 * publishes them, and then passes each notice to the StudyRoom handler.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomNoticeObject
import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomNoticeModel
import com.alibaba.dingtalk.interactiveroom.sync.SyncTypeEnum
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncParaDataHandler

class QuitRoomSyncHandler : SyncParaDataHandler<QuitRoomNoticeModel>(SyncTypeEnum.QUIT.syncType, QuitRoomNoticeModel::class.java) {
    override fun onReceived(syncParaDataList: List<QuitRoomNoticeModel>?, ack: SyncAck?) {
        RoomLogger.log(TAG, "quit sync")
        // The ack is sent before any processing, so it goes out even if conversion or the handlers
        // throw later.
        ack?.success()
        val quitRoomNotices = QuitRoomNoticeObject.fromModelList(syncParaDataList)
        RoomNoticePublisher.publishQuit(quitRoomNotices)
        // fromModelList may return null. publishQuit receives the result either way, but the loop
        // runs only for a non-null list.
        if (quitRoomNotices != null) {
            for (quitRoomNotice in quitRoomNotices) {
                // The handler is looked up again for each notice; with no StudyRoom handler
                // registered, each notice is skipped.
                val roomHandler = RoomManager.getRoomHandler(RoomTypeEnum.StudyRoom)
                roomHandler?.onQuitRoom(quitRoomNotice)
            }
        }
    }

    companion object {
        private const val TAG = "QuitRoomNoticeHandler"
    }
}
