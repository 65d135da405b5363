package com.alibaba.android.calendar.base.interfaces;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;

import taurus.MessageSummaryUtils;

/**
 * A schedule event to create or modify: its content, start time and the conversation it came
 * from.
 */
public class ScheduleCreateModel implements Serializable {

    private String scheduleContent;
    private long startTime;
    private String conversationId;

    /**
     * A schedule at time holding the message's summary; null without a message or a summary.
     */
    public static ScheduleCreateModel fromMessage(Conversation conversation, Message message, long time) {
        String summary = MessageSummaryUtils.buildSummary(message);
        if (summary == null) {
            return null;
        }
        ScheduleCreateModel model = new ScheduleCreateModel();
        model.scheduleContent = summary;
        model.startTime = time;
        model.conversationId = conversation == null ? null : conversation.conversationId();
        return model;
    }

    public String getScheduleContent() {
        return scheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        this.scheduleContent = scheduleContent;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getConversationId() {
        return conversationId;
    }
}
