/*
 * Contract for requesting push content with a Context and parsing a received push JSON string.
 */
package com.obvivex.emmsdk.api;

import android.content.Context;

public interface IPushManager {
    /**
     * 请求获取
     */
    void acquireContent(Context context);

    /**
     * 解析推送内容
     */
    void processPushJson(String msg);
}
