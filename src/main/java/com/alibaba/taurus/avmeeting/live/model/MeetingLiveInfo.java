package com.alibaba.taurus.avmeeting.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * The live detail of a meeting (/gov/live/detail): the pull streams a viewer can play, one entry a
 * clarity; the live's uuid, the meeting code, its title and the presenter's name.
 */
public class MeetingLiveInfo implements Serializable {

    private PullStreams pullStreams;
    private String liveUuid;
    private String meetingCode;
    private String title;
    private String userName;

    public String getLiveUuid() {
        return liveUuid;
    }

    public void setLiveUuid(String liveUuid) {
        this.liveUuid = liveUuid;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PullStreams getPullStreams() {
        return pullStreams;
    }

    public void setPullStreams(PullStreams pullStreams) {
        this.pullStreams = pullStreams;
    }

    /**
     * The pull streams of a live (also the answer of /gov/live/refreshPullStreams).
     */
    public static class PullStreams implements Serializable {

        private List<PullInfo> pullInfos;

        public List<PullInfo> getPullInfos() {
            return pullInfos;
        }

        public void setPullInfos(List<PullInfo> pullInfos) {
            this.pullInfos = pullInfos;
        }
    }

    /**
     * One clarity of the live: its code and shown name, the phone stream url and the desktop
     * stream url (played in the landscape floating view); isDefault marks the clarity played first.
     */
    public static class PullInfo implements Serializable {

        private String code;
        private String name;
        private String url;
        private String pcDesktopUrl;
        private boolean isDefault;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPcDesktopUrl() {
            return pcDesktopUrl;
        }

        public void setPcDesktopUrl(String pcDesktopUrl) {
            this.pcDesktopUrl = pcDesktopUrl;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
