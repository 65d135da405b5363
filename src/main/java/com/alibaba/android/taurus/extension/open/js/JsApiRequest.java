package com.alibaba.android.taurus.extension.open.js;

import com.alibaba.android.dingtalk.extension.api.ApiRequest;

/**
 * An open API call that came from a web page's JS bridge: the API's name and its parameters as
 * text, as the bridge flattened them.
 */
public class JsApiRequest extends ApiRequest {
}
