package com.obravex.meeting.api.member;

import com.obravex.meeting.api.AMSDKActionCallBack;
import com.obravex.meeting.api.AMSDKNetworkQuality;
import com.obravex.meeting.api.AMSDKNetworkStatus;
import com.obravex.meeting.api.render.AMSDKVideoCanvas;

import java.util.List;

/**
 * 会议成员（包括自己、其他成员、屏幕分享流与 MCU 合流）
 */
public interface AMSDKMeetingClient {

    /**
     * 成员初始的网络质量
     */
    AMSDKNetworkQuality DEFAULT_NETWORK_QUALITY = AMSDKNetworkQuality.GRADE_FIVE;

    /** 是否为自己（推流者） */
    boolean isPublisher();

    /** 是否支持小流 */
    boolean hasSmallStream();

    /** 成员类型 */
    AMSDKClientType getClientType();

    /** 是否为会议创建者 */
    boolean isCreator();

    /** 是否为会议主持人 */
    boolean isMaster();

    /** 流是否在解码 */
    boolean streamDecoding();

    /** 是否为主持人（含联席主持人） */
    boolean isHost();

    /** 是否在响铃 */
    boolean isRinging();

    /** 是否在线 */
    boolean isOnline();

    /** 是否隐藏 */
    boolean isHidden();

    /** 视频是否打开 */
    boolean isVideoOn();

    /** 是否在说话 */
    boolean isTalking();

    /** 视频是否被关闭 */
    boolean isVideoMuted();

    /** 音频是否打开 */
    boolean isAudioOn();

    /** 视频流是否可用 */
    boolean isVideoStreamEnabled();

    /** 流是否就绪 */
    boolean isStreamReady();

    /** 电话是否在线 */
    boolean isPSTNOnline();

    /** RTC 是否在线 */
    boolean isRTCOnline();

    /** 入会时间 */
    long getJoinTime();

    /** 成员 uuid */
    String getUuid();

    /** 用户 id */
    String getUserId();

    /** 成员名称 */
    String getName();

    /** 网络质量 */
    AMSDKNetworkQuality getNetworkQuality();

    /** 网络状态 */
    AMSDKNetworkStatus getNetworkStatus();

    /** 是否为主讲人 */
    boolean isMainSpeaker();

    /** 设置主讲人 */
    void setMainSpeaker(boolean mainSpeaker);

    /** 打开&关闭视频流 */
    void enableVideo(boolean enable, AMSDKActionCallBack callBack);

    /** 静音&取消静音 */
    void muteAudio(boolean mute, AMSDKActionCallBack callBack);

    /** 请求该成员静音&取消静音 */
    void requestAudioMute(boolean mute, AMSDKActionCallBack callBack);

    /** 关闭&打开视频 */
    void muteVideo(boolean mute, AMSDKActionCallBack callBack);

    /** 呼叫人或者外部电话 */
    void call(AMSDKCallType type, AMSDKActionCallBack callBack);

    /** 挂断呼叫 */
    void hangup(AMSDKActionCallBack callBack);

    /** 添加要渲染的 View */
    void addRenderView(AMSDKVideoCanvas view);

    /** 所有渲染 View，无则返回 null */
    List<AMSDKVideoCanvas> getAllRenderViews();

    /** 移除渲染 View */
    void removeRenderView(AMSDKVideoCanvas view);

    /** 移除所有渲染 View */
    void removeAllRenderView();

    /** 获取属性 */
    String getAttribute(String key);

    /** 附加数据 */
    void setExtraData(Object extraData);

    Object getExtraData();
}
