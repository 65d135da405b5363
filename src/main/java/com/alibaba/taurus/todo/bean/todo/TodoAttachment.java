package com.alibaba.taurus.todo.bean.todo;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A file attached to a schedule: picked locally (file, uid) and being uploaded, or stored in the
 * calendar's disk space (mediaId, dentryId, spaceId, with the encryption acl and cwk).
 */
public class TodoAttachment implements Serializable {
    public String uid;
    public File file;
    public String mediaId;
    public String fileName;
    /** Size in bytes, as decimal text. */
    public String fileSize;
    public String fileType;
    public String dentryId;
    public String spaceId;
    public String calendarId;
    public String url;
    public String downloadPath;
    public String acl;
    public String cwk;
    /** Whether the stored file is encrypted (set from the disk file when the upload completes). */
    public boolean encrypted;

    public String uploadIdentify;
    public int uploadProgress;
    public boolean isUploading;
    public boolean onlyUploadProgress;

    public boolean showOriginIcon;
    public boolean fileCanOperate;
    public boolean fileCanPreview = true;

    /** The same attachment: the same local pick, or the same stored media and dentry. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoAttachment that = (TodoAttachment) o;
        return TextUtils.equals(uid, that.uid) && TextUtils.equals(mediaId, that.mediaId)
                && TextUtils.equals(dentryId, that.dentryId);
    }

    @Override
    public int hashCode() {
        int h = uid == null ? 0 : uid.hashCode();
        h = 31 * h + (mediaId == null ? 0 : mediaId.hashCode());
        return 31 * h + (dentryId == null ? 0 : dentryId.hashCode());
    }
}
