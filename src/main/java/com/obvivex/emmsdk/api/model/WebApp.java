/*
 * A web app entry that Android can pass between components as a Parcel. It carries an id, label,
 * URL, icon, SSO and user-editing flags, a login type and an installed flag. Parcel data is
 * positional, so writeToParcel and the Parcel constructor must handle the same eight values in the
 * same order. CREATOR is the hook Android uses to rebuild instances.
 */
package com.obvivex.emmsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * web APP 信息
 */
public class WebApp implements Parcelable {

    /**
     * On a new instance all four strings start as null, and null passes through the Parcel
     * unchanged.
     */
    private String mAppId = null;

    private String mLabel = null;

    private String mUrl = null;

    private String mIcon = null;

    public String getAppId() {
        return mAppId;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }

    private boolean installed;

    public String getLabel() {
        return mLabel;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isEnableSso() {
        return mEnableSso;
    }

    private boolean mEnableSso = false;

    public boolean isEnableUserEditing() {
        return mEnableUserEditing;
    }

    private boolean mEnableUserEditing = false;

    public void setAppId(final String pAppId) {
        mAppId = pAppId;
    }

    public void setIcon(final String pIcon) {
        mIcon = pIcon;
    }

    public void setLabel(final String pLabel) {
        mLabel = pLabel;
    }

    public void setUrl(final String pUrl) {
        mUrl = pUrl;
    }

    public void setEnableSso(boolean pEnableSso) {
        mEnableSso = pEnableSso;
    }

    public void setEnableUserEditing(boolean pEnableUserEditing) {
        mEnableUserEditing = pEnableUserEditing;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * 登录方式
     * */
    private int loginType;

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAppId);
        dest.writeString(this.mLabel);
        dest.writeString(this.mUrl);
        dest.writeString(this.mIcon);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.mEnableSso ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mEnableUserEditing ? (byte) 1 : (byte) 0);
        // loginType is the seventh value. A new field must go at the same position here and in the
        // Parcel constructor, or every later value is read wrongly.
        dest.writeInt(this.loginType);
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves the strings null, the flags false and loginType 0 until the setters are called.
     */
    public WebApp() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: four strings, two flag bytes,
     * the int, then the installed byte.
     */
    protected WebApp(Parcel in) {
        this.mAppId = in.readString();
        this.mLabel = in.readString();
        this.mUrl = in.readString();
        this.mIcon = in.readString();
        this.mEnableSso = in.readByte() != 0;
        this.mEnableUserEditing = in.readByte() != 0;
        this.loginType = in.readInt();
        this.installed = in.readByte() != 0;
    }

    /**
     * Android finds this through the public static field named CREATOR, so that name and modifier
     * are required for unparcelling.
     */
    public static final Parcelable.Creator<WebApp> CREATOR = new Parcelable.Creator<WebApp>() {
        @Override
        public WebApp createFromParcel(Parcel source) {
            return new WebApp(source);
        }

        @Override
        public WebApp[] newArray(int size) {
            // Returns an array of the given size with every slot null, which Android fills as it
            // reads.
            return new WebApp[size];
        }
    };
}
