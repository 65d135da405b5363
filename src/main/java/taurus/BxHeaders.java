/*
 * Immutable set of X5 security values built through HeadersBuilder and turned into a header map by
 * toHeaderMap. The map contains only keys whose values are non-empty. hasWua checks such a map for
 * a usable wua.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;

public class BxHeaders {

    /**
     * Each field is copied from the builder and may be null; null and empty values are left out of
     * the header map.
     */
    private String miniWua;
    private String umidToken;
    private String cookies;
    private String sign;
    private String sgext;
    private String wua;
    private String bxResend;
    private String bxVersion;

    /**
     * Private so instances come only from HeadersBuilder.build().
     */
    private BxHeaders(HeadersBuilder headersBuilder) {
        this.miniWua = headersBuilder.miniWua;
        this.umidToken = headersBuilder.umidToken;
        this.cookies = headersBuilder.cookies;
        this.sign = headersBuilder.sign;
        this.sgext = headersBuilder.sgext;
        this.wua = headersBuilder.wua;
        this.bxResend = headersBuilder.bxResend;
        this.bxVersion = headersBuilder.bxVersion;
    }

    public HashMap<String, String> toHeaderMap() {
        // Overrides put so every value is stored without whitespace or '*'; only put is
        // overridden, so values added through putAll or a later put bypass nothing but other map
        // methods are not filtered.
        HashMap<String, String> map = new HashMap<String, String>(10) {
            @Override
            public String put(String key, String val) {
                String value = val;
                if (val != null) {
                    value = val.replaceAll("[\\s*\t\n\r]", "");
                }

                return super.put(key, value);
            }
        };
        // Each key is added only when its value is non-empty, so a failed security lookup yields a
        // map that may hold only cookies or bxResend, or nothing at all.
        if(!TextUtils.isEmpty(miniWua)) {
            map.put("x5-miniwua", miniWua);
        }
        if(!TextUtils.isEmpty(umidToken)) {
            map.put("x5-umidToken", umidToken);
        }
        if(!TextUtils.isEmpty(sign)) {
            map.put("x5-sign", sign);
        }
        if(!TextUtils.isEmpty(sgext)) {
            map.put("x5-sgext", sgext);
        }
        if(!TextUtils.isEmpty(bxVersion)) {
            map.put("x5-bx-version", bxVersion);
        }
        if(!TextUtils.isEmpty(wua)) {
            map.put("x5-wua", wua);
        }
        if(!TextUtils.isEmpty(cookies)) {
            map.put("x5-cookies", cookies);
        }
        if(!TextUtils.isEmpty(bxResend)) {
            map.put("x5-bx-resend", bxResend);
        }

        return map;
    }

    /**
     * 请求头是否包含wua
     */
    public static boolean hasWua(HashMap<String, String> headers) {
        // True only for a non-null map whose x5-wua entry is non-empty; the map from toHeaderMap
        // never holds an empty one.
        return headers != null && headers.containsKey("x5-wua") && !TextUtils.isEmpty(headers.get("x5-wua"));
    }

    /**
     * Setters return the builder for chaining; any field left unset stays null and is omitted from
     * the headers.
     */
    public static class HeadersBuilder {
        private String miniWua;
        private String umidToken;
        private String cookies;
        private String sign;
        private String sgext;
        private String wua;
        private String bxResend;
        private String bxVersion;

        public HeadersBuilder setMiniWua(String miniWua) {
            this.miniWua = miniWua;
            return this;
        }

        public HeadersBuilder setUmidToken(String umidToken) {
            this.umidToken = umidToken;
            return this;
        }

        public HeadersBuilder setCookies(String cookies) {
            this.cookies = cookies;
            return this;
        }

        public HeadersBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public HeadersBuilder setSgext(String sgext) {
            this.sgext = sgext;
            return this;
        }

        public HeadersBuilder setWua(String wua) {
            this.wua = wua;
            return this;
        }

        public HeadersBuilder setBxResend(String bxResend) {
            this.bxResend = bxResend;
            return this;
        }

        public HeadersBuilder setBxVersion(String bxVersion) {
            this.bxVersion = bxVersion;
            return this;
        }

        /**
         * Each call creates a new BxHeaders from the builder's current values.
         */
        public BxHeaders build() {
            return new BxHeaders(this);
        }
    }
}
