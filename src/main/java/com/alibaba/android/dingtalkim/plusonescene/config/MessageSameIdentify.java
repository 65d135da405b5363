package com.alibaba.android.dingtalkim.plusonescene.config;

import java.io.Serializable;

/**
 * What makes messages "the same" for merging: an identity value and the kind of identity it is.
 */
public class MessageSameIdentify implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sameIdentify;
    public int sameIdentifyType;
}
