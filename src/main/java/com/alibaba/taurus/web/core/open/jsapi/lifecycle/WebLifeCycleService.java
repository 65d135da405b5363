package com.alibaba.taurus.web.core.open.jsapi.lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.BridgeRequest;

/**
 * web生命周期监听
 *
 */
public interface WebLifeCycleService {

    /**
     * 生命周期类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LifeCycleType{

        // 页面开始
        String PAGE_START = "h5PageStart";

        // 页面跳转过程中
        String PAGE_STARTED = "h5PageStarted";

        // 页面加载结束
        String PAGE_FINISHED = "h5PageFinished";

        // 页面加载时的错误
        String PAGE_ERROR = "h5PageError";

        // 页面暂停
        String PAGE_PAUSE = "h5PagePause";

        // 页面恢复
        String PAGE_RESUME = "h5PageResume";

        // 页面关闭开始
        String PAGE_CLOSE = "h5PageClose";

        // 页面关闭完成
        String PAGE_CLOSED = "h5PageClosed";


    }

    /**
     * 生命周期监听接口
     */
    interface LifeCycleListener{

        /**
         * 当前生命周期发生了改变
         * @param lifeCycleType 生命周期类型
         * @param request h5 jsapi request
         */
        void onLifeCycleChange(@LifeCycleType String lifeCycleType, BridgeRequest request);
    }

    /**
     * 注册监听器
     * @param listener 监听器
     */
    void registerListener(LifeCycleListener listener);
}
