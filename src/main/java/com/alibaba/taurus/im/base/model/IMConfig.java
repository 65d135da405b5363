/*
 * Holds the connection and identity settings for the messaging layer as one object, filled in
 * through the nested Builder. A caller creates a Builder with an Android Context, chains setters
 * and calls build(). build() copies every builder field into a new IMConfig through the private
 * constructor. build() checks ten string settings for null or empty, but only logs an error when
 * one fails and still returns a config, so code reading the getters must cope with missing values.
 * The extra-hosts list is handed over by reference, so the builder and the built config share one
 * list instance.
 */
package com.alibaba.taurus.im.base.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import taurus.TaurusLogger;

public class IMConfig {

    private final Context context;
    private final String domain;
    private final String appKey;
    private final String mediaHost;
    private final String fileUploadServerAddress;
    private final String longLinkServerAddress;
    private final String appName;
    private final String mediaUrl;
    private final String privateMediaUrl;
    private final String newMediaDomain;
    private final String deviceId;
    private final String appVersion;
    private final String appLocal;
    private final String extraLocal;
    private final long userId;
    /**
     * Unlike the other fields this is not final and is the builder's own list instance, so hosts
     * added to the builder after build() also appear here.
     */
    private ArrayList<String> extraHosts;

    /**
     * Only Builder.build() can call this; it copies values as they are and performs no checks of
     * its own.
     */
    private IMConfig(Builder builder) {
        this.context = builder.context;
        this.domain = builder.domain;
        this.appKey = builder.appKey;
        this.mediaHost = builder.mediaHost;
        this.fileUploadServerAddress = builder.fileUploadServerAddress;
        this.longLinkServerAddress = builder.longLinkServerAddress;
        this.appName = builder.appName;
        this.mediaUrl = builder.mediaUrl;
        this.privateMediaUrl = builder.privateMediaUrl;
        this.newMediaDomain = builder.newMediaDomain;
        this.deviceId = builder.deviceId;
        this.appVersion = builder.appVersion;
        this.userId = builder.userId;
        this.appLocal =builder.appLocal;
        // The builder calls this value altLocal (set through setAltLocal), while the config
        // exposes it as getExtraLocal.
        this.extraLocal =builder.altLocal;
        this.extraHosts = builder.extraHosts;
    }

    public long getUserId() {
        return userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getDomain() {
        return domain;
    }

    public String getFileUploadServerAddress() {
        return fileUploadServerAddress;
    }

    public String getLongLinkServerAddress() {
        return longLinkServerAddress;
    }

    public String getMediaHost() {
        return mediaHost;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getNewMediaDomain() {
        return newMediaDomain;
    }

    public String getPrivateMediaUrl () {
        return privateMediaUrl;
    }

    public String getAppLocal() {
        return appLocal;
    }

    public String getExtraLocal() {
        return extraLocal;
    }

    /**
     * Returns the live list rather than a copy; it is never null for a config made by Builder,
     * because the Builder constructor always creates it.
     */
    public ArrayList<String> getExtraHosts() {
        return extraHosts;
    }

    public static class Builder {

        private Context context;
        private String domain;
        private String appKey;
        private String mediaHost;
        private String fileUploadServerAddress;
        private String longLinkServerAddress;
        private String appName;
        private String mediaUrl;
        private String privateMediaUrl;
        private String newMediaDomain;
        private String deviceId;
        private String appVersion;
        private String appLocal;
        private String altLocal;
        private long userId;
        private ArrayList<String> extraHosts;

        /**
         * The Context is the only value taken at construction; the host list starts empty with a
         * small initial capacity of 2.
         */
        public Builder(Context context) {
            this.context = context;
            this.extraHosts = new ArrayList<>(2);
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * userId defaults to 0 when never set and is not part of the validation in build().
         */
        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setFileUploadServerAddress(String fileUploadServerAddress) {
            this.fileUploadServerAddress = fileUploadServerAddress;
            return this;
        }

        public Builder setLongLinkServerAddress(String longLinkServerAddress) {
            this.longLinkServerAddress = longLinkServerAddress;
            return this;
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate hosts and keep duplicates; a
         * null list is ignored.
         */
        public Builder addExtraHosts(ArrayList<String> dings) {
            if (dings != null) {
                extraHosts.addAll(dings);
            }
            return this;
        }

        public Builder setMediaHost(String mediaHost) {
            this.mediaHost = mediaHost;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setNewMediaDomain(String newMediaDomain) {
            this.newMediaDomain = newMediaDomain;
            return this;
        }

        public Builder setPrivateMediaUrl(String privateMediaUrl) {
            this.privateMediaUrl = privateMediaUrl;
            return this;
        }

        public Builder setAltLocal(String altLocal) {
            this.altLocal = altLocal;
            return this;
        }

        public Builder setAppLocal(String appLocal) {
            this.appLocal = appLocal;
            return this;
        }

        public IMConfig build() {
            // The ten checked values are required, while privateMediaUrl, newMediaDomain,
            // altLocal, userId and the context are not checked; for example, with deviceId set to
            // "" the error below is logged with the builder's toString() and a config is still
            // returned.
            if (TextUtils.isEmpty(appKey) ||
                    TextUtils.isEmpty(appName) ||
                    TextUtils.isEmpty(appVersion) ||
                    TextUtils.isEmpty(deviceId) ||
                    TextUtils.isEmpty(domain) ||
                    TextUtils.isEmpty(fileUploadServerAddress) ||
                    TextUtils.isEmpty(longLinkServerAddress) ||
                    TextUtils.isEmpty(mediaHost) ||
                    TextUtils.isEmpty(mediaUrl) ||
                    TextUtils.isEmpty(appLocal)) {
                TaurusLogger.error("_IM_GD_", "IMConfig", "Illegal argument for im config:" + this.toString());
            }

            return new IMConfig(this);
        }

        @Override
        public String toString() {
            // Feeds the validation log in build(); context, altLocal and the extra hosts are left
            // out of this text.
            return "Builder{" +
                    "domain='" + domain + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", mediaHost='" + mediaHost + '\'' +
                    ", fileUploadServerAddress='" + fileUploadServerAddress + '\'' +
                    ", longLinkServerAddress='" + longLinkServerAddress + '\'' +
                    ", appName='" + appName + '\'' +
                    ", mediaUrl='" + mediaUrl + '\'' +
                    ", privateMediaUrl='" + privateMediaUrl + '\'' +
                    ", newMediaDomain='" + newMediaDomain + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", userId=" + userId +
                    ", appLocal='" + appLocal + '\'' +
                    '}';
        }
    }
}
