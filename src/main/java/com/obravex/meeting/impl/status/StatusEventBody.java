/*
 * Pairs a topic with a parsed AMSDKStateResponse, in the same shape as the chat and mute event
 * wrappers; toString nests the body's toString, so one log line shows the whole event.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;

/**
 * 状态事件消息体：topic 为 connect 时属于直播，否则 body 为成员状态事件
 */
public class StatusEventBody implements AMSDKProguardKeep, Serializable {

    private String topic;
    private AMSDKStateResponse body;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public AMSDKStateResponse getBody() {
        return body;
    }

    public void setBody(AMSDKStateResponse body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "StatusEventBody{" + "topic=" + topic + ", " + "body=" + body + "}";
    }
}
