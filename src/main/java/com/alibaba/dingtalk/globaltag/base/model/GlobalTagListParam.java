package com.alibaba.dingtalk.globaltag.base.model;

import java.io.Serializable;

/**
 * What GlobalTagInterface.nav2TagList opens the tag list with.
 */
public class GlobalTagListParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
