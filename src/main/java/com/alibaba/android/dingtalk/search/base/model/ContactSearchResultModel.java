package com.alibaba.android.dingtalk.search.base.model;

import java.io.Serializable;

/**
 * A page of contact search hits, as the SearchInterface contact searches deliver it.
 */
public class ContactSearchResultModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
