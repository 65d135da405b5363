/*
 * Keeps the current room alive on top of AbsKeepAlive, which gets its period from the room's
 * keep-alive interval. Each keepAlive call sends one request, and a volatile flag stops a second
 * request from going out while one is unanswered. The response callback clears that flag and can
 * report a self quit to the console listener. When there is no current room, keepAlive calls stop.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject

internal class KeepAliveImpl(private val dataCenter: DataCenter): AbsKeepAlive() {
    private var lastKeepAliveTime: Long = 0
    @Volatile private var keepAliveOngoing = false

    /**
     * Returns 0 when there is no room or the interval is not positive. A positive interval is
     * raised to at least 60, so 30 becomes 60 and 90 stays 90.
     */
    override fun getPeriod(): Long {
        val room = dataCenter.getCurrentRoom()
        var delaySeconds = room?.keepAliveIntervalSeconds ?: 0
        if (delaySeconds > 0) {
            delaySeconds = Math.max(delaySeconds, 60)
        }
        return delaySeconds
    }

    override fun keepAlive() {
        val room = dataCenter.getCurrentRoom()
        if (room != null) {
            val request = KeepAliveReqBuilder()
            request.roomEntityId = room.entityId
            request.roomId = room.roomId

            RoomLogger.log(TAG, "keepAlive entityId:${request.roomEntityId}, roomId:${request.roomId}")

            if (!ActivityUtils.isNetworkConnected(null)) {
                RoomLogger.log(TAG, "keepAlive return, network not connected")
                return
            }

            if (keepAliveOngoing) {
                RoomLogger.log(TAG, "keepAlive return, keep alive ongoing")
                return
            }

            // The flag is set before the call and cleared in both callback paths, so a failed
            // request does not block later calls.
            keepAliveOngoing = true
            StudyTogetherClient.keepAlive2(request, KeepAliveCallback(room))

            schedule()

        } else {
            stop()
        }
    }

    private fun schedule() {
        lastKeepAliveTime = ActivityUtils.currentTimeMillis()
    }

    private inner class KeepAliveCallback(private val room: InteractiveRoomObject) : DataCallback2<KeepAliveRspWrapper?> {
        override fun onDataReceived(data: KeepAliveRspWrapper?) {
            onKeepAliveSuccess(data)
        }
        override fun onProgress(data: KeepAliveRspWrapper?, progress: Int) {}
        /**
         * On code "1001" the room captured when the request was built is reported, even if the
         * current room has changed since then.
         */
        override fun onException(code: String?, reason: String?) {
            RoomLogger.log(TAG, "keepAlive exception, code:$code, reason:$reason")
            if (code == "1001") {
                dataCenter.getRoomConsoleListener()?.onSelfQuit(room)
            }
            keepAliveOngoing = false
        }

        fun onKeepAliveSuccess(rsp: KeepAliveRspWrapper?) {
            RoomLogger.log(TAG, "keepAlive success")
            keepAliveOngoing = false
        }
    }

    companion object {
        private const val TAG = "KeepAliveImpl"
    }
}
