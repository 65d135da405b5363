package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * The channel requests of a conversation, as the channel service answers them.
 */
public class ChannelRequestModelList implements Serializable {

    private static final long serialVersionUID = 1L;
}
