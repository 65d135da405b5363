/*
 * Measures how late newly received IM messages arrive and reports the figures to the monitor
 * service. For each online or offline push, delay is the monotonic clock time minus the message's
 * createdAt. Each delay is reported, raises an alarm past a configurable threshold, and is counted
 * into cumulative latency buckets. After the loop, one rate report is sent for each source type
 * that had messages. Thresholds and the enable switch are read from the config service on every
 * call, with built-in defaults when it is absent.
 */
package taurus

import com.alibaba.android.ark.AIMMsgSourceType
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.wukong.im.context.IMModule

object MessageMonitor {

    fun monitorMsgArrival(msgList: List<AIMNewMessage>) {
        // When monitoring is off, every message of any source type is only logged, and nothing is
        // reported.
        if (!isMsgMonitorEnabled()) {
            for (msg in msgList) {
                ErrorLogger.info("impaas_msg", "impaas_msg monitorMsgArrive cid: ${msg.msg.cid} mid: ${msg.msg.mid} msgType: ${msg.type} msgTime: ${msg.msg.createdAt}, curTime: ${System.currentTimeMillis()}")
            }
            return
        }
        val moniterService = IMModule.getInstance().getService(MonitorService2::class.java)
        // Without a monitor service, nothing is logged or reported.
        if (moniterService != null) {
            //fetch only online/offline push data from messages
            val pushMessages = msgList.asSequence().filter { it.type == AIMMsgSourceType.SOURCE_TYPE_RECV_ONLINE || it.type == AIMMsgSourceType.SOURCE_TYPE_RECV_OFFLINE }.iterator()
            var onlineMsgTotal: Long = 0
            var offlineMsgTotal: Long = 0
            var onlineMsgIn1Sec: Long = 0
            var onlineMsgIn3Sec: Long = 0
            var onlineMsgIn10Sec: Long = 0
            var onlineMsgIn30Sec: Long = 0
            var offlineMsgIn1Min: Long = 0
            var offlineMsgIn3Min: Long = 0
            var offlineMsgIn5Min: Long = 0
            while (pushMessages.hasNext()) {
                val newMsg = pushMessages.next()
                val isRealTimePush = newMsg.type == AIMMsgSourceType.SOURCE_TYPE_RECV_ONLINE
                var delay = MonotonicClock.getCurrentTime() - newMsg.msg.createdAt
                // The metric name needs both an online source and a delay under 15 s. A 20 s
                // online message is reported as arrival_delay_offline but still counted in the
                // online buckets, which follow the source type only.
                val isOnlinePush = isRealTimePush && delay < 15000
                // A createdAt ahead of local time gives a negative delay; it is clamped to 0 after
                // isOnlinePush is decided and then counts in every bucket.
                if (delay < 0) {
                    ErrorLogger.warn("impaas_msg", "Msg delay is negative, curTime:${MonotonicClock.getCurrentTime()}, msgTime:${newMsg.msg.createdAt}")
                    delay = 0
                }
                ErrorLogger.info("impaas_msg", "impaas_msg msgTime: ${newMsg.msg.createdAt}, sysTime: ${System.currentTimeMillis()}, curTime: ${MonotonicClock.getCurrentTime()}")
                moniterService.reportDelay("impaas_msg", if (isOnlinePush) "arrival_delay" else "arrival_delay_offline", delay)
                if (newMsg.type == AIMMsgSourceType.SOURCE_TYPE_RECV_OFFLINE) {
                    // Buckets are cumulative: a 2-minute delay counts in the 3- and 5-minute
                    // buckets but not the 1-minute one.
                    offlineMsgTotal++
                    if (delay < 60 * 1000) offlineMsgIn1Min++
                    if (delay < 180 * 1000) offlineMsgIn3Min++
                    if (delay < 300 * 1000) offlineMsgIn5Min++

                    if (delay >= getOfflineDelayThreshold()) {
                        val params = HashMap<String, String>(2)
                        params["mid"] = newMsg.msg.mid
                        params["cid"] = newMsg.msg.cid
                        params["msgTime"] = newMsg.msg.createdAt.toString()
                        // The alarm value is whole minutes, truncated: with the default 600000 ms
                        // threshold, a 650000 ms delay is reported as 10.
                        moniterService.reportError("impaas_msg", "arrival_delay_offline_alarm", (delay/(60 * 1000)).toString(), "offline msg delay", params)
                        ErrorLogger.warn("impaas_msg", "offline msg delay: $params")
                    }
                } else {
                    onlineMsgTotal++
                    //count online messages by latency bucket (1/3/10/30s)
                    if (delay < 1000) onlineMsgIn1Sec++
                    if (delay < 3000) onlineMsgIn3Sec++
                    if (delay < 10000) onlineMsgIn10Sec++
                    if (delay < 30000) onlineMsgIn30Sec++

                    if (delay >= getOnlineDelayThreshold()) {
                        val params = HashMap<String, String>(2)
                        params["mid"] = newMsg.msg.mid
                        params["cid"] = newMsg.msg.cid
                        params["msgTime"] = newMsg.msg.createdAt.toString()
                        // The alarm value is whole seconds, truncated: a 12500 ms delay is
                        // reported as 12.
                        moniterService.reportError("impaas_msg", "arrival_delay_alarm", (delay/1000).toString(), "online msg delay", params)
                        ErrorLogger.warn("impaas_msg", "online msg delay: $params")
                    }
                }
            }
            // Rate maps are sent only for source types with at least one message in this batch.
            if (onlineMsgTotal > 0 || offlineMsgTotal > 0) {
                if (onlineMsgTotal > 0) {
                    val map = HashMap<String, Long>(5)
                    map["total"] = onlineMsgTotal
                    map["arrival_1_sec"] = onlineMsgIn1Sec
                    map["arrival_3_sec"] = onlineMsgIn3Sec
                    map["arrival_10_sec"] = onlineMsgIn10Sec
                    map["arrival_30_sec"] = onlineMsgIn30Sec
                    moniterService.reportRate("impaas_msg", "arrival_rate", map)
                }
                if (offlineMsgTotal > 0) {
                    val map = HashMap<String, Long>(4)
                    map["total_offline"] = offlineMsgTotal
                    map["arrival_60_sec_offline"] = offlineMsgIn1Min
                    map["arrival_180_sec_offline"] = offlineMsgIn3Min
                    map["arrival_300_sec_offline"] = offlineMsgIn5Min
                    moniterService.reportRate("impaas_msg", "arrival_rate_offline", map)
                }
            }
        }
    }

    private fun getOnlineDelayThreshold(): Long {
        val configService = IMModule.getInstance().getService(ConfigService2::class.java)
        // Defaults to 10 s when the service is absent or returns null.
        return configService?.getLong("online_delay_threshold_to_alarm", 10 * 1000L) ?: 10 * 1000L
    }

    private fun getOfflineDelayThreshold(): Long {
        val configService = IMModule.getInstance().getService(ConfigService2::class.java)
        // Defaults to 10 minutes when the service is absent or returns null.
        return configService?.getLong("offline_delay_threshold_to_alarm", 600 * 1000L) ?: 600 * 1000L
    }

    private fun isMsgMonitorEnabled(): Boolean {
        val configService = IMModule.getInstance().getService(ConfigService2::class.java)
        // Monitoring stays on unless the config explicitly returns false.
        return configService?.getBoolean("enable_upload_im_msg_monitor", true) ?: true
    }
}
