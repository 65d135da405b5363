/*
 * Passes logging and meeting-event calls to an optional delegate printer, and sends analytics
 * events as HTTP requests to a track endpoint when that delegate is absent or the
 * enableSlsDelegate flag is off. updateSlsInfo parses a JSON token payload, requires project,
 * logstore and endpoint to be non-empty, and only then stores it and rebuilds the track URL from
 * those three fields; until then the URL set at construction is used. event builds query
 * parameters and queues the call with this object as the callback. setClientAppid should be called
 * before events so the id is filled in.
 */
package com.obravex.meeting.impl.loggor

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import taurus.HttpCall
import taurus.HttpCallback
import taurus.HttpClient4
import taurus.HttpRequest4
import taurus.HttpResponse3
import taurus.MeetingNetwork
import taurus.NetworkInfoHelper
import taurus.SdkLogger
import okhttp3.HttpUrl
import java.io.IOException
import java.io.Serializable

/**
 * Implements HttpCallback as well so that event can pass itself to enqueue.
 */
class InternalLoggerPrinterImpl(
    private val isDebuggable: Boolean,
    private var delegate: AMSDKLoggerPrinter?,
    private val enableSlsDelegate: Boolean
) :
    AMSDKLoggerPrinter, HttpCallback {

    /**
     * Set only after updateSlsInfo has parsed and validated a payload; a failed update leaves the
     * previous value in place.
     */
    private var slsTokenInfo: AMSDKSLSTokenInfo? = null
    private var rawSlsInfo: String? = null
    private var client: HttpClient4? = null
    /**
     * Default track URL, replaced whenever updateSlsInfo succeeds.
     */
    private var logRequest: HttpUrl? =
        HttpUrl.parse("https://alimeeting-paas.cn-hangzhou.log.aliyuncs.com/logstores/client_info/track?APIVersion=0.6.0")
    private var clientAppId: String? = null

    /**
     * Checks that the parsed sls info is present.
     */
    private fun checkSlsInfo(AMSDKSlsInfo: AMSDKSLSTokenInfo?, origin: String): Boolean {
        if (AMSDKSlsInfo == null) {
            if (isDebuggable) {
                IllegalArgumentException("check sls info failed, as data parsed is empty, original data:$origin").printStackTrace()
            }
            return false
        }
        return true
    }

    fun setClientAppid(clientAppId: String) {
        this.clientAppId = clientAppId
    }

    /**
     * The delegate receives the raw string before any validation, so it is told even when this
     * method returns false. A payload that fails to parse returns false without changing stored
     * state.
     */
    override fun updateSlsInfo(slsInfo: String): Boolean {
        delegate?.updateSlsInfo(slsInfo)
        val AMSDKSlsInfo = try {
            JSON.parseObject(slsInfo, AMSDKSLSTokenInfo::class.java)
        } catch (e: Exception) {
            return false
        }
        // The context is used only to decide whether validation failures print a stack trace.
        val applicationContext =
            MeetingNetwork.meetingManager?.meetingConfigs?.context
        if (checkSlsInfo(AMSDKSlsInfo, slsInfo)) {
            // The && chain stops at the first empty field, so at most one failure trace is printed
            // per call.
            if (!(checkSlsField(applicationContext, "logServiceEndpoint", AMSDKSlsInfo?.logServiceEndpoint)
                    && checkSlsField(applicationContext, "logstore", AMSDKSlsInfo?.logstore)
                    && checkSlsField(applicationContext, "project", AMSDKSlsInfo?.project))
            ) {
                return false
            }
            slsTokenInfo = AMSDKSlsInfo
            rawSlsInfo = slsInfo

            slsTokenInfo?.let {
                // For example, project "p", endpoint "e" and logstore "l" give host p.e and path
                // /logstores/l/track.
                logRequest = HttpUrl.parse("https://${it.project}.${it.logServiceEndpoint}/logstores/${it.logstore}/track?APIVersion=0.6.0")
            }
            return true
        }
        return false
    }

    private fun checkSlsField(context: Context?, key: String, value: String?): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(value)) {
            if (context != null && NetworkInfoHelper.hasApplicationFlags(context)) {
                IllegalArgumentException("check sls info failed, as $key is empty").printStackTrace()
            }
            return false
        }
        return true
    }

    override fun checkLoggable(level: AMSDKLoggerLevel): Boolean {
        // Without a delegate, every level reports as not loggable.
        return delegate?.checkLoggable(level) ?: false
    }

    override fun printInfo(tag: String, msg: String) {
        delegate?.printInfo(tag, msg)
    }

    override fun printDebug(tag: String, msg: String) {
        delegate?.printDebug(tag, msg)
    }

    override fun printWarn(tag: String, msg: String) {
        delegate?.printWarn(tag, msg)
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        delegate?.printError(tag, msg, throwable)
    }

    override fun event(
        module: String,
        event: String,
        agent: String,
        params: Map<String, String>?
    ) {
        // The delegate handles the event only when it exists and the flag is true. If a delegate
        // exists but the flag is false, the event goes over HTTP and the delegate never sees it.
        if (delegate != null && enableSlsDelegate) {
            delegate?.event(module, event, agent, params)
        } else {
            // Without a delegate, send the event straight to the sls track endpoint
            if (client == null) {
                client = MeetingNetwork.client
            }
            client?.let { theClient ->
                logRequest?.let {
                    // Builds from the current logRequest, so a later updateSlsInfo changes only
                    // events sent after it.
                    val httpUrlBuilder = it.newBuilder()
                    httpUrlBuilder?.let {
                        // The project parameter is always "ecology", not the project taken from
                        // the token info.
                        fillRequestParams(httpUrlBuilder, module, event, "ecology", agent, params)
                        val call = theClient.newCall(
                            HttpRequest4.HttpRequestBuilder()
                                .url(httpUrlBuilder.build())
                                .build()
                        )
                        call.enqueue(this)
                    }
                }
            }
        }
    }

    private fun fillRequestParams(
        httpUrlBuilder: HttpUrl.Builder,
        module: String,
        event: String,
        project: String,
        agent: String,
        tags: Map<String, String>?
    ) {
        // Tags are added first and the fixed keys after them. A tag such as "module" is added as a
        // second parameter and does not replace the first.
        tags?.let {
            it.entries.forEach { entry ->
                entry.value?.let { value ->
                    httpUrlBuilder.addQueryParameter(entry.key, value)
                }
            }
        }
        httpUrlBuilder.addQueryParameter("module", module)
        httpUrlBuilder.addQueryParameter("value", event)
        httpUrlBuilder.addQueryParameter("project", project)
        httpUrlBuilder.addQueryParameter("agent", agent)
        httpUrlBuilder.addQueryParameter("clientAppId", clientAppId)
    }

    override fun onMeetingKeyEvent(
        progress: String,
        isStart: Boolean,
        time: Long,
        result: Boolean,
        extra: Map<String, String>?
    ) {
        delegate?.onMeetingKeyEvent(progress, isStart, time, result, extra)
    }

    override fun commitMeetingStages(phase: String, stages: Map<String, String>) {
        delegate?.commitMeetingStages(phase, stages)
    }

    override fun onFailure(call: HttpCall, e: IOException) {
        // Failures are only logged; the event is not retried.
        SdkLogger.warn("InternalLoggerPrinter", e) { "onFailure" }
    }

    override fun onResponse(call: HttpCall, response: HttpResponse3) {
        // The body is closed to free the connection, and its content is ignored.
        response.body?.close()
    }

    /**
     * Fields are filled by JSON parsing according to their names.
     */
    class AMSDKSLSTokenInfo : Serializable, AMSDKProguardKeep {
        var project: String? = null
        var logstore: String? = null
        var logServiceEndpoint: String? = null
    }

}
