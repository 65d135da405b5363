/*
 * Carries one video's playback description from the page that opens the player to the player page.
 * Fields are public, but an instance is made only through Builder. The setters fill a private
 * instance, and build hands out a field-by-field copy, so the builder can keep changing without
 * touching infos already built. Builder's copy constructor turns an existing info into the
 * starting point for a changed one. The class is Serializable and message is transient, so an info
 * that is serialised and read back keeps cid and messageId but loses the Message object.
 */
package com.alibaba.android.dingtalkim.video.handler;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.Map;

/**
 * Everything the video player page needs to play one video: where it is, how to authorise the
 * download, what it came from (sourceType 1 a preview, 2 a chat message, 3 a local file, 4 an
 * app's request) and which actions the page must withhold. Built with Builder.
 */
public class VideoPlayInfo implements Serializable {

    /**
     * An explicit id, so Java serialisation does not derive one from the class shape; a written
     * info still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Remote address of the video; getVideoFileName falls back to its last path part when fileName
     * is empty.
     */
    public String videoUrl;
    public String authUrl;
    public String checkedUrl;
    public String previewUrl;
    public String localPath;
    public String thumbUrl;
    public String thumbAuthUrl;
    public String coverUrl;
    public String coverAuthUrl;
    public String fileName;
    /**
     * Size, duration, bitrate and the dimensions are stored as given; nothing in this class checks
     * their units or ranges.
     */
    public long size;
    public long duration;
    public int bitrate;
    public int width;
    public int height;

    /**
     * These auth values travel with extensions to authorise the download; this class only stores
     * and returns them.
     */
    public String authType;
    public String authEntity;
    public String authCode;
    public String picAuthCode;
    public boolean openEncrypt;
    public Map<String, String> extensions;
    public Object forwardFrom;

    /**
     * Chat context of the video; setMessage fills cid and messageId from the message, and a later
     * setConversationId or setMessageId overrides them.
     */
    public String cid;
    public long messageId;
    public long senderId;
    public long conversationTotal;
    public String chatTag;
    public long cleanLifeTime;
    /** The message the video is in; not kept when the info is passed to another page. */
    public transient Message message;
    public IMInterface.VideoMessageObject videoMessageObject;

    /**
     * The flags tell the page which actions to withhold and how to present the video; unset, every
     * flag stays false and sourceType stays 0.
     */
    public int sourceType;
    public boolean legacyVideo;
    public boolean standardMode;
    public boolean disableMenu;
    public boolean disableMoreActions;
    public boolean disableSave;
    public boolean disableForward;
    public boolean disableShare;
    public boolean disableScreenShot;
    public boolean showWaterMark;
    public boolean favoriteHidden;
    public boolean saveSpaceHidden;
    public boolean saveToPhoneHidden;
    public boolean forwardHidden;

    /**
     * Private, so infos come only from Builder.
     */
    private VideoPlayInfo() {
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthEntity() {
        return authEntity;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getPicAuthCode() {
        return picAuthCode;
    }

    /** The message's extensions, which carry the file's auth extras. */
    public Map<String, String> getExterions() {
        // Returns the map itself, not a copy, so a change made through it shows in every info
        // built from the same map.
        return extensions;
    }

    public String getCid() {
        return cid;
    }

    public long getMessageId() {
        return messageId;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isOpenEncrypt() {
        return openEncrypt;
    }

    /** The file name to save the video under: the given one, else the last part of its url. */
    public String getVideoFileName() {
        // A non-empty fileName wins; an empty string counts as missing, the same as null.
        if (fileName != null && fileName.length() > 0) {
            return fileName;
        }
        String url = videoUrl;
        // With neither fileName nor url there is no name to derive.
        if (url == null || url.length() == 0) {
            return null;
        }
        // The query is dropped first, so a slash inside it cannot pick the wrong part:
        // "/a/b/clip.mp4?x=1" becomes "/a/b/clip.mp4".
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // Takes what follows the last slash, or the whole string when there is none:
        // "/a/b/clip.mp4" gives "clip.mp4", and "clip.mp4" stays as it is.
        int slash = url.lastIndexOf('/');
        String name = slash >= 0 ? url.substring(slash + 1) : url;
        // A url ending in a slash, such as "/a/b/", leaves an empty name, which is reported as
        // null.
        return name.length() > 0 ? name : null;
    }

    public static class Builder {

        /**
         * The instance under construction; the setters write straight into it, and build copies it
         * out.
         */
        private final VideoPlayInfo info = new VideoPlayInfo();

        public Builder() {
        }

        /** A builder starting from a copy of the given info. */
        public Builder(VideoPlayInfo source) {
            // A null source leaves the builder as new, with every field at its default.
            if (source == null) {
                return;
            }
            // Shallow copy: strings and numbers are copied, while extensions, forwardFrom, message
            // and videoMessageObject stay the same objects as in source. build also goes through
            // this constructor, so a field added to VideoPlayInfo but not copied here is dropped
            // by build.
            info.videoUrl = source.videoUrl;
            info.authUrl = source.authUrl;
            info.checkedUrl = source.checkedUrl;
            info.previewUrl = source.previewUrl;
            info.localPath = source.localPath;
            info.thumbUrl = source.thumbUrl;
            info.thumbAuthUrl = source.thumbAuthUrl;
            info.coverUrl = source.coverUrl;
            info.coverAuthUrl = source.coverAuthUrl;
            info.fileName = source.fileName;
            info.size = source.size;
            info.duration = source.duration;
            info.bitrate = source.bitrate;
            info.width = source.width;
            info.height = source.height;
            info.authType = source.authType;
            info.authEntity = source.authEntity;
            info.authCode = source.authCode;
            info.picAuthCode = source.picAuthCode;
            info.openEncrypt = source.openEncrypt;
            info.extensions = source.extensions;
            info.forwardFrom = source.forwardFrom;
            info.cid = source.cid;
            info.messageId = source.messageId;
            info.senderId = source.senderId;
            info.conversationTotal = source.conversationTotal;
            info.chatTag = source.chatTag;
            info.cleanLifeTime = source.cleanLifeTime;
            info.message = source.message;
            info.videoMessageObject = source.videoMessageObject;
            info.sourceType = source.sourceType;
            info.legacyVideo = source.legacyVideo;
            info.standardMode = source.standardMode;
            info.disableMenu = source.disableMenu;
            info.disableMoreActions = source.disableMoreActions;
            info.disableSave = source.disableSave;
            info.disableForward = source.disableForward;
            info.disableShare = source.disableShare;
            info.disableScreenShot = source.disableScreenShot;
            info.showWaterMark = source.showWaterMark;
            info.favoriteHidden = source.favoriteHidden;
            info.saveSpaceHidden = source.saveSpaceHidden;
            info.saveToPhoneHidden = source.saveToPhoneHidden;
            info.forwardHidden = source.forwardHidden;
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining; a null string is
         * kept as null.
         */
        public Builder setUrl(String url) { info.videoUrl = url; return this; }

        public Builder setAuthUrl(String authUrl) { info.authUrl = authUrl; return this; }

        public Builder setCheckedUrl(String checkedUrl) { info.checkedUrl = checkedUrl; return this; }

        public Builder setPreviewUrl(String previewUrl) { info.previewUrl = previewUrl; return this; }

        public Builder setLocalPath(String localPath) { info.localPath = localPath; return this; }

        public Builder setThumbUrl(String thumbUrl) { info.thumbUrl = thumbUrl; return this; }

        public Builder setThumbAuthUrl(String thumbAuthUrl) { info.thumbAuthUrl = thumbAuthUrl; return this; }

        public Builder setCoverUrl(String coverUrl) { info.coverUrl = coverUrl; return this; }

        public Builder setCoverAuthUrl(String coverAuthUrl) { info.coverAuthUrl = coverAuthUrl; return this; }

        public Builder setFileName(String fileName) { info.fileName = fileName; return this; }

        public Builder setSize(long size) { info.size = size; return this; }

        public Builder setDuration(long duration) { info.duration = duration; return this; }

        /**
         * There is an int overload and a long overload; the long one narrows with a cast, so only
         * values within int range arrive unchanged.
         */
        public Builder setBitrate(int bitrate) { info.bitrate = bitrate; return this; }

        /** The content reports its bitrate as a long; the info keeps an int. */
        public Builder setBitrate(long bitrate) { info.bitrate = (int) bitrate; return this; }

        public Builder setWidth(int width) { info.width = width; return this; }

        public Builder setHeight(int height) { info.height = height; return this; }

        public Builder setAuthType(String authType) { info.authType = authType; return this; }

        public Builder setAuthEntity(String authEntity) { info.authEntity = authEntity; return this; }

        public Builder setAuthCode(String authCode) { info.authCode = authCode; return this; }

        public Builder setPicAuthCode(String picAuthCode) { info.picAuthCode = picAuthCode; return this; }

        public Builder setOpenEncrypt(boolean openEncrypt) { info.openEncrypt = openEncrypt; return this; }

        /**
         * The map is stored by reference, so the caller's later edits to it show in the built
         * info.
         */
        public Builder setExtensions(Map<String, String> extensions) { info.extensions = extensions; return this; }

        /** Same as setExtensions. */
        public Builder setExtension(Map<String, String> extension) { info.extensions = extension; return this; }

        public Builder setForwardFrom(Object forwardFrom) { info.forwardFrom = forwardFrom; return this; }

        /**
         * Called after setMessage, this overwrites the cid taken from the message; called before,
         * setMessage overwrites it, unless the message has no conversation.
         */
        public Builder setConversationId(String cid) { info.cid = cid; return this; }

        public Builder setMessageId(long messageId) { info.messageId = messageId; return this; }

        public Builder setSenderId(long senderId) { info.senderId = senderId; return this; }

        public Builder setConversationTotal(long total) { info.conversationTotal = total; return this; }

        public Builder setChatTag(String chatTag) { info.chatTag = chatTag; return this; }

        public Builder setCleanLifeTime(long cleanLifeTime) { info.cleanLifeTime = cleanLifeTime; return this; }

        /** The message the video is in; its conversation id and message id are taken too. */
        public Builder setMessage(Message message) {
            // A null message clears the stored message but leaves messageId and cid as they were.
            info.message = message;
            if (message != null) {
                info.messageId = message.messageId();
                // With no conversation, cid keeps whatever was set before.
                if (message.conversation() != null) {
                    info.cid = message.conversation().conversationId();
                }
            }
            return this;
        }

        public Builder setVideoMessageObject(IMInterface.VideoMessageObject object) { info.videoMessageObject = object; return this; }

        /**
         * The meanings of values 1 to 4 are on the class; the setter accepts any int.
         */
        public Builder setSourceType(int sourceType) { info.sourceType = sourceType; return this; }

        public Builder setLegacyVideo(boolean legacyVideo) { info.legacyVideo = legacyVideo; return this; }

        public Builder setStandardMode(boolean standardMode) { info.standardMode = standardMode; return this; }

        public Builder setDisableMenu(boolean disable) { info.disableMenu = disable; return this; }

        public Builder setDisableMoreActions(boolean disable) { info.disableMoreActions = disable; return this; }

        public Builder setDisableSave(boolean disable) { info.disableSave = disable; return this; }

        public Builder setDisableForward(boolean disable) { info.disableForward = disable; return this; }

        public Builder setDisableShare(boolean disable) { info.disableShare = disable; return this; }

        /**
         * setForbidScreenShot writes the same field, so whichever of the two is called last
         * decides.
         */
        public Builder setDisableScreenShot(boolean disable) { info.disableScreenShot = disable; return this; }

        /** Same as setDisableScreenShot. */
        public Builder setForbidScreenShot(boolean forbid) { info.disableScreenShot = forbid; return this; }

        public Builder setShowWaterMark(boolean show) { info.showWaterMark = show; return this; }

        public Builder setFavoriteHidden(boolean hidden) { info.favoriteHidden = hidden; return this; }

        public Builder setSaveSpaceHidden(boolean hidden) { info.saveSpaceHidden = hidden; return this; }

        public Builder setSaveToPhoneHidden(boolean hidden) { info.saveToPhoneHidden = hidden; return this; }

        /**
         * The hidden flags and the disable flags are separate fields; setting one does not set the
         * other.
         */
        public Builder setForwardHidden(boolean hidden) { info.forwardHidden = hidden; return this; }

        public VideoPlayInfo build() {
            // Copies through the copy constructor, so each build returns a new info and later
            // setter calls don't change infos already returned. For example, build, then
            // setUrl("b"), then build again yields two infos, and the first keeps the old url.
            return new Builder(info).info;
        }
    }
}
