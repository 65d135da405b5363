/*
 * Carries meeting signalling over an OkHttp WebSocket: connect builds a request from the URL and
 * headers and opens the socket, and the inner SocketListener reacts to open, failure, message and
 * close events. Outgoing messages from send are wrapped in a JSON envelope, and callbacks stored
 * under a requestId are matched against incoming responses; unmatched messages fan out to every
 * registered observer. Failures retry after 3 seconds while started, closes with codes 1 to 3999
 * reopen at once, and a main-thread timer sends keepalives while connected. disconnect clears
 * started, connected and pending callbacks, which stops retries, keepalive sends and callback
 * delivery.
 */
package taurus

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.json
import java.util.Collections
import java.util.LinkedHashSet
import java.util.UUID

class WebSocketMessageChannel(
    private val okHttpClient: okhttp3.OkHttpClient?,
    private val url: String?,
    private val selfMemberUuid: String,
    private val token: String?,
    private val headers: Map<String, String>?
) : MsgChannel {
    /**
     * Checked in the delayed failure handler: true lets it reopen the socket, false makes it
     * record the failure and disconnect.
     */
    private var started = true
    private var keepAliveEnabled = true
    /**
     * The LinkedHashSet keeps insertion order, so observers are notified in the order they were
     * added; the synchronized wrapper guards add and remove across threads.
     */
    private val observers: MutableCollection<MeetingChannelListener> = Collections.synchronizedCollection(
        LinkedHashSet())
    /**
     * Keyed by the requestId sent in the envelope, and looked up by the requestId of each incoming
     * response.
     */
    private val callbacks: MutableMap<String, MsgCallback> = Collections.synchronizedMap(hashMapOf())
    private var webSocket : okhttp3.WebSocket? = null
    /**
     * Set only when the socket opens; keepalives are sent only while this is true.
     */
    private var connected = false
    private var retryCount = 0
    /**
     * Set by disconnect and read in onClosed: when false, an out-of-range close code is not
     * reported to observers.
     */
    private var running = true
    @Volatile
    private var lastKeepAliveTime: Long = 0
    companion object {
        private const val TAG = "AMSDKWSMessageChannel"
        /**
         * Device brand and model joined by a slash, sent in the "from" block of every message.
         */
        private val deviceModel = "${Build.BRAND}/${Build.MODEL}"
    }

    init {
        SdkLogger.debug(TAG) { "create AMSDKWebSocketMessageChannel" }
    }

    override fun addHandler(listener: MeetingChannelListener?) {
        // The contains check skips the log line for a duplicate; the set itself would ignore the
        // repeat anyway.
        if (listener != null && !observers.contains(listener)) {
            SdkLogger.debug(TAG) { "addChannelObserver ${listener.hashCode()}" }
            observers.add(listener)
        }
    }

    override fun removeHandler(listener: MeetingChannelListener?) {
        SdkLogger.debug(TAG) { "removeChannelObserver ${listener.hashCode()}" }
        if (listener != null) {
            observers.remove(listener)
        }
    }

    /**
     * Returns null when url is null. If the builder throws, for example on a malformed URL, every
     * observer gets an error and null is returned.
     */
    private fun buildRequest(): okhttp3.Request? {
        return try {
            url?.let {
                okhttp3.Request.Builder().url(it).apply {
                    headers?.forEach { entry -> addHeader(entry.key, entry.value) }
                }.build()
            }
        } catch (e: Exception) {
            observers.forEach {
                it.onError("server url is wrong $url")
            }
            null
        }
    }

    /**
     * Resets started and the retry count before opening, so a channel that was disconnected can
     * reconnect.
     */
    override fun connect() {
        AMSDKMonitor.recordStart(
            "meeting.meetingSignaling",
            params = mapOf("meetingDomain" to parseHost(url))
        )
        started = true
        retryCount = 0
        openWebSocket()
    }
    /**
     * Returns "" for a null string, for a parse failure, or when the URI has no host, so the
     * monitor parameter is never null.
     */
    private fun parseHost(s: String?): String {
        if (s == null) return ""
        return try {
            Uri.parse(s)?.host
        } catch (e: Exception) {
            ""
        } ?: ""
    }

    override fun destroy() {
        disconnect(false)
    }

    private fun openWebSocket() {
        SdkLogger.info(
            TAG,
        ) {
            "start connect $url"
        }
        // Observers are told, but the request is still built; the safe call on okHttpClient then
        // leaves webSocket unchanged.
        if (okHttpClient == null) {
            observers.forEach {
                it.onError("okhttp client not set")
            }
        }
        val request = buildRequest()
        if (request != null) {
            webSocket = okHttpClient?.newWebSocket(request, SocketListener())
        }
    }

    inner class SocketListener : okhttp3.WebSocketListener() {
        override fun onOpen(webSocket: okhttp3.WebSocket, response: okhttp3.Response) {
            SdkLogger.info(TAG) { "onOpen" }
            AMSDKMonitor.recordSuccess("meeting.meetingSignaling")
            retryCount = 0
            notifyObserversConnected()
        }

        /**
         * Retries happen only while there are observers. After 3000 ms the socket is reopened if
         * started is still true; otherwise the failure is recorded and disconnect(true) runs.
         */
        override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: okhttp3.Response?) {
            SdkLogger.error(TAG, t) { "on Failure" }
            val dimensions = mutableMapOf<String, String>().apply {
                put("mtype", "main")
                put("errMsg", "wss failed," + " " +t.message)
                put("errCode", "314")
                put("level", "warn")
            }
            AMSDKMonitor.error("conference", "signalError", dimensions)
            connected = false
            if (observers.isNotEmpty()) {
                MainThreadScheduler.postDelayed({
                    if (started) {
                        retryCount++
                        openWebSocket()
                    } else {
                        AMSDKMonitor.recordFailed(
                            "meeting.meetingSignaling",
                            params = mapOf("message" to "connect failed: ${t.message}")
                        )
                        disconnect(true)
                    }
                }, 3000)
            }
        }

        override fun onMessage(webSocket: okhttp3.WebSocket, text: String) {
            SdkLogger.debug(TAG) { "receiveVcMsg $text" }
            // Empty frames are ignored. A frame that fails to parse is reported as a "messageWarn"
            // event and dropped.
            if (TextUtils.isEmpty(text)) {
                return
            }
            val response = try {
                JSON.parseObject(text, AMSDKWSMessageResponse::class.java)
            } catch (e: Exception) {
                AMSDKMonitor.event(
                    "conference",
                    "messageWarn",
                    mutableMapOf("message" to text),
                )
                return
            }
            // A matching callback gets data, or body when data is null, for code 200, and
            // otherwise the code as a string with the message. Unmatched responses go to the
            // observers instead.
            val callback = callbacks[response.requestId]
            if (callback != null) {
                reportReceivedMessage(response)
                if (response.responseCode == 200) {
                    callback.onMessage(response.data ?: response.body)
                } else {
                    callback.onEventMessage(response.responseCode.toString(), response.responseMsg ?: "")
                }
            } else {
                // An exception from one observer stops the loop for the rest and is only logged.
                try {
                    observers.forEach {
                        it.onMessage("", response, "websocket")
                    }
                } catch (e: Exception) {
                    SdkLogger.error(TAG, e) { "on message error $text" }
                }
            }
        }

        private fun reportReceivedMessage(response: AMSDKWSMessageResponse) {
            // Prefers body over data, the reverse of the order used for the callback payload.
            val reportText = response.body ?: response.data ?: ""
            AMSDKMonitor.event(
                "conference",
                "receiveMeetingCallback",
                mapOf(
                    "msgContent" to reportText,
                    "level" to "info",
                ),
            )
        }

        override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            SdkLogger.info(
                TAG,
            ) { "server closed, code: $code, reason: $reason $running" }
            // Codes 1 to 3999 reopen the socket right away. Others, including the 4999 used by
            // disconnect, are reported to observers only when running is true.
            if (1 <= code && 3999 >= code) {
                retryCount++
                openWebSocket()
            } else {
                if (running) {
                    observers.forEach {
                        it.onError(reason)
                    }
                }
            }
            connected = false
        }
    }

    /**
     * Marks the channel connected, which enables keepalive sends, then calls onClose on each
     * observer.
     */
    private fun notifyObserversConnected() {
        connected = true
        observers.forEach {
            it.onClose()
        }
    }

    override fun release() {
        // Enables keepalives and starts the 30-second timer chain in scheduleKeepAlive.
        keepAliveEnabled = true
        scheduleKeepAlive()
    }

    /**
     * Returns null when no socket is open. Otherwise it returns the new messageId, while responses
     * are matched by requestId, which is taken from body when set. The callback is stored before
     * the size check, so it stays registered even if the message is dropped.
     */
    override fun send(body: AMSDKChannelMsgBody, callback: MsgCallback?): String? {
        val msgId = UUID.randomUUID().toString()
        val requestId = body.requestId ?: UUID.randomUUID().toString()
        val ws = webSocket ?: return null
        // Response messages also carry response=true and responseCode 200. Every message is
        // addressed to the "system" session.
        val message = json {
            if (body.isResponse) {
                put("response", true)
                put("responseCode", 200)
            }
            put("messageType", body.msgType)
            put("messageId", msgId)
            put("requestId", requestId)
            put("topic", body.topic)
            put("from", build {
                put("sessionId", selfMemberUuid)
                put("sdkType", "android_mobile")
                put("version", "1.2.2.7")
                put("deviceModel", deviceModel)
            })
            put("to", build {
                put("sessionId", "system")
            })
            put("body", body.content)
        }.toJSONString()
        AMSDKMonitor.event(
            "conference",
            "sendMessage",
            mutableMapOf(
                "msgContent" to message,
                "level" to "info",
            ),
        )
        if (callback != null) {
            callbacks[requestId] = callback
            SdkLogger.debug(TAG) { "sendVcMsg for callback:$message" }
        } else {
            SdkLogger.debug(TAG) { "sendVcMsg no callback:$message" }
        }
        // Sent only while ws.queueSize() plus the length stays below 14680064, e.g. 14680000 plus 64
        // equals the limit and is dropped; msgId is still returned.
        if (ws.queueSize() + message.length < 14680064L) {
            ws.send(message)
        } else {
            SdkLogger.error(
                TAG,
            ) { "sendVcMsg failed, message queue too large, $message" }
        }
        return msgId
    }

    /**
     * Sends a prebuilt string with the same queue limit as send; nothing happens when no socket is
     * open.
     */
    private fun sendRaw(content: String) {
        webSocket?.let {
            if (it.queueSize() + content.length < 14680064L) {
                it.send(content)
            } else {
                // The content carries the session token, so only its length is logged.
                SdkLogger.error(
                    TAG,
                ) { "sendVcMsg failed, message queue too large, length ${content.length}" }
            }
        }
    }

    /**
     * Re-posts itself every 30000 ms until keepAliveEnabled is false. A keepalive goes out only
     * when connected and at least 30000 ms have passed, for example a last send at 1000 and a
     * check at 31000.
     */
    private fun scheduleKeepAlive() {
        if (!keepAliveEnabled) {
            return
        }
        val now = System.currentTimeMillis()
        val dt = now - lastKeepAliveTime;
        if (dt >= 30000 && connected) {
            lastKeepAliveTime = now
            val requestId = UUID.randomUUID().toString()
            // The keepalive carries the session token in its body and reuses the requestId as the
            // traceId.
            val jsonString = json {
                put("body", build {
                    put("type", "keepalive")
                    put("token", token)
                    put("version", "1.2.2.7")
                })
                put("bornTime", System.currentTimeMillis())
                put("from", build {
                    put("clientType", "mediaSDK")
                    put("sessionId", selfMemberUuid)
                    put("version", "1.2.2.7")
                })
                put("messageId", UUID.randomUUID().toString())
                put("messageType", "info")
                put("requestId", requestId)
                put("to", build {
                    put("sessionId", "system")
                })
                put("topic", "media")
                put("traceId", requestId)
                put("version", "1.2.2.7")
            }.toJSONString()
            sendRaw(jsonString)
        }
        MainThreadScheduler.postDelayed({ scheduleKeepAlive() }, 30000)
    }

    /**
     * The running flag decides whether a later close is reported. Clearing started stops pending
     * retries, and nulling webSocket makes send return null until connect runs again.
     */
    override fun disconnect(running: Boolean) {
        this.running = running
        connected = false
        started = false
        callbacks.clear()
        webSocket?.close(4999, "stop websocket")
        webSocket = null
    }
}
