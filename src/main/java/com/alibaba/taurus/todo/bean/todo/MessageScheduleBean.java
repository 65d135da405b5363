/*
 * Serializable carrier that holds its values until they are read; the only logic is addAttendIds,
 * which keeps the invitee list free of repeats. Any list handed to setAttendIds is stored as it
 * is, so later additions go into the caller's list.
 */
package com.alibaba.taurus.todo.bean.todo;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A schedule to be made from a chat message: its title, the conversation and the people to
 * invite, and the message's file (by media id or dentry id) to attach.
 */
public class MessageScheduleBean implements Serializable {
    private String title;
    private String conversationId;
    /**
     * Starts empty, but setAttendIds may replace it with null.
     */
    private List<String> attendIds = new ArrayList<>();
    private String url;
    private String mediaId;
    private String dentryId;
    private String fileName;
    private long fileSize;
    private EncryptMeta encryptMeta;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public List<String> getAttendIds() {
        return attendIds;
    }

    public void setAttendIds(List<String> attendIds) {
        this.attendIds = attendIds;
    }

    /** Adds an account id once; adding it again changes nothing. */
    public void addAttendIds(String accountId) {
        // A null list left by setAttendIds is replaced by a new empty one, so adding never fails
        // on it.
        if (attendIds == null) {
            attendIds = new ArrayList<>();
        }
        // Adding "a", "b" and then "a" again leaves the list as [a, b]; a null id is also kept at
        // most once.
        if (!attendIds.contains(accountId)) {
            attendIds.add(accountId);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public EncryptMeta getEncryptMeta() {
        return encryptMeta;
    }

    public void setEncryptMeta(EncryptMeta encryptMeta) {
        this.encryptMeta = encryptMeta;
    }
}
