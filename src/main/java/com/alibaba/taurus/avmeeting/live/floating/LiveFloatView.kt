/*
 * Shows a small black floating window that plays the current live stream and opens the full live
 * screen when tapped. onShow saves the meeting identifiers, subscribes to system messages and
 * session events, and builds a VideoView from LiveSessionManager's pull info. SEI data from the
 * player is parsed on a worker thread. When the sharing participant changes, the stream URL is
 * reloaded on the main thread. Messages on the "updateMeeting" channel for the current meeting can
 * end the live session. onHide undoes each subscription and releases the player, so onShow and
 * onHide are meant to run in pairs.
 */
package com.alibaba.taurus.avmeeting.live.floating

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.LiveSeiInfo
import com.alibaba.taurus.avmeeting.api.model.MemberListSync
import com.alibaba.taurus.avmeeting.live.model.LiveNumChangeResult
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.videoplayer.api.widget.VideoView

import taurus.ApiError
import taurus.DensityUtil
import taurus.DataSource5
import taurus.FloatingItem
import taurus.ImConfigService
import taurus.LiveApiManager
import taurus.LiveLogger
import taurus.LiveSessionManager
import taurus.LiveUtils
import taurus.ListListener2
import taurus.MeetingFloatController
import taurus.MeetingResources
import taurus.SimpleNetworkCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.VideoPlayer2

class LiveFloatView(private val context: Context) : FloatingItem(), LiveSessionManager.LiveSessionListener {

    var logTag = "LiveFloatView"
        private set
    private val container: FrameLayout
    private val widthDp = 90f
    private val heightDp = 160f
    /**
     * A single instance, so the same object registered in onShow is the one removed in onHide.
     */
    private val syncListener = SyncListener()
    private var meetingCode = ""
    private var meetingId = ""
    /**
     * Null outside a show period: setupVideo creates it and onHide clears it.
     */
    private var videoView: VideoView? = null
    /**
     * The last sharing participant seen in SEI data, written from the worker thread and compared
     * against new data to skip repeats.
     */
    var sharingParticipant: String? = null

    init {
        container = FrameLayout(context)
        container.setBackgroundColor(Color.BLACK)
        // onHide runs before navigateToLive, so the listeners and the player are released before
        // the live screen is requested.
        mFloatingClickListener = object : FloatingItem.FloatingClickListener {
            override fun onClick() {
                LiveLogger.warn(logTag, "LiveFloatView is clicked ${LiveSessionManager.meetingUuid}")
                onHide()
                LiveSessionManager.navigateToLive()
            }
        }
        container.layoutParams = ViewGroup.LayoutParams(
            DensityUtil.dpToPx(context, widthDp),
            DensityUtil.dpToPx(context, heightDp)
        )
    }

    override fun getView(): View = getContainer()

    private val seiListener = object : VideoPlayer2.SeiDataListener {
        override fun onSeiData(seiType: Int, data: ByteArray) {
            LiveLogger.warn("MeetingLiveFragment", "onSeiData type = $seiType,${String(data, Charsets.UTF_8)}")
            // Parsing stays off the calling thread, and only the view change is posted to the main
            // handler.
            ThreadPool.execute2 {
                val info = parseSeiInfo(data)
                info?.let {
                    // Repeated SEI frames with the same participant cause no switch.
                    // TextUtils.equals treats two nulls as equal, so null to null is also no
                    // change.
                    if (!TextUtils.equals(sharingParticipant, it.sharingParticipant)) {
                        sharingParticipant = it.sharingParticipant
                        ThreadPool.getMainHandler().post { handleSeiInfo(it) }
                    }
                }
            }
        }
    }

    /** Extracts the JSON object embedded in SEI bytes and parses it. */
    private fun parseSeiInfo(data: ByteArray): LiveSeiInfo? {
        var seiInfo: LiveSeiInfo? = null
        try {
            val showString = String(data, Charsets.UTF_8)
            // The JSON runs from the first '{' to the last '}', inclusive. For the text "ab{x}c",
            // startIndex is 2 and endIndex is 4, so substring(2, 5) gives "{x}".
            val startIndex = showString.indexOf("{")
            val endIndex = showString.lastIndexOf("}")
            if (startIndex != -1 && endIndex != -1) {
                val json = showString.substring(startIndex, endIndex + 1)
                LiveLogger.warn("MeetingLiveFragment", "showString:  $json")
                seiInfo = JSON.parseObject(json, LiveSeiInfo::class.java)
                if (seiInfo == null) {
                    LiveLogger.error("MeetingLiveFragment", "parse live sei info error")
                }
            } else {
                LiveLogger.error("MeetingLiveFragment", "data  error ")
            }
        } catch (e: Exception) {
            // Any failure, including a '}' that comes before the first '{' or bad JSON, is logged
            // here, and null is returned.
            LiveLogger.infoWithThrowable("MeetingLiveFragment", "showSpeakingInfo  OnError ", e)
        }
        return seiInfo
    }

    /**
     * The parsed SEI content is not read here; it only triggers a reload from the session's
     * current pull info.
     */
    private fun handleSeiInfo(it: LiveSeiInfo) {
        if (LiveSessionManager.pullInfo != null) {
            val newPullInfo = LiveSessionManager.pullInfo
            switchPlay(newPullInfo!!)
        }
    }

    private fun switchPlay(pullInfo: MeetingLiveInfo.PullInfo) {
        LiveLogger.warn("MeetingLiveFragment", "switchPlay new info:  ${pullInfo.code} ${pullInfo.url}")
        val dataSource = DataSource5().apply {
            // While floating, the desktop URL is used, otherwise the regular URL; unlike
            // setupVideo, this does not also require seiInfo.
            url = if (LiveSessionManager.isFloating) {
                pullInfo.pcDesktopUrl
            } else {
                pullInfo.url
            }
        }
        // Does nothing once onHide has cleared the view.
        videoView?.changeDataSource(dataSource)
    }

    override fun onShow() {
        // These are captured so that reportAction can use them later, after the session may have
        // changed.
        meetingCode = LiveSessionManager.meetingUuid
        meetingId = LiveSessionManager.extraInfo
        LiveLogger.info(logTag, "Float show ")
        TaurusSdk.getService(ImConfigService::class.java)?.addListener(SysMsgModel::class.java, syncListener)
        setupVideo()
        LiveSessionManager.addListener(this)
    }

    private fun setupVideo() {
        videoView = VideoView(context)
        videoView?.setOnSeiDataListener(seiListener)
        // Index 0 puts the video beneath any other child of the container.
        container.addView(videoView, 0)
        val dataSource = DataSource5()
        val seiInfo: LiveSeiInfo? = LiveSessionManager.seiInfo
        // The desktop URL is chosen only when SEI info already exists and the session is floating;
        // otherwise the regular URL is used, which is null if there is no pull info.
        if (seiInfo != null && LiveSessionManager.isFloating) {
            dataSource.url = LiveSessionManager.pullInfo?.pcDesktopUrl
        } else {
            dataSource.url = LiveSessionManager.pullInfo?.url
        }
        videoView!!.setDataSource(dataSource)
        videoView!!.prepare()
    }

    /**
     * Hides the floating window first, then reports a "depart" action with the identifiers saved
     * in onShow.
     */
    override fun onLeave() {
        MeetingFloatController.hideFloatingItem() // 隐藏浮窗
        reportAction("depart")
    }

    private fun reportAction(method: String) {
        // Both outcomes are only logged; a failed report does not change any state here.
        LiveApiManager.changeLiveNum(method, meetingCode, meetingId, object : SimpleNetworkCallback<LiveNumChangeResult>() {
            override fun onSuccess(result: LiveNumChangeResult?) {
                LiveLogger.warn(logTag, "result:$result")
            }

            override fun onError(error: ApiError) {
                LiveLogger.error(logTag, "result:${error.errorCode}  ${error.errorMsg} ")
            }
        })
    }

    override fun onHide() {
        LiveLogger.info(logTag, "Float hide ")
        // Reverses the registrations made in onShow, then stops and detaches the player.
        TaurusSdk.getService(ImConfigService::class.java)?.removeListener(SysMsgModel::class.java, syncListener)
        LiveSessionManager.removeListener(this)
        videoView?.stopPlayback()
        container.removeView(videoView)
        videoView = null
    }

    fun getContainer(): FrameLayout = container

    inner class SyncListener : ListListener2<SysMsgModel> {
        /**
         * Only system messages whose bizChannel is "updateMeeting" reach onLoaded.
         */
        override fun accept(syncData: SysMsgModel) = TextUtils.equals("updateMeeting", syncData.bizChannel)
        override fun onLoaded(listSyncs: List<SysMsgModel>?) {
            if (!listSyncs.isNullOrEmpty()) {
                for (model in listSyncs) {
                    if (model == null) continue
                    try {
                        val listSync = JSON.parseObject(model.payload, MemberListSync::class.java)
                        // A null parse result, a missing updateInfo, an empty actionType or a
                        // different meeting skips only that entry; the loop goes on.
                        if (listSync?.updateInfo == null) {
                            LiveLogger.error(logTag, "listSync or updateInfo is null")
                            continue
                        }
                        if (TextUtils.isEmpty(listSync.actionType)) {
                            LiveLogger.error(logTag, "actionType is null : ${listSync.meetingCode}")
                            continue
                        }
                        // Matches against LiveSessionManager.meetingCode at the moment of receipt,
                        // not the meetingUuid saved in onShow.
                        if (!TextUtils.equals(LiveSessionManager.meetingCode, listSync.meetingCode)) {
                            LiveLogger.error(logTag, "meetingCode is  : ${listSync.meetingCode}   but now is   ${LiveSessionManager.meetingCode}")
                            continue
                        }
                        // The event is handed to the UI thread because it may show a toast and
                        // leave the live session.
                        ThreadPool.getInstance().runOnUiThread { onMeetingEvent(listSync.actionType, listSync.updateInfo?.configVal) }
                        LiveLogger.warn(logTag, "OnReceived Model bizChannel: " + model.bizChannel + ",payload: " + model.payload)
                    } catch (e: Exception) {
                        LiveLogger.infoWithThrowable(logTag, "presenter onReceivedSyncData error", e)
                    }
                }
            }
        }

        override fun onEmpty() {
        }
    }

    private fun onMeetingEvent(actionType: String, value: String?) {
        // Only two cases end the live session: "meetingToLive" with the value "off", and
        // "meetingEnd". Any other action type is ignored.
        when (actionType) {
            "meetingToLive" -> {
                if (TextUtils.equals("off", value)) {
                    finishLive()
                }
            }

            "meetingEnd" -> {
                finishLive()
            }
        }
    }

    /**
     * Shows the finish toast, then leaves the live session through LiveSessionManager.
     */
    private fun finishLive() {
        LiveUtils.showToast(TaurusManager.getApplication().getString(MeetingResources.string.avmeeting_live_finish))
        LiveSessionManager.leaveLive()
    }
}
