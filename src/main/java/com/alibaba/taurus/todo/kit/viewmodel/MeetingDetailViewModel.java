package com.alibaba.taurus.todo.kit.viewmodel;

import android.arch.lifecycle.ViewModel;

import taurus.AttachmentLiveData;
import taurus.ScheduleLiveData;

/**
 * Shared by the schedule detail activity and its fragments: the schedule, its attachments' upload
 * state, and the conversation the schedule was made from.
 */
public class MeetingDetailViewModel extends ViewModel {
    private final ScheduleLiveData schedule = new ScheduleLiveData();
    private final AttachmentLiveData uploadInfos = new AttachmentLiveData();
    private String conversationId;

    public ScheduleLiveData getSchedule() {
        return schedule;
    }

    public AttachmentLiveData getUploadInfos() {
        return uploadInfos;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
