/*
 * Declares the audio/video meeting operations: creating, starting and joining a meeting, reading
 * and refreshing members, and leaving. Each operation reports through a SignCallback and returns
 * an optional Cancelable handle. The companion object keeps one process-wide enabled flag, which
 * callers read through isEnabled and change through setEnabled.
 */
package taurus

import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.model.MemberListResp

/**
 * 音视频会议API
 * 可以从SDK外部通过回调的方式获得创建会议结果和进入会议结果
 *
 */
interface AVMeetingApi {


    /**
     * 创建会议接口
     *
     * @param startParams 相关参数配置，参照接口设置方法
     * @param callback    结果通知回调
     */
    fun createMeeting(startParams: CreateMeetingSetting, callback: SignCallback<CreateMeetingResp>): Cancelable?

    /**
     * 开始会议的接口
     */
    fun startMeeting(startParams: CreateMeetingSetting, callback: SignCallback<CreateMeetingResp>): Cancelable?

    /**
     * 利用已有的会议号码进入会议
     */
    fun joinMeeting(startParams: CreateMeetingSetting, callback: SignCallback<CreateMeetingResp>): Cancelable?

    /**
     * 获取当前会议信息
     */
    fun getCurrentMeeting():Cancelable?

    /**
     * 获取会议成员列表
     */
    fun getMemberList(startParams: CreateMeetingSetting, callback: SignCallback<MemberListResp>): Cancelable?

    /**
     * 刷新当前会议成员列表
     */
    fun refreshMemberList(startParams: CreateMeetingSetting, callback: SignCallback<MemberListResp>): Cancelable?

    /**
     * 设置全局状态
     */
    fun setMeetingSetting(settings: CreateMeetingSetting?)

    /**
     * 注册全局的监听器
     * 监听会议进入退出等事件
     */
    fun registerListener(callback: SignCallback<CreateMeetingResp>)

    /**
     * 离开会议
     */
    fun leaveMeeting(): Cancelable?

    companion object {
        // Starts false, so isEnabled reports the feature as off until setEnabled(true) is called.
        private var enabled: Boolean = false

        @JvmStatic
        val isEnabled: Boolean
            get() = enabled

        fun setEnabled(enabled: Boolean) {
            // The qualifier is required because the parameter shares the field's name, and a bare
            // assignment would target the read-only parameter and not compile.
            Companion.enabled = enabled
        }
    }
}
