package com.alibaba.taurus.android.database.metax.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A row of table UploadFileInfo: a gathered file (log, crash) waiting to be uploaded. targetPath is
 * the gathered file, zipPath the packed file being uploaded, stage 1 while uploading and 2 once
 * the server gave its mediaId; msg describes the gathered file (JSON text).
 */
@Entity(indices = {@Index("id")})
public class UploadFileInfo {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String targetPath;
    public String zipPath;
    public Long fileCreateTime;
    public String fileType;
    public String mediaId;
    public Integer stage;
    public String msg;

    /** The gathered file's description; same as msg. */
    public String getGatherMsg() {
        return msg;
    }

    public void setGatherMsg(String gatherMsg) {
        this.msg = gatherMsg;
    }

    /** The upload task's data (JSON text); same as msg. */
    public String getTaskData() {
        return msg;
    }

    public void setTaskData(String taskData) {
        this.msg = taskData;
    }
}
