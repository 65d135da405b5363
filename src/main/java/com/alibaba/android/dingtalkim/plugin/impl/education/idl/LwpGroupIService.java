/*
 * Remote contract that takes a ToolBarRequest and delivers the matching FloatingBtnVO to an
 * asynchronous callback.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.AppName;

import taurus.BaseIService;
import taurus.ServiceCallback;

@AppName("DD")
public interface LwpGroupIService extends BaseIService {
    void queryFloatingBtn(ToolBarRequest request, ServiceCallback<FloatingBtnVO> callback);
}
