package com.alibaba.android.dingtalkbase.offline.model;

/**
 * A task kept to run when the app is next able to: its id.
 */
public class OfflineTaskInfo {
    public String taskId;
}
