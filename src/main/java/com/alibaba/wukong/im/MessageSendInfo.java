package com.alibaba.wukong.im;

import java.util.Map;

/**
 * Attributes applied to a built message before it is sent (see MessageBuilder.appendAttributes).
 */
public class MessageSendInfo {
    public Message.MessageType messageType;
    public Map<String, String> extension;
    public XPNInfo xpnInfo;
}
