/*
 * Abstract entry point for a meeting session. create builds the concrete manager by reflection,
 * joinMeeting takes the map from AMSDKMeetingConfig.Builder.build together with a callback, and
 * the sub-managers, client lists and state flags are read from that same instance. Session
 * lifecycle, screen sharing, chat and video quality are all requested here, and the results arrive
 * through AMSDKMeetingCallBack or AMSDKActionCallBack.
 */
package com.obravex.meeting.api

import android.content.Intent
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.live.AMSDKLiveManager
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.plugins.AMSDKAnnotationManager
import com.obravex.meeting.api.plugins.AMSDKRemoteConfigManager
import com.obravex.meeting.api.plugins.AMSDKRoomManager
import com.obravex.meeting.api.plugins.AMSDKVideoEffectManager
import com.obravex.meeting.api.transcription.AMSDKTranscriptionManager

/**
 * 会议管理类，主要提供进入，退出会议方法
 */
abstract class AMSDKMeetingManager {

    /**
     * Holds the only factory for instances, because the concrete class is looked up by name at
     * runtime and is not referenced at compile time.
     */
    companion object {


        /**
         * As const val, this and buildId are inlined as constants into code compiled against them
         * rather than read at runtime.
         */
        const val sdkVersion = "1.2.2.7"

        const val buildId = "36329657"

        @JvmStatic
        fun create(): AMSDKMeetingManager {
            // Class.forName throws ClassNotFoundException when the named implementation class is
            // not on the classpath, so this fails at runtime rather than at compile time.
            val clz = Class.forName("com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl")
            // Needs a public no-argument constructor (otherwise NoSuchMethodException). It builds
            // a new instance on every call, and the cast throws ClassCastException if the class
            // does not extend AMSDKMeetingManager.
            return clz.getConstructor().newInstance() as AMSDKMeetingManager
        }

    }
    /**
     * 效果管理器，美颜等
     */
    abstract val videoEffectManager: AMSDKVideoEffectManager
    /**
     * 当前本地用户
     */
    abstract val publisherClient: AMSDKMeetingClient?
    /**
     * 直播管理
     */
    abstract val liveManager: AMSDKLiveManager
    /**
     * 主持人管理
     */
    abstract val hostManager: AMSDKHostManager
    /**
     * 会议成员，所有在会成员包括离线
     */
    abstract val allClients: List<AMSDKMeetingClient>
    /**
     * 标注功能
     */
    abstract val annotationManager: AMSDKAnnotationManager
    /**
     * 转译实现
     */
    abstract val transcriptionManager: AMSDKTranscriptionManager
    /**
     * 当前会议状态
     */
    abstract val status: AMSDKMeetingStatus
    /**
     * 远端配置管理
     */
    abstract val remoteConfigManager: AMSDKRemoteConfigManager
    /**
     * 设备
     *
     * @return
     */
    abstract val deviceManager: AMSDKDeviceManager

    /**
     * 管理房间
     */
    abstract val roomManager: AMSDKRoomManager
    /**
     * 是否已加入会议
     *
     * @return
     */
    abstract val isMeetingJoined: Boolean

    /**
     * 是否开启共享屏幕
     *
     * @return
     */
    abstract val isSharingScreen: Boolean

    /**
     * 是否开启主持人
     *
     * @return
     */
    abstract val isHostEnabled: Boolean

    /**
     * 获取当前网络状态及层级
     */
    abstract fun getMediaStats(callback: AMSDKMediaStatusCallBack)

    /**
     * 获取关键信息
     * @param key
     * @return
     */
    @Deprecated(message = "deprecated")
    abstract fun getAttribute(key: String): Any?

    /**
     * 加入会议
     *
     * @param configs  key值参考AMSDKMeetingConfig中所有配置
     */
    abstract fun joinMeeting(configs: Map<String, Any?>, callback: AMSDKMeetingCallBack)

    /**
     * 设置会议状态变化监听
     *
     * @param callback
     */
    abstract fun setMeetingCallBack(callback: AMSDKMeetingCallBack)

    /**
     * 退出会议
     */
    abstract fun leaveMeeting()

    /**
     * 结束会议
     */
    abstract fun finishMeeting()

    /**
     * 全部静音
     */
    abstract fun muteAllClients(callback: AMSDKActionCallBack)

    /**
     * 当前会议是否为MCU
     */
    abstract val isMCU: Boolean

    /**
     * 发送消息频道消息
     *
     * @param msg
     */
    abstract fun sendChatMessage(msg: AMSDKChatMessage, callback: AMSDKActionCallBack)

    /**
     * 开启共享屏幕
     *
     * @param screenCaptureIntent
     */
    abstract fun startShareScreen(screenCaptureIntent: Intent)

    /**
     * 开启共享屏幕
     *
     * @param screenCaptureIntent
     * @param enableWaterMark
     */
    abstract fun startShareScreen(screenCaptureIntent: Intent, enableWaterMark: Boolean)

    /**
     * 关闭共享屏幕
     */
    abstract fun stopShareScreen()

    /**
     * 当前会议是否锁定
     *
     * @return
     */
    abstract val isMeetingLocked: Boolean

    /**
     * 根据uuid取用户
     *
     * @param uuid
     * @return
     */
    abstract fun getClient(uuid: String): AMSDKMeetingClient?

    /**
     * 创建者
     *
     * @return
     */
    abstract val creatorClient: AMSDKMeetingClient?
    /**
     * 当前在会参会人元素，不包括离线用户
     */
    abstract val onlineClients: List<AMSDKMeetingClient>
    /**
     * 预判当前会议是否有美颜能力，需要在初始化之后调用
     *
     * @return
     */
    abstract val isBeautifierAvailable: Boolean
    /**
     * 会议音视频SDK的版本号
     *
     * @return
     */
    abstract val SDKVersion:String?
    /**
     * 判断美颜是否开启
     *
     * @return
     */
    abstract val isBeautifierOpened: Boolean
    /**
     * 启动高清
     *
     * @param enable
     */
    abstract fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean)

    /**
     * 启动/关闭视频流HD/SD模式
     *
     * @param client
     * @param enable        true为HD模式，false为SD模式
     * @param extraParams   额外参数,后续扩展使用
     */
    abstract fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean, extraParams: Map<String, Any>? = null)

    /**
     * 开启美颜
     *
     * @param open
     */
    abstract fun openBeautifier(open: Boolean)

    /**
     * 更新配置文件
     *
     * @param key
     * @param value
     */
    abstract fun updateConfig(key: String, value: Any?)
}
