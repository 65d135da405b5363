package com.alibaba.android.dingtalkim.forward;

import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

/**
 * Where forwarded data comes from, for the checks of data that must stay in its realm: the source
 * conversation and the data's realm type (1 realm data, -1 not).
 */
public class RealmContext implements Serializable {
    public Conversation conversation;
    public int realmDataType;
}
