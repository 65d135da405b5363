// Stand-in for the H5 container's (Nebula) JS bridge of a page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    /** Fires the JS event named action in the page with data; callback gets the page's reply. */
    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callback);

    /** Hands an event to the native plugins of the page. */
    void sendToNative(H5Event event);
}
