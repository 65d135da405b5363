/*
 * Asynchronous group announcement calls: fetch one or a list, send, send-or-update, edit and
 * delete. Results come back through the callbacks as a GroupAnnounceModel, a list of them, a
 * GroupAnnounceSendResult or Void.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendResult;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface GroupAnnounceIService extends IdlService {
    /**
     * Takes the announcement id as a String, whereas deleteGroupAnnounceV2 and editGroupAnnounce
     * take a Long id; V2 also needs the encrypted conversation id.
     */
    void deleteGroupAnnounce(String announceId, ServiceCallback<Void> result);

    void deleteGroupAnnounceV2(String encryptedCid, Long announceId, ServiceCallback<Void> result);

    void editGroupAnnounce(Long announceId, GroupAnnounceSendModel sendModel, ServiceCallback<Void> result);

    void getGroupAnnounce(String announceId, ServiceCallback<GroupAnnounceModel> result);

    void getGroupAnnounceList(String encryptedCid, ServiceCallback<List<GroupAnnounceModel>> result);

    void sendGroupAnnounce(GroupAnnounceSendModel sendModel, ServiceCallback<GroupAnnounceSendResult> result);

    void sendOrUpdateGroupAnnounce(GroupAnnounceSendModel sendModel, ServiceCallback<GroupAnnounceSendResult> result);
}
