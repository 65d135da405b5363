/*
 * Holds one signalling websocket message as parsed: routing fields, reply fields and two payloads
 * kept as raw strings. A reply to a request carries its requestId with responseCode and
 * responseMsg, while a notification has no requestId. toString prints every field, payloads
 * included.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;

/**
 * 会议信令通道（websocket）收到的一条消息；请求的应答带 requestId 与 responseCode
 */
public class AMSDKWSMessageResponse implements AMSDKProguardKeep, Serializable {

    private String topic;  // 消息主题，如 meeting_control、meeting_label
    private String messageType;  // 消息类型
    private String messageId;
    private String requestId;  // 对应请求的 id，通知类消息为空
    private int responseCode;  // 应答码，200 为成功
    private String responseMsg;  // 应答信息
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String data;
    /**
     * A second raw payload, also left unparsed.
     */
    private String body;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * An int, so a message without a code reads as 0, which is not the success value 200.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "AMSDKWSMessageResponse{" + "topic=" + topic + ", " + "messageType=" + messageType + ", " + "messageId=" + messageId + ", " + "requestId=" + requestId + ", " + "responseCode=" + responseCode + ", " + "responseMsg=" + responseMsg + ", " + "data=" + data + ", " + "body=" + body + "}";
    }
}
