package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of the DING list: its DINGs, the unread counts, and whether more follow. */
public class DingListModel implements Serializable {
    public List<DingListInfo> dingList = new ArrayList<>();
    public int unread;
    public int commentsUnread;
    public boolean hasMore;
}
