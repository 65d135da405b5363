/*
 * Two asynchronous reads: one returns a list of strings, the other returns a list of
 * ConversationModel for a given list of user ids.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface GroupRecommendationService extends IdlService {
    void getCancelTopGroups(ServiceCallback<List<String>> callback);

    void getSimilarGroups(List<Long> uids, ServiceCallback<List<ConversationModel>> callback);
}
