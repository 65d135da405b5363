/*
 * Collects what the meeting UI needs to join one meeting and is created only through the nested
 * Builder, which writes straight into a single instance and hands that instance back from build().
 * Fields the builder leaves unset keep Java defaults: booleans are false, openMemberList is 0, and
 * strings and objects are null. The exception is meetingConfigMap, which is never null from the
 * builder. Four setters (name, pre-join, meeting detail, member-list mode) can still change the
 * config after it is built.
 */
package com.alibaba.alimeeting.uisdk;

import com.alibaba.taurus.avmeeting.api.MeetingConfigMap;

import java.io.Serializable;

/**
 * 入会参数：会议号、会议类型、入会时的音视频默认状态、主持人与会议详情等。由 Builder 构建；界面之间以 Serializable
 * 传递（JOIN_MEETING_CONFIG）。
 */
public class AliMeetingJoinConfig implements Serializable {

    private String meetingCode; // 会议号
    private String meetingId; // 会议 id
    private String meetingName; // 会议主题
    private String meetingType; // voice / video / voiceCall / videoCall
    private String userId; // 当前用户 id
    private boolean preJoin; // 预入会：先只连信令，进入界面后再入会
    private boolean openCameraDefault; // 入会时打开摄像头
    private boolean openSpeakerDefault; // 入会时打开扬声器
    private boolean muteAudioDefault; // 入会时静音
    private boolean onlyMasterCanMuteAudio; // 只有主持人可以静音他人
    private boolean securityTransport; // 加密传输
    private boolean useProvidedUserInfo; // 成员信息使用宿主提供的 AliMeetingUserInfo
    private AliMeetingUserInfo meetingHostInfo; // 主持人
    private AliMeetingDetailConfig meetingDetailConfig; // 会议详情，未提供时进入界面后由数据源获取
    /**
     * Starts as an empty map, so a config whose builder never calls meetingConfigMap still returns
     * a map rather than null.
     */
    private MeetingConfigMap meetingConfigMap = new MeetingConfigMap(); // 会议配置
    /**
     * Stays 0 when the builder does not set it.
     */
    private int openMemberList; // 成员列表展示方式
    private String bizScene; // 入会的业务场景，入会成功时回传给服务端
    private String conversationId; // 群会议、讨论组会议的群 id：邀请时从该群的成员中选人

    /**
     * Private, so the Builder is the only way to obtain an instance.
     */
    private AliMeetingJoinConfig() {
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    /**
     * One of the few fields that can still change after build(); the others stay as the builder
     * left them.
     */
    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getPreJoin() {
        return preJoin;
    }

    public void setPreJoin(boolean preJoin) {
        this.preJoin = preJoin;
    }

    public boolean getOpenCameraDefault() {
        return openCameraDefault;
    }

    public boolean getOpenSpeakerDefault() {
        return openSpeakerDefault;
    }

    public boolean getMuteAudioDefault() {
        return muteAudioDefault;
    }

    public boolean getOnlyMasterCanMuteAudio() {
        return onlyMasterCanMuteAudio;
    }

    public boolean getSecurityTransport() {
        return securityTransport;
    }

    public boolean getUseProvidedUserInfo() {
        return useProvidedUserInfo;
    }

    public AliMeetingUserInfo getMeetingHostInfo() {
        return meetingHostInfo;
    }

    /**
     * Null when the builder was not given a detail; setMeetingDetailConfig fills it in later on
     * the same object.
     */
    public AliMeetingDetailConfig getMeetingDetailConfig() {
        return meetingDetailConfig;
    }

    public void setMeetingDetailConfig(AliMeetingDetailConfig meetingDetailConfig) {
        this.meetingDetailConfig = meetingDetailConfig;
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public MeetingConfigMap getMeetingConfigMap() {
        return meetingConfigMap;
    }

    public int getOpenMemberList() {
        return openMemberList;
    }

    public void setOpenMemberList(int openMemberList) {
        this.openMemberList = openMemberList;
    }

    public String getBizScene() {
        return bizScene;
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String toString() {
        // Prints only the join-relevant fields; userId, host info, bizScene and conversationId are
        // left out. The nested detail appears through its own toString, which lists only code,
        // uuids and domain.
        return "AliMeetingJoinConfig{meetingCode=" + meetingCode + ", meetingId=" + meetingId + ", meetingType=" + meetingType
                + ", preJoin=" + preJoin + ", openCameraDefault=" + openCameraDefault + ", openSpeakerDefault=" + openSpeakerDefault
                + ", muteAudioDefault=" + muteAudioDefault + ", meetingDetailConfig=" + meetingDetailConfig + "}";
    }

    /**
     * Nothing is validated here. Each method only assigns one field and returns the builder for
     * chaining, so any field may be left null.
     */
    public static class Builder {

        /**
         * Created once per builder. build() returns this same object, so a call made on the
         * builder after build() still changes a config already handed out, and two build() calls
         * return one instance.
         */
        private final AliMeetingJoinConfig config = new AliMeetingJoinConfig();

        public Builder meetingCode(String meetingCode) {
            config.meetingCode = meetingCode;
            return this;
        }

        public Builder meetingId(String meetingId) {
            config.meetingId = meetingId;
            return this;
        }

        public Builder meetingName(String meetingName) {
            config.meetingName = meetingName;
            return this;
        }

        public Builder meetingType(String meetingType) {
            config.meetingType = meetingType;
            return this;
        }

        public Builder bizScene(String bizScene) {
            config.bizScene = bizScene;
            return this;
        }

        public Builder userId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder preJoin(boolean preJoin) {
            config.preJoin = preJoin;
            return this;
        }

        public Builder openCameraDefault(boolean openCameraDefault) {
            config.openCameraDefault = openCameraDefault;
            return this;
        }

        public Builder openSpeakerDefault(boolean openSpeakerDefault) {
            config.openSpeakerDefault = openSpeakerDefault;
            return this;
        }

        public Builder muteAudioDefault(boolean muteAudioDefault) {
            config.muteAudioDefault = muteAudioDefault;
            return this;
        }

        public Builder onlyMasterCanMuteAudio(boolean onlyMasterCanMuteAudio) {
            config.onlyMasterCanMuteAudio = onlyMasterCanMuteAudio;
            return this;
        }

        public Builder securityTransport(boolean securityTransport) {
            config.securityTransport = securityTransport;
            return this;
        }

        public Builder useProvidedUserInfo(boolean useProvidedUserInfo) {
            config.useProvidedUserInfo = useProvidedUserInfo;
            return this;
        }

        public Builder meetingHostInfo(AliMeetingUserInfo meetingHostInfo) {
            config.meetingHostInfo = meetingHostInfo;
            return this;
        }

        public Builder meetingDetailConfig(AliMeetingDetailConfig meetingDetailConfig) {
            config.meetingDetailConfig = meetingDetailConfig;
            return this;
        }

        public Builder meetingConfigMap(MeetingConfigMap meetingConfigMap) {
            // A null argument becomes a fresh empty map; for example, meetingConfigMap(null)
            // leaves getMeetingConfigMap() returning an empty map instead of null.
            config.meetingConfigMap = meetingConfigMap != null ? meetingConfigMap : new MeetingConfigMap();
            return this;
        }

        public Builder openMemberList(int openMemberList) {
            config.openMemberList = openMemberList;
            return this;
        }

        public Builder conversationId(String conversationId) {
            config.conversationId = conversationId;
            return this;
        }

        /**
         * Hands back the builder's instance as it stands, with no copy and no checks.
         */
        public AliMeetingJoinConfig build() {
            return config;
        }
    }
}
