package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CommitRequestModel;
import com.alibaba.android.dingtalkim.models.idl.FragRequestModel;
import com.alibaba.android.dingtalkim.models.idl.PreRequestModel;
import com.alibaba.android.dingtalkim.models.idl.PreResponseModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * Real-time speech translation: pre opens a transaction, frag sends its audio fragments in order,
 * commit ends it after the last one.
 */
@AppName("DD")
public interface RealTimeSpeechTranslateService extends IdlServiceExt {

    void pre(PreRequestModel request, ServiceCallback<PreResponseModel> callback);

    void frag(FragRequestModel request, ServiceCallback<Void> callback);

    void commit(CommitRequestModel request, ServiceCallback<Void> callback);
}
