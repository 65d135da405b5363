package com.alibaba.dinggov.taurus.network;

import taurus.TaurusManager;
import taurus.ResourceIds3;

/**
 * Description : 本地的错误码
 * 负数区间，用于标识客户端内部数据、流程、状态错误
 */
public @interface LocalErrorCode {

    /**
     * 1 ==============================负数local错误空间========================================
     */

    //空数据
    int RESPONSE_IS_NULL = -5;

    //更新时间异常
    String UPDATE_TIME = " -4";

    //重试
    String RETRY_ACTION = " -3";

    // 请求取消成功
    String CANCEL_SUCCESS = " -6";

    // 数据格式类型错误
    String DATA_TYPE_ERROR = " -7";

    // 后台禁止
    String BACKGROUND_FORBID = " -8";

    // 拦截器错误
    String INTERCEPTOR_ERROR = " -9";


    /**
     * 2 ==============================本地错误文案========================================
     */

    //服务器错误
    String RESPONSE_CODE_ERROR_SERVER = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_code_error_server);

    //本地IO异常
    String LOCAL_EXCEPTION_IO = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_code_error_default);

}
