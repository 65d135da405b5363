package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalkim.base.IMInterface;

/**
 * The IM module's implementation of IMInterface, registered as the "module_im_impl" plugin: the
 * interface's own behaviour, which the app's modular implementation extends.
 */
public class IMInterfaceImpl extends IMInterface {
}
