/*
 * The Serializable response of a create-meeting call, carrying meeting identifiers, host and
 * creator, the plugin list and the config map. The nested Host, Creator and MeetingAppItem types
 * are Serializable too. checkValid is the only logic here.
 */
package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;
import java.util.List;

import taurus.StringUtils4;

public class CreateMeetingResp implements Serializable {

    public String clientAppId;
    public String meetingId;
    public String meetingToken;
    public String meetingDomain;
    public String meetingCode;
    public String meetingUuid;
    public Host host; //会议主持人信息
    public Creator creator; //会议组织者信息
    public List<MeetingAppItem> plugins; //插件列表
    public String meetingName;  //会议主题
    public String traceId;      //用于日志排查的traceId
    public String meetingStatus; //会议状态
    public String memberUuid; //进入会议后用户的memberUuid

    public String meetingAppId;
    public String initiateType;
    public MeetingConfigMap configMap; //会议配置信息
    /**
     * These fields start as empty or zero instead of null, and they keep those values when nothing
     * sets them.
     */
    public String rootOrgName = "";
    public int liveOnlineUserNum = 0;
    public String liveShareIcon = "";

    public static class Host implements Serializable {
        public String userId;
        public String userName;
    }

    public static class Creator implements Serializable {
        public String userId;
        public String userName;
    }

    public static class MeetingAppItem implements Serializable {
        public String name;
        public String icon;
        public String mobileUrl;
    }

    /**
     * Valid only when both meetingDomain and meetingCode are non-empty; other ids such as
     * meetingId and meetingToken are not checked.
     */
    public boolean checkValid() {
        return  StringUtils4.isNotEmpty(meetingDomain)
                && StringUtils4.isNotEmpty(meetingCode);
    }
}
