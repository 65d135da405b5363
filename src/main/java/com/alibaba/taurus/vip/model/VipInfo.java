package com.alibaba.taurus.vip.model;

/** One monitor tag of an employee as the server sends it; code names the tag, e.g. a VIP level. */
public class VipInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
