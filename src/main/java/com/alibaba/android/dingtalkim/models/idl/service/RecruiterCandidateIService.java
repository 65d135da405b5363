package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.RecruitmentExchangeContactModel;
import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * RPC of a recruiter towards a candidate: asks the candidate to exchange contact details.
 */
@AppName("DD")
public interface RecruiterCandidateIService extends RpcService {
    void applyExchangeContactWay(RecruitmentExchangeContactModel model, ServiceCallback<Void> callback);
}
