package com.obravex.meeting.impl.entity;

import com.obravex.meeting.impl.host.AMSDKPermissionEntity;
import java.util.List;

/**
 * A meeting's details as the meeting server sends them. AMSDKHostInfo is one host (master) of the
 * meeting: the member's id in the meeting, the name shown and the staff id.
 */
public class AMSDKMeetingInfo {

    public static class AMSDKHostInfo {
        public String memberUUID;
        public String displayName;
        public String empId;
    }

    /** The joining member as the meeting knows it. */
    public static class AMSDKMemberInfo {
        public String memberUUID;
        public String displayName;
        public String empId;
        public String extensionPhone;
    }

    /** One ICE (TURN/STUN) server the meeting hands out. */
    public static class AMSDKIceServerInfo {
        public String url;
        public String username;
        public String credential;
    }

    public String meetingCode;
    public long appointmentId;
    public long mcuAppointmentId;
    public String roomid;
    public String token;
    public String rtcserverWsUrl;
    public String rtcZone;
    public boolean videoMixingFlag;
    public boolean liveAppointment;
    public boolean appointmentLockFlag;
    public AMSDKPermissionEntity appointmentPrivilege;
    public boolean masterEnableFlag;
    public boolean masterOnlineFlag;
    public String masterUserId;
    public String masterMemberUUID;
    public List<AMSDKHostInfo> masterMemberInfoList;
    public AMSDKMemberInfo memberInfo;
    public List<AMSDKIceServerInfo> iceServers;
    public String liveDetail;
    public boolean showSummaryModule;
}
