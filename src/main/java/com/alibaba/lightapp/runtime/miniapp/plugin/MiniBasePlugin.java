package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * Base of the mini-app runtime's own bridge plugins: a plugin names its actions in onPrepare and
 * answers them in handleEvent, as the container's plain plugin does.
 */
public class MiniBasePlugin extends H5SimplePlugin {

    /** The id of the mini-app whose page sent the event, or null. */
    protected String getMiniAppId(H5Event event, H5BridgeContext context) {
        return MiniAppUtil.getMiniAppIdByEvent(event);
    }
}
