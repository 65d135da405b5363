/*
 * Declares remote sync calls that each take a SyncStateModel: getState returns a state, getDiff
 * returns a diff model, and ackDiff completes with no value.
 */
package com.alibaba.wukong.idl.sync.client;

import com.alibaba.wukong.auth.SyncDiffModel;
import com.alibaba.wukong.auth.SyncStateModel;
import com.laiwang.idl.AntRpcCache;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface SyncService extends IdlService {

    void ackDiff(SyncStateModel state, ServiceCallback<Void> callback);

    /**
     * 批量拉取更新的bid集合
     */
    void getDiff(SyncStateModel state, ServiceCallback<SyncDiffModel> callback);

    /**
     * 查询bid的最新版本及tag
     */
    @AntRpcCache
    void getState(SyncStateModel state, ServiceCallback<SyncStateModel> callback);
}
