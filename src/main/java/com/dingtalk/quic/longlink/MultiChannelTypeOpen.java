package com.dingtalk.quic.longlink;

/**
 * The network channel a QUIC long link uses, passed to and from the native configuration; the
 * same choices as UrlTaskContext.ChannelType.
 */
public enum MultiChannelTypeOpen {
    kMultiChannelDefault,
    kMultiChannelCellularOnly
}
