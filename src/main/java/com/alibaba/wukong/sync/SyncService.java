package com.alibaba.wukong.sync;

/**
 * The IM engine's sync service; the application registers the one instance with the IM module at
 * startup.
 */
public class SyncService {

    private static final SyncService INSTANCE = new SyncService();

    private SyncService() {
    }

    public static SyncService getInstance() {
        return INSTANCE;
    }
}
