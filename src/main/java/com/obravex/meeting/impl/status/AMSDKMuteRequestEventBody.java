/*
 * Mute request event envelope: the topic beside the parsed AMSDKMuteRequest, in the same shape as
 * the chat event wrapper; toString nests the request's own toString.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;

/**
 * 静音请求消息体
 */
public class AMSDKMuteRequestEventBody implements AMSDKProguardKeep, Serializable {

    private String topic;
    private AMSDKMuteRequest body;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public AMSDKMuteRequest getBody() {
        return body;
    }

    public void setBody(AMSDKMuteRequest body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "AMSDKMuteRequestEventBody{" + "topic=" + topic + ", " + "body=" + body + "}";
    }
}
