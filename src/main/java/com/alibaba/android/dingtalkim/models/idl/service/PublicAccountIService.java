package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.models.idl.PublicAccountActionReportModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * Public account RPCs: the custom menu of a conversation, messages sent by a menu action, and
 * action reports. Results come back through the callback.
 */
@AppName("DD")
public interface PublicAccountIService extends IdlServiceExt {

    void getMenuByCid(String conversationId, long lastDyicCardId, ServiceCallback<CustomMenuModel> callback);

    void sendMessageByActionId(String actionId, String bizData, ServiceCallback<Long> callback);

    void actionReport(PublicAccountActionReportModel actionReport, ServiceCallback<Void> callback);
}
