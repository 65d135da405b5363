package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ResumeAuthModel;
import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * RPC of a recruitment candidate: lets a recruiter review the candidate's resume.
 */
@AppName("DD")
public interface RECRCandidateIService extends RpcService {
    void authReviewMyResume(ResumeAuthModel model, ServiceCallback<Boolean> callback);
}
