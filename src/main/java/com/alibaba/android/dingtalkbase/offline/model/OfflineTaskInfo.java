package com.alibaba.android.dingtalkbase.offline.model;

/**
 * A task kept to run when the app is next able to: its id, the kind of job (which handler runs
 * it), that job's data and when it was stored (ms).
 */
public class OfflineTaskInfo {
    public String taskId;
    public String type;
    public String payload;
    public long createTime;
}
