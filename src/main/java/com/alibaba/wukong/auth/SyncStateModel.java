package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The sync state of a set of bids (versions and tags), as the sync service takes and answers it.
 */
public class SyncStateModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
