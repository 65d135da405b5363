/*
 * Exposes the router VPN as a registered EpVpn plugin by delegating to DingRouterManager and
 * DRouterManager. getVpnState maps isConnected2 to CONNECT or DISCONNECT. startVpn activates first
 * when DingRouterManager reports the VPN as not available, then connects. stopVpn disconnects and
 * turns the listener outcome into an ApiCallback result.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("ding_router_vpn_spi_extensions_container")
public class DingRouterVpnExtension implements EpVpn {
    @Override
    public VpnState getVpnState(Context dContext) {
        boolean connected = DingRouterManager.getInstance().isConnected2();
        return connected ? VpnState.CONNECT : VpnState.DISCONNECT;
    }

    @Override
    public void startVpn(Context dContext, final ApiCallback<Boolean> callback) {
        // The connect runs only inside the activation success callback. A failure at either step
        // forwards the ApiError code and message to callback.onException.
        if (!DingRouterManager.getInstance().isVpnAvailable()) {
            DingRouterManager.getInstance().activateVpn(new SignCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    DRouterManager.getInstance().connect(new SignCallback<Void>() {

                        @Override
                        public void onError(ApiError apiError) {
                            callback.onException(apiError.errorCode, apiError.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            callback.onSuccess(true);
                        }
                    });
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onException(apiError.errorCode, apiError.getErrorMsg());
                }
            });
        } else {
            if (!DRouterManager.getInstance().isConnected()) {
                DRouterManager.getInstance().connect(new SignCallback<Void>() {

                    @Override
                    public void onError(ApiError apiError) {
                        callback.onException(apiError.errorCode,apiError.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onSuccess(true);
                    }
                });
            } else {
                // A VPN that is already connected is reported as an exception with code "-1"
                // rather than as success.
                callback.onException("-1", "vpn error");
            }
        }
    }

    @Override
    public void stopVpn(Context context, final ApiCallback<Boolean> callback) {
        // onConnected is treated as a successful stop and onDisconnected as a failure.
        DRouterManager.getInstance().disconnect(new DRouterListener() {
            @Override
            public void onDisconnected() {
                callback.onException("-1", "fail");
            }

            @Override
            public void onConnected() {
                callback.onSuccess(true);
            }
        });
    }
}
