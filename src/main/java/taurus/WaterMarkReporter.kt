/*
 * Turns watermark notifications and watermark query responses into onRemoteConfigChanged calls on
 * the meeting callback under the key screenShareWaterMark, passing "true" or "false" and the
 * member uuid when one is known.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl

object WaterMarkReporter {

    // 收到自己或者他人的水印通知
    fun handleWaterMarkNotify(manager: AMSDKMeetingManagerImpl, message: String?) {
        AMSDKMonitor.event("conference", "receiveWaterMarkNotify", null)
        message?.let {
            val parseObject = JSON.parseObject(message)
            // Messages without memberUUID are ignored; a missing openStatus is reported as
            // "false".
            parseObject?.getString("memberUUID")?.let {
                manager.meetingCallback.onRemoteConfigChanged("screenShareWaterMark", parseObject.getString("openStatus") ?: "false", it);
            }
        }
    }

    //解析水印信息响应
    fun handleWaterMarkResponse(manager: AMSDKMeetingManagerImpl, responseBody: String) {
        val json = JSON.parseObject(responseBody)
        val waterMarkInfo = json?.getJSONObject("waterMarkInfo")
        // A response without waterMarkInfo, or one whose member uuid is null or empty, reports the
        // watermark as off with no member.
        if (waterMarkInfo == null) {
            manager.meetingCallback.onRemoteConfigChanged("screenShareWaterMark", "false", null)
            return;
        }

        val userUUID = waterMarkInfo.getString("lastestWaterMarkMemberUUID")
        if (TextUtils.isEmpty(userUUID)) {
            manager.meetingCallback.onRemoteConfigChanged("screenShareWaterMark", "false", null)
        } else {
            manager.meetingCallback.onRemoteConfigChanged("screenShareWaterMark", "true", userUUID)
        }
    }
}
