/*
 * Describes one RPC call as an object fixed at build time: target domain and path, body with its
 * encoding, headers, timeout, and retry and auth flags. RequestBuilder starts with defaults (JSON
 * data type, 40000 ms timeout, retry off, noNeedAuth false). Its build() passes the builder to the
 * private constructor, which copies each field without checking it. Builder adds nothing of its
 * own; its inherited setters return RequestBuilder, so a chain started on Builder still ends in
 * RequestBuilder.build().
 */
package com.alibaba.taurus.im.base.model.rpc;

import java.io.Serializable;
import java.util.Map;

import taurus.FieldDecoder;

public class RpcRequestCondition implements Serializable {
    private RpcDataType dataType;
    /**
     * Stored by reference as given to the builder; null when no headers were set.
     */
    private Map<String, String> requestHeaderMap;
    private Object requestBody;
    /**
     * Has no default in the builder, so it stays null unless setRequestMarshal is called.
     */
    private FieldDecoder requestMarshal;
    private String domain;
    private String path;
    private long requestTimeoutMills;
    private boolean enableRetry;
    /**
     * The builder offers no setter for this flag, so every condition built through it reports
     * false here.
     */
    private boolean noNeedAuth;

    public boolean isNoNeedAuth() {
        return noNeedAuth;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public RpcDataType getDataType() {
        return dataType;
    }

    public Map<String, String> getRequestHeaderMap() {
        return requestHeaderMap;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public FieldDecoder getRequestMarshal() {
        return requestMarshal;
    }

    public long getRequestTimeoutMills() {
        return requestTimeoutMills;
    }

    public boolean isEnableRetry() {
        return enableRetry;
    }

    private RpcRequestCondition(RequestBuilder builder) {
        this.domain = builder.domain;
        this.path = builder.path;
        this.dataType = builder.dataType;
        this.requestHeaderMap = builder.requestHeaderMap;
        this.requestBody = builder.requestBody;
        this.requestTimeoutMills = builder.requestTimeoutMills;
        this.enableRetry = builder.enableRetry;
        this.noNeedAuth = builder.noNeedAuth;
        this.requestMarshal = builder.requestMarshal;
    }

    public static class RequestBuilder {
        private String domain;
        private String path;
        private RpcDataType dataType = RpcDataType.JSON;
        private Map<String, String> requestHeaderMap;
        private Object requestBody;
        /**
         * 40000 ms is 40 seconds, used unless setRequestTimeoutMills overrides it.
         */
        private long requestTimeoutMills = 40000;
        // 是否允许retry,默认不允许
        private boolean enableRetry = false;
        private boolean noNeedAuth;
        private FieldDecoder requestMarshal;

        public RequestBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public RequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }


        public RequestBuilder setDataType(RpcDataType dataType) {
            this.dataType = dataType;
            return this;
        }


        public RequestBuilder setRequestHeaderMap(Map<String, String> requestHeaderMap) {
            this.requestHeaderMap = requestHeaderMap;
            return this;
        }

        public RequestBuilder setRequestTimeoutMills(long requestTimeoutMills) {
            this.requestTimeoutMills = requestTimeoutMills;
            return this;
        }

        public RequestBuilder setRequestBody(Object requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public RequestBuilder setRequestMarshal(FieldDecoder requestMarshal) {
            this.requestMarshal = requestMarshal;
            return this;
        }

        /**
         * Does not require domain or path, so either may be null in the result.
         */
        public RpcRequestCondition build() {
            return new RpcRequestCondition(this);
        }
    }

    /**
     * The same builder under the name most callers use.
     */
    public static class Builder extends RequestBuilder {
    }
}
