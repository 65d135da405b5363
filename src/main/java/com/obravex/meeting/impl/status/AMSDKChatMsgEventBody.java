/*
 * Chat event envelope: a topic beside the parsed chat message, with plain accessors for the
 * parser.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.AMSDKChatMessage;
import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;

/**
 * 聊天消息体
 */
public class AMSDKChatMsgEventBody implements AMSDKProguardKeep, Serializable {

    private String topic;
    private AMSDKChatMessage body;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public AMSDKChatMessage getBody() {
        return body;
    }

    public void setBody(AMSDKChatMessage body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // String concatenation prints null for an unset field instead of throwing.
        return "AMSDKChatMsgEventBody{" + "topic=" + topic + ", " + "body=" + body + "}";
    }
}
