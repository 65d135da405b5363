/*
 * Keeps three remote switches in memory (default audio mute, default video mute and the security
 * watermark) and serves them through the AMSDKRemoteConfigManager getters. updateConfigs and
 * parseWaterMarkInfo fill the switches from JSON strings. parseWaterMarkInfo also reports the
 * screen-share watermark to the meeting callback on the calling thread. updateDefaultAVSetting
 * sends new mute defaults over the meeting manager's message channel and stores them only after a
 * reply. Every callback passed to updateDefaultAVSetting is posted to the main thread.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.plugins.AMSDKRemoteConfigManager
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.utils.json

class RemoteConfigManagerImpl(private val meetingManager : AMSDKMeetingManagerImpl) :AMSDKRemoteConfigManager{


    /**
     *会议默认关闭音频
     */
    private var defaultMuteAudio: Boolean = false
    fun setDefaultMuteAudio(defaultMuteAudio: Boolean){
        this.defaultMuteAudio = defaultMuteAudio
    }
    override fun getDefaultMuteAudioConfig() : Boolean {return this.defaultMuteAudio}

    /**
     *会议默认关闭视频
     */
    private var defaultMuteVideo: Boolean = false
    fun setDefaultMuteVideo(defaultMuteVideo: Boolean){
        this.defaultMuteVideo = defaultMuteVideo
    }
    override fun getDefaultMuteVideoConfig() : Boolean {return this.defaultMuteVideo}


    /**
     *开关水印
     */
    private var waterMarkOpened: Boolean = false
    fun setWaterMarkOpened(waterMarkOpened: Boolean){
        this.waterMarkOpened = waterMarkOpened
    }
    override fun getWaterMarkOpenedForSecurity() : Boolean {return this.waterMarkOpened}

    /**
     * Applies only keys present in the response, and a missing key keeps the current value. For
     * example, {"autoCloseMic":true} sets audio mute to true and leaves video mute unchanged. A
     * null response does nothing.
     */
    fun updateConfigs(response: String?) {
        SdkLogger.debug(TAG){"updateConfigs $response"}
        if (response != null) {
            try {
                val responseObj = JSON.parseObject(response)
                if (responseObj.containsKey("autoCloseMic")) {
                    val autoCloseMic = responseObj.getBoolean("autoCloseMic")
                    // If the key is present but holds JSON null, getBoolean yields null and the !!
                    // throws. The catch below then stops processing, so autoCloseCamera is not
                    // read.
                    setDefaultMuteAudio(autoCloseMic!!)
                }
                if (responseObj.containsKey("autoCloseCamera")) {
                    val autoCloseCamera = responseObj.getBoolean("autoCloseCamera")
                    setDefaultMuteVideo(autoCloseCamera!!)
                }
            } catch (e: Exception) {
                // Failures are only printed. A value applied before the failure stays applied, and
                // the other keeps its old value.
                e.printStackTrace()
            }
        }
    }

    /**
     *解析水印信息
     */
    fun parseWaterMarkInfo(response: String?) {
        if (response != null) {
            try {
                val responseObj = JSON.parseObject(response)
                if (responseObj != null) {
                    val waterMarkInfoObj = responseObj.getJSONObject("waterMarkInfo")
                    if (null != waterMarkInfoObj) {
                        // A waterMarkInfo object that lacks this flag, or holds null for it, turns
                        // the watermark on. Only an explicit false turns it off.
                        val waterMaskOpenBySecurity: Boolean = waterMarkInfoObj.getBoolean("waterMaskOpenBySecurity") ?: true
                        setWaterMarkOpened(waterMaskOpenBySecurity)

                        val lastestWaterMarkMemberUUID = waterMarkInfoObj.getString("lastestWaterMarkMemberUUID")
                        // An empty or missing member UUID reports screenShareWaterMark as "false"
                        // with no member. Otherwise the value is "true" with that UUID. This
                        // report does not depend on the security flag set just above.
                        if(TextUtils.isEmpty(lastestWaterMarkMemberUUID)){
                            //设置为false 表示不显示水印
                            meetingManager.meetingCallback
                                .onRemoteConfigChanged("screenShareWaterMark", "false", null)
                        }else{
                            meetingManager.meetingCallback
                                .onRemoteConfigChanged("screenShareWaterMark", "true", lastestWaterMarkMemberUUID)
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新默认的音视频设置
     */
    override fun updateDefaultAVSetting(muteAudio: Boolean, muteVideo: Boolean, callBack: AMSDKActionCallBack) {
        val bridge = meetingManager.clientMessageBridge
        val channel: MsgChannel? = bridge?.getMsgChannel()
        // The body nests both flags under setting, for example setting {autoCloseMic:true,
        // autoCloseCamera:false}. The reply arrives through the MsgCallback below.
        val sendResult = channel?.send(AMSDKChannelMsgBody("meeting_control", "uploadsetting", json {
                put("setting", build {
                    put("autoCloseMic", muteAudio)
                    put("autoCloseCamera", muteVideo)
                })
            }),
                object : MsgCallback {
                override fun onMessage(response: String?) {
                    SdkLogger.debug(TAG){"updateDefaultAVSetting onSuccess $response"}
                    // Local defaults change only after a reply arrives, so a failed or unanswered
                    // request leaves the getters on their old values.
                    setDefaultMuteAudio(muteAudio)
                    setDefaultMuteVideo(muteVideo)
                    MainThreadScheduler.runOnMain {
                        callBack.onSuccess()
                    }
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    SdkLogger.debug(TAG){"updateDefaultAVSetting onFailed $errCode $errMsg"}
                    MainThreadScheduler.runOnMain {
                        callBack.onFailed(errCode, errMsg)
                    }
                }
            })
        // A null result covers a missing bridge or channel, because the safe calls skip send
        // entirely. The caller then gets UNEXPECTED_STATUS on the main thread.
        if (sendResult == null) {
            MainThreadScheduler.runOnMain {
                callBack.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "message channel is empty")
            }
        }
    }

    private companion object {

        const val TAG = "RemoteConfigManager"

    }

}
