package com.alibaba.android.dingtalkim.ut;

/**
 * Where a link message was sent from, for its statistic.
 */
public enum SendLinkMsgScene {
    Share
}
