/*
 * Defines the internal string codes that sit between raw server or socket codes and the public
 * finish and error codes. Integer codes come in through toInternalCode, which takes socket close
 * codes, or through toStatusCode, which takes server statuses and returns the same digits as a
 * string with a default message. The resulting string then goes to toFinishCode when a meeting has
 * ended, or to toErrorCode when joining or setup failed. Each of these returns a code and message
 * pair, or null. ERR_ codes resolve only in toErrorCode, END_ codes only in toFinishCode, and
 * every MIX_ code resolves in both.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode

/**
 * 内部统一错误码，只作为中间状态做转换
 */
@Target( AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class AMSDKInternalEndCode {


    /**
     * 接口错误区
     * 开头ERR_
     */

    companion object {
        /**
         * 加入会议超时
         */
        const val ERR_JOIN_TIMEOUT = "100"

        /**
         * 获取会议信息失败
         */
        const val ERR_FAILED_GET_MEETING_INFO = "104"

        /**
         * 灰度计算端口异常码
         */
        const val ERR_INITIALIZE_FAILED = "1124"

        /**
         * 连接不存在或状态异常
         */
        const val ERR_INIT_ERROR_STATUS = "1121"
        /**
         * 连接媒体服务器失败
         */
        const val ERR_MEDIA_CONNECT_FAILED = "120"

        /**
         * 正常结束区
         */
        /**
         * 自行挂断或被会议主动移出
         */
        const val END_HANGUP_BY_SLEF = "106"

        /**
         * 主动退出会议
         */
        const val END_QUIT_CONFERENCE = "107"
        /**
         * 重连失败
         */
        const val END_FAILED_RE_JOIN = "111"

        /**
         * 信令及媒体通道异常
         */
        const val MIX_HANGUP_BY_MASTER = "103"
        /**
         * 会议解散
         */
        const val MIX_ROOM_DESTROYED = "102"

        /**
         * 已被移出通知
         */
        const val MIX_REMOVED_FROM_MEETING = "105"
        /**
         * 入会鉴权失败
         */
        const val MIX_JOIN_ROOM_FAILED_BY_INTERNAL = "108"

        /**
         * Reached from close code 601 through toInternalCode; it becomes ICE_CONNECT_FAILED when
         * finishing and MEDIA_NEGOTIATION_FAILED when erroring.
         */
        const val MIX_ICE_CHECKING_FAILED = "123"

        /**
         * Reached from close code 602 and grouped with the other ICE codes in both mapping
         * functions.
         */
        const val MIX_ICE_DTLS_FAILED = "124"

        /**
         * Reached from close code 603 and grouped with the other ICE codes in both mapping
         * functions.
         */
        const val MIX_ICE_MEDIA_TIMEOUT = "125"


        /**
         * WS断注册成功无其余状态
         */
        const val MIX_STATUS_REGISTER_ERROR = "126"

        /**
         * 会话不存在 404
         */
        const val MIX_SESSION_NOT_FOUND = "404"

        /**
         * 会话连接冲突 405
         */
        const val MIX_SESSION_CONFLICT = "405"
        /**
         * 入会失败，会议房间被锁定
         */
        const val MIX_ROOM_LOCKED = "431"
        /**
         * 入会失败，会议房间已满
         */
        const val MIX_FULL_ROOM = "432"
        /**
         * 入会失败，会议房间不存在
         */
        const val MIX_ROOM_NOT_EXIST = "434"

        /**
         * WS断连或异常，注册成功
         */
        const val MIX_STATUS_WS_ERROR = "122"
        /**
         * 信令连接异常
         */
        const val MIX_SIGNALING_CONNECT_FAILED = "121"
        /**
         * 服务器超卖
         */
        const val MIX_MEDIA_SERVER_OVERLOAD = "127"


        //入会失败 以及失败及中途异常归类SIGNALING
        fun toFinishCode(code: String, message: String?) = when (code) {
            // This is the only finish mapping that supplies a default message; the others pass the
            // caller's message through, which may be null.
            MIX_ROOM_DESTROYED -> AMSDKFinishCode.MEETING_CANCELLED to (message ?: "meeting room destroyed")
            MIX_HANGUP_BY_MASTER -> AMSDKFinishCode.HANGUP_BY_SERVER to message
            MIX_REMOVED_FROM_MEETING -> AMSDKFinishCode.REMOVED_FROM_MEETING to message
            // Join and mid-meeting signaling failures collapse to SIGNALING_ERROR here. The same
            // MIX_STATUS_WS_ERROR becomes MEDIA_SERVER_CONNECT_FAILED in toErrorCode, so the
            // result depends on which function the caller picks.
            MIX_JOIN_ROOM_FAILED_BY_INTERNAL, MIX_ROOM_NOT_EXIST, MIX_FULL_ROOM, MIX_ROOM_LOCKED, MIX_SESSION_NOT_FOUND, MIX_SESSION_CONFLICT, MIX_STATUS_WS_ERROR, END_FAILED_RE_JOIN -> AMSDKFinishCode.SIGNALING_ERROR to message
            END_HANGUP_BY_SLEF -> AMSDKFinishCode.HANGUP_BY_SELF to message
            END_QUIT_CONFERENCE -> AMSDKFinishCode.NORMAL_QUIT to message
            MIX_STATUS_REGISTER_ERROR, MIX_SIGNALING_CONNECT_FAILED -> AMSDKFinishCode.SIGNALING_CONNECT_FAILED to message
            MIX_MEDIA_SERVER_OVERLOAD -> AMSDKFinishCode.SERVER_OVERLOAD to message
            MIX_ICE_CHECKING_FAILED, MIX_ICE_DTLS_FAILED, MIX_ICE_MEDIA_TIMEOUT -> AMSDKFinishCode.ICE_CONNECT_FAILED to message
            else -> null
        }

        /**
         * Returns null for the END_ codes, so 106, 107 and 111 get no error pairing. For example,
         * toErrorCode("104", null) yields INITIALIZE_FAILED with a null message.
         */
        fun toErrorCode(code: String, message: String?) = when (code) {
            /**
             * 整体入会超时
             */
            ERR_JOIN_TIMEOUT -> AMSDKErrorCode.JOIN_MEETING_TIMEOUT to (message ?: "join meeting time out")
            /**
             * 获取createAndJoinMeeting 必须参数失败
             */
            ERR_FAILED_GET_MEETING_INFO -> AMSDKErrorCode.INITIALIZE_FAILED to message
            /**
             * ICE连接异常，报媒体服务器连接异常
             */
            ERR_MEDIA_CONNECT_FAILED, MIX_STATUS_WS_ERROR -> AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED to message
            /**
             * signaling 失败
             */
            MIX_SESSION_NOT_FOUND, MIX_JOIN_ROOM_FAILED_BY_INTERNAL, MIX_SESSION_CONFLICT,
                /**
                 * WS异常性的防御性失败
                 */
            MIX_SIGNALING_CONNECT_FAILED, MIX_ROOM_DESTROYED, MIX_HANGUP_BY_MASTER, MIX_REMOVED_FROM_MEETING,
                /**
                 * ICE传输异常，协商就失败
                 */
            MIX_ICE_CHECKING_FAILED, MIX_ICE_DTLS_FAILED, MIX_ICE_MEDIA_TIMEOUT, MIX_STATUS_REGISTER_ERROR, MIX_MEDIA_SERVER_OVERLOAD -> AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED to message
            /**
             * 状态不存在等问题
             */
            ERR_INIT_ERROR_STATUS -> AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED to (message ?: "error status")

            /**
             * 灰度计算等异常
             */
            ERR_INITIALIZE_FAILED -> AMSDKErrorCode.INITIALIZE_FAILED to message
            // Each room-state code keeps its own public code and supplies an English default
            // message when none is given.
            MIX_ROOM_NOT_EXIST -> AMSDKErrorCode.MEDIA_ROOM_NOT_EXIST to (message ?: "room not exist")
            MIX_FULL_ROOM -> AMSDKErrorCode.MEDIA_ROOM_FULL to (message ?: "room full")
            MIX_ROOM_LOCKED -> AMSDKErrorCode.MEDIA_ROOM_LOCKED to (message ?: "room locked")
            else -> null
        }

        /**
         * 部分服务端code直接返回
         */
        fun toStatusCode(ccode: Int, message: String?) = when (ccode) {
            // Returns the status digits as a string equal to the matching MIX_ constant. For
            // example, 434 with a null message becomes "434" with the default text, and
            // toErrorCode("434", ...) then gives MEDIA_ROOM_NOT_EXIST.
            434 -> "434" to (message ?: "入会失败，会议房间不存在")
            404 -> "404" to (message ?: "session not found")
            405 -> "405" to (message ?: "session conflict")
            432 -> "432" to (message ?: "入会失败，会议房间已满")
            431 -> "431" to (message ?: "入会失败，会议房间被锁定")
            else -> null
        }
        /**
         * websocket close code 转
         */
        fun toInternalCode(ccode: Int): String? {
            // Unlisted close codes return null, which leaves the caller without an internal code.
            // For example, 200 becomes "103", which toFinishCode turns into HANGUP_BY_SERVER.
            return when (ccode) {
                200 -> MIX_HANGUP_BY_MASTER
                606 -> END_HANGUP_BY_SLEF
                // Both close codes give one result, so the caller cannot tell them apart
                // afterwards.
                10001, 10002 -> MIX_SIGNALING_CONNECT_FAILED
                // 478 becomes "127", which maps to SERVER_OVERLOAD on finish and
                // MEDIA_NEGOTIATION_FAILED on error.
                478-> MIX_MEDIA_SERVER_OVERLOAD
                601-> MIX_ICE_CHECKING_FAILED
                602-> MIX_ICE_DTLS_FAILED
                603 -> MIX_ICE_MEDIA_TIMEOUT
                else -> null
            }
        }

    }
}
