package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The updated bids that the sync service answers a diff request with.
 */
public class SyncDiffModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
