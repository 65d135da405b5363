/*
 * Asynchronous group bill calls: create, pay, query detail, list and payors, stop, sync pay
 * status, and set a per-conversation switch. Each result is delivered through its ServiceCallback
 * as a dedicated model, except setGroupBillSwitch, which returns Void.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CreateGroupBillModel;
import com.alibaba.android.dingtalkim.models.idl.CreateGroupBillResultModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillDetailModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillListModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayInfoModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayRequestModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayStatusModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayorListModel;
import com.alibaba.android.dingtalkim.models.idl.StopGroupBillResultModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface IDLGroupBillService extends IdlServiceExt {
    void createGroupBill(CreateGroupBillModel model, ServiceCallback<CreateGroupBillResultModel> resultModel);

    /**
     * payGroupBill and payGroupBillV2 share the same billId and currency parameters and result
     * type; payGroupBillV3 bundles its input into a GroupBillPayRequestModel instead.
     */
    void payGroupBill(Long billId, String currency, ServiceCallback<GroupBillPayInfoModel> result);

    void payGroupBillV2(Long billId, String currency, ServiceCallback<GroupBillPayInfoModel> result);

    void payGroupBillV3(GroupBillPayRequestModel model, ServiceCallback<GroupBillPayInfoModel> result);

    void queryGroupBillDetail(Long billId, String currency, ServiceCallback<GroupBillDetailModel> resultModel);

    void queryGroupBillList(Integer from, Integer billType, ServiceCallback<GroupBillListModel> resultModel);

    /**
     * indexStart and indexEnd are boxed Integer bounds, so either can be null.
     */
    void queryGroupBillPayorList(Integer indexStart, Integer indexEnd, ServiceCallback<GroupBillPayorListModel> resultModel);

    void setGroupBillSwitch(String cid, String switchValue, ServiceCallback<Void> resultModel);

    /**
     * Requires both the bill id and the encrypted group id in the same call.
     */
    void stopGroupBill(Long billId, String encryptedGroupId, ServiceCallback<StopGroupBillResultModel> resultModel);

    void syncGroupBillPayStatus(Long billId, String currency, ServiceCallback<GroupBillPayStatusModel> resultModel);
}
