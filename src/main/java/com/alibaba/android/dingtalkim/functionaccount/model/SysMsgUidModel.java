package com.alibaba.android.dingtalkim.functionaccount.model;

import java.util.List;

/**
 * The accounts whose chats may show the "turn off pushes" tip (JSON config).
 */
public class SysMsgUidModel {
    public List<String> uidList;
}
