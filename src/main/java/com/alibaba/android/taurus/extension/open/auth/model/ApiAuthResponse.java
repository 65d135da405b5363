package com.alibaba.android.taurus.extension.open.auth.model;

import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the API auth request: one ApiAuthInfo for each JS API and each native API asked
 * for. Filled by fastjson from the response's "jsApi" and "nativeApi" arrays.
 */
public class ApiAuthResponse {
    public List<ApiAuthInfo> jsApi = new ArrayList<>();
    public List<ApiAuthInfo> nativeApi = new ArrayList<>();
}
