/*
 * Bridges SDK logging and telemetry into a host-side logger: implementers receive log lines by
 * severity, tracking events, meeting key events and stage maps, and the last three members have
 * default bodies, so only the rest must be implemented.
 */
package com.obravex.meeting.api.logger

/**
 * 用户使用宿主java logger框架时，需要实现此日志对接类
 *
 */
interface AMSDKLoggerPrinter {

    /**
     * 在printDebug 和 printInfo 之前回调
     *
     * @param level debug || info
     *
     * @return 是否允许log输出
     */
    fun checkLoggable(level: AMSDKLoggerLevel): Boolean

    fun printInfo(tag: String, msg: String)

    fun printDebug(tag: String, msg: String)

    fun printWarn(tag: String, msg: String)
    fun printError(tag: String, msg: String, throwable: Throwable?)

    /**
     * 会议埋点模块，可以通过此接口上报。
     */
    fun event(module: String, event: String, agent: String, params: Map<String, String>?)

    fun onMeetingKeyEvent(progress: String, isStart: Boolean, time: Long, result: Boolean, extra: Map<String, String>?)

    fun commitMeetingStages(phase: String, stages: Map<String, String>) {
    }

    /**
     * Default ignores slsInfo and returns true.
     */
    fun updateSlsInfo(slsInfo: String) = true

    fun defaultEventLog() = true
}
