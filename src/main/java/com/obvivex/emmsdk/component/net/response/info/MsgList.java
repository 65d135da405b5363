package com.obvivex.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The MsgList part of a server reply: one page of messages with the total and unread counts.
 */
public class MsgList {
    public int totalCount;
    public int totalUnreadCount;
    public List<MsgInfo> msgList = new ArrayList<MsgInfo>();
}
