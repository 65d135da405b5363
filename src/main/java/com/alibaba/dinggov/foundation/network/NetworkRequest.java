/*
 * Holds the data for one HTTP request: URL parts, method, string parameters and headers,
 * multi-value parameters and headers, timeouts and flags, all of which other code reads to make
 * the call. Requests come only from Builder, which fills its own maps and list, starts from
 * defaults (POST, version "1.0", normal param type, Normal result type) and hands them to the
 * private constructor in build() after dropping null-valued headers. The request keeps the
 * builder's collection instances rather than copies, so changing the builder after build() also
 * changes requests already built from it. Builder(NetworkRequest) starts a new builder from part
 * of an existing request.
 */
package com.alibaba.dinggov.foundation.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.OrderedParamMap;

public class NetworkRequest {
    /**
     * Keys added through addRequiredParam, in call order; adding the same key twice lists it
     * twice.
     */
    private final List<String> paramNames;
    private String baseUrl;
    private String path;
    private Map<String,String> params;
    private Map<String,String> headers;
    private String method;
    /**
     * The constructor overwrites this initializer with the builder's version, which also defaults
     * to "1.0".
     */
    private String version = "1.0";
    private String host;
    private String tag;
    private boolean cacheable;
    private long connectTimeout;
    private long readTimeout;
    /**
     * Builder never sets this value, so it stays 0 until setTimeout is called on the built
     * request; it is separate from connectTimeout and readTimeout.
     */
    private long timeout;
    private boolean secure;
    private String resultType;
    private String paramType;
    private Map<String, List<String>> multiValueParams;
    private Map<String, List<String>> multiValueHeaders;
    private boolean retryable;
    private boolean needAuth;

    /**
     * Copies the scalar settings and takes the builder's map and list references as they are.
     * cacheable takes the builder's async flag, which setAsync and markAsync set.
     */
    private NetworkRequest(Builder builder) {
        this.baseUrl = builder.baseUrl ;
        this.host = builder.host;
        this.path = builder.path;
        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.multiValueParams = builder.multiValueParams;
        this.multiValueHeaders = builder.multiValueHeaders;
        this.paramNames = builder.paramNames;
        this.version = builder.version;
        this.tag = builder.tag;
        this.cacheable = builder.async;
        this.connectTimeout = builder.connectTimeout;
        this.resultType = builder.resultType;
        this.secure = builder.secure;
        this.readTimeout = builder.readTimeout;
        this.paramType = builder.paramType;
        this.retryable = builder.retryable;
        this.needAuth = builder.needAuth;
    }

    /**
     * Whether the request must carry the signed-in user's authorization.
     */
    public boolean getNeedAuth() {
        return needAuth;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returns the live map, so a caller that changes it changes this request and the builder it
     * came from.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean getRetryable() {
        return retryable;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 用于标识网络请求 method
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        String GET = "GET";
        String POST = "POST";
    }

    /**
     * 标记参数类型 json、file等
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamType {
        /**
         * Values meant for setParamType; the builder starts at normal and stores any string it is
         * given.
         */
        String normal = "normal";
        String json = "json";
        String file = "file";
    }


    /**
     * 返回参数的类型 分为 普通类型、列表类型、分页列表类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
        /**
         * Values meant for setResultType; the builder starts at Normal and stores any string it is
         * given.
         */
        String Normal = "Normal";
        String List = "List";
        String PageList = "PageList";
    }

    /**
     * 构造者模式，用于获取NetworkRequest对象
     */
    public static class Builder {
        private final Map<String, String> headers = new HashMap<>(8);
        /**
         * The single store for string parameters: addParam, addRequiredParam, replaceParam,
         * addParams and addMultiValueParams all write into it.
         */
        private final Map<String, String> params = new OrderedParamMap<>();
        private final Map<String, List<String>> multiValueParams = new HashMap<>(8);
        private final Map<String, List<String>> multiValueHeaders = new HashMap<>(8);
        private final List<String> paramNames = new ArrayList();
        private String baseUrl;
        private String host;
        private String path;
        private String method = Method.POST;
        private String version = "1.0";
        private String tag = "";
        private String resultType = ResultType.Normal;
        private long connectTimeout;
        private long readTimeout;
        private boolean async = false;
        private boolean secure = false;
        private String paramType = ParamType.normal;
        private boolean retryable = false;
        private boolean needAuth = false;

        public Builder() {
        }

        /**
         * Carries over only the base URL, path, params, headers, method and version; host,
         * timeouts, flags, tag, result and param types, multi-value maps and required names start
         * from the defaults above. Params and headers go in through putAll, so the new builder
         * does not share those maps with the source request.
         */
        public Builder(NetworkRequest request) {
            baseUrl = request.baseUrl;
            path = request.path;
            params.putAll(request.params);
            headers.putAll(request.headers);
            method = request.method;
            version = request.version;
        }

        /**
         * 设置 baseUrl
         *
         * @param url baseUrl
         * @return Builder
         */
        public Builder setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        /**
         * 标记api 数据类型的,如文件或 json 方式
         *
         * @param paramType 数据类型
         * @return Builder
         */
        public Builder setParamType(String paramType) {
            this.paramType = paramType;
            return this;
        }

        /**
         * 设置api 是否应该重试
         *
         * @param retryable 是否重试
         * @return Builder
         */
        public Builder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        /**
         * 标记api 返回类型的,如普通、列表或 分页列表
         *
         * @param resultType 返回类型
         * @return Builder
         */
        public Builder setResultType(String resultType) {
            this.resultType = resultType;
            return this;
        }

        /**
         * 设置读 超时时间
         *
         * @param readTimeout 超时时间
         * @return Builder
         */
        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置host
         *
         * @param host host
         * @return Builder
         */
        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * 设置连接 超时时间
         *
         * @param connectTimeout 超时时间
         * @return Builder
         */
        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Marks the request as needing the signed-in user's authorization.
         */
        public Builder setNeedAuth(boolean needAuth) {
            this.needAuth = needAuth;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        // 标记为异步请求
        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        /**
         * 标记为安全请求
         *
         * @param secure 是否为安全请求
         * @return Builder
         */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * 设置标签
         *
         * @param tag 标签
         * @return Builder
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 标记为异步请求
         */
        public Builder markAsync() {
            this.async = true;
            return this;
        }

        public Builder setMethod(@Method String method) {
            this.method = method;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);

            return this;
        }

        public Builder addRequiredParam(String key, String value) {
            params.put(key, value);
            paramNames.add(key);
            return this;
        }

        /**
         * Removes the key first and then puts it, so the value goes in as a new entry rather than
         * overwriting the old one in place.
         */
        public Builder replaceParam(String key, String value) {
            params.remove(key);
            params.put(key, value);
            return this;
        }

        /**
         * Numbers and booleans are stored as their String.valueOf text; for example, 42 becomes
         * "42" and true becomes "true".
         */
        public Builder addParam(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder addParam(String key, long value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder addParam(String key, boolean value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * 数组中的值逐个放入参数，不记录到multiValueParams
         *
         * @param key   字段名称
         * @param value 值
         * @return Builder
         */
        public Builder addParams(String key, List<String> value) {
            // Puts each value under the same key, in list order; an empty list adds nothing, and a
            // null list throws NullPointerException in the loop.
            for (String singleValue : value) {
                params.put(key, singleValue);
            }
            return this;
        }

        /**
         * 数组中的值逐个放入参数，并保存到multiValueParams字段
         *
         * @param key   key
         * @param value 数组值
         * @return Builder
         */
        public Builder addMultiValueParams(String key, List<String> value) {
            // Uses the same put loop as addParams and also stores the list object itself in
            // multiValueParams, replacing any earlier list under that key, so later changes to
            // that list show up there.
            for (String singleValue : value) {
                params.put(key, singleValue);
            }
            multiValueParams.put(key, value);
            return this;
        }

        /**
         * Recorded only in multiValueHeaders; headers stays untouched, and build() does not filter
         * these lists.
         */
        public Builder addMultiValueHeader(String key, List<String> value) {
            multiValueHeaders.put(key, value);
            return this;
        }

        /**
         * 添加 header
         *
         * @param key   header 名称
         * @param value header 值
         * @return Builder
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Walks the map with its own iterator and removes entries through it, which avoids
         * ConcurrentModificationException; for example, headers {A=1, B=null} become {A=1}. Params
         * are not filtered this way.
         */
        public NetworkRequest build() {
            // 移除值为 null 的 header
            Iterator<Map.Entry<String, String>> itr = headers.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                if (headers.get(entry.getKey()) == null) {
                    itr.remove();
                }
            }
            return new NetworkRequest(this);
        }
    }

    public boolean getCacheable() {
        return cacheable;
    }

    public boolean getSecure() {
        return secure;
    }

    public String getResultType() {
        return resultType;
    }


    /**
     * This is the OrderedParamMap the builder filled, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHost() {
        return host;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public String getParamType() {
        return paramType;
    }

    public Map<String, List<String>> getMultiValueParams() {
        return multiValueParams;
    }

    public Map<String, List<String>> getMultiValueHeaders() {
        return multiValueHeaders;
    }

    /**
     * The builder's own list, not a copy, so later addRequiredParam calls on that builder appear
     * here too.
     */
    public List<String> getParamNames() {
        return paramNames;
    }

    @Override
    public String toString() {
        // Writes each param and header as key:value followed by a semicolon; for example, params
        // {a=1, b=2} give ", params=a:1;b:2;". The multi-value maps, host, timeouts and flags are
        // left out of the text.
        StringBuilder param = new StringBuilder(", params=");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }

        StringBuilder headerStr = new StringBuilder(", headers=");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerStr.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        return "NetworkRequest{" +
                "path='" + path + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                param.toString() +
                headerStr.toString() +
                ", method=" + method +
                ", version='" + version + '\'' +
                '}';
    }
}
