/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * The engine for one signed-in user: its local state and the services over it.
 */
public class AIMManager {
    final AIMStore store;
    private final AIMConvService convService;
    private final AIMGroupService groupService;
    private final AIMMsgService msgService;
    private final AIMMultiConvService multiConvService;
    private final AIMMediaService mediaService;
    private final AIMRpcService rpcService;
    private final AIMAuthService authService;
    private final AIMSearchService searchService;
    private final AIMSyncService syncService;
    private final AIMUtService utService = new AIMUtService();
    private final AIMTraceService traceService = new AIMTraceService();

    AIMManager(AIMUserId uid) {
        store = new AIMStore(uid);
        convService = new AIMConvService(store);
        groupService = new AIMGroupService(store);
        msgService = new AIMMsgService(store);
        multiConvService = new AIMMultiConvService(this);
        mediaService = new AIMMediaService(store);
        rpcService = new AIMRpcService();
        authService = new AIMAuthService(uid);
        searchService = new AIMSearchService(store);
        syncService = new AIMSyncService(uid);
    }

    public AIMUserId GetUserId() {
        return store.self;
    }

    public AIMConvService GetConvService() {
        return convService;
    }

    public AIMGroupService GetGroupService() {
        return groupService;
    }

    public AIMMsgService GetMsgService() {
        return msgService;
    }

    /**
     * Every later send of this account's services goes through the hook first.
     */
    public void SetMsgServiceHook(AIMMsgServiceHook hook) {
        store.msgHook = hook;
    }

    public AIMMultiConvService GetMultiConvService() {
        return multiConvService;
    }

    public AIMMediaService GetMediaService() {
        return mediaService;
    }

    public AIMRpcService GetRpcService() {
        return rpcService;
    }

    public AIMAuthService GetAuthService() {
        return authService;
    }

    public AIMSearchService GetSearchService() {
        return searchService;
    }

    public AIMSyncService GetSyncService() {
        return syncService;
    }

    public AIMUtService GetUtService() {
        return utService;
    }

    public AIMTraceService GetTraceService() {
        return traceService;
    }
}
