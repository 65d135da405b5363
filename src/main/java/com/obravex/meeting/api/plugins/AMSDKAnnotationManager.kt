/*
 * Defines screen-share annotation. The getters report the canvas size, how long a stroke lasts and
 * whether joining is allowed. The answer to askForJoin arrives on the callback given to
 * setCallBack, and sendMessage reports its outcome on its action callback.
 */
package com.obravex.meeting.api.plugins

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * 屏幕共享标注：申请加入标注、收发标注消息
 */
interface AMSDKAnnotationManager {

    /** 标注画布宽 */
    fun getTargetWidth(): Int

    /** 标注画布高 */
    fun getTargetHeight(): Int

    /** 笔迹消失时间（毫秒） */
    fun getStrokeDisAppearTimeInMills(): Int

    /** 当前会议是否支持标注 */
    fun getAvailable(): Boolean

    /** 是否允许加入标注 */
    fun getAllowJoin(): Boolean

    /**
     * Paired with getAllowJoinErrMsg to go with a false getAllowJoin; only the message may be
     * null.
     */
    fun getAllowJoinErrCode(): String

    fun getAllowJoinErrMsg(): String?

    fun setCallBack(callBack: AMSDKAnnotationCallBack)

    /** 申请加入标注 */
    fun askForJoin(userName: String)

    /** 发送标注消息，toUuid 为空时发给所有人 */
    fun sendMessage(toUuid: String?, msgContent: String, callback: AMSDKActionCallBack)

    /**
     * 标注事件回调
     */
    interface AMSDKAnnotationCallBack {
        /** 申请加入标注的结果 */
        fun onAskJoinResult(allowed: Boolean, errCode: String, errMsg: String?)

        /** 收到标注消息 */
        fun onReceiveMessage(fromId: String, rawData: String)

        /** 允许标注状态变化 */
        fun onAllowStatusChanged(allowed: Boolean, targetWidth: Int, targetHeight: Int)
    }
}
