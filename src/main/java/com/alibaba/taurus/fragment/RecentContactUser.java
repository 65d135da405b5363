package com.alibaba.taurus.fragment;

import java.io.Serializable;

/** A recently contacted person; a tap opens their profile (intent 2) or a chat with them. */
public class RecentContactUser implements Serializable {
    public String accountId;
    public String name;
    public String displayName;
    public String avatar;
    public int intent;
}
