package com.alibaba.taurus.model;

import java.io.Serializable;

/** Where the new client package is and its checksum. */
public class UpgradeInfo implements Serializable {
    public String url;
    public String md5;
}
