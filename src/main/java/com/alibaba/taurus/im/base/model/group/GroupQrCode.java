package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** A group's QR code: the text it encodes, when it was made and when it expires (epoch ms). */
public class GroupQrCode implements Serializable {
    private String value;
    private Long bornTime;
    private Long expireMills;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getBornTime() {
        return bornTime;
    }

    public void setBornTime(Long bornTime) {
        this.bornTime = bornTime;
    }

    public Long getExpireMills() {
        return expireMills;
    }

    public void setExpireMills(Long expireMills) {
        this.expireMills = expireMills;
    }
}
