package com.alibaba.wukong.im;

import java.util.List;

/**
 * One page of conversations and whether more follow.
 */
public class QueryConversationResObject {
    public List<Conversation> conversations;
    public boolean hasMore;
}
