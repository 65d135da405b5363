/*
 * Implements DingRouterService by passing each call to the DingRouterManager singleton, which is
 * started when an instance is built. The three status queries map onto the manager's switch,
 * VPN-availability and connection checks. activate and connect wrap the caller's SignCallback so
 * the manager's result is forwarded, and with a null callback the result is simply dropped.
 */
package com.alibaba.taurus.android.dingrouter;

import taurus.ApiError;
import taurus.DingRouterManager;
import taurus.DingRouterService;
import taurus.DRouterListener;
import taurus.SignCallback;

public class DingrouterServiceImpl implements DingRouterService {

    /**
     * Private, so no other class can construct it directly; building an instance starts the
     * manager.
     */
    private DingrouterServiceImpl() {
        DingRouterManager.getInstance().start();
    }

    @Override
    public boolean isEnabled() {
        return DingRouterManager.getInstance().isSwitchEnabled();
    }

    @Override
    public boolean isActivated() {
        return DingRouterManager.getInstance().isVpnAvailable();
    }

    @Override
    public boolean isConnected() {
        return DingRouterManager.getInstance().isConnected2();
    }

    @Override
    public void disconnect(DRouterListener callback) {
        DingRouterManager.getInstance().disconnectVpn(callback);
    }

    @Override
    public void activate(final SignCallback callback) {
        // The wrapper casts success data to Void and errors to ApiError, then forwards them
        // unchanged to the caller's onSuccess and onError.
        DingRouterManager.getInstance().activateVpn(new SignCallback() {
            @Override
            public void onSuccess(Object data) {
                onConnected((java.lang.Void) data);
            }

            @Override
            public void onError(Object error) {
                onFailed((ApiError) error);
            }

            public void onFailed(ApiError e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void onConnected(java.lang.Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    @Override
    public void connect(final SignCallback callback) {
        // Same wrapping as activate, placed around connectVpn.
        DingRouterManager.getInstance().connectVpn(new SignCallback() {
            @Override
            public void onSuccess(Object data) {
                onConnected((java.lang.Void) data);
            }

            @Override
            public void onError(Object error) {
                onFailed((ApiError) error);
            }

            public void onFailed(ApiError e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void onConnected(java.lang.Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

}
