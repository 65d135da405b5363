package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The light identity of a user passed between pages (chooser results, member lists): uid, names
 * and avatar. It travels in intents as a Parcelable.
 */
public class UserIdentityObject implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String nickPinyin;
    public String alias;
    public String displayName;
    public String mediaId;
    public boolean isActive;
    public boolean isDataComplete;
    /** The organisation the user was chosen from; 0 when none. */
    public long oid;

    public UserIdentityObject() {
    }

    protected UserIdentityObject(Parcel in) {
        uid = in.readLong();
        nick = in.readString();
        nickPinyin = in.readString();
        alias = in.readString();
        displayName = in.readString();
        mediaId = in.readString();
        isActive = in.readByte() != 0;
        isDataComplete = in.readByte() != 0;
        oid = in.readLong();
    }

    /**
     * Builds the identity of a profile; the alias, when set, is the display name, else the nick.
     * Returns null for a null profile.
     */
    public static UserIdentityObject getUserIdentityObject(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        UserIdentityObject identity = new UserIdentityObject();
        identity.uid = profile.uid;
        identity.nick = profile.nick;
        identity.nickPinyin = profile.nickPinyin;
        identity.alias = profile.alias;
        identity.displayName = profile.alias != null && profile.alias.length() > 0 ? profile.alias : profile.nick;
        identity.mediaId = profile.avatarMediaId;
        identity.isActive = profile.isActive;
        identity.isDataComplete = profile.isDataComplete;
        return identity;
    }

    /**
     * The identities of the profiles, in order; null profiles are skipped. A null list gives an
     * empty one.
     */
    public static List<UserIdentityObject> getUserIdentityObjectList(List<? extends UserProfileObject> profiles) {
        List<UserIdentityObject> list = new ArrayList<>();
        if (profiles == null) {
            return list;
        }
        for (UserProfileObject profile : profiles) {
            UserIdentityObject identity = getUserIdentityObject(profile);
            if (identity != null) {
                list.add(identity);
            }
        }
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(nickPinyin);
        dest.writeString(alias);
        dest.writeString(displayName);
        dest.writeString(mediaId);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isDataComplete ? 1 : 0));
        dest.writeLong(oid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserIdentityObject> CREATOR = new Creator<UserIdentityObject>() {
        @Override
        public UserIdentityObject createFromParcel(Parcel in) {
            return new UserIdentityObject(in);
        }

        @Override
        public UserIdentityObject[] newArray(int size) {
            return new UserIdentityObject[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserIdentityObject)) {
            return false;
        }
        return uid == ((UserIdentityObject) o).uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }
}
