package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A contact of the phone's own address book, as a search result maps to it.
 */
public class LocalContactObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
