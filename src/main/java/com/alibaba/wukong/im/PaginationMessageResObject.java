package com.alibaba.wukong.im;

import java.util.List;

/**
 * One page of messages, with the cursor of the next page and whether there is one.
 */
public class PaginationMessageResObject {
    public List<Message> messages;
    public long nextCursor;
    public boolean hasMore;
}
