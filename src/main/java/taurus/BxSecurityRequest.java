/*
 * Immutable bundle of the inputs for a security-factor request, built through
 * SecurityRequestBuilder and converted by toMap into the parameter map passed to the unified
 * security component.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are copied once from the builder and never changed.
 */
public class BxSecurityRequest {

    // 加密的数据
    private String data;
    // appKey
    private String appKey;
    // 当前环境，0-线上，1-预发
    private int env;
    // api名称
    private String api;
    // 拓展数据
    private Map<String, String> extendParas;
    // 是否使用wua
    private boolean useWua;

    /**
     * Private so instances come only from SecurityRequestBuilder.build().
     */
    private BxSecurityRequest(SecurityRequestBuilder securityRequestBuilder) {
        this.data = securityRequestBuilder.data;
        this.appKey = securityRequestBuilder.appKey;
        this.env = securityRequestBuilder.env;
        this.api = securityRequestBuilder.api;
        this.extendParas = securityRequestBuilder.extendParas;
        this.useWua = securityRequestBuilder.useWua;
    }

    /**
     * String entries are added only when non-empty; useWua and env are always present, with their
     * default values false and 0 when never set.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            map.put("data", data);
        }
        if (!TextUtils.isEmpty(appKey)) {
            // The map key is the lowercase "appkey".
            map.put("appkey", appKey);
        }
        if (!TextUtils.isEmpty(api)) {
            map.put("api", api);
        }
        if (extendParas != null) {
            // The extra parameters are stored as a nested map under one key, and an empty map is
            // still included.
            map.put("extendParas", extendParas);
        }
        map.put("useWua", useWua);
        map.put("env", env);
        return map;
    }

    /**
     * Setters return the builder for chaining; an unset env stays 0, the online code.
     */
    public static class SecurityRequestBuilder {
        // 加密的数据
        private String data;
        // appKey
        private String appKey;
        // 当前环境，0-线上，1-预发
        private int env;
        // api名称
        private String api;
        // 拓展数据
        private Map<String, String> extendParas;
        // 是否使用wua
        private boolean useWua;

        public SecurityRequestBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public SecurityRequestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SecurityRequestBuilder setEnv(int env) {
            this.env = env;
            return this;
        }

        public SecurityRequestBuilder setApi(String api) {
            this.api = api;
            return this;
        }

        public SecurityRequestBuilder setExtendParas(Map<String, String> extendParas) {
            this.extendParas = extendParas;
            return this;
        }

        public SecurityRequestBuilder setUseWua(boolean useWua) {
            this.useWua = useWua;
            return this;
        }

        /**
         * Each build creates a new request from the builder's current values.
         */
        public BxSecurityRequest build() {
            return new BxSecurityRequest(this);
        }
    }

}
