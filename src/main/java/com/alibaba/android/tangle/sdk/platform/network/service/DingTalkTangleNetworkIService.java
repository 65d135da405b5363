package com.alibaba.android.tangle.sdk.platform.network.service;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.CommitSnapshotParam;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerContentModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerContentQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerMetaModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.CreateCollabContainerParam;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LatestContainerContentQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpInboundMessage;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasResponse;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * RPC interface over the idl.model types. Each method returns nothing, and its result arrives
 * through the ServiceCallback, typed by the response model. commitSnapshot and sendMessage use
 * ServiceCallback<Void>, so they deliver no data. createContainer and getOrCreateContainerContent
 * take the same CreateCollabContainerParam but differ in result: ContainerMetaModel versus
 * ContainerContentModel. getContainerContent takes a revision, while getLatestContainerContent
 * takes none. sendMessage sends a whole list in one call.
 */
@AppName("DD")
public interface DingTalkTangleNetworkIService extends RpcService {

    /**
     * create collaboration container
     *
     * @param params   create collaboration container params
     * @param callback callback
     */
    void createContainer(CreateCollabContainerParam params,
            ServiceCallback<ContainerMetaModel> callback);

    /**
     * get collaboration container data
     *
     * @param params   get collaboration container params
     * @param callback callback
     */
    void getContainerContent(ContainerContentQuery params,
            ServiceCallback<ContainerContentModel> callback);

    /**
     * commit collaboration container snapshot
     *
     * @param params   commit collaboration container snapshot params
     * @param callback callback
     */
    void commitSnapshot(CommitSnapshotParam params,
            ServiceCallback<Void> callback);

    /**
     * get range deltas
     *
     * @param params   range params
     * @param callback callback
     */
    void getRangeDeltas(RangeDeltasQuery params,
            ServiceCallback<RangeDeltasResponse> callback);

    /**
     * get or create collaboration container data
     *
     * @param params   get or create collaboration container params
     * @param callback callback
     */
    void getOrCreateContainerContent(CreateCollabContainerParam params,
            ServiceCallback<ContainerContentModel> callback);

    /**
     * get latest container content
     *
     * @param params   latest container content params
     * @param callback callback
     */
    void getLatestContainerContent(LatestContainerContentQuery params,
            ServiceCallback<ContainerContentModel> callback);

    /**
     * send messages
     *
     * @param messages messages to be sent
     * @param callback callback
     */
    void sendMessage(List<LwpInboundMessage> messages,
            ServiceCallback<Void> callback);

}
