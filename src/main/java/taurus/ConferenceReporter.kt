/*
 * Builds monitoring reports for conference moments (joining, entering and leaving a room, signal
 * timeouts, loaded shares) and passes them to AMSDKMonitor as events, actions or errors. Each
 * function is stateless and independent, flattening its inputs into string-keyed maps. The join
 * report serialises the whole config map to one JSON string after dropping some keys and masking
 * the token. The enter-room report tries a richer payload first and falls back to a plain one.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.json

object ConferenceReporter {

fun reportJoinMeeting(configs: Map<String, Any?>) {
    // Keys left out of the report; meetingToken is among them, so the copy loop skips it and it is
    // re-added below in masked form.
    val exclude = arrayOf("appContext", "eglBase", "networkClient", "loggerPrinter", "meetingToken", "rtcLogDir")
    val properties = json {
        for ((k, v) in configs.filter { !exclude.contains(it.key) }) {
            this[k] = v
        }
        // meetingToken 只上报前半部分
        val value = configs["meetingToken"]
        if (value != null) {
            if (value is String) {
                // Strings longer than two characters keep only their first half, rounded down,
                // plus a mask: "abcdefg" (length 7) becomes "abc****".
                if (value.length > 2) {
                    this["meetingToken"] = value.substring(0, value.length / 2) + "****"
                } else {
                    this["meetingToken"] = value
                }
            } else {
                this["meetingToken"] = value
            }
        }
        this["sdkVersion"] = "1.2.2.7"
        this["sdkBuildId"] = "36329657"

    }.toJSONString()

    // The whole config travels as one JSON string under the single key "config".
    val params = mutableMapOf<String, String?>("config" to properties)
    SdkLogger.info("ReporterEx") { "reportJoinMeeting ${JSON.toJSONString(params)}" }
    AMSDKMonitor.event("conference", "joinMeeting", params)
}

fun reportLeaveRoom(code: String, originalCode: String?, errMsg: String?) {
    AMSDKMonitor.action("conference", "leaveRoom", mutableMapOf(
            "errorCode" to code,
            "originalCode" to originalCode,
            "errMsg" to errMsg
    ))
    SdkLogger.info("ReporterEx") { "reportLeaveRoomToMonitor $code $originalCode  $errMsg" }
}

fun reportSignalError(isEnteringMeeting: Boolean) {
    val params = HashMap<String, String>();
    params.put("level", "error")
    params.put("module", "conference")
    params.put("isEnteringMeeting", if (isEnteringMeeting) "1" else "0")
    params.put("errMsg", "timeout")
    AMSDKMonitor.error("conference", "signalError", params)
}

fun reportEnterRoom(client: AMSDKMeetingClient?) {
    // Falls back to an empty string when client is null.
    var isMaster = client?.isHost?.toString() ?: ""

    // Returns true once okhttp's user agent was read, even if the monitor call then throws, since
    // that failure is swallowed; so the simple report below is not sent in addition.
    fun reportJoinSuccess(): Boolean {
        var reported = false
        // 通过反射读取 okhttp 版本，读取不到时只做简单上报
        val version: String? = try {
            // Any failure here, such as the class not being on the classpath, yields a null
            // version instead of propagating.
            val cls = Class.forName("okhttp3.internal.Version")
            val userAgent = cls.getMethod("userAgent").invoke(cls) as? String
            if (null != userAgent) {
                try {
                    AMSDKMonitor.action("conference", "enterRoom", mutableMapOf(
                            "level" to "info",
                            "buildId" to "36329657",
                            "okhttpVersion" to userAgent,
                            "isMaster" to isMaster))
                } catch (e: Exception) {
                }
                reported = true
            }
            userAgent
        } catch (e: Exception) {
            null
        }
        SdkLogger.debug("ReporterEx") {
            try {
                "reportJoinSuccess sdkVersion:1.2.2.7 buildId:36329657 mediaSDKVersion:1.0 okHttpVersion:${version}"
            } catch (e: Exception) {
                "reportJoinSuccess sdkVersion:1.2.2.7 buildId:36329657 okHttpVersion:${version}"
            }
        }
        return reported
    }

    fun reportSimpleJoinSuccess() {
        AMSDKMonitor.action("conference", "enterRoom", mutableMapOf(
            "level" to "info",
            "buildId" to "36329657",
            "isMaster" to isMaster))


    }

    // At most one enterRoom action is sent: the simple one only when the okhttp lookup gave
    // nothing.
    if (!reportJoinSuccess()) {
        reportSimpleJoinSuccess()
    }
}

fun reportProjectLoaded(shareId: String, start: Boolean, client: AMSDKMeetingClient?) {
    val map = HashMap<String, String?>()
    map.put("level", "info")
    map.put("projectId", shareId);
    map.put("start", start.toString());

    // Without a client the shareUser key is absent; otherwise name is used, or uuid when name is
    // null.
    client?.let {
        map.put("shareUser", it.name ?: it.uuid)
    }
    AMSDKMonitor.event("conference", "projectLoaded", map)
}
}
