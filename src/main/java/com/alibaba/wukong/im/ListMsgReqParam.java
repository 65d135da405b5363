package com.alibaba.wukong.im;

import java.util.List;

/**
 * A page request for a conversation's messages of some content types: from cursor (a time),
 * forward (newer) or back (older), count at most.
 */
public class ListMsgReqParam {
    public boolean forward;
    public long cursor;
    public List<Integer> contentTypes;
    public int count;
}
