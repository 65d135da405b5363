/*
 * Defines the string keys of the meeting configuration map and a Builder that fills that map.
 * Setters store values in private fields and return the builder for chaining, while addExtraParams
 * writes straight into the map. build first requires a non-empty meetingId and a set eglBase, then
 * merges every field into the map. An entry that is already present with a non-null value is kept,
 * so extra params take precedence over setters. The resulting Map<String, Any?> has the type that
 * joinMeeting accepts.
 */
package com.obravex.meeting.api

import android.content.Context
import android.text.TextUtils
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase
import java.io.File

/**
 * 会议初始化配置
 */
object AMSDKMeetingConfig {
    /**
     * 应用配置
     */
    const val KEY_APP_CONTEXT = "appContext"
    const val KEY_APP_ID = "clientAppId"
    const val KEY_USER_ID = "userId"
    const val KEY_MEMBER_UUID = "memberUuid"
    /** 当前会议相关信息  */
    const val KEY_MEETING_CODE = "meetingCode"
    const val KEY_MEETING_TOKEN = "meetingToken"
    const val KEY_MEETING_UUID = "meetingUuid"
    /** 当前客户端相关信息设置  */
    const val KEY_USER_NAME = "userName" //用户显示名称
    const val KEY_CLIENT_TYPE = "clientType"
    /**
     * build never writes this key, so it reaches the map only through addExtraParams.
     */
    const val KEY_CHECK_AV_INIT_STATUS_BY_HOST_STATUS = "checkAVInitStatusByHost" //是否通过主持人的麦/视频控制判断
    /**
     * 通用配置项
     */
    const val KEY_MUTE_AUDIO = "muteAudio"
    const val KEY_CAMERA_OPEN = "cameraOpen" //摄像头是否默认打开
    const val KEY_SPEAKER_ENABLED = "speakerEnabled"
    const val KEY_SUPPORT_VIDEO = "supportVideo"
    const val KEY_RECEIVE_VIDEO = "receiveVideo"
    const val KEY_ENABLE_PERMISSION_CHECK = "permissionCheck"
    const val KEY_SECURE_TRANSPORT = "secureTransport"

    /* Rtc sdk配置项 */
    const val KEY_LOGGER_PRINTER = "loggerPrinter"
    const val KEY_EGL_BASE = "eglBase"
    const val KEY_AEC_DUMP_ENABLED = "aecDumpEnabled"
    const val KEY_AEC_DUMP_FILE_LIMITED_SIZE = "aecDumpFileLimitSize"
    const val KEY_AEC_DUMP_FILE_PATH = "aecDumpFilePath"
    const val KEY_RTC_LOG_DIR = "rtcLogDir"
    /* 本地数据配置项 */
    const val KEY_MEETING_DOMAIN = "meetingDomain"
    const val KEY_SLS_INFO = "slsInfo" //日志服务

    /**
     * Like the host-status key, this key is set only through addExtraParams, because build does
     * not write it.
     */
    const val KEY_SCREEN_SHARING_FORCE_LANDSCAPE = "screenSharingForceLandScape" // 共享屏幕强制横屏开关

    const val KEY_ENABLE_MEETING_BGM = "enableMeetingBgm"

    /**
     * appContext and meetingId are required constructor arguments and are put into the map as
     * KEY_APP_CONTEXT and KEY_MEETING_UUID. Every other value is optional until build.
     */
    class Builder constructor(private val appContext: Context, private val meetingId: String) {
        /**
         * 应用级别信息
         */
        private var clientAppId: String? = null
        private var userId: String? = null
        private var memberUuid: String? = null

        /**
         * 用户级别信息
         */
        private var userName: String? = null
        private var clientType: String? = null

        /**
         * 会议级别信息
         */
        private var meetingCode: String? = null
        private var meetingToken: String? = null
        private var meetingDomain: String? = null

        /**
         * 通用配置
         */
        private var defaultSpeakerOpen = true
        private var supportVideo = true
        private var defaultCameraOpen = true //是否打开摄像头
        /**
         * Required: build throws IllegalArgumentException while this is still null, so setEglBase
         * must be called before build.
         */
        private var elgBase: AMSDKEglBase? = null
        private var loggerPrinter: AMSDKLoggerPrinter? = null
        private var defaultMuteAudio = false

        // rtc引擎log 和 mts消息日志的配置项
        private var secureTransPort = true //是否启用可靠连接
        private var enableAecDump = false
        /**
         * build passes -1 unless setEnableAecDump replaces it.
         */
        private var aecDumpFileLimitSize = -1
        private var aecDumpFilePath: String? = null

        /**
         * 统一的配置入口，存放所有KV配置
         */
        private val paramsMap = HashMap<String, Any?>()
        /**
         * The boolean defaults below and above, true except defaultMuteAudio and enableAecDump,
         * are written into the map unless addExtraParams already supplied that key.
         */
        private var defaultReceiveVideo = true //是否接收视频
        private var slsInfo: String? = null //日志服务配置
        private var enableMeetingBgm = true
        private var rtcLogDir: File? = null

        /**
         * 成员uuid
         *
         * @param uuid
         */
        fun setMemberUuid(uuid: String): Builder {
            memberUuid = uuid
            return this
        }

        /**
         * 设置应用的用户id,如果用户未登录，请设置一个应用内能保证唯一的id
         *
         * @param userId
         */
        fun setUserId(userId: String): Builder {
            this.userId = userId
            return this
        }

        /**
         * 设置客户端App Id
         *
         * @param appId
         */
        fun setAppId(appId: String): Builder {
            clientAppId = appId
            return this
        }

        /**
         * 设置本地用户的展示名
         *
         * @param userName
         */
        fun setUserName(userName: String?): Builder {
            this.userName = userName
            return this
        }

        /**
         * 设置默认的扬声器状态
         */
        fun setOpenSpeakerDefault(open: Boolean): Builder {
            defaultSpeakerOpen = open
            return this
        }

        /**
         * 用于存储日志的spl配置文件
         *
         * @param slsInfo
         * @return
         */
        fun setSlsInfo(slsInfo: String?): Builder {
            this.slsInfo = slsInfo
            return this
        }

        /**
         * 设置默认状态是否打开摄像头
         *
         * @param open
         * @return
         */
        fun setOpenCameraDefault(open: Boolean): Builder {
            defaultCameraOpen = open
            return this
        }

        /**
         * 进入会议默认是否mute
         *
         * @param mute
         */
        fun setDefaultMuteAudio(mute: Boolean): Builder {
            defaultMuteAudio = mute
            return this
        }

        /**
         * 加入meetingToken
         *
         * @param meetingToken
         * @return
         */
        fun setMeetingToken(meetingToken: String): Builder {
            this.meetingToken = meetingToken
            return this
        }

        /**
         * 设置会议code
         *
         * @param meetingCode
         * @return
         */
        fun setMeetingCode(meetingCode: String): Builder {
            this.meetingCode = meetingCode
            return this
        }

        /**
         * 客户端类型
         *
         * @param clientType
         * @return
         */
        fun setClientType(clientType: String): Builder {
            this.clientType = clientType
            return this
        }

        /**
         * 服务端的domain地址
         *
         * @param meetingDomain
         * @return
         */
        fun setMeetingDomain(meetingDomain: String): Builder {
            this.meetingDomain = meetingDomain
            return this
        }

        /**
         * 设置是否默认接收视频码流
         *
         * @param receive 是否接收视频，默认为true
         */
        fun setReceiveVideoDefault(receive: Boolean): Builder {
            defaultReceiveVideo = receive
            return this
        }

        /**
         * 是否启用可靠连接，通过此配置，您可以设置会议连接是否需要经过安全加密的默认为true
         *
         * @param enable
         * @return
         */
        fun setSecurityTransport(enable: Boolean): Builder {
            secureTransPort = enable
            return this
        }

        /**
         * 是否启用会议背景音乐，默认为true
         * @param enableMeetingBgm
         * @return
         */
        fun setEnableMeetingBgm(enableMeetingBgm: Boolean): Builder {
            this.enableMeetingBgm = enableMeetingBgm
            return this
        }

        /**
         * 是否startDump输出aec debug日志，配置是否开启，和文件大小
         *
         * @param enable
         * @param limitFileSize
         * @param filePath
         * @return
         */
        fun setEnableAecDump(enable: Boolean, limitFileSize: Int, filePath: String? = null): Builder {
            // All three values are replaced together, so a two-argument call also resets any
            // earlier filePath to null.
            enableAecDump = enable
            aecDumpFileLimitSize = limitFileSize
            aecDumpFilePath = filePath
            return this
        }

        /**
         * 设置rtc日志目录
         */
        fun setRTCLogDir(dir: File): Builder {
            rtcLogDir = dir
            return this
        }

        /**
         * 设置日志输出
         * @param loggerPrinter
         * @return
         */
        fun setLoggerPrinter(loggerPrinter: AMSDKLoggerPrinter): Builder {
            this.loggerPrinter = loggerPrinter
            return this
        }

        /**
         * 是否支持参会人视频,默认为true
         *
         * @param support
         * @return
         */
        fun setSupportVideo(support: Boolean): Builder {
            this.supportVideo = support
            return this
        }

        fun setEglBase(eglBase: AMSDKEglBase): Builder {
            elgBase = eglBase
            return this
        }

        /**
         * 添加额外属性，或者后续扩展内容
         *
         * @param key
         * @param property
         */
        fun addExtraParams(key: String, property: Any?): Builder {
            // A non-null value stored here survives build even when a setter covers the same key.
            // A null value is replaced by the builder's non-null field.
            paramsMap[key] = property
            return this
        }

        fun build(): Map<String, Any?> {
            // TextUtils.isEmpty treats a zero-length meetingId as empty, so "" fails here before
            // anything is added to the map.
            if (TextUtils.isEmpty(meetingId)) {
                throw IllegalArgumentException("meetingUuid is empty, you should set your meetingId first")
            }
            // This check runs before any merging, so a failed build leaves the map holding only
            // the extra params.
            if (elgBase == null) {
                throw IllegalArgumentException("you should set your elgBase first");
            }
            // Each key is written at most once per call. The Boolean and Int fields are never
            // null, so they can only fill keys that are absent and never override an extra param.
            checkAndPutData(KEY_APP_CONTEXT, appContext)
            checkAndPutData(KEY_USER_ID, userId)
            checkAndPutData(KEY_EGL_BASE, elgBase)
            checkAndPutData(KEY_MEETING_UUID, meetingId)
            checkAndPutData(KEY_MEETING_CODE, meetingCode)
            checkAndPutData(KEY_MEMBER_UUID, memberUuid)
            checkAndPutData(KEY_MEETING_TOKEN, meetingToken)
            checkAndPutData(KEY_MEETING_DOMAIN, meetingDomain)
            checkAndPutData(KEY_SPEAKER_ENABLED, defaultSpeakerOpen)
            checkAndPutData(KEY_CAMERA_OPEN, defaultCameraOpen)
            checkAndPutData(KEY_SUPPORT_VIDEO, supportVideo)
            checkAndPutData(KEY_RECEIVE_VIDEO, defaultReceiveVideo)
            // rtc sdk配置项
            checkAndPutData(KEY_AEC_DUMP_ENABLED, enableAecDump)
            checkAndPutData(KEY_AEC_DUMP_FILE_LIMITED_SIZE, aecDumpFileLimitSize)
            checkAndPutData(KEY_AEC_DUMP_FILE_PATH, aecDumpFilePath)
            checkAndPutData(KEY_APP_ID, clientAppId)
            checkAndPutData(KEY_USER_NAME, userName)
            checkAndPutData(KEY_LOGGER_PRINTER, loggerPrinter)
            checkAndPutData(KEY_MUTE_AUDIO, defaultMuteAudio)
            checkAndPutData(KEY_CLIENT_TYPE, clientType)
            checkAndPutData(KEY_SECURE_TRANSPORT, secureTransPort)
            checkAndPutData(KEY_ENABLE_MEETING_BGM, enableMeetingBgm)
            checkAndPutData(KEY_SLS_INFO, slsInfo)
            checkAndPutData(KEY_RTC_LOG_DIR, rtcLogDir)
            // This returns the builder's own HashMap, not a copy. A second build keeps the
            // non-null entries from the first, so a setter called in between has no effect on
            // those keys.
            return paramsMap
        }

        /**
         * Merges one value without overriding. Example: after addExtraParams(KEY_USER_NAME, "A")
         * and setUserName("B"), the key stays "A". After addExtraParams(KEY_USER_NAME, null) and
         * setUserName("B"), it becomes "B". A key that is absent is stored even when the value is
         * null.
         */
        private fun checkAndPutData(key: String, value: Any?) {
            if (!paramsMap.containsKey(key)) {
                paramsMap[key] = value
            } else if (value != null && paramsMap[key] == null) {
                paramsMap[key] = value
            }
        }
    }
}
