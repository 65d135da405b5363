package com.alibaba.android.dingtalkim.chat.combine.model;

/**
 * A person named in a mergeable system message.
 */
public class UserObject {
    public long mUid;
    public String mName;
}
