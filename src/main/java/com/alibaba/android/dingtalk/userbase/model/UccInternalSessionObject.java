package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * The login session of a cross-company account, handed out by the login protocol.
 */
public class UccInternalSessionObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
