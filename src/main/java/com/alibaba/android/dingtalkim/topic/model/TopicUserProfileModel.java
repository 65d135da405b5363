package com.alibaba.android.dingtalkim.topic.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the topic pages show it beside an emotion reply: the contact fields, the
 * name to display, the avatar's medal, whether the viewer follows him and his title tag.
 */
public class TopicUserProfileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String nickPinyin;
    public String gender;
    public String avatarMediaId;
    public String avatarUrl;
    public long dob;
    public String city;
    public String stateCode;
    public String mobile;
    public long ver;
    public List<String> labels;
    public boolean isDataComplete;
    public boolean isOrgUser;
    public String name;
    public String extension;
    public String dingTalkId;
    public String email;
    public long activeTime;
    public int status;
    public String orgEmail;
    public String industryCode;
    public String industry;
    public String displayName;
    public List<Long> orgIdList;
    public String orgInfoStr;
    public String medalMediaId;
    public boolean attention;
    public TopicUserTitleModel userTitle;

    /** The title tag shown beside the user's name. */
    public static class TopicUserTitleModel implements Serializable {

        private static final long serialVersionUID = 1L;

        public String titleUrl;
    }
}
