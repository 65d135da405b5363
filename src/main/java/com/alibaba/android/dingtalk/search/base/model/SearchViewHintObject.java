package com.alibaba.android.dingtalk.search.base.model;

import java.io.Serializable;

/**
 * The query hint that the search view shows, from SearchInterface.getSearchViewHintObject.
 */
public class SearchViewHintObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
