package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * The red packet cash-out data, as AccountInterface.getConnectionRedPacket returns it.
 */
public class ConnectionRedPacketObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
