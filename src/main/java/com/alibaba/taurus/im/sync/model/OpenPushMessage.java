package com.alibaba.taurus.im.sync.model;

import java.io.Serializable;

/** A push of the open sync channel: its topic and its data (JSON text). */
public class OpenPushMessage implements Serializable {
    public String topic;
    public String data;
}
