package com.alibaba.android.dingtalk.extension.api;

import java.util.List;

/**
 * A group of open APIs: it names the APIs it serves and answers each call of one of them through the
 * callback.
 */
public abstract class OpenApiModule {

    public abstract List<OpenApi> getApis();

    public abstract void process(String appId, ApiRequest request, ApiCallback<ApiResponse> callback);

    /**
     * One API that a module serves, by name, and whether it answers asynchronously.
     */
    public static class OpenApi {

        private final String name;
        private final boolean async;

        public OpenApi(String name, boolean async) {
            this.name = name;
            this.async = async;
        }

        public String getName() {
            return name;
        }
    }
}
