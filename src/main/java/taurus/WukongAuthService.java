/*
 * Drives an AIM engine on behalf of one user and turns its events into app callbacks. Construction
 * validates the config, installs logging, applies engine settings, including the token callback
 * and sync protocols, and starts the engine. login or createManager creates the per-user IM
 * manager, blocking up to a minute, then attaches sync handlers and an auth listener; loginImp
 * then starts the login. Engine status events update loggedIn and fan out to AuthStateListeners,
 * WKManager connection listeners and local broadcasts. userId is shared state: getIMManager looks
 * up the manager by the current userId and domain, so it must be set before any manager-based
 * call.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMAuthService;
import com.alibaba.android.ark.AIMAuthToken;
import com.alibaba.android.ark.AIMAuthTokenCallback;
import com.alibaba.android.ark.AIMAuthTokenExpiredReason;
import com.alibaba.android.ark.AIMAuthTokenGotCallback;
import com.alibaba.android.ark.AIMConnectionStatus;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMEngineStartListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMLogHandler;
import com.alibaba.android.ark.AIMLogLevel;
import com.alibaba.android.ark.AIMLogoutListener;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMManagerCreateListener;
import com.alibaba.android.ark.AIMSettingService;
import com.alibaba.android.ark.AIMSyncProtocolInfo;
import com.alibaba.android.ark.AIMSyncService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.android.dingtalk.auth.AuthServiceConfig;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.ConnectionListener;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.DefaultAuthServiceAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class WukongAuthService extends DefaultAuthServiceAdapter {

    private Context context;
    private String domain;
    private AuthServiceConfig config;
    private long mainOrgId;
    private boolean initialized = false;
    /**
     * Set true only on CS_AUTHED and false only on logout success; other status changes leave it
     * as is.
     */
    private boolean loggedIn = false;
    /**
     * Zero means no user; createIMManager sets it and logout success resets it to 0.
     */
    private long userId = 0;
    private AIMEngine engine;
    /**
     * Copy-on-write, so the notify loops iterate a snapshot and listeners may add or remove
     * themselves inside a callback without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AuthStateListener> listeners = new CopyOnWriteArrayList<AuthStateListener>();

    public WukongAuthService(long userId, AuthServiceConfig config) {

        init(userId, config);
    }

    /**
     * Throws RuntimeException for a null config, a null context or an empty server URL; otherwise
     * builds and starts the engine through initEngine.
     */
    public void init(long userId, AuthServiceConfig config) {

        if (config == null || config.getContext() == null
                || TextUtils.isEmpty(config.getServerUrl())) {

            throw new RuntimeException(
                    "init AuthService. config or config.getContext or domain is invalid.");
        }

        // Keeps the application context, which outlives any Activity passed in the config, for
        // later broadcasts and the data path.
        this.context = config.getContext().getApplicationContext();
        this.domain = config.getServerUrl();
        this.userId = userId;

        AuthLog.log("[AuthService] init userId=" + userId);

        if (TextUtils.isEmpty(this.domain)) {
            throw new RuntimeException("init AuthService. domain is null.");
        }

        initEngine(config);

        AuthLog.log("[AuthService] init success.");
    }

    private void initEngine(final AuthServiceConfig config) {
        this.config = config;

        // Every SDK log line goes to AuthLog with its level, prefixed "[AIM-SDK] "; levels above
        // INFO therefore reach the trace's error channel.
        AIMEngine.SetLogHandler(AIMLogLevel.forValue(0), new AIMLogHandler() {
            @Override
            public void OnLog(AIMLogLevel logLevel, String log) {
                AuthLog.log(logLevel, "[AIM-SDK] ", log);
            }
        });
        engine = AIMEngine.CreateAIMEngine();

        {
            // All settings are applied here, before engine.Start below.
            AIMSettingService settingService = engine.GetSettingService();
            {
                settingService.SetAppKey(config.getAppKey());
                settingService.SetMediaHost(config.getMediaHosts());
                settingService.SetFileUploadServerAddress(config.getCallbackUrl());
                settingService.SetLonglinkServerAddresses(config.getScopes());
                settingService.SetAppName(config.getAppSecret());
                settingService.SetAppVersion(config.getUserId());

                settingService.SetOSName(config.getPlatform());
                settingService.SetOSVersion(config.getOsVersion());
                settingService.SetDeviceId(config.getSessionId());
                settingService.SetDeviceType(config.getBuildType());
                settingService.SetDeviceName(config.getDeviceModel());

                String path = getDataPath();
                settingService.SetDataPath(path);
                settingService.SetMultiConvSupport(true);
                // Protocol infos go into settings before start; their listeners and handlers are
                // attached per user later in addSyncListeners.
                settingService.SetRPCTimeout(config.getTimeoutMillis());

                registerSyncListeners(config, settingService);

                // When the engine needs a token, the request goes to
                // config.getStatusListener().requestToken, and success hands the access and
                // refresh tokens back through aimAuthTokenGotCallback.
                settingService.SetAuthTokenCallback(new AIMAuthTokenCallback() {
                    @Override
                    public void OnCallback(final AIMUserId aimUserId,
                            final AIMAuthTokenGotCallback aimAuthTokenGotCallback,
                            AIMAuthTokenExpiredReason aimAuthTokenExpiredReason) {
                        if (config.getStatusListener() == null) {
                            AuthLog.log("auth token proxy is null.");
                            // Thrown inside the engine callback, not at init, so a missing
                            // provider only surfaces when the engine first asks for a token.
                            throw new RuntimeException(
                                    "SettingServiceConfig getAuthTokenGotProxy is null.");
                        }

                        Log.d("Auth", "getAuthToken begin...");
                        config.getStatusListener().requestToken(
                                new Callback<taurus.AuthToken>() {
                                    @Override
                                    public void onProgress(taurus.AuthToken data, int progress) {
                                        onTokenProgress(data, progress);
                                    }

                                    @Override
                                    public void onSuccess(taurus.AuthToken data) {
                                        onTokenSuccess(data);
                                    }

                                    public void onTokenProgress(taurus.AuthToken data, int progress) {
                                    }

                                    public void onTokenSuccess(taurus.AuthToken data) {
                                        // token values are masked so they never reach the trace log
                                        AuthLog.log("getAuthToken onSuccess getAccessToken="
                                                + (data.getAccessToken() == null ? "null" : "***"));
                                        AuthLog.log("getAuthToken onSuccess getRefreshToken="
                                                + (data.getRefreshToken() == null ? "null" : "***"));
                                        aimAuthTokenGotCallback.OnSuccess(new AIMAuthToken(data
                                                .getAccessToken(), data.getRefreshToken()));
                                    }

                                    @Override
                                    public void onException(final String code, final String reason) {
                                        // This path only logs; aimAuthTokenGotCallback is not
                                        // called with any result here.
                                        AuthLog.log("getAuthToken onException code=" + code
                                                + ", reason=" + reason);
                                    }
                                });
                    }
                });

                settingService.SetLongLinkConnectionType(config.getConnectionType());
                settingService.SetFileUploadConnectionType(config.getBackupConnectionType());
            }

            engine.Start(new AIMEngineStartListener() {
                @Override
                public void onSuccess() {
                    Log.i("Auth", "onSuccess: ");
                }

                @Override
                public void onFailure(AIMError aimError) {
                    // mEngine.Start
                    AuthLog.log("mEngine.Start onFailure: " + aimError.toString());
                }
            });
        }

        // Set right after Start is called, without waiting for either Start callback.
        this.initialized = true;
    }

    /**
     * Returns the app's database path for the fixed name "uid", creating it as a directory if
     * absent; the path is the same for every user.
     */
    private String getDataPath() {
        File file = context.getDatabasePath("uid");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Null entries are skipped, so a list of three with one null registers two protocol infos and
     * logs count=2.
     */
    private void registerSyncListeners(AuthServiceConfig config, AIMSettingService settingService) {
        if (config.getTokenListener() == null
                || config.getTokenListener().getSyncProtocols() == null
                || config.getTokenListener().getSyncProtocols().isEmpty()) {
            AuthLog.log("No register sync listener");
        } else {
            ArrayList<AIMSyncProtocolInfo> syncProtocolSettings = new ArrayList<AIMSyncProtocolInfo>();
            for (SyncProtocolEntry entry : config.getTokenListener().getSyncProtocols()) {
                if (entry == null) {
                    continue;
                }
                syncProtocolSettings.add(entry.getSyncProtocolInfo());
            }
            AuthLog.log("Register sync listener count=" + syncProtocolSettings.size());
            settingService.AddSyncProtocolSetting(syncProtocolSettings);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getOpenId() {
        return this.userId;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    /**
     * True when a manager exists for the current user, or when init finished and no user is set.
     * Example: after init with userId 42 and no manager created, the lookup is null and userId is
     * nonzero, so false.
     */
    @Override
    public boolean isInitialized() {
        return getIMManager() != null || (initialized && this.userId == 0);
    }

    @Override
    public boolean isLogin() {
        return this.loggedIn;
    }

    @Override
    public long getMainOrgId() {
        return this.mainOrgId;
    }

    @Override
    public void setMainOrgId(long orgId) {
        this.mainOrgId = orgId;
    }

    /**
     * Returns the session id that initEngine passed to SetDeviceId, so both report the same value.
     */
    @Override
    public String getDeviceId() {
        if (this.config != null) {
            return this.config.getSessionId();
        }
        return super.getDeviceId();
    }

    // private methods
    private AIMManager getIMManager() {
        // Looked up afresh on each call from the current userId, so reassigning userId changes
        // which manager every later call uses.
        return engine.GetIMManager(getAIMUserId());
    }

    public AIMUserId getAIMUserId() {
        return new AIMUserId(String.valueOf(userId), this.domain);
    }

    /**
     * Returns early on the loggedIn flag; with userId 0, login below throws.
     */
    public void autoLogin() {
        AuthLog.log("autoLogin openId=" + userId);

        if (isLogin()) {
            AuthLog.log("autoLogin login success.");
            return;
        }
        login(userId);
    }

    /**
     * Login
     *
     * @param openId
     */
    public void login(final long openId) {

        // Zero and negative ids throw, not just negative ones.
        if (openId <= 0) {
            AuthLog.log("login login userId<0");
            throw new RuntimeException("login login userId<0");
        }
        // loginImp runs only when createIMManager returns true.
        if (createIMManager(openId)) {
            loginImp();
        }
    }

    private void loginImp() {
        AuthLog.log("loginImp auth service login openId=" + userId);

        if (getIMManager() == null) {
            return;
        }
        // loggedIn is not set here; it becomes true when the listener from addAuthListener reports
        // CS_AUTHED.
        getIMManager().GetAuthService().Login();
    }

    @Override
    public void logout() {
        AIMManager manager = getIMManager();
        if (manager == null) {
            AuthLog.log("logout getAIMManager=null ");
            return;
        }
        AuthLog.log("logout ");
        AIMAuthService authService = manager.GetAuthService();
        if (authService == null) {
            AuthLog.log("logout authService=null ");
            return;
        }

        // State is reset only in OnSuccess; a failure leaves loggedIn and userId unchanged and
        // sends no broadcast.
        authService.Logout(new AIMLogoutListener() {
            @Override
            public void OnSuccess() {
                AuthLog.log("logout ");
                loggedIn = false;
                // With userId 0, isInitialized returns true through its userId == 0 branch, and
                // getAIMUserId names user "0".
                userId = 0;
                sendBroadcast("com.alibaba.wukong.auth.LOGOUT", null);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                if (aimError == null) {
                    return;
                }
                AuthLog.log("logout OnFailure:" + aimError.getCode() + ", reason="
                        + aimError.toString());
            }
        });
    }

    public boolean createManager() {
        return createIMManager(userId);
    }

    /**
     * Returns false for a nonpositive id or an interrupted wait. If a manager already exists it
     * only adopts the id and returns true, without adding listeners again. Otherwise it blocks the
     * calling thread up to one minute for the create callback and returns true once the wait ends.
     */
    public boolean createIMManager(final long userId) {
        if (userId <= 0) {
            AuthLog.log("createIMManager onFailure: userId<0");
            return false;
        }

        AuthLog.log("createIMManager openId=" + userId);

        AIMUserId imUserId = new AIMUserId(String.valueOf(userId), this.domain);
        if (engine.GetIMManager(imUserId) != null) {
            this.userId = userId;
            AuthLog.log("createIMManager onSuccess: exist manager ");
            return true;
        }

        // Counted down by both onSuccess and onFailure, so either outcome releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);

        // Extra headers are copied into a fresh map before being handed to the engine.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (config.getExtraHeaders() != null) {
            headers.putAll(config.getExtraHeaders());
        }

        engine.CreateIMManager(imUserId, headers, new AIMManagerCreateListener() {
            @Override
            public void onSuccess(AIMManager aimManager) {
                AuthLog.log("createIMManager onSuccess: ");
                latch.countDown();
            }

            @Override
            public void onFailure(AIMError aimError) {
                AuthLog.log("createIMManager onFailure: ",
                        (aimError == null) ? "" : aimError.toString());
                latch.countDown();
            }
        });

        try {
            latch.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            AuthLog.log("createIMManager onFailure await exception: ", e.getMessage());
            return false;
        }
        // Assigned only after the wait so the listener methods below look up this user's manager;
        // each returns after logging if that lookup is null.
        this.userId = userId;

        {
            addSyncListeners();
        }

        addAuthListener();

        return true;
    }

    private void addSyncListeners() {
        {
            if (getIMManager() == null) {
                AuthLog.log("addSyncListener mManager==null.");
                return;
            }

            AIMSyncService syncService = getIMManager().GetSyncService();
            if (syncService == null) {
                AuthLog.log("addSyncListener syncService==null.");
                return;
            }

            if (config.getTokenListener() == null) {
                return;
            }

            // 监听器
            if (config.getTokenListener() == null
                    || config.getTokenListener().getSyncProtocols() == null
                    || config.getTokenListener().getSyncProtocols().isEmpty()) {

                AuthLog.log("addSyncListener syncProtocolInfoProxy()==null. or getSyncProtocolInfos() is empty.");
                return;
            }

            List<SyncProtocolEntry> protocolEntries = config.getTokenListener().getSyncProtocols();
            AuthLog.log("addSyncListener size=" + protocolEntries.size());
            for (SyncProtocolEntry entry : protocolEntries) {
                if (entry == null) {
                    continue;
                }

                AIMSyncProtocolInfo protocolInfo = entry.getSyncProtocolInfo();
                // The biz type, cast to int, keys both registrations, tying the handler and
                // listener to the protocol announced in settings.
                int bizType = (int) protocolInfo.getBizType();

                // The biz event listener is optional and skipped when null; the data handler is
                // registered as given.
                if (entry.getBizEventListener() != null) {
                    syncService.AddSyncBizEventListener(bizType, entry.getBizEventListener());
                }

                syncService.AddSyncDataHandler(bizType, entry.getPackageDataHandler());
            }
        }
    }

    private void addAuthListener() {
        if (getIMManager() == null) {
            AuthLog.log("addAuthListener getAIMManager=null ");
            return;
        }
        // Maps engine auth events to the app: status changes go through onConnectionStatusChanged,
        // kickouts go to listeners and then a broadcast. OnCheckAuthInfo, OnLocalLogin and
        // OnMainServerCookieRefresh do nothing.
        getIMManager().GetAuthService().AddListener(new AIMAuthListener() {
            @Override
            public void OnConnectionStatusChanged(AIMConnectionStatus state) {
                AuthLog.log("OnConnectionStatusChanged " + state);

                onConnectionStatusChanged(state);
            }

            @Override
            public void OnCheckAuthInfo(String v, int i, String v1, String v2) {

            }

            @Override
            public void OnGetAuthCodeFailed(int errorCode, String errorMsg) {
                Log.d("Auth", "OnGetAuthCodeFailed " + errorCode + " " + errorMsg);

                notifyAuthCodeFailed(errorCode, errorMsg);
            }

            @Override
            public void OnKickout(final String s) {
                AuthLog.log("OnKickout " + s);

                notifyKickout(s);
                broadcastKickout(s);
            }

            @Override
            public void OnDeviceStatus(int status, int device, int source, long timestamp) {
                AuthLog.log("OnDeviceStatus " + status + " " + device + " " + source + " "
                        + timestamp);

                notifyDeviceStatus(status, device, source, timestamp);
            }

            @Override
            public void OnLocalLogin() {

            }

            @Override
            public void OnMainServerCookieRefresh(String s) {

            }
        });
    }

    private void notifyDeviceStatus(int status, int device, int source, long timestamp) {

        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onDeviceStatus(status, device, source, timestamp);
        }
    }

    private void notifyKickout(String s) {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onKickout(s);
        }
    }

    private void notifyAuthCodeFailed(int errorCode, String errorMsg) {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onGetAuthCodeFailed(errorCode, errorMsg);
        }
    }

    /**
     * CS_AUTHED sets loggedIn, notifies listeners plus WKManager onConnected and broadcasts login.
     * CS_AUTHING, CS_CONNECTED and CS_CONNECTING notify AuthStateListeners only. Any other state
     * falls to the default and counts as disconnected.
     */
    private void onConnectionStatusChanged(AIMConnectionStatus state) {

        if (state == null) {
            return;
        }

        switch (state) {
            case CS_AUTHED:
                // 登录成功
                AuthLog.log("OnConnectionStatusChanged Success. ");
                this.loggedIn = true;

                notifyAuthed();
                broadcastLogin();
                break;
            case CS_AUTHING:
                notifyAuthing();
                break;
            case CS_CONNECTED:
                notifyConnected();
                break;
            case CS_CONNECTING:
                notifyConnecting();
                break;
            default:
                notifyUnconnected();
                break;
        }
    }

    private void notifyAuthed() {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onAuthed();
        }

        // WKManager listeners hear onConnected only on CS_AUTHED, not on CS_CONNECTED.
        List<ConnectionListener> connectionListeners = WKManager.getConnectionListeners();
        if (connectionListeners != null) {
            AuthLog.log("notifyConnectionStatusAuthed WKManager connectionListeners.size=",
                    String.valueOf(connectionListeners.size()));
            for (ConnectionListener listener : connectionListeners) {
                if (listener == null) {
                    continue;
                }

                listener.onConnected();
            }
        }
    }

    private void notifyAuthing() {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onAuthing();
        }
    }

    private void notifyConnected() {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onConnected();
        }
    }

    private void notifyConnecting() {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onConnecting();
        }
    }

    private void notifyUnconnected() {
        for (AuthStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onDisconnected();
        }

        List<ConnectionListener> connectionListeners = WKManager.getConnectionListeners();
        if (connectionListeners != null) {
            AuthLog.log("notifyConnectionStatusUnConnected WKManager connectionListeners.size=",
                    String.valueOf(connectionListeners.size()));

            for (ConnectionListener listener : connectionListeners) {
                if (listener == null) {
                    continue;
                }
                
                // WKManager listeners receive an empty reason string for every state routed here.
                listener.onDisconnected("");
            }
        }
    }

    public void addListener(AuthStateListener listener) {

        if (listener == null) {
            return;
        }

        // Duplicates are detected with equals, so an equal listener is not added twice.
        if (this.listeners.contains(listener)) {
            return;
        }

        this.listeners.add(listener);
    }

    /**
     * Drops the listener (one registration of it); null and unknown listeners are ignored.
     */
    public void removeListener(AuthStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A listener added twice receives each callback twice and needs two removeListener calls to
     * stop.
     */
    public void addListenerAllowDuplicates(AuthStateListener listener) {

        if (listener == null) {
            return;
        }

        this.listeners.add(listener);
    }

    private void broadcastLogin() {

        Bundle bundle = new Bundle();

        // Carries the user and domain current at broadcast time under "openId" and "domain".
        bundle.putLong("openId", getOpenId());
        bundle.putString("domain", getDomain());

        sendBroadcast("com.alibaba.wukong.auth.LOGIN", bundle);
    }

    private void broadcastKickout(String message) {

        // The "msg" extra is present only for a non-empty message; otherwise the intent has no
        // extras.
        if (!TextUtils.isEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", message);

            sendBroadcast("com.alibaba.wukong.auth.KICKOUT", bundle);
        } else {
            sendBroadcast("com.alibaba.wukong.auth.KICKOUT", null);
        }
    }

    /**
     * Posts a local, in-process broadcast on the UI thread; the action is logged at once, but the
     * intent is built when the runnable runs.
     */
    private void sendBroadcast(final String action, final Bundle extras) {

        AuthLog.log("[AuthService] sendBroadcast  action=", action);

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(context);

                Intent intent = new Intent(action);

                if (extras != null) {
                    intent.putExtras(extras);
                }

                broadcastMgr.sendBroadcast(intent);
            }
        });
    }
}
