package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.ArrayList;

/** How many receivers of a DING of a chat have read it, and who. */
public class DingReadCountInfo implements Serializable {
    public String dingId;
    public String sourceId;
    public ArrayList<Long> readAccountIds;
    public int readCount;
    public int unreadCount;
}
