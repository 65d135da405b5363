package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A user's profile as the contact module hands it out: identity, names, avatar and the extension
 * map that converters fill with domain keys.
 */
public class UserProfileObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** userType of a robot account. */
    public static final int USER_TYPE_ROBOT = 5;

    public long uid;
    public String nick;
    public String nickPinyin;
    public String alias;
    public String aliasPinyin;
    public String realName;
    public String avatarMediaId;
    public int userType;
    public String gender;
    public long dob;
    public String city;
    public String stateCode;
    public String mobile;
    public long ver;
    public List<String> labels;
    public boolean isDataComplete;
    public boolean isOrgUser;
    public boolean isActive;
    public boolean isFriend;
    public boolean isMyLocalContact;
    public String extension;
    public String dingTalkId;
    public String email;
    public long activeTime;
    public int status;
    public String orgEmail;
    public String industryCode;
    public String industry;
    public List<Long> orgIdList;
    public String orgInfoStr;
    public Map<String, String> extensionMap;
    public List<PersonStatusObject> personStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserProfileObject)) {
            return false;
        }
        return uid == ((UserProfileObject) o).uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }
}
