package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A user's profile as the contact module hands it out: identity, names, avatar and the extension
 * map that converters fill with domain keys.
 */
public class UserProfileObject implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /** Profiles travel in intents (member lists of broadcasts) as their serialized form. */
    public static final Parcelable.Creator<UserProfileObject> CREATOR = new Parcelable.Creator<UserProfileObject>() {
        @Override
        public UserProfileObject createFromParcel(Parcel in) {
            return (UserProfileObject) in.readSerializable();
        }

        @Override
        public UserProfileObject[] newArray(int size) {
            return new UserProfileObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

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
    /** The user's tag as the member list shows it beside the name. */
    public int tag;
    /** The user's own settings; hideOrgToAll keeps the organisation off lists others see. */
    public SettingsObject settings;
    /** The organisation the user belongs to first. */
    public OrgInfoObject orgInfo;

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

    /** The privacy settings of a user profile. */
    public static class SettingsObject implements java.io.Serializable {
        public boolean hideOrgToAll;
    }

    /** The organisation of a user profile: its original id and its name. */
    public static class OrgInfoObject implements java.io.Serializable {
        public long originalOrgId;
        public String orgName;
    }
}
