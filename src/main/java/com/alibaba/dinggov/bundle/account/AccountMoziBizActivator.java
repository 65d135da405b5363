/*
 * Connects the account bundle to the host SDK when the bundle starts. It registers four
 * account-related services, two intent interceptors, a token source for the session manager,
 * QR-login scan paths and an interceptor, loads cached VIP tags, and subscribes to ModeValue
 * events. The mode listener turns mode changes into bundle-wide login and logout events, and it is
 * kept in a field so stop can remove the same instance.
 */
package com.alibaba.dinggov.bundle.account;

import java.util.Map;

import taurus.BundleEventCenter;
import taurus.AccountServiceImpl;
import taurus.LoginEventHelper;
import taurus.LoginService;
import taurus.LoginServiceImpl;
import taurus.QrLoginScanInterceptor;
import taurus.AccountTokenSource;
import taurus.TaurusSdk;
import taurus.SessionManager;
import taurus.ServiceLifecycle;
import taurus.Event2;
import taurus.EventListener2;
import taurus.ModeValue;
import taurus.LockCheckIntentProcessor;
import taurus.HomeRouteProcessor;
import taurus.LoginServiceImpl2;
import taurus.LoginApi;
import taurus.IntentInterceptor;
import taurus.ServiceRegistry2;
import taurus.ScanHelper;
import taurus.VipInfoManager;
import taurus.VipServiceImpl;
import taurus.VipService;

/**
 * Bundle lifecycle. start registers account services, intent interceptors, scan rules and
 * listeners. stop unregisters LoginService, VipService, the logout listener and the mode listener.
 */
public class AccountMoziBizActivator extends ServiceLifecycle {

    private static final String DINGTALK_ACCOUNT_LOGIN = "dingtalk.account.login";
    private static final String DINGTALK_ACCOUNT_LOGOUT = "dingtalk.account.logout";

    /**
     * Created in start; stop removes this exact instance from the SDK.
     */
    private EventListener2 modeListener;

    @Override
    public void lazyInit() {
    }

    @Override
    public void start(Map<String, Object> map) {
        TaurusSdk.registerService(LoginService.class, new LoginServiceImpl());
        TaurusSdk.registerService(AccountService.class, new AccountServiceImpl());
        TaurusSdk.registerService(LoginApi.class, new LoginServiceImpl2());
        TaurusSdk.registerService(VipService.class, new VipServiceImpl());

        // Both interceptors are registered under the same IntentInterceptor key.
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        serviceRegistry.register(IntentInterceptor.class, HomeRouteProcessor.INSTANCE);
        serviceRegistry.register(IntentInterceptor.class, LockCheckIntentProcessor.INSTANCE);

        // From here on, the session manager gets its tokens from the account token source.
        SessionManager.getInstance().setTokenSource(new AccountTokenSource());

        // Both QR-login paths are whitelisted for scanning, and the app-login path also gets its
        // own interceptor below.
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/qrlogin/confirmLogin.htm");

        ScanHelper.INSTANCE.addWhiteListPathLegacy("/qrlogin/appLogin.htm");

        ScanHelper.INSTANCE.registerInterceptor(new QrLoginScanInterceptor("/qrlogin/appLogin.htm"));

        LoginEventHelper.instance.registerLogoutListener();
        VipInfoManager.INSTANCE.loadCachedTags();

        modeListener = new EventListener2() {
            @Override
            public void onMessage(Event2 event) {
                // The cast assumes every event delivered for ModeValue is a ModeValue.
                this.syncLoginState((ModeValue) event);
            }

            public void syncLoginState(ModeValue mode) {
                if (mode == null) {
                    return;
                }
                // Mode 1 posts the login event and mode 3 the logout event; any other value posts
                // nothing, and both events carry a null payload.
                if (mode.getValue() == 1) {
                    BundleEventCenter.getInstance().postEvent(AccountMoziBizActivator.DINGTALK_ACCOUNT_LOGIN, null);
                } else if (mode.getValue() == 3) {
                    BundleEventCenter.getInstance().postEvent(AccountMoziBizActivator.DINGTALK_ACCOUNT_LOGOUT, null);
                }
            }
        };
        TaurusSdk.addEventListener(ModeValue.class, modeListener);
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(LoginService.class);
        TaurusSdk.unregisterService(VipService.class);
        LoginEventHelper.instance.unregisterLogoutListener();
        TaurusSdk.removeEventListener(ModeValue.class, modeListener);
    }
}
