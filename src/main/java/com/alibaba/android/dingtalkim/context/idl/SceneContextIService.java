package com.alibaba.android.dingtalkim.context.idl;

import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

@AppName("DD")
public interface SceneContextIService extends IdlServiceExt {
    /** Context data of several scenes in one call, one response per known scene. */
    void getContextData(List<SceneContextRequestModel> requests, ServiceCallback<List<SceneContextResponseModel>> callback);
}
