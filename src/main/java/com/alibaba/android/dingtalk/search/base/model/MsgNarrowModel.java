package com.alibaba.android.dingtalk.search.base.model;

import java.io.Serializable;

/**
 * The conditions a message search is narrowed by, as IMsgSearchFilterView.setNarrowModel takes
 * them.
 */
public class MsgNarrowModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
