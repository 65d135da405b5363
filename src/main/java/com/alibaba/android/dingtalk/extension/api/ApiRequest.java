package com.alibaba.android.dingtalk.extension.api;

import java.util.Map;

/**
 * A call of an open API: the API's name and its parameters as text.
 */
public class ApiRequest {

    public String api;

    public Map<String, String> params;
}
