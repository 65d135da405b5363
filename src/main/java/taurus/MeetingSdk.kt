/*
 * Holds the process-wide hooks of the meeting module: the data source, the UI listener, the
 * external logger and the application context, all reachable from Java as statics. The init block
 * fixes the minimum log level and builds loggerPrinter, which forwards each call to whatever
 * logger is set at call time, so a logger assigned later still receives output and a null logger
 * silences it. joinMeeting checks that meeting details can be obtained, keeps the application
 * context, installs the log printer, marks a join as in progress and launches the session
 * activity.
 */
package taurus

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.alimeeting.uisdk.AliMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.AliMeetingException
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase
import io.reactivex.Single
import kotlin.jvm.JvmStatic

object MeetingSdk {
    val version = "1.2.2.7"
    @JvmStatic
    var dataSource: MeetingDataSource? = null
    @JvmStatic
    var uiListener: MeetingUiListener? = null
    @JvmStatic
    var logger: Logger? = null

    @JvmStatic
    val loggerPrinter : AMSDKLoggerPrinter
    /**
     * This is the default threshold, which init replaces with the switch value. Property
     * initializers and init blocks run in source order, so this assignment happens first.
     */
    private var logLevel = AMSDKLoggerLevel.INFO.ordinal
    @JvmStatic
    var appContext: android.content.Context? = null

    init {
        logLevel = AvMeetingSwitches.openLogLevel
        loggerPrinter = object : AMSDKLoggerPrinter {
            override fun printError(tag: String, msg: String, t: Throwable?) {
                logger?.error(tag, msg, t)
            }

            override fun printWarn(tag: String, msg: String) {
                logger?.warn(tag, msg)
            }

            override fun printDebug(tag: String, msg: String) {
                logger?.debug(tag, msg)
            }

            override fun printInfo(tag: String, msg: String) {
                logger?.info(tag, msg)
            }

            // Only the module and event names are logged; agent and params are dropped.
            override fun event(module: String, event: String, agent: String, params: Map<String, String>?) {
                logger?.debug("module-$module", event)
            }

            // Debug builds log every level. Otherwise a level passes when its ordinal is at or
            // above logLevel, so levels ordered below the stored threshold are filtered out.
            override fun checkLoggable(level: AMSDKLoggerLevel): Boolean {
                return if (TaurusManager.isDebug()) true else level.ordinal >= logLevel
            }

            override fun onMeetingKeyEvent(progress: String, isStart: Boolean, time: Long, result: Boolean, extra: Map<String, String>?) {
                val format = String.format("progress:%s, isStart:%s, time:%s, result:%s, extra:%s", progress, isStart, time, result, extra)
                logger?.debug("onMeetingKeyEvent", format)

                when (progress) {
                    "meeting.getmeetingInfo" -> {
                        // Acts only when the meeting info fetch has finished successfully and
                        // reported extras; start events and failures are ignored.
                        if (!isStart && result && extra != null) {
                            val meetingDomain = extra.get("meetingDomain")
                            if (TextUtils.isEmpty(meetingDomain)) {
                                MeetingLogger.logError(
                                        "onMeetingKeyEvent",
                                        "meetingDomain server is empty"
                                )
                            } else {
                                // The reported domain is passed on as a one-element list of
                                // network latency link servers. A missing or empty domain only
                                // logs an error.
                                Configuration.setNetworkLatencyLinkServers(
                                        arrayListOf<String>(meetingDomain!!))
                            }

                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }


    @JvmStatic
    fun joinMeeting(context: android.content.Context?, config: AliMeetingJoinConfig) {

        // Meeting details must come either from the config or, later, from dataSource. With
        // neither, joining fails before any state is touched, and the message describes those two
        // options.
        if (config.meetingDetailConfig == null && dataSource == null) {
            throw AliMeetingException("加入会议失败，未设置会议详情，有两种方法提供会议详情，\n1. 通过 AliMeetingJoinConfig.Builder#meetingDetailConfig 提供，适用场景：入会之前已经获取到会议详情信息\n2. 通过实现  AliMeetingUIManager.AliMeetingDataSource#getDetailInfo 接口，进入UI界面后获取，适用场景： 入会之前未获取到相关信息\n")
        }
        // Only the application context is kept, so this object does not retain the caller's
        // activity; a null context stores null.
        appContext = context?.applicationContext
        MeetingLogger2.setLogPrinter(
                MeetingLogger2.defaultPrinter.createPrinter())
        // The flag is set before the session activity is launched, so it is already true when that
        // screen starts.
        MeetingSessionManager.joiningMeeting = true
        MeetingLauncher.start(config, context)
    }


    /**
     * Needed when the join config carries no meeting detail config. Both calls return RxJava
     * Singles for the given user or user ids.
     */
    interface MeetingDataSource {
        fun getMeetingDetail(userId: String, meetingCode: String): Single<AliMeetingDetailConfig>
        fun getParticipantsInfo(userIds: List<String>): Single<Map<String, AliMeetingUserInfo>>
    }

    interface MeetingUiListener {
        fun onMeetingCreated(future: SignCallback<CreateMeetingResp>)
        fun onMeetingStarted()
        fun showMeetingView(view: View, activity: FragmentActivity, request: MeetingRequest, callback: () -> Unit)
        fun onMeetingExited()
        fun onMeetingError(error: String)
        fun onMeetingDestroyed()
        fun onParticipantUpdated(user: Participant)
        fun renderParticipantVideo(manager: AMSDKMeetingManager, participant: Participant, eglBase: AMSDKEglBase, streamId: String)
    }

    /**
     * Receives output from loggerPrinter, which forwards no calls to verbose.
     */
    interface Logger {
        fun verbose(tag: String, message: String)
        fun debug(tag: String, message: String)
        fun info(tag: String, message: String)
        fun warn(tag: String, message: String)
        fun error(tag: String, message: String, throwable: Throwable?)
    }
}
