/*
 * Declares the account-binding service registered as plugin module_alipayAccount, which callers
 * reach through getInterfaceImpl and the ServiceLocator. In this class getBindInfo returns null
 * and the other methods do nothing.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import android.app.Activity;

import com.alibaba.android.dingtalk.alipayinterface.idl.AlipayAuthInfoModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.Marker4;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_alipayAccount")
public class AlipayAccountInterface extends ServiceImpl {

    /**
     * Looks the instance up by this class in the ServiceLocator rather than creating one.
     */
    public static AlipayAccountInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AlipayAccountInterface.class);
    }

    /**
     * Callers need a null check, since this class returns no model.
     */
    public AlipayAuthInfoModel getBindInfo() {
        return null;
    }

    public void authByInside(Activity activity, Marker4 listener) {

    }

    public void unbindInside() {

    }

    public void onLogout() {

    }
}
