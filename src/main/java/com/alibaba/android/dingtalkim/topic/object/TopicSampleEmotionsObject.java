package com.alibaba.android.dingtalkim.topic.object;

import java.io.Serializable;
import java.util.List;

/**
 * One emotion under a message: its name, how many people replied with it and some of them.
 */
public class TopicSampleEmotionsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public int count;
    /** Some of the people who replied with it, the current user first once they have. */
    public List<Long> uids;
}
