/*
 * Wraps one Pillar client in a process-wide singleton that activates a per-user encryption state,
 * negotiates a channel key, fetches group keys, and encrypts, decrypts, hashes or MAC-checks chat
 * data and files. init() reads the host, builds Pillar, then wires a connectivity receiver,
 * serial-mode config and event listeners. Connectivity changes and session events later lead into
 * checkAndActivate: it checks user status, validates the token and activates if needed, and
 * negotiates when the key status query fails. The volatile activating and negotiating flags are
 * shared across those async callbacks so that overlapping requests are dropped. Most public
 * methods first read the ding_secret_enable setting and return early with a pass-through or
 * default result when it is off.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingsecret.api.message.DingSecretMessage;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.melnorix.pillar.Configuration;
import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.User;
import com.melnorix.pillar.business.H5AppRequest;
import com.melnorix.pillar.interfaces.BlackBoxCallback;
import com.melnorix.pillar.interfaces.Callback;
import com.melnorix.pillar.interfaces.ResponseCallback;
import com.melnorix.pillar.util.LogSystem;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the single Pillar client plus the flags and config values that gate it; instances come
 * only from getInstance because the constructor is private.
 */
public class DSecretManager {


    /**
     * Pillar host read from the environment config in init(); initDingSecret passes it to the
     * Configuration builder, so it must be set before that call. Stays empty when the feature is
     * off at init.
     */
    public static String host = "";


    /**
     * When true, a group-key request that fails with code -448 triggers negotiate(); reloaded from
     * the dingsecret_retry_negotiation config each time onIdleRetry runs.
     */
    public boolean retryNegotiation = true;
    /**
     * When false, checkSecretStateByUser skips the status request and reports true; set from
     * dg_login_serial_encryption_active in loadSerialConfig.
     */
    private boolean serialEncryptionActive = true;

    /**
     * In seconds, because negotiateWithCallback waits with TimeUnit.SECONDS; also passed as the
     * fallback when reading dg_encryption_serial_active_timeout.
     */
    private int defaultSerialTimeout = 15;

    /**
     * Current wait limit in seconds for negotiateWithCallback; 15 until loadSerialConfig has
     * replaced it.
     */
    public int getSerialTimeout() {
        return serialTimeout;
    }

    /**
     * Field initializers run in declaration order, so this reads 15 only because
     * defaultSerialTimeout is declared above it; moved higher, it would copy 0.
     */
    private int serialTimeout = defaultSerialTimeout;

    /**
     * One listener instance, reused by every registerConfigListener call.
     */
    private ConfigListener configListener = new ConfigListener();

    private DSecretManager() {
    }

    public static DSecretManager getInstance() {
        return DSecretManager.SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing when ding_secret_enable is off, which leaves pillar null. Order matters: host
     * must be read before initDingSecret builds Pillar, and the receivers and listeners registered
     * afterwards all call into pillar.
     */
    public void init() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        host = TaurusSdk.getService(ConfigService.class).getEnvConfig().getConfig().getString("ding_secret_host");
        initDingSecret();
        registerConnectivityReceiver();
        loadSerialConfig();
        registerListeners();
    }

    private void registerListeners() {
        // Session mode changes arrive through onSessionChanged.
        TaurusSdk.addEventListener(ModeValue.class, this::onSessionChanged);
        registerConfigListener();
        // ImConfigService may be missing at this point, so the config listener is registered again
        // once the ImInitFinish local broadcast arrives.
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        registerConfigListener();
                    }
                }, new IntentFilter("ImInitFinish"));
    }

    /**
     * Schedules a one-shot activation retry only when the new mode value is 1; null and every
     * other value are ignored.
     */
    private void onSessionChanged(ModeValue new_) {

        if (new_ == null) {
            return;
        }

        if (new_.getValue() != 3 && new_.getValue() == 1) {
            // retry once the main thread is idle
            Looper.myQueue().addIdleHandler(this::onIdleRetry);
        }
    }

    /**
     * Runs on the idle queue of the thread that called onSessionChanged. Reloading
     * retryNegotiation before checkAndActivate lets a config change take effect on the next
     * session switch. Returning false makes MessageQueue drop this IdleHandler after one run, so
     * each qualifying session change triggers exactly one check.
     */
    private boolean onIdleRetry() {
        this.retryNegotiation = ConfigUtil.INSTANCE.getBoolean("dingsecret_retry_negotiation", true);
        checkAndActivate();
        return false;
    }


    /**
     * Adds configListener only when ImConfigService exists; a null service leaves registration to
     * the later ImInitFinish broadcast.
     */
    private void registerConfigListener() {
        ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
        if (imConfigService != null) {
            imConfigService.addListener(ConfigModel.class, configListener);
        }
    }

    /**
     * Passes true and defaultSerialTimeout to ConfigUtil as the defaults; serialTimeout then
     * bounds the wait in negotiateWithCallback.
     */
    private void loadSerialConfig() {
        serialEncryptionActive = ConfigUtil.INSTANCE.getBoolean("dg_login_serial_encryption_active", true);
        serialTimeout = ConfigUtil.INSTANCE.getInt("dg_encryption_serial_active_timeout", defaultSerialTimeout);
    }

    /**
     * Creates the receiver once and registers it with the application context for connectivity
     * changes; if this runs again, the field keeps the same instance.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
        }
        TaurusManager.getApplication().getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Receives config models pushed on the akdc channel, forwards their payload to Pillar's push
     * notifier, and acks through ackOnTooLongPush when a load comes back empty.
     */
    class ConfigListener implements ListListener2<ConfigModel> {

        @Override
        public void onLoaded(List<ConfigModel> modelList) {
            // Each model is handled inside its own try block, so one failing payload does not stop
            // the rest. Every non-null model is logged at warn level, though only akdc ones are
            // forwarded.
            if (modelList != null && !modelList.isEmpty()) {
                for (ConfigModel model : modelList) {
                    if (model == null) continue;
                    try {
                        if ("akdc".equals(model.bizChannel)) {
                            DSecretManager.getInstance().processPushData2(model.payload);
                        }
                        SecretLog.warn("DSecretManager", "OnReceived Model bizChannel: " + model.bizChannel + ",payload: " + model.payload);
                    } catch (Throwable throwable) {
                        SecretLog.logThrowable("DSecretManager", "OnReceived Model bizChannel: ", throwable);
                    }
                }
            }
        }

        @Override
        public boolean accept(ConfigModel anyModel) {
            return "akdc".equals(anyModel.bizChannel);
        }

        @Override
        public void onEmpty() {
            ackOnTooLongPush();
        }
    }

    /**
     * Shared entry point for connectivity changes, the idle retry and outside callers;
     * checkAndNegotiate repeats the enable check.
     */
    public void checkAndActivate() {
        BundleLog.debug("DSecretManager", "checkAndActivate");
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        checkAndNegotiate();
    }

    /**
     * Starts true, so the first connectivity broadcast that finds the network available is
     * skipped; every later one with the network up triggers checkAndActivate. Broadcasts that
     * arrive while offline leave the flag unchanged.
     */
    boolean ignoreNetworkChange = true;

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION with an available network gets through; losing the network
            // does nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
                    if (ignoreNetworkChange) {
                        ignoreNetworkChange = false;
                        return;
                    }
                    checkAndActivate();
                }
            }
        }

    }

    /**
     * Created lazily by registerConnectivityReceiver.
     */
    NetworkChangeReceiver receiver;


    /**
     * True while a token validation or requestAuth call from activateWhileValidatingToken or
     * activateDingSecret is in flight. Those two methods and negotiate() return early while it is
     * set, and every callback of those requests clears it.
     */
    private volatile boolean activating = false;
    /**
     * Set for the length of negotiate()'s applyChannelKey call and cleared in both callbacks, so a
     * second negotiate() in the meantime is dropped. negotiateWithCallback and negotiateSync do
     * not read it.
     */
    private volatile boolean negotiating = false;


    /**
     * Null until initDingSecret runs, which only happens from init() when the feature is enabled.
     */
    private Pillar pillar;


    /**
     * Delegates to Pillar, so init() must have built it first.
     */
    public H5AppRequest createH5Request() {
        return pillar.createH5Request();
    }

    /**
     * Builds the Pillar client. Thread pool settings, the host from init() and the HTTP timeout go
     * into Configuration. Pillar's logger is routed through routeLog, persistent values are read
     * and written through readBlackBox and writeBlackBox, and cipher state codes go to onNotify.
     */
    private void initDingSecret() {
        BundleLog.debug("DSecretManager", "initDingSecret");

        Configuration configuration = Configuration.newBuilder()
                .setCoreThread2(3)
                .setMaxThread2(5)
                .setThreadKeepAliveTime2(20L)
                .setThreadPrefix2("Pillar")
                .setAdkcHost2(host)
                .setHttpTimeout2(60000)
                .build();
        LogSystem.initLogger((level, tag, message) -> routeLog(level, tag, message));
        pillar = Pillar.newBuilder()
                .setConfiguration(configuration)
                .setBlackBoxCallback(new BlackBoxCallback() {
                    @Override
                    public String read(String alias) {
                        BundleLog.debug("DSecretManager", "BlackBoxCallback read = " + alias);
                        return readBlackBox(alias);
                    }

                    @Override
                    public boolean write(String alias, String value) {
                        BundleLog.debug("DSecretManager", "BlackBoxCallback write = " + alias);
                        return writeBlackBox(alias, value);
                    }
                })
                .setCipherStateNotifier(message -> onNotify(message))
                .create(TaurusManager.getApplication());
        // Runs after pillar is assigned; enableNewProtocol skips the call whenever pillar is null.
        enableNewProtocol(true);
    }

    /**
     * Maps Pillar's numeric levels to TaurusLogger: 3 to debug, 4 to info, 5 to warn, 6 to error,
     * and any other value to verbose. Always returns 0.
     */
    private static int routeLog(int level, String tag, String message) {
        switch (level) {
            case 3:
                TaurusLogger.debug("DingSecret", tag, message);
                break;
            case 4:
                TaurusLogger.info("DingSecret", tag, message);
                break;
            case 5:
                TaurusLogger.warn("DingSecret", tag, message);
                break;
            case 6:
                TaurusLogger.error("DingSecret", tag, message);
                break;
            default:
                TaurusLogger.verbose("DingSecret", tag, message);
        }
        return 0;
    }


    /**
     * A code that ResultCodes.isChannelMissing accepts starts a new negotiation; every other code
     * is only logged. negotiate() still applies its own enable, activating and negotiating checks.
     */
    private void onNotify(int code) {
        TaurusLogger.debug("DingSecret", "DSecretManager", "onNotify = " + code);
        if (ResultCodes.isChannelMissing(code)) {
            negotiate();
        }
    }

    /**
     * Does nothing before initDingSecret has assigned pillar.
     */
    public void enableNewProtocol(boolean enabled) {
        if (pillar != null)
            this.pillar.enableNewProtocol(enabled);
    }

    /**
     * Read side of Pillar's BlackBoxCallback: an empty string when the feature is off, otherwise
     * whatever StringStore.getAndRemove returns for the alias.
     */
    public String readBlackBox(String alias) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return "";
        return TaurusSdk.getService(StringStore.class).getAndRemove(alias);
    }

    /**
     * Write side of Pillar's BlackBoxCallback: false when the feature is off, otherwise the result
     * of StringStore.matches for the alias and value.
     */
    public boolean writeBlackBox(String alias, String value) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return false;
        return TaurusSdk.getService(StringStore.class).matches(alias, value);
    }

    /**
     * Picks one of three outcomes. If the user status check fails, it validates the token and
     * activates, and activation then negotiates. If the status passes but the key status query
     * fails, it only negotiates. If both pass, it posts DingSecretMessage(1) at once. Both checks
     * wait for their Pillar response, so this blocks the caller.
     */
    public void checkAndNegotiate() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        if (!checkSecretState()) {
            activateWhileValidatingToken();
        } else {
            if (!checkSecretNeoState()) {
                negotiate();
            } else {
                TaurusSdk.postEvent(new DingSecretMessage(1));
            }

        }
    }

    /**
     * Returns true with no request when the feature is off. Otherwise it needs non-empty values
     * from SignStep.getSubtitle, SignItem.getLabel and SignStep.getIconName; any empty one gives
     * false without contacting Pillar. With all three, it installs a new User on pillar, which
     * later flow requests share, and returns true only for a checkUserStatus code of 0. A null
     * response counts as failure.
     */
    public boolean checkSecretState() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return true;
        BundleLog.debug("DSecretManager", "checkSecretState");
        String userId = TaurusSdk.getService(SignStep.class).getSubtitle();
        String token = TaurusSdk.getService(SignItem.class).getLabel();
        String tenantId = TaurusSdk.getService(SignStep.class).getIconName();
        if (StringUtils4.isEmpty(userId) || StringUtils4.isEmpty(token) || StringUtils4.isEmpty(tenantId)) {
            BundleLog.debug("DSecretManager", "uid or token or tenantId is null = " + userId + ",," + tenantId);
            return false;
        }
        User user = new User(userId, DeviceInfo.getInstance().getUtdid(), token, tenantId);
        pillar.setUser(user);
        Response response = pillar.createFlowRequest().checkUserStatus().execute();
        if (response != null && response.getCode() == 0) {
            return true;
        } else {
            BundleLog.debug("DSecretManager", "checkSecretState error = " + (response == null ? "null" : response.getCode()));
            return false;
        }
    }

    /**
     * Same check as checkSecretState but with caller-supplied credentials. It also returns true
     * without a request when serialEncryptionActive is false. The User it sets on pillar replaces
     * whatever checkSecretState installed.
     */
    public boolean checkSecretStateByUser(String userId, String token, String tenantId) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return true;
        SecretLog.debug("DSecretManager", "checkSecretState by user, enableSerialActive = " + serialEncryptionActive);
        if (!serialEncryptionActive) {
            SecretLog.warn("DSecretManager", "enableSerialActive = false");
            return true;
        }
        if (StringUtils4.isEmpty(userId) || StringUtils4.isEmpty(token) || StringUtils4.isEmpty(tenantId)) {
            SecretLog.debug("DSecretManager", "uid or token or tenantId is null = " + userId + ",," + tenantId);
            return false;
        }
        User user = new User(userId, DeviceInfo.getInstance().getUtdid(), token, tenantId);
        pillar.setUser(user);
        Response response = pillar.createFlowRequest().checkUserStatus().execute();
        if (response != null && response.getCode() == 0) {
            return true;
        } else {
            SecretLog.debug("DSecretManager", "checkSecretState by user error = " + (response == null ? "null" : response.getCode()));
            return false;
        }
    }

    /**
     * Queries key status for the user already set on pillar, so it runs after checkSecretState has
     * passed. Code 0 gives true; any other code or a null response gives false. Returns false when
     * the feature is off, the opposite default from checkSecretState.
     */
    private boolean checkSecretNeoState() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return false;
        BundleLog.debug("DSecretManager", "checkSecretNeoState");
        Response response = pillar.createFlowRequest().queryKeyStatus().execute();
        if (response != null && response.getCode() == 0) {
            return true;
        } else {
            BundleLog.debug("DSecretManager", "checkSecretNeoState error = " + (response == null ? "null" : response.getCode()));
            return false;
        }
    }

    /**
     * First activation step when the user status check fails: validates the token, stores the
     * validated user info, then calls activateDingSecret. Returns with no request when
     * LoginService is missing or an activation is already running.
     */
    private void activateWhileValidatingToken() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        TaurusLogger.error("DingSecret", "DSecretManager", "activateDingSecretWhileValidateToken");
        NetworkRequest request = new NetworkRequest.Builder().build();
        LoginService loginService = TaurusSdk.getService(LoginService.class);
        if (loginService == null) return;
        if (activating) {
            SecretLog.debug("DSecretManager", "activateDingSecretWhileValidateToken is activating");
            return;
        }
        // Set before the async call so that a second caller during validation is turned away.
        activating = true;
        loginService.validateToken(request, new SignCallback<ValidateTokenResponse>() {
            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("DingSecret", "DSecretManager", "ignore validateAccessToken error = " + (error == null ? "" : error.errorCode));
                activating = false;
            }

            @Override
            public void onSuccess(ValidateTokenResponse data) {
                // Must be cleared before activateDingSecret, which returns early while activating
                // is true; left set, activation would stop here. A null response ends the flow
                // with no activation.
                activating = false;
                if (data != null) {
                    AccountUtil.saveValidatedUserInfo(data);
                    TaurusLogger.error("DingSecret", "DSecretManager", "validateAccessToken success start activateDingSecret");
                    activateDingSecret();
                }
            }
        });
    }

    /**
     * Sends requestAuth for the current user. An empty user id or token, or an activation already
     * running, ends without a request. On success it clears activating and negotiates; on failure
     * it shows a toast and calls SignStep.onClick.
     */
    private void activateDingSecret() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        BundleLog.debug("DSecretManager", "activateDingSecret");
        String userId = TaurusSdk.getService(SignStep.class).getSubtitle();
        String token = TaurusSdk.getService(SignItem.class).getLabel();
        if (StringUtils4.isEmpty(userId) || StringUtils4.isEmpty(token)) {
            BundleLog.debug("DSecretManager", "uid or token is null = " + userId + ",");
            return;
        }
        BundleLog.debug("DSecretManager", userId + "," + DeviceInfo.getInstance().getUtdid());
        if (activating) {
            SecretLog.debug("DSecretManager", "activateDingSecret is activating");
            return;
        }
        activating = true;
        pillar.createFlowRequest().requestAuth().enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                // Cleared before negotiate() because negotiate returns early while activating is
                // true.
                activating = false;
                BundleLog.debug("DSecretManager", "activateDingSecret onResponse = " + i + ";" + new String((byte[]) o));
                negotiate();
                TraceFacade.trackDebugEvent("security", "start_ding_encryption", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activating = false;
                BundleLog.debug("DSecretManager", "activateDingSecret onError =  " + errorCode + ";" + errorMessage);
                TraceFacade.reportStatus("security", "start_ding_encryption", String.valueOf(errorCode), errorMessage);
                // Code -510 shows its errorMessage text only when one is found; every other code
                // shows the generic activation-failure toast.
                if (errorCode == -510) {
                    String ret = errorMessage(errorCode);
                    if (StringUtils4.isNotEmpty(ret)) {
                        ToastHelper.showToast(ret);
                    }
                } else {
                    if (TaurusManager.getApplication() != null) {
                        ToastHelper.showToast(TaurusManager.getApplication().getString(R.string.toast_ding_secret_activated_fail));
                    }
                }
                SignStep signStep = TaurusSdk.getService(SignStep.class);
                if (signStep != null) {
                    signStep.onClick();
                }
            }
        });
    }


    /**
     * Activation variant that reports to the caller instead of toasting and ignores the activating
     * flag. With the feature off, the callback gets onResult(0, null) at once. On success the
     * callback gets the Pillar code. On -510 it gets the errorMessage text; on other codes, the
     * generic dingsecret_activate_failed text. Unlike activateDingSecret, it does not negotiate
     * afterwards.
     */
    public void activateDingSecretWithCallback(SecretCallback callback) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) {
            if (callback != null) callback.onResult(0, null);
            return;
        }
        SecretLog.debug("DSecretManager", "activateDingSecret callback");
        pillar.createFlowRequest().requestAuth().enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                SecretLog.debug("DSecretManager", "activateDingSecret callback onResponse = " + i + "," + new String((byte[]) o));
                if (callback != null) {
                    callback.onResult(i, null);
                }
                TraceFacade.trackDebugEvent("security", "start_ding_encryption", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SecretLog.debug("DSecretManager", "activateDingSecret callback onError =  " + errorCode + "," + errorMessage);
                if (errorCode == -510) {
                    String ret = errorMessage(errorCode);
                    if (StringUtils4.isNotEmpty(ret)) {
                        ToastHelper.showToast(ret);
                    }
                    if (callback != null) {
                        callback.onError(errorCode, ret);
                    }
                } else {
                    String ret = TaurusManager.getApplication().getString(R.string.dingsecret_activate_failed);
                    if (callback != null) {
                        callback.onError(errorCode, ret);
                    }
                }
                TraceFacade.reportStatus("security", "start_ding_encryption", String.valueOf(errorCode), errorMessage);
            }
        });
    }


    /**
     * Blocking activation that returns AclSecretResult(0, null) when disabled. For a non-zero
     * code, the result bytes are replaced with a UTF-8 message: the errorMessage text for -510,
     * otherwise dingsecret_activate_failed. For example, code -561 yields the generic text rather
     * than its own message, since only -510 keeps a specific one. ModelConverter then builds the
     * result from the adjusted response.
     */
    public AclSecretResult activateDingSecretSync() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return new AclSecretResult(0, null);
        SecretLog.debug("DSecretManager", "activateDingSecret sync");
        Response response = pillar.createFlowRequest().requestAuth().execute();
        if (response.getCode() != 0) {
            SecretLog.error("DSecretManager", "activateDingSecret sync error = " + response.getCode() + "," + (response.getResult() != null ? new String(response.getResult()) : null));
            String msg = errorMessage(response.getCode());
            if (response.getCode() != -510) {
                msg = TaurusManager.getApplication().getString(R.string.dingsecret_activate_failed);
            }
            response.setResult(msg.getBytes(StandardCharsets.UTF_8));
        } else {
            response.setCode(0);
        }
        return ModelConverter.toResult(response);
    }

    /**
     * Requests the channel key for the current Pillar user. It skips when disabled, before init,
     * while an activation runs (activation negotiates on its own success), with an empty user id,
     * or while another negotiation is in flight. Success posts DingSecretMessage(1), the same
     * event checkAndNegotiate posts when the key is already valid.
     */
    private void negotiate() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        if (pillar == null) return;
        SecretLog.debug("DSecretManager", "negotiation, isActivating = " + activating);
        if (activating) {
            return;
        }
        String userId = TaurusSdk.getService(SignStep.class).getSubtitle();
        if (StringUtils4.isEmpty(userId)) {
            SecretLog.debug("DSecretManager", "uid is null = " + userId);
            return;
        }
        if (negotiating) {
            SecretLog.debug("DSecretManager", "isNegotiating = " + negotiating);
            return;
        }
        negotiating = true;
        pillar.createFlowRequest().applyChannelKey().enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                negotiating = false;
                BundleLog.debug("DSecretManager", "negotiation onResponse = " + i + ";" + new String((byte[]) o));
                TaurusSdk.postEvent(new DingSecretMessage(1));
                TraceFacade.trackDebugEvent("security", "negotiate_ding_encryption", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                negotiating = false;
                BundleLog.debug("DSecretManager", "negotiation onError =  " + errorCode + ";" + errorMessage);
                TraceFacade.reportStatus("security", "negotiate_ding_encryption", String.valueOf(errorCode), errorMessage);
            }
        });
    }

    /**
     * Starts the key request, then blocks the calling thread until either callback fires or
     * serialTimeout seconds pass; with the default of 15, a stalled request returns after 15
     * seconds. The callback then receives onResult(0, null) whether the request succeeded, failed
     * or timed out, so the outcome shows only through DingSecretMessage and trace events. It also
     * answers onResult(0, null) when disabled.
     */
    public void negotiateWithCallback(SecretCallback callback) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) {
            if (callback != null) callback.onResult(0, null);
            return;
        }
        SecretLog.debug("DSecretManager", "negotiation callback");
        CountDownLatch latch = new CountDownLatch(1);
        pillar.createFlowRequest().applyChannelKey().enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                SecretLog.debug("DSecretManager", "negotiation onResponse = " + i + "," + new String((byte[]) o));
                TaurusSdk.postEvent(new DingSecretMessage(1));
                TraceFacade.trackDebugEvent("security", "negotiate_ding_encryption", null);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SecretLog.debug("DSecretManager", "negotiation onError = " + errorCode + "," + errorMessage);
                TraceFacade.reportStatus("security", "negotiate_ding_encryption", String.valueOf(errorCode), errorMessage);
                latch.countDown();
            }
        });
        try {
            // The boolean telling whether the latch reached zero is not read, and an interrupt is
            // logged and then handled like completion.
            latch.await(serialTimeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            SecretLog.logThrowable("DSecretManager", "negotiation", e);
        }
        if (callback != null) {
            callback.onResult(0, null);
        }
    }

    /**
     * Blocking negotiation that ignores the negotiating flag; a non-zero code is logged and still
     * returned through ModelConverter. Returns AclSecretResult(0, null) when disabled.
     */
    public AclSecretResult negotiateSync() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return new AclSecretResult(0, null);

        SecretLog.debug("DSecretManager", "negotiation sync");
        Response response = pillar.createFlowRequest().applyChannelKey().execute();
        if (response != null && response.getCode() != 0) {
            SecretLog.debug("DSecretManager", "negotiation error = " + response.getCode() + "," + (response.getResult() != null ? new String(response.getResult()) : null));
        }
        return ModelConverter.toResult(response);
    }


    /**
     * Fetches the group key for cid and passes the result bytes to the callback as a String. When
     * disabled, with an empty user id or token, or before init, it returns without invoking the
     * callback.
     */
    public void requestGroupKey(String cid, SecretCallback callback) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        String userId = TaurusSdk.getService(SignStep.class).getSubtitle();
        String token = TaurusSdk.getService(SignItem.class).getLabel();
        if (StringUtils4.isEmpty(userId) || StringUtils4.isEmpty(token)) {
            BundleLog.debug("DSecretManager", "requestGroupKey uid or token is null = " + userId + ",");
            return;
        }
        if (pillar == null) return;
        pillar.createFlowRequest().applyGroupKey(cid).enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                if (callback != null) {
                    callback.onResult(i, new String((byte[]) o));
                }
                TraceFacade.trackDebugEvent("security", "fetch_gk", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                TaurusLogger.error("DingSecret", "DSecretManager", StringUtils4.concat("requestGK error = ", String.valueOf(errorCode), ",", errorMessage, "cid = ", cid));
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                // A -448 error starts a negotiation when retryNegotiation allows it. The callback
                // has already received the error, and this method does not reissue the group-key
                // request.
                if ((errorCode == -448)
                        && retryNegotiation) {
                    negotiate();
                }
                TraceFacade.reportStatusWithArgs("security", "fetch_gk", String.valueOf(errorCode), errorMessage, buildSessionParams(cid));
            }
        });
    }

    /**
     * Trace arguments keyed by sessionId, sized for their single entry.
     */
    private HashMap<String, String> buildSessionParams(String sessionId) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * Returns input unchanged when disabled, null before init or on any non-zero Pillar code, and
     * otherwise the encrypted bytes. The failure trace carries the code, its ResultCodes
     * description and cid.
     */
    public byte[] encrypt(String cid, byte[] input) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return input;
        if (pillar == null) return null;
        Response response = pillar.createCipherRequest().chatEncrypt(cid, input).execute();
        if (response.getCode() != 0) {
            BundleLog.error("DSecretManager", "encrypt response code = " + response.getCode());
            TraceFacade.reportStatusWithArgs("security", "encrypt_data", String.valueOf(response.getCode()), ResultCodes.describeResult(response.getCode()), buildSessionParams(cid));
            return null;
        }
        TraceFacade.trackDebugEvent("security", "encrypt_data", null);
        return response.getResult();
    }

    /**
     * Mirror of encrypt using chatDecrypt, with the same three return cases.
     */
    public byte[] decrypt(String cid, byte[] input) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return input;
        if (pillar == null) return null;
        Response response = pillar.createCipherRequest().chatDecrypt(cid, input).execute();
        if (response.getCode() != 0) {
            BundleLog.error("DSecretManager", "decrypt response code = " + response.getCode());
            TraceFacade.reportStatusWithArgs("security", "decrypt_data", String.valueOf(response.getCode()), ResultCodes.describeResult(response.getCode()), buildSessionParams(cid));
            return null;
        }
        TraceFacade.trackDebugEvent("security", "decrypt_data", null);
        return response.getResult();
    }

    /**
     * Asynchronous decryption of a chat file segment; the Pillar result object goes to the
     * callback without a cast. No callback is made when disabled or before init.
     */
    public void decryptChatFile(int businessType, String cid, String pairId, String recordId, SecretCallback callback) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        if (pillar == null) return;
        pillar.createCipherRequest().chatSegmentDecrypt(businessType, cid, pairId, recordId).enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                BundleLog.error("DSecretManager", "decryptChatFile success = " + i);
                if (callback != null) {
                    callback.onResult(i, o);
                }
                TraceFacade.trackDebugEvent("security", "decrypt_file", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                BundleLog.error("DSecretManager", "decryptChatFile error = " + errorCode + ", sessionId = " + cid);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                TraceFacade.reportStatusWithArgs("security", "decrypt_file", String.valueOf(errorCode), errorMessage, buildSessionParams(cid));
            }
        });
    }

    /**
     * Decrypts organization data with orgId and encryptKey and returns the result bytes to the
     * callback as a String; the error trace includes both values. No callback is made when
     * disabled or before init.
     */
    public void decryptOrganization(String orgId, String encryptKey, byte[] input, SecretCallback callback) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;
        if (pillar == null) return;
        pillar.createCipherRequest().orgDecrypt(orgId, encryptKey, input).enqueue(new Callback() {
            @Override
            public void onResponse(int i, Object o) {
                if (callback != null) {
                    callback.onResult(i, new String((byte[]) o));
                }
                TraceFacade.trackDebugEvent("security", "decrypt_telephone", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                TaurusLogger.error("DingSecret", "DSecretManager", StringUtils4.concat("decryptOrganization error=", String.valueOf(errorCode), ",", errorMessage));
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                Map<String, String> args = new HashMap<>(2);
                args.put("orgId", orgId);
                args.put("rentId", encryptKey);
                TraceFacade.reportStatusWithArgs("security", "decrypt_telephone", String.valueOf(errorCode), errorMessage, args);
            }
        });
    }

    /**
     * Unlike encrypt, this does not read ding_secret_enable. The response is always converted with
     * ModelConverter.toCipherInfo, success or not, and the failure trace uses the result bytes as
     * its message when they are present.
     */
    public CryptoResult encryptTalkCwk(String cid, byte[] senderId) {
        Response response = pillar.createCipherRequest().chatEncryptCwk(cid, senderId).execute();
        if (response.getCode() != 0) {
            SecretLog.error("DSecretManager", "encryptTalkCwk failed = " + response.getCode());
            TraceFacade.reportStatusWithArgs("security", "encrypt_data", String.valueOf(response.getCode()), (response.getResult() == null ? "encryptTalkCwk failed" : new String(response.getResult())), buildSessionParams(cid));
        } else {
            TraceFacade.trackDebugEvent("security", "encrypt_data", null);
        }
        return ModelConverter.toCipherInfo(response);
    }


    /**
     * Decrypt counterpart of encryptTalkCwk with an extra count argument passed to Pillar; the
     * same conversion and trace rules apply.
     */
    public CryptoResult decryptTalkCwk(String cid, byte[] input, byte[] count) {
        Response response = pillar.createCipherRequest().chatDecryptCwk(cid, input, count).execute();
        if (response.getCode() != 0) {
            SecretLog.error("DSecretManager", "decryptTalkCwk failed = " + response.getCode());
            TraceFacade.reportStatusWithArgs("security", "decrypt_data", String.valueOf(response.getCode()), (response.getResult() == null ? "decryptTalkCwk failed" : new String(response.getResult())), buildSessionParams(cid));
        } else {
            TraceFacade.trackDebugEvent("security", "decrypt_data", null);
        }
        return ModelConverter.toCipherInfo(response);
    }

    /**
     * Asynchronous file-segment encryption. onResponse treats the object as a Response and hands
     * it to handleResponse, which ignores the code and always calls onSuccess. Errors become an
     * ApiError that carries the code as a string.
     */
    public void encryptTalkFileCwk(int businessType, String cid, String fileId, String senderUid, SignCallback<CryptoResult> callback) {
        pillar.createCipherRequest().chatSegmentEncryptCwk(businessType, cid, fileId, senderUid).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, Object o) {
                handleResponse(code, (Response) o);
            }

            @Override
            public void onError(int code, String errorMessage) {
                SecretLog.error("DSecretManager", "encryptTalkFileCwk error = " + code + "," + errorMessage);
                if (callback != null) {
                    callback.onError(new ApiError(String.valueOf(code), errorMessage));
                }
                TraceFacade.reportStatusWithArgs("security", "encrypt_file", String.valueOf(code), errorMessage, buildSessionParams(cid));
            }

            public void handleResponse(int code, Response data) {
                if (callback != null) {
                    callback.onSuccess(ModelConverter.toCipherInfo(data));
                }
                TraceFacade.trackDebugEvent("security", "encrypt_file", null);
            }
        });
    }


    /**
     * Decrypt counterpart of encryptTalkFileCwk, with the same callback handling.
     */
    public void decryptTalkFileCwk(int businessType, String cid, byte[] input, String pairId, String recordId, SignCallback<CryptoResult> callback) {
        pillar.createCipherRequest().chatSegmentDecryptCwk(businessType, cid, input, pairId, recordId).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, Object o) {
                handleResponse(code, (Response) o);
            }

            @Override
            public void onError(int code, String errorMessage) {
                SecretLog.error("DSecretManager", "decryptTalkFileCwk error = " + code + "," + errorMessage);
                if (callback != null) {
                    callback.onError(new ApiError(String.valueOf(code), errorMessage));
                }
                TraceFacade.reportStatusWithArgs("security", "decrypt_file", String.valueOf(code), errorMessage, buildSessionParams(cid));
            }

            public void handleResponse(int code, Response data) {
                if (callback != null) {
                    callback.onSuccess(ModelConverter.toCipherInfo(data));
                }
                TraceFacade.trackDebugEvent("security", "decrypt_file", null);
            }
        });
    }


    /**
     * Blocking file-segment decryption that, unlike the other Cwk methods, handles a null
     * response: it reports the code as the text null and still passes the null response to
     * ModelConverter.toCipherInfo.
     */
    public CryptoResult decryptTalkFileCwkSync(int businessType, String cid, byte[] fileId, String pairId, String recordId) {
        Response response = pillar.createCipherRequest().chatSegmentDecryptCwk(businessType, cid, fileId, pairId, recordId).execute();
        if (response == null || response.getCode() != 0) {
            SecretLog.error("DSecretManager", "decryptTalkFileCwkSync failed = " + (response == null ? "null" : response.getCode()));
            TraceFacade.reportStatusWithArgs("security", "decrypt_file", response == null ? "null" : String.valueOf(response.getCode()), response == null || response.getResult() == null ? "decryptTalkFileCwkSync failed" : new String(response.getResult()), buildSessionParams(cid));
        } else {
            TraceFacade.trackDebugEvent("security", "decrypt_file", null);
        }
        return ModelConverter.toCipherInfo(response);
    }

    /**
     * With the feature off, returns DigestBase64Util's digest of content. With Pillar present,
     * code 0 returns the hash bytes Base64-encoded without line breaks and -510 returns null. Any
     * other code, and a missing pillar, fall through and return content itself.
     */
    public String hashSM3(String content) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) {
            return DigestBase64Util.digestToBase64(content);
        }
        if (pillar != null) {
            // content.getBytes() uses the platform default charset, which on Android is UTF-8.
            Response response = pillar.createFoundationRequest().calculateHash(32, content.getBytes()).execute();
            if (response.getCode() == 0) {
                return Base64.encodeToString(response.getResult(), Base64.NO_WRAP);
            } else if (response.getCode() == -510) {
                SecretLog.error("DSecretManager", "hashSM3 failed = " + response.getCode());
                return null;
            }
        }
        return content;
    }

    /**
     * Always returns true. With the feature on, it tells Pillar's push notifier to acknowledge;
     * ConfigListener.onEmpty calls it when a config load is empty.
     */
    public boolean ackOnTooLongPush() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return true;
        SecretLog.debug("DSecretManager", "ackOnTooLong2DingSecret");
        pillar.getPushNotifier().ackOnTooLong2DingSecret();
        return true;
    }

    /**
     * Hands an akdc payload from ConfigListener to Pillar's push notifier; ignored when disabled.
     */
    public void processPushData2(String key) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) return;

        SecretLog.debug("DSecretManager", "processDingSecretPushData");
        pillar.getPushNotifier().processPushData(key);
    }


    /**
     * The JVM initializes this holder, and so builds INSTANCE, once, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        static final DSecretManager INSTANCE = new DSecretManager();

        private SingletonHolder() {
        }
    }


    /**
     * Maps a Pillar result code to a localized message, for example -561 to
     * toast_ding_secret_error_no_cipher. Unknown codes return an empty string. Known codes also
     * return an empty string while the application is unavailable, because each case then breaks
     * to the final return.
     */
    private String errorMessage(int resultCode) {
        switch (resultCode) {
            case -1:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_fail);
                }
                break;
            case -561:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_no_cipher);
                }
                break;
            case -560:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_no_emergency);
                }
                break;
            case -510:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.module_encryptutil_device_is_destroy);
                }
                break;
            case -572:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_invalid_input_filling);
                }
                break;
            case -522:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_invalid_input_length);
                }
                break;
            case -521:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_invalid_input);
                }
                break;
            case -573:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_invalid_cipher);
                }
                break;
            case -571:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_function_call_fail);
                }
                break;
            case -556:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_request_group_key);
                }
                break;
            case -557:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_request_organization_key);
                }
                break;
            case -558:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_request_third_app_key);
                }

                break;
            case -788:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_blackbox_io);
                }

                break;
            case -786:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_network);
                }

                break;

            case -787:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_network_timeout);
                }

                break;


            case -789:
                if (TaurusManager.getApplication() != null) {
                    return TaurusManager.getApplication().getString(R.string.toast_ding_secret_error_invalid_user);
                }

                break;
            default:
                return "";
        }

        return "";
    }


    /**
     * Checks a file MAC. Returns true when the feature is off, without looking at the arguments.
     * Otherwise it returns false if checkValid fails, the path is empty, or mac is null or empty,
     * checked in that order. After that it returns true only for a macSegmentVerify code of 0.
     */
    public boolean verifyFileMac(String path, int len, byte[] mac) {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) {
            return true;
        }
        // checkValid runs a blocking checkUserStatus request, so each verification with the
        // feature on costs one extra Pillar request before the MAC check.
        if (!checkValid()) {
            TaurusLogger.error("DingSecret", "DSecretManager", "verifyFileMacSync state is invalid");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            TaurusLogger.error("DingSecret", "DSecretManager", "verifyFileMacSync path is empty");
            return false;
        }
        if (mac == null || mac.length == 0) {
            TaurusLogger.error("DingSecret", "DSecretManager", "verifyFileMacSync mac is empty");
            return false;
        }
        Response response = pillar.createFoundationRequest().macSegmentVerify(path, len, mac).execute();
        if (response == null || response.getCode() != 0) {
            TaurusLogger.error("DingSecret", "DSecretManager", "verifyFileMacSync error = ," + (response == null ? "null" : response.getCode()));
            TraceFacade.reportStatus("security", "verify_file_mac", response == null ? "null" : String.valueOf(response.getCode()), (response != null && response.getResult() != null ? new String(response.getResult()) : "failed"));
            return false;
        }
        TaurusLogger.verbose("DingSecret", "DSecretManager", "verifyFileMacSync success");
        TraceFacade.trackDebugEvent("security", "verify_file_mac", null);
        return true;
    }

    /**
     * Valid means enabled, Pillar built and checkSecretState passing. It returns false when
     * disabled, although verifyFileMac never reaches it in that case.
     */
    private boolean checkValid() {
        if (!SettingUtil.getBoolean(R.string.ding_secret_enable, false)) {
            return false;
        }
        if (pillar == null) {
            return false;
        }
        if (!checkSecretState()) {
            TaurusLogger.error("DingSecret", "DSecretManager", "checkValid checkSecretState = false");
            return false;
        }
        return true;
    }

}
