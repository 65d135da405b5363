package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** A group's QR code: the text it encodes. */
public class GroupQrCode implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
