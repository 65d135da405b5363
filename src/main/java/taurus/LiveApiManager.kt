/*
 * Wraps the meeting live-broadcast endpoints as asynchronous network requests. Each method builds
 * a request carrying bizId and the fixed bizType "meeting", then hands it to the NetworkService
 * looked up from TaurusSdk. The caller's callback is wrapped, so success and error are forwarded
 * to it, mostly alongside logging and trace events or status reports. The returned Cancelable
 * comes from the network service. When the lookup yields no service, nothing is sent, the callback
 * is never called and null is returned.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.live.model.LiveNumChangeResult
import com.alibaba.taurus.avmeeting.live.model.LiveVisibleRangeResult
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo

object LiveApiManager {

    private val TAG = "AVMeetingLiveApiManager"

    /**
     * Fetches the meeting's live details. On success the result, which may be null, reaches the
     * caller before a debug trace event is recorded. On error the message is logged, the caller is
     * told, and then the status is reported with the error code and message.
     */
    fun getLiveInfo(bizId: String, callback: SimpleNetworkCallback<MeetingLiveInfo>): Cancelable? {
        var networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
                .setPath("/gov/live/detail")
                .addParam("bizId", bizId)
                .addParam("bizType", "meeting")
                .build()
        return networkService?.executeAsyncWithCallback(
                request,
                MeetingLiveInfo::class.java,
                object : SimpleNetworkCallback<MeetingLiveInfo>() {
                    override fun onSuccess(t: MeetingLiveInfo?) {
                        callback.onSuccess(t)
                        TraceFacade.trackDebugEvent("avmeeting", "meeting_get_live_info", null)
                    }

                    override fun onError(error: ApiError) {
                        LiveLogger.error("getLiveInfo", error.errorMsg)
                        callback.onError(error)
                        TraceFacade.reportStatus(
                            "avmeeting",
                            "meeting_get_live_info",
                            error.errorCode,
                            error.errorMsg)
                    }
                })
    }

    /**
     * 刷新直播流
     */
    fun refreshPullStreams(bizId: String, callback: SimpleNetworkCallback<MeetingLiveInfo.PullStreams>): Cancelable? {
        // Has the same request shape as getLiveInfo but uses the refresh path and parses only the
        // PullStreams part; errors are logged and forwarded, but no trace event or status is
        // recorded.
        var networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
                .setPath("/gov/live/refreshPullStreams")
                .addParam("bizId", bizId)
                .addParam("bizType", "meeting")
                .build()
        return networkService?.executeAsyncWithCallback(
                request,
                MeetingLiveInfo.PullStreams::class.java,
                object : SimpleNetworkCallback<MeetingLiveInfo.PullStreams>() {
                    override fun onSuccess(t: MeetingLiveInfo.PullStreams?) {
                        callback.onSuccess(t)
                    }

                    override fun onError(error: ApiError) {
                        LiveLogger.error("refreshPullUrl", error.errorMsg.toString())
                        callback.onError(error)
                    }
                })
    }

    /**
     * 直播观看人数变更（加入或离开）
     */
    fun changeLiveNum(type: String, bizId: String, liveUuid: String, callback: SimpleNetworkCallback<LiveNumChangeResult>): Cancelable? {
        // Any type other than exactly "join" selects the leave path, including null;
        // TextUtils.equals is case-sensitive, so "JOIN" also sends a leave request.
        val path: String
        if (TextUtils.equals(type, "join")) {
            path = "/gov/live/join"
        } else {
            path = "/gov/live/leave"
        }
        var networkService = TaurusSdk.getService(NetworkService::class.java)
        // Unlike the other requests, this one also sends liveUuid alongside bizId.
        val request = NetworkRequest.Builder()
                .setPath(path)
                .addParam("bizId", bizId)
                .addParam("liveUuid", liveUuid)
                .addParam("bizType", "meeting")
                .build()
        return networkService?.executeAsyncWithCallback(
                request,
                LiveNumChangeResult::class.java,
                object : SimpleNetworkCallback<LiveNumChangeResult>() {
                    override fun onSuccess(t: LiveNumChangeResult?) {
                        callback.onSuccess(t)
                        // The chosen path doubles as the trace event name, so joins and leaves are
                        // recorded under separate names.
                        TraceFacade.trackDebugEvent("avmeeting", path, null)
                    }

                    override fun onError(error: ApiError) {
                        LiveLogger.error("userNumChange", error.errorMsg.toString())
                        // Of the calls in this object, only this one also shows the server's error
                        // message to the user as a centered toast, before the caller's callback
                        // runs.
                        LiveUtils.showToast(error.errorMsg)
                        callback.onError(error)
                        TraceFacade.reportStatus(
                            "avmeeting",
                            path,
                            error.errorCode,
                            error.errorMsg)
                    }
                })
    }

    /**
     * 获取会议可见范围设置数据
     */
    fun getVisibleRange(bizId: String, callback: SimpleNetworkCallback<LiveVisibleRangeResult>): Cancelable? {
        // Reads the visible-range settings. Both the success trace and the error status use the
        // event name meeting_live_get_visible_range.
        var networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
                .setPath("/gov/live/getVisibleRange")
                .addParam("bizId", bizId)
                .addParam("bizType", "meeting")
                .build()
        return networkService?.executeAsyncWithCallback(
                request,
                LiveVisibleRangeResult::class.java,
                object : SimpleNetworkCallback<LiveVisibleRangeResult>() {
                    override fun onSuccess(t: LiveVisibleRangeResult?) {
                        callback.onSuccess(t)
                        TraceFacade.trackDebugEvent("avmeeting", "meeting_live_get_visible_range", null)
                    }

                    override fun onError(error: ApiError) {
                        LiveLogger.error("refreshPullUrl", error.errorMsg.toString())
                        callback.onError(error)
                        TraceFacade.reportStatus("avmeeting", "meeting_live_get_visible_range", error.errorCode, error.errorMsg)
                    }
                })
    }

    /**
     * 保存会议可见范围设置的范围值
     */
    fun saveVisibleRange(bizId: String, isLimited: Boolean, range: LiveVisibleRangeResult.Range?, callback: SimpleNetworkCallback<String>?): Cancelable? {
        // The callback is optional here, so a save with no callback still sends the request and
        // still records its traces.
        var networkService = TaurusSdk.getService(NetworkService::class.java)

        val builder = NetworkRequest.Builder()
                .setPath("/gov/live/saveVisibleRange")
                .addParam("bizId", bizId)
                .addParam("bizType", "meeting")
                .addParam("isLimited", isLimited)

        // With a null range, vals is left out and only isLimited is sent; otherwise fastjson
        // serializes the range to a JSON string.
        if (range != null) {
            builder.addParam("vals", JSON.toJSONString(range))
        }

        val request = builder.build()

        // The response body is parsed as a plain String rather than a model class.
        return networkService?.executeAsyncWithCallback(
                request,
                String::class.java,
                object : SimpleNetworkCallback<String>() {
                    override fun onSuccess(t: String?) {
                        callback?.onSuccess(t)
                        TraceFacade.trackDebugEvent("avmeeting", "meeting_live_save_visible_range", null)
                    }

                    override fun onError(error: ApiError) {
                        LiveLogger.error("refreshPullUrl", error.errorMsg.toString())
                        callback?.onError(error)
                        TraceFacade.reportStatus("avmeeting", "meeting_live_save_visible_range", error.errorCode, error.errorMsg)
                    }
                })
    }

}
