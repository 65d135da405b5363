/*
 * Turns a media connection's instant stats into a JSON summary, and starts or stops remote video
 * playback for a meeting client. getMediaStats keeps only "ssrc" reports, grouped into "audio" and
 * "video" arrays, plus "VideoBwe" reports, and it hands the result to the caller's callback on the
 * main thread. The two playback extensions first record a monitor event. For clients of type
 * MeetingClientImpl they change the stream only when its current playing state differs from the
 * one requested.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.mediasdk.connection.AMRTCStatsReport
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.loggor.AMSDKMonitor

object MediaConnectionUtils {

    @JvmStatic
    fun getMediaStats(
        connection: AMRTCMediaConnection?,
        callback: AMSDKMediaStatusCallBack
    ) {
        // When connection is null no stats request is made and the callback is never invoked.
        connection?.getInstantStatusForMedia(object : AMRTCStatsCallback {
            override fun onCompleted(completed: Boolean, reports: Array<out AMRTCStatsReport>?) {
                // A failed or empty stats read still answers the caller, with false and a null
                // result.
                if (!completed || reports.isNullOrEmpty()) {
                    MainThreadScheduler.post({
                        callback.onCompleted(false, null)
                    })
                    return
                }
                // The result has up to three keys: "audio" and "video", each an array of per-ssrc
                // objects, and "VideoBwe", a single object.
                val result = JSONObject()
                reports.forEach {
                    when {
                        TextUtils.equals("ssrc", it.type) -> {
                            val item = JSONObject()
                            putValues(it.values, item)
                            // An ssrc report whose mediaType is neither "audio" nor "video" is
                            // dropped.
                            when {
                                TextUtils.equals("audio", item.getString("mediaType")) -> {
                                    // The first matching branch wins. A report with both bytesSent
                                    // and bytesRecv gets only sendAudio.
                                    when {
                                        item.containsKey("bytesSent") -> {
                                            item["sendAudio"] = true
                                        }
                                        item.containsKey("bytesRecv") -> {
                                            item["receiveAudio"] = true
                                        }
                                    }
                                    // The array is fetched or created, then stored back, so the
                                    // first audio report also registers the key.
                                    val audioItems = result["audio"] as? JSONArray ?: JSONArray()
                                    audioItems.add(item)
                                    result["audio"] = audioItems
                                }
                                TextUtils.equals("video", item.getString("mediaType")) -> {
                                    // Only receiving video is flagged. A video report with just
                                    // bytesSent goes in without a flag.
                                    when {
                                        item.containsKey("bytesRecv") -> {
                                            item["receiveVideo"] = true
                                        }

                                    }
                                    val videoItems = result["video"] as? JSONArray ?: JSONArray()
                                    videoItems.add(item)
                                    result["video"] = videoItems
                                }
                            }
                        }
                        "VideoBwe" == it.type -> {
                            // Each VideoBwe report is stored under its type name, so a later one
                            // replaces an earlier one. Report types other than ssrc and VideoBwe
                            // are ignored.
                            val item = JSONObject()
                            putValues(it.values, item)
                            result[it.type] = item
                        }
                    }
                }
                SdkLogger.info("MediaConnectionEx") { "getMediaStats ${JSON.toJSONString(result)}" }
                MainThreadScheduler.post({
                    callback.onCompleted(true, result)
                })
            }
        })
    }

    /**
     * Copies each stat's name and value into result. A repeated name keeps the last value, and a
     * null array leaves result unchanged.
     */
    private fun putValues(values: Array<AMRTCStatsReport.AMRTCValue>?, result: JSONObject) {
        values?.forEach { result[it.name] = it.value }
    }

    @JvmStatic
    fun AMRTCMediaConnection.stopRemotePlay(client: AMSDKMeetingClient) {
        // The monitor event uses the member's stream id when there is one, otherwise the client
        // uuid.
        val member = client as? MeetingClientImpl
        val streamId = member?.getStream()?.streamId ?: client.uuid
        AMSDKMonitor.event("conference", "disableVideo", mapOf("remoteStreamId" to streamId))
        // When the client is not a MeetingClientImpl, video is stopped without checking its
        // current state.
        if (member == null) {
            streamVideo(client.uuid, false)
            return
        }
        // only stop a stream that is currently playing
        if (isVideoStreaming(client.uuid)) {
            streamVideo(client.uuid, false)
        }
    }

    /**
     * Mirrors stopRemotePlay, but enables video and logs "enableVideo".
     */
    @JvmStatic
    fun AMRTCMediaConnection.startRemotePlay(client: AMSDKMeetingClient) {
        val member = client as? MeetingClientImpl
        val streamId = member?.getStream()?.streamId ?: client.uuid
        AMSDKMonitor.event("conference", "enableVideo", mapOf("remoteStreamId" to streamId))
        if (member == null) {
            streamVideo(client.uuid, true)
            return
        }
        // only start a stream that is not playing yet
        if (!isVideoStreaming(client.uuid)) {
            streamVideo(client.uuid, true)
        }
    }
}
