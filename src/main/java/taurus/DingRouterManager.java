/*
 * Wraps the router VPN SDK in a lazily created singleton and gates most operations behind two
 * switches: the local ding_router_enable setting and the config-driven switchEnabled flag. start
 * reads the router host and the remote switch through ConfigService, initialises the SDK, and
 * subscribes to login-mode events so that mode 3 leads to logoutRouter. activateVpn checks for a
 * sign-in label, asks for VPN permission and then activates with the device utdid, that label and
 * the host. connectVpn, disconnectVpn and logoutRouter call the SDK singleton directly. SDK error
 * codes become ApiError codes "1" to "6" with localized messages and are reported through
 * TraceFacade.
 */
package taurus;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.config.ConfigService;
import com.obvivex.ddroutersdk.DDRouterManager;

public class DingRouterManager {
    /**
     * Router host, filled in start from the ding_router_host config key with null passed as the
     * default; doActivate passes it to the SDK unchanged, so an activation before start sends the
     * initial empty string.
     */
    public static String host = "";
    /**
     * SDK singleton, set by initRouter or configureLogFilter; doActivate uses it without a null
     * check, so start must have run before a granted activation reaches it.
     */
    private DDRouterManager routerManager;
    /**
     * Handler created by registerConnectionListener; the field keeps a reference to the instance
     * handed to the SDK.
     */
    private ConnectionStatusHandler connectionListener;
    /**
     * Remote on/off switch, false until syncSwitchFromConfig or setSwitchEnabled changes it; every
     * gated method reads it through checkSwitchEnabled.
     */
    private boolean switchEnabled = false;
    /**
     * Private, so instances come only from SingletonHolder.
     */
    private DingRouterManager() {

    }

    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
    }
    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates INSTANCE
     * lazily and exactly once without explicit locking.
     */
    static class SingletonHolder {
        static final DingRouterManager INSTANCE = new DingRouterManager();
    }

    public static DingRouterManager getInstance() {
        return DingRouterManager.SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing unless the local ding_router_enable setting is on. The steps run in a fixed
     * order: host, then SDK setup, then the remote switch, then the login listener.
     */
    public void start(){
        if(!SettingUtil.getBoolean(R.string.ding_router_enable, false)){
            return;
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        host = configService.getConfig("ding_router_host", null);

        initRouter();
        syncSwitchFromConfig();
        registerLoginListener();
    }

    /**
     * Only the exact lowercase strings "true" and "false" from app_config/dingrouter_enable set
     * the switch directly. Any other value, including the empty default for a missing key, falls
     * back to the local ding_router_enable_local_default setting with false as its default; for
     * example "TRUE" or "1" uses that local value. Without a ConfigService the switch keeps its
     * current value.
     */
    private void syncSwitchFromConfig() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String enableDingRouter = configService.getConfigValue("app_config", "dingrouter_enable", "");
            DRouterLog.warn("DRouterManager", "enableDingRouter = " + enableDingRouter);

            if (Boolean.TRUE.toString().equals(enableDingRouter)) {
                DingRouterManager.getInstance().setSwitchEnabled(true);
            } else if (Boolean.FALSE.toString().equals(enableDingRouter)) {
                DingRouterManager.getInstance().setSwitchEnabled(false);
            } else {
                DingRouterManager.getInstance().setSwitchEnabled(SettingUtil.getBoolean(R.string.ding_router_enable_local_default, false));
            }
        }
    }

    private void registerLoginListener() {
        // Each call registers another lambda, so calling start more than once adds more than one
        // listener.
        TaurusSdk.addEventListener(ModeValue.class, evt -> this.onLoginEvent(evt));
    }

    /**
     * Null events are ignored, and any value other than 3 leaves the router untouched.
     */
    private void onLoginEvent(ModeValue modeValue) {
        if (modeValue == null) {
            return;
        }

        // Mode 3 logs the router out
        if (modeValue.getValue() == 3) {
            logoutRouter();
        } else {
            modeValue.getValue();
        }
    }

    /**
     * The log filter is installed and the vendor and VPN type are set before initialize runs with
     * the application context, so all of them are already in place when initialize is called.
     */
    private void initRouter() {
        routerManager = DDRouterManager.getInstance();
        configureLogFilter();
        routerManager.setVpnVendor(DDRouterManager.Vendor.OBVIVEX);
        routerManager.setVpnType(DDRouterManager.VpnType.SYSTEM);

        routerManager.initialize(TaurusManager.getApplication());

        registerConnectionListener();
    }
    /**
     * Public, so it can also be called on its own. It fetches the SDK singleton itself if
     * initRouter has not set routerManager yet, and it is skipped when the local feature setting
     * is off.
     */
    public void configureLogFilter() {
        if (!SettingUtil.getBoolean(R.string.ding_router_enable, false)) {
            return;
        }
        if (routerManager == null) {
            routerManager = DDRouterManager.getInstance();
        }
        routerManager.setLogFilter(DingRouterManager::routeLog);
    }

    // Forwards SDK log lines to the app logger by Android log level
    private static boolean routeLog(int level, String tag, String msg) {
        // Levels outside the five handled Android levels, such as ASSERT (7), fall back to info;
        // the method returns true after every line it logs.
        switch (level) {
            case android.util.Log.VERBOSE:
                TaurusLogger.verbose("DingRouter", tag, msg);
                break;
            case android.util.Log.DEBUG:
                TaurusLogger.debug("DingRouter", tag, msg);
                break;
            case android.util.Log.INFO:
                TaurusLogger.info("DingRouter", tag, msg);
                break;
            case android.util.Log.WARN:
                TaurusLogger.warn("DingRouter", tag, msg);
                break;
            case android.util.Log.ERROR:
                TaurusLogger.error("DingRouter", tag, msg);
                break;
            default:
                TaurusLogger.info("DingRouter", tag, msg);
                break;
        }
        return true;
    }

    /**
     * With the local feature off this returns true, so DingRouterVpnExtension.startVpn skips
     * activation and goes straight to connecting. With the feature on but the remote switch off it
     * returns false. Otherwise it asks the SDK whether this application is activated, and returns
     * false if routerManager was never set.
     */
    public boolean isVpnAvailable() {
        if (!SettingUtil.getBoolean(R.string.ding_router_enable, false)) {
            return true;
        }

        if (!checkSwitchEnabled()) {
            return false;
        }

        return routerManager != null && routerManager.isActivated(TaurusManager.getApplication());
    }

    /**
     * With the local feature off it returns without ever calling the callback. A remote switch
     * that is off reports code "-1", and a missing sign-in label reports code "0".
     */
    public void activateVpn(SignCallback<Void> callback) {
        if (!SettingUtil.getBoolean(R.string.ding_router_enable, false)) {
            return;
        }

        if (!checkSwitchEnabled()) {
            if (callback != null) {
                ApiError apiError = new ApiError("-1", TaurusManager.getApplication().getString(R.string.ding_router_vpn_disable));
                callback.onError(apiError);
            }
            return;
        }

        BundleLog.debug("DRouterManager", "activateDingRouter manual");
        SignItem signItem = TaurusSdk.getService(SignItem.class);
        // The SignItem label serves as the activation token, and an empty label ends the flow
        // here.
        String token = signItem.getLabel();
        if (StringUtils4.isEmpty(token)) {
            BundleLog.debug("DRouterManager", "activateDingRouter token is null");
            if (callback != null) {
                ApiError apiError = new ApiError("0", TaurusManager.getApplication().getString(R.string.ding_router_not_login));
                callback.onError(apiError);
            }
            return;
        }
        // Permission is requested with the application context. A denial reports code "1", and a
        // grant hands the token that was already checked to doActivate.
        VpnPermission.createRequest(TaurusManager.getApplication())
                .onDenied(() -> onPermissionDenied(callback))
                .onGranted(() -> doActivate(token, callback))
                .start();
    }

    /**
     * Uses the same code "1" and message as an SDK no-permission error, so callers get one outcome
     * for both cases.
     */
    private static void onPermissionDenied(SignCallback<Void> callback) {
        DRouterLog.error("DRouterManager", "vpn permission denied");
        if (callback != null) {
            ApiError apiError = new ApiError("1", TaurusManager.getApplication().getString(R.string.ding_router_no_permission));
            callback.onError(apiError);
        }
    }

    /**
     * SDK errors map to ApiError codes as follows: no permission 1, auth failed 2, timeout 3,
     * other 4, disabled 5, duplicate call 6. Any other enum value reaches no callback. Errors are
     * traced as active_vpn with the code name, but a null callback returns before the trace.
     */
    private void doActivate(String token, SignCallback<Void> callback) {
        DRouterLog.debug("DRouterManager", "vpn permission granted, "+host);
        routerManager.activate(TaurusManager.getApplication(),
                DeviceInfo.getInstance().getUtdid(),
                token,
                host,
                new DDRouterManager.ActiveResultListener() {

                    @Override
                    public void onActiveSuccess() {
                        BundleLog.debug("DRouterManager", "activateDingRouter success");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(DDRouterManager.ErrorCode errorCode) {
                        BundleLog.error("DRouterManager", "errorCode = " + errorCode);

                        if (callback == null) {
                            return;
                        }

                        if (errorCode == DDRouterManager.ErrorCode.ERROR_NO_PROMISSION) {
                            callback.onError(new ApiError("1", TaurusManager.getApplication().getString(R.string.ding_router_no_permission)));
                        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_AUTH_FAILED) {
                            callback.onError(new ApiError("2", TaurusManager.getApplication().getString(R.string.ding_router_auth_failed)));
                        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_TIMEOUT) {
                            callback.onError(new ApiError("3", TaurusManager.getApplication().getString(R.string.ding_router_activate_timeout)));
                        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_OTHER) {
                            callback.onError(new ApiError("4", TaurusManager.getApplication().getString(R.string.ding_router_activate_failed_other)));
                        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DISABLED) {
                            // The disabled case uses the ding_router_vpn_disable_1 message here,
                            // while connectVpn uses ding_router_disabled for the same code.
                            callback.onError(new ApiError("5", TaurusManager.getApplication().getString(R.string.ding_router_vpn_disable_1)));
                        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL) {
                            callback.onError(new ApiError("6", TaurusManager.getApplication().getString(R.string.ding_router_vpn_error_connecting)));
                        }
                        TraceFacade.reportStatus("security", "active_vpn", "user control", errorCode.name());
                    }
                }
        );
    }

    /**
     * Connects only when isConnected2 reports false. If the VPN is already connected, if no
     * activity is on top, or if requestVpnPermission returns false, the method returns without
     * calling the callback. Errors use the same code table as doActivate.
     */
    public void connectVpn(SignCallback<Void> callback) {
        if (!SettingUtil.getBoolean(R.string.ding_router_enable, false)) {
            return;
        }

        if (!checkSwitchEnabled()) {
            if (callback != null) {
                callback.onError(new ApiError("-1", TaurusManager.getApplication().getString(R.string.ding_router_vpn_disable)));
            }
            return;
        }

        if (!isConnected2()) {
            if (ActivityRegistry.getTopActivity() == null) {
                return;
            }
            if (!DDRouterManager.getInstance().requestVpnPermission(ActivityRegistry.getTopActivity(), 2222)) {
                return;
            }
            // connect goes through the SDK singleton rather than routerManager, so this path does
            // not depend on initRouter having set that field.
            DDRouterManager.getInstance().connect(TaurusManager.getApplication(), new DDRouterManager.ConnectResultListener() {
                @Override
                public void onConnectSuccess() {
                    BundleLog.error("DRouterManager", "dingrouter connect success");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onError(DDRouterManager.ErrorCode errorCode) {
                    BundleLog.error("DRouterManager", "dingrouter connect errorCode = " + errorCode);

                    if (callback == null) {
                        return;
                    }

                    if (errorCode == DDRouterManager.ErrorCode.ERROR_NO_PROMISSION) {
                        callback.onError(new ApiError("1", TaurusManager.getApplication().getString(R.string.ding_router_no_permission)));
                    } else if (errorCode == DDRouterManager.ErrorCode.ERROR_AUTH_FAILED) {
                        callback.onError(new ApiError("2", TaurusManager.getApplication().getString(R.string.ding_router_auth_failed)));
                    } else if (errorCode == DDRouterManager.ErrorCode.ERROR_TIMEOUT) {
                        callback.onError(new ApiError("3", TaurusManager.getApplication().getString(R.string.ding_router_activate_timeout)));
                    } else if (errorCode == DDRouterManager.ErrorCode.ERROR_OTHER) {
                        callback.onError(new ApiError("4", TaurusManager.getApplication().getString(R.string.ding_router_activate_failed_other)));
                    } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DISABLED) {
                        callback.onError(new ApiError("5", TaurusManager.getApplication().getString(R.string.ding_router_disabled)));
                    } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL) {
                        callback.onError(new ApiError("6", TaurusManager.getApplication().getString(R.string.ding_router_vpn_error_connecting)));
                    }
                    // Traced as connect_vpn with the code name in both status fields, after the
                    // callback; a null callback returns before the trace.
                    TraceFacade.reportStatus("security", "connect_vpn", errorCode.name(), errorCode.name() );
                }
            });
        }

    }

    /**
     * A successful disconnect is reported through listener.onConnected and a failure through
     * listener.onDisconnected. Nothing is called when the feature is off, the switch is off or
     * there is no current connection.
     */
    public void disconnectVpn(DRouterListener listener) {
        if(!SettingUtil.getBoolean(R.string.ding_router_enable, false)){
            return;
        }

        if (!checkSwitchEnabled()) {
            return;
        }

        if(isConnected2()) {
            DDRouterManager.getInstance().disconnect(new DDRouterManager.DisconnectResultListener() {
                @Override
                public void onDisconnectSuccess() {
                    DRouterLog.info("DRouterManager", "disconnect success");
                    if (listener != null) {
                        listener.onConnected();
                    }
                }

                @Override
                public void onError() {
                    DRouterLog.info("DRouterManager", "disconnect error");
                    TraceFacade.reportStatus("security", "shutdown_vpn", "-1", "disconnect error");
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            });

        }

    }

    /**
     * Returns true only if both gates pass and the SDK singleton reports a connection; connectVpn,
     * disconnectVpn and the VPN extension all rely on it.
     */
    public boolean isConnected2() {
        if(!SettingUtil.getBoolean(R.string.ding_router_enable, false)){
            return false;
        }

        if (!checkSwitchEnabled()) {
            return false;
        }

        return DDRouterManager.getInstance().isConnected();
    }

    /**
     * Creates a fresh handler each time both gates pass. When called from start it runs before
     * syncSwitchFromConfig, so it registers only if the switch was already on before start.
     */
    public void registerConnectionListener(){
        if(!SettingUtil.getBoolean(R.string.ding_router_enable, false)){
            return;
        }

        if (!checkSwitchEnabled()) {
            return;
        }

        connectionListener = new ConnectionStatusHandler();
        DDRouterManager.getInstance().registerConnectionStatusListener(connectionListener);
    }

    /**
     * Called for mode 3 login events. The result is only logged, and an error is also traced as
     * logout_vpn.
     */
    public void logoutRouter() {
        if(!SettingUtil.getBoolean(R.string.ding_router_enable, false)){
            return;
        }

        if (!checkSwitchEnabled()) {
            return;
        }

        DRouterLog.info("DRouterManager", "logout");
        DDRouterManager.getInstance().logout(TaurusManager.getApplication(), new DDRouterManager.LogoutResultListener() {
            @Override
            public void onLogoutSuccess() {
                DRouterLog.info("DRouterManager", "DingRouter onLogoutSuccess");
            }

            @Override
            public void onError() {
                DRouterLog.error("DRouterManager", "DingRouter onError");
                TraceFacade.reportStatus("security", "logout_vpn", "-1", "logout error");
            }
        });
    }

    /**
     * Receives SDK connection status changes; the callback does nothing with the status.
     */
    class ConnectionStatusHandler implements DDRouterManager.ConnectionStatusListener {
        @Override
        public void onStatusChanged(boolean status) {

        }
    }

    /**
     * Every gated method reads the switch through here, so each check writes a debug log line.
     */
    private boolean checkSwitchEnabled() {
        BundleLog.debug("DRouterManager", "isDingRouterSwitchEnable = " + switchEnabled);
        return switchEnabled;
    }

    /**
     * Activation listener with no caller callback: it logs each result and traces every error as
     * active_vpn, with the code name in both fields.
     */
    static class ActivationListener implements DDRouterManager.ActiveResultListener {
        ActivationListener() {
        }

        @Override
        public void onActiveSuccess() {
            BundleLog.debug("DRouterManager", "activateDingRouter success");
        }

        // Only a disabled VPN is shown to the user as a toast
        @Override
        public void onError(DDRouterManager.ErrorCode errorCode) {
            BundleLog.error("DRouterManager", "errorCode = " + errorCode);
            if (errorCode == DDRouterManager.ErrorCode.ERROR_NO_PROMISSION) {
            } else if (errorCode == DDRouterManager.ErrorCode.ERROR_AUTH_FAILED) {
            } else if (errorCode == DDRouterManager.ErrorCode.ERROR_TIMEOUT) {
            } else if (errorCode == DDRouterManager.ErrorCode.ERROR_OTHER) {
            } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL) {
            } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DISABLED) {
                // The toast is skipped when no application instance is available.
                if (TaurusManager.getApplication() != null) {
                    ToastHelper.showToast(TaurusManager.getApplication().getString(R.string.ding_router_vpn_disable_1));
                }
            }
            TraceFacade.reportStatus("security", "active_vpn", errorCode.name(), errorCode.name());
        }
    }
}
