/*
 * Bundles the settings for one meeting call into a single object with no methods. It is filled
 * through one constructor that has no default values, so the caller must supply every argument.
 */
package taurus

import android.content.Context
import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.impl.utils.AMSDKJoinType
import java.io.File

/**
 * Most properties are val and stay fixed after construction. Only defaultSpeakerOpen,
 * defaultCameraOpen, defaultMuteAudio and forceScreenSharingLandScape are var, so a change to one
 * is seen by every holder of the same instance, such as each NetworkCallParams built from it.
 * Nullable properties like meetingCode, videoBitrate, forceVideoWidth, forceVideoHeight,
 * screenCount, additionHeaders and rtcLogDir may be absent. dataChannel, supportLayout and
 * enableBwe are Boolean?, so each can be null as a third state besides true and false.
 */
class MeetingCallConfig(
        val context: Context,
        val meetingUuid: String,
        val meetingCode: String?,
        val elgBase: AMSDKEglBase,
        var defaultSpeakerOpen: Boolean,
        val supportVideo: Boolean,
        var  defaultCameraOpen: Boolean,
        val enableAecDump: Boolean,
        val dataChannel: Boolean?,
        /**
         * aec dump file size
         */
        val aecDumpFileLimitSize: Int,
        val aecDumpFilePath: String?,
        /**
         * 类型
         */
        val joinType: AMSDKJoinType,
        val originalConfigs: Map<String, Any?>,
        /**
         * 连接模式
         */
        val connectionMode: AMRTCMediaConnectionMode,
        val usePre: Boolean,
        /**
         * 是否自动调整并获取AudioFocus
         */
        val autoAdjustAudioFocus: Boolean,
        /**
         * 默认是否静音
         */
        var  defaultMuteAudio:  Boolean,
        val clientType: String,
        val videoBitrate: Int?,
        /**
         * 是不是用安全通道
         */
        val securityTransPort: Boolean,
        /**
         * 权限申请
         */
        val enablePermission: Boolean,
        val forceVideoWidth: Int?,
        val forceVideoHeight: Int?,
        /**
         * 是否通过host去判断音视频需提前初始化
         */
        val checkAvInitStatusByHost: Boolean,
        /**
         * 是否要对sdp做gzip压缩
         */
        val gzipSdp: Boolean,
        /**
         * 是否允许入会bgm
         */
        val enableMeetingBgm: Boolean,
        /**
         * 附加header
         */
        val additionHeaders: Map<String, String>?,
        var forceScreenSharingLandScape: Boolean,
        /**
         * 屏幕个数
         */
        val screenCount: Int?,
        val supportLayout: Boolean?,
        /**
         * 不初始化媒体，入会
         */
        val initJoinMeetingWithOutMedia: Boolean,
        /**
         * 预览入会
         */
        val initJoinMeetingWithPreView: Boolean,
        /**
         * 只在vc中开启本地摄像头
         */
        val initJoinMeetingOnlyVC: Boolean,
        /**
         * 业务subType
         */
        val subBizType: String?,
        val enableBwe: Boolean?,
        val enableSoft3AAlgorithm: Boolean,
        val openCameraIdlePicture: Boolean,
        val enableVideoEffect: Boolean,
        val rtcLogDir: File?
) {
}
