/*
 * Sends a quit request for the current room, carrying its entity id, room id and the quit type's
 * code. With no current room, nothing is sent. The result is only logged, so neither success nor
 * failure changes local room state.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomTypeEnum

class RoomQuitImpl(private var dataCenter: DataCenter) : QuitRoomListener {
    override fun quitRoom(type: QuitRoomTypeEnum) {
        val room = dataCenter.getCurrentRoom()
        if (room != null) {
            val request = QuitRoomReqBuilder()
            request.entityId = room.entityId
            request.roomId = room.roomId
            request.type = type.getType()

            StudyTogetherClient.quitRoom(request, QuitRoomCallback())
        }
    }

    /**
     * A new instance is made per request. It keeps no reference to the room or the data center and
     * only logs.
     */
    private class QuitRoomCallback : DataCallback2<QuitRoomResultWrapper?> {
        override fun onDataReceived(data: QuitRoomResultWrapper?) {
            onQuitRoomSuccess(data)
        }

        override fun onException(code: String?, reason: String?) {
            RoomLogger.log(TAG, "quitRoom exception, code:$code, reason:$reason")
        }

        override fun onProgress(data: QuitRoomResultWrapper?, progress: Int) {
        }

        fun onQuitRoomSuccess(rsp: QuitRoomResultWrapper?) {
            RoomLogger.log(TAG, "quitRoom success")
        }
    }

    companion object {
        private const val TAG = "RoomBaseImpl"
    }
}
