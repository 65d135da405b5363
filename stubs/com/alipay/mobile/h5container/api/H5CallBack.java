// Stand-in for the H5 container's (Nebula) reply callback from the page's JS.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {
    void onCallBack(JSONObject result);
}
