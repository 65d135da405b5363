package com.alibaba.android.dingtalk.openapi.vpn.extensionpoint;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;

/**
 * Extension point of the open-API VPN: reads its state, starts and stops it.
 */
public interface EpVpn {

    VpnState getVpnState(Context context);

    void startVpn(Context context, ApiCallback<Boolean> callback);

    void stopVpn(Context context, ApiCallback<Boolean> callback);
}
