package com.alibaba.wukong.auth;

/**
 * The payload of a "failover" push: a sync round the server pushes when the sync channel failed
 * over.
 */
public class FailoverSyncRequest extends SyncRequest {
}
