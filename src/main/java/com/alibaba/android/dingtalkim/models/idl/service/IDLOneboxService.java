/*
 * Declares the one-box calls of the app named by @AppName. Every method returns void and hands its
 * answer to the ServiceCallback last in its parameters, so results come only through that
 * callback. The paged calls take an item id to start from and a count.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import com.alibaba.android.dingtalkim.models.idl.ActionResultModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;
import com.alibaba.android.dingtalkim.models.idl.OneboxModel;
import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * IDL service of the one-box: the newest box of a conversation, its business and work items,
 * and the actions on them.
 */
@AppName("DD")
public interface IDLOneboxService extends IdlServiceExt {

    void listNewest(Long openId, Integer count, ServiceCallback<OneboxModel> callback);

    /**
     * Answers Void, so the callback carries only completion of the read mark and no data.
     */
    void readBusinessItem(Long openId, Long appId, Long businessId, ServiceCallback<Void> callback);

    void getBusinessItems(Long openId, Long bizId, Long itemId, Integer count,
                          ServiceCallback<List<BusinessItemModel>> callback);

    void getWorkItemsBatch(Long openId, List<Long> appIds, Long itemId, Integer count,
                           ServiceCallback<List<WorkItemModel>> callback);

    void getAllWorkItemsV2(Long openId, Long itemId, Integer count, ServiceCallback<List<WorkItemModel>> callback);

    void getOAConvOneboxV2(Long openId, Long itemId, Integer count, ServiceCallback<OneboxModel> callback);

    /**
     * doAction answers a list of ActionModel and doActionV2 an ActionResultModel, for the same
     * ActionModel input.
     */
    void doAction(ActionModel model, ServiceCallback<List<ActionModel>> callback);

    void doActionV2(ActionModel model, ServiceCallback<ActionResultModel> callback);

    /**
     * Unlike getBusinessItems, this takes several open ids and answers a BusinessItemModelList,
     * whose hasMore tells whether another page follows.
     */
    void getBusinessItemsByOpenIds(List<Long> openIds, Long firstBizId, Long firstMsgId, Integer count,
                                   ServiceCallback<BusinessItemModelList> callback);

    void removeWorkItems(Long orgId, List<Long> appIds, ServiceCallback<Void> callback);
}
