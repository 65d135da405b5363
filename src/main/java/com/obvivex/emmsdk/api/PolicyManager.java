/*
 * Contract for policy queries: policy lists arrive asynchronously through LoaderListener, while
 * disabled flags, keyword matching and error text are returned directly.
 */
package com.obvivex.emmsdk.api;

import android.app.LoaderManager;

import java.util.List;

public interface PolicyManager {

    void getPolicyList(LoaderManager manager, LoaderListener loadListener);

    void getPolicyListData(LoaderListener loadListener);

    boolean isEMMDisabled();

    boolean isSMSDisabled();

    boolean isPHONEDisabled();

    boolean matchKeywords(String content);

    /**
     * Failures give an int reason that getErrorString can turn into a message.
     */
    interface LoaderListener {
        void onLoadFinished(List<String> policyList);

        void onLoaderReset();

        void onFailure(int reason);
    }

    /**
     * 获取策略管理接口错误码对应的错误信息
     */
    String getErrorString(int errorCode);
}
