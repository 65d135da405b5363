package com.alibaba.dingtalk.globaltag.base.model;

import java.io.Serializable;

/**
 * A tag of the global tag module, as GlobalTagInterface.getTags returns it for a tag id.
 */
public class GlobalTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tagId;
}
