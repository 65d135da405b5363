package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * Base of the mini-app runtime's own bridge plugins. It adds nothing to the container's plain
 * plugin: a plugin names its actions in onPrepare and answers them in handleEvent.
 */
public class MiniBasePlugin extends H5SimplePlugin {
}
