package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.DTSecurityJsapiStatusModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

/*
* 钉钉的基础安全
* */
@AppName("DD")
public interface DTBasicSecurityIService extends ServiceBaseV2 {
  /*jsapi安全信息上报*/
  void uploadJSapiStatusInfo(DTSecurityJsapiStatusModel jsapiModel, ServiceCallback<Void> serviceCallback);
}
