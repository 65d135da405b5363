package com.alibaba.dingtalk.oabase.models;

/**
 * The built-in kinds of work app that the chat handles itself.
 */
public enum MicroAppType {
    /** Cloud space (files). */
    MicroAppTypeYunPan,
    /** Mail. */
    MicroAppTypeEmail,
    /** Check-in. */
    MicroAppTypeQianDao,
    /** Daily report (log). */
    MicroAppTypeRiZhi,
    /** Approval. */
    MicroAppTypeShenPi
}
