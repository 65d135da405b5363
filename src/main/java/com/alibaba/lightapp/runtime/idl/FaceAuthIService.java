package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.FaceAuthModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

/**
 * 人脸识别service
 */
@AppName("DD")
public interface FaceAuthIService extends ServiceBaseV2 {
    /**
     * 服务接口：小二台面页面发起调用H5，H5侧根据返回参数调起人脸识别
     */
    void initFaceAuthForH5(String bizType, Long uid, String action, String name, String certNo, String returnUrl, ServiceCallback<FaceAuthModel> serviceCallback);

    /**
     * 服务接口：小二台面页面发起调用H5，H5侧根据返回参数调起人脸识别V2
     */
    void initFaceAuthForH5V2(String bizType, Long uid, String action, String name, String certNo, String returnUrl, Integer authVersion, ServiceCallback<FaceAuthModel> serviceCallback);

    /**
     * 服务接口：小二台面页面发起调用C++，C++侧根据返回参数调起人脸识别
     */
    void initFaceAuthForEApp(String action, String corpId, String staffId, String name, String certNo, String returnUrl, ServiceCallback<FaceAuthModel> serviceCallback);


    /**
     * 服务接口：eapp模块发起调用C++，C++侧根据返回参数调起人脸识别V2
     */
    void initFaceAuthForEAppV2(String action, String corpId, String staffId, String name, String certNo, String returnUrl, Integer authVersion, ServiceCallback<FaceAuthModel> serviceCallback);

}
