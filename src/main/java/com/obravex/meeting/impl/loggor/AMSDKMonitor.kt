/*
 * Forwards meeting telemetry from one process-wide object to a single MeetingEventReporter held in
 * delegate. The meeting-setup calls (start, meeting info, ICE address, session id, employee mode)
 * and the event, action, error and debug reports all pass their arguments straight through.
 * Progress methods (recordStart, recordSuccess, recordFailed and the variant with extras) all map
 * onto recordProgress, differing only in the isStart and result flags they pass. Report methods
 * default their agent to DEF_USER_AGENT, which initUserAgent can replace.
 */
package com.obravex.meeting.impl.loggor

import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import kotlin.jvm.JvmStatic
import taurus.MeetingEventReporter

object AMSDKMonitor : AMSDKProguardKeep {

    /**
     * Created when the object is first used; every forwarding method below acts on this same
     * instance.
     */
    private val delegate = MeetingEventReporter()

    fun initBeforeJoinMeeting(
        meetingCode: String,
        meetingUuid: String?,
        memberUuid: String?,
        appId: String?,
        userId: String?,
        userName: String?,
        slsInfo: String?,
        loggerPrinter: AMSDKLoggerPrinter? = null
    ) {
        // The public entry passes true as the first start argument; the internal variant below is
        // identical except that it passes false.
        delegate.start(
            true,
            meetingCode,
            meetingUuid,
            memberUuid,
            appId,
            userId,
            userName,
            slsInfo,
            loggerPrinter
        )
    }

    internal fun initBeforeJoinMeetingInternal(
        meetingCode: String,
        meetingUuid: String?,
        memberUuid: String?,
        appId: String?,
        userId: String?,
        userName: String?,
        slsInfo: String?,
        loggerPrinter: AMSDKLoggerPrinter? = null
    ) {
        delegate.start(
            false,
            meetingCode,
            meetingUuid,
            memberUuid,
            appId,
            userId,
            userName,
            slsInfo,
            loggerPrinter
        )
    }

    internal fun updateBestIce(iceAddr: String?) {
        // The address is handed on as is, including null.
        delegate.setSrflxIp(iceAddr)
    }

    internal fun updateMeetingInfo(
        roomId: String?,
        meetingUuid: String?,
        memberUuid: String?,
        meetingCode: String?,
        userId: String?,
        userName: String?,
        isMcu: Boolean
    ) {
        delegate.setMeetingInfo(
            roomId,
            meetingUuid,
            memberUuid,
            meetingCode,
            userId,
            userName,
            isMcu
        )
    }

    fun initUserAgent(userAgent: String?) {
        // Null or empty input leaves the current agent unchanged, so initUserAgent("") keeps the
        // previous value.
        if (null == userAgent || userAgent.isEmpty()) {
            return
        }
        DEF_USER_AGENT = userAgent
    }

    internal fun setIsInternalVersion(internal: Boolean) {
        delegate.setEmployeeMode(internal)
    }

    @JvmStatic
    fun event(
        module: String,
        event: String,
        params: Map<String, String?>?,
        agent: String = DEF_USER_AGENT,
        needTopic: Boolean = true
    ) {
        // The agent default is read at each call, so an agent set later by initUserAgent applies
        // to every later report that omits it.
        delegate.reportEvent(module, event, params, agent, needTopic)
    }

    @JvmStatic
    fun action(module: String, event: String, params: Map<String, String?>?, agent: String = DEF_USER_AGENT) {
        delegate.reportAction(module, event, params, agent)
    }

    @JvmStatic
    fun error(module: String, event: String, params: Map<String, String?>?, agent: String = DEF_USER_AGENT) {
        delegate.reportError(module, event, params, agent)
    }

    @JvmStatic
    fun debug(module: String, event: String, params: Map<String, String?>?, agent: String = DEF_USER_AGENT) {
        delegate.reportPlainEvent(module, event, params, agent)
    }

    internal fun hasRecord(process: String): Boolean {
        return delegate.hasProcess(process)
    }

    internal fun enableRecord(enable: Boolean) {
        delegate.setProgressEnabled(enable)
    }

    internal fun startJoining() {
        // Starting a join maps to the reporter's reset.
        delegate.reset()
    }

    internal fun startWaiting() {
        // Starting to wait maps to clearProgress, and leaving the wait maps to endProgress below.
        delegate.clearProgress()
    }

    internal fun exitWaiting() {
        delegate.endProgress()
    }

    internal fun updateSessionId(sessionId: String) {
        delegate.setSessionId(sessionId)
    }

    internal fun checkAndPrintJoinProcess(phase: String, meetingJoinTime: Long) {
        delegate.recordPhase(phase, meetingJoinTime)
    }

    fun recordStart(progress: String, time: Long = System.currentTimeMillis(), params: Map<String, String>? = null) {
        // result is not passed here, so recordProgress supplies its own value for a start.
        delegate.recordProgress(progress = progress, time = time, isStart = true, extra = params)
    }

    /**
     * Forwards exactly what recordSuccess does; only the parameter order differs, letting params be
     * passed positionally before time.
     */
    fun recordSuccessWithExtra(progress: String, params: Map<String, String>?, time: Long = System.currentTimeMillis()) {
        delegate.recordProgress(progress = progress, time = time, isStart = false, result = true, extra = params)
    }

    fun recordSuccess(progress: String, time: Long = System.currentTimeMillis(), params: Map<String, String>? = null) {
        // isStart false with result true marks the stage as ended successfully.
        delegate.recordProgress(progress = progress, time = time, isStart = false, result = true, extra = params)
    }

    /**
     * params has no default and follows the defaulted time, so callers that skip time must pass
     * params by name.
     */
    fun recordFailed(progress: String, time: Long = System.currentTimeMillis(), params: Map<String, String>?) {
        // The same end call as recordSuccess, but with result false.
        delegate.recordProgress(progress = progress, time = time, isStart = false, result = false, extra = params)
    }

    internal fun count(progress: String) {
        delegate.countProgress(progress)
    }

    fun appendExtCommonParams(params: Map<String, String?>?) {
        delegate.putExtraParams(params)
    }

    /**
     * Default agent for the report methods; in this file only initUserAgent assigns it.
     */
    internal var DEF_USER_AGENT = "AliMeetingSDK_Android"
}
