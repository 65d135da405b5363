/*
 * Asynchronous channel operations keyed by numeric ids; each method returns void and hands its
 * outcome to a ServiceCallback, and the Void callbacks carry no payload.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelModel;
import com.alibaba.android.dingtalkim.models.ChannelRequestModelList;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ChannelIService extends IdlService {
    void acceptChannelRequest(long sender, ServiceCallback<Void> result);

    void cancelChannelFollow(long cid, ServiceCallback<Void> status);

    /**
     * cid and count are boxed, so either can be null; the result comes back as one
     * ChannelRequestModelList.
     */
    void getChannelRequest(Long cid, Integer count, ServiceCallback<ChannelRequestModelList> status);

    void listChannelOfUserJoinedOrg(ServiceCallback<List<ChannelModel>> status);

    void removeChannelFollow(long cid, long uid, ServiceCallback<Void> status);

    /**
     * One sender id goes with a whole list of target uids in a single call.
     */
    void sendChannelRequest(long sender, List<Long> uids, ServiceCallback<Void> result);
}
