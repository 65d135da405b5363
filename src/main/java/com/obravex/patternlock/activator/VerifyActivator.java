/*
 * Locks the app behind a verification step whenever it returns to the foreground. start registers
 * the password, gesture and fingerprint verifiers, initialises PatternLockManager, publishes an
 * AuthFlowManager as the AuthFlow service and attaches the app-state and ModeValue listeners; stop
 * detaches the listener and the two services again. On going to the background, the listener
 * checks whether the top activity was opened by one of the AuthFlowManager intents or is
 * whitelisted, and if so sets a one-shot flag. The next foreground event consumes that flag and
 * skips verification. Otherwise it matches the top activity against whitelists and the login
 * state, then queues authFlow.verify for when the UI thread is idle.
 */
package com.obravex.patternlock.activator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.obravex.patternlock.fingerprint.FingerprintImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import taurus.AuthFlow;
import taurus.AuthFlowManager;
import taurus.AuthResultCallback;
import taurus.DocSignToolbar;
import taurus.DocSignToolbarImpl;
import taurus.EventListener2;
import taurus.GestureVerifier;
import taurus.ModeValue;
import taurus.PasswordVerifier;
import taurus.PatternLockManager;
import taurus.PatternLogger;
import taurus.Res;
import taurus.ServiceLifecycle;
import taurus.SessionManager;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class VerifyActivator extends ServiceLifecycle {
    /**
     * Keys read from the "tenant_config" namespace of ConfigService; each value is expected to be
     * a JSON array of activity class names.
     */
    private static final String VERIFY_FOREGROUND_WHITE_LIST = "verify_foreground_white_list";
    private static final String VERIFY_BACKGROUND_WHITE_LIST = "verify_background_white_list";
    /**
     * Any top activity whose class name starts with this prefix counts as whitelisted in the
     * background check, without an exact list entry.
     */
    private static final String WPS_ACTIVITY_PREFIX = "cn.norvavio.moffice.plugin.app.multiactivity";

    /**
     * Assigned in start; while it is still null, onAppBackground returns before setting the flag.
     */
    private AuthFlowManager verifyService;
    /**
     * One-shot flag shared by the two callbacks: onAppBackground only sets it, and the next
     * onAppForeground clears it and returns without verifying.
     */
    private boolean isWhiteListPage = false;


    private AppStateTracker.AppStateListener stateChangeListener = new AppStateTracker.AppStateListener() {
        @Override
        public void onAppForeground() {
            // Example: a screen fires the image-capture intent, the camera becomes the top
            // activity, so the background event sets the flag; returning from the camera then only
            // clears the flag and shows no lock screen.
            if (isWhiteListPage) {
                isWhiteListPage = false;
                return;
            }
            // The foreground whitelist is the config list plus the built-in resource array;
            // entries must equal the full class name exactly.
            List<String> whiteActivities = getWhiteList(VERIFY_FOREGROUND_WHITE_LIST);
            whiteActivities.addAll(Arrays.asList(TaurusManager.getApplication().getResources().getStringArray(Res.ArrayRes.patternlock_allow_activity_list)));

            // With no AuthFlow service registered, for example after stop, no verification
            // happens.
            final AuthFlow authFlow = TaurusSdk.getService(AuthFlow.class);
            if (null != authFlow) {
                // The top-activity reference can yield null, in which case nothing is verified.
                final Activity currentActivity = AppStateTracker.getInstance().getTopActivity().get();
                if (currentActivity != null) {
                    for (String whiteActivity : whiteActivities) {
                        if (currentActivity.getClass().getName().equals(whiteActivity)) {
                            return;
                        }
                    }
                    if (!SessionManager.getInstance().isLoggedIn()) {
                        return;
                    }
                    // 等待UI线程进入到idle状态后再进行验证
                    Looper.myQueue().addIdleHandler(() -> invokeOnIdle(authFlow, currentActivity));

                }
            }
        }

        // Returning false makes the MessageQueue drop this IdleHandler after it runs once, so each
        // foreground event triggers at most one verify.
        private boolean invokeOnIdle(AuthFlow authFlow, Activity act) {
            authFlow.verify(act, new AuthResultCallback() {

            });
            return false;
        }

        @Override
        public void onAppBackground() {
            // Unlike the foreground path, only the config list is used here, not the resource
            // array.
            List<String> whiteActivities = getWhiteList(VERIFY_BACKGROUND_WHITE_LIST);
            final ComponentName componentName = PatternLogger.getTopActivity(TaurusManager.getApplication());
            if (null == componentName) {
                return;
            }
            String topActivity = componentName.getClassName();
            if (TextUtils.isEmpty(topActivity)) {
                return;
            }
            if (null == verifyService) {
                return;
            }
            // The whitelist test sits inside this loop, so it runs only when at least one intent
            // is registered; start always adds the image-capture intent. The flag is never cleared
            // here, only by the next foreground event.
            List<Intent> extraIntents = verifyService.getIntents();
            if(extraIntents != null && extraIntents.size() > 0){
                for (Intent intent: extraIntents) {
                    boolean isResolveActivity = topActivity.equals(PatternLogger.resolveActivityName(TaurusManager.getApplication(), intent));
                    boolean isResolveService = topActivity.equals(PatternLogger.resolveServiceName(TaurusManager.getApplication(), intent));
                    if (isResolveActivity || isResolveService || isInWhiteList(topActivity, whiteActivities)) {
                        isWhiteListPage = true;
                    }
                }
            }
        }
    };

    /**
     * Checks the prefix first, then looks for an exact, null-tolerant match; a null or empty list
     * gives false unless the prefix matched.
     */
    private boolean isInWhiteList(String topActivity, List<String> whiteActivities) {

        if (topActivity.startsWith(WPS_ACTIVITY_PREFIX)) {
            return true;

        }
        if (whiteActivities != null && whiteActivities.size() > 0) {
            for (String whiteActivity : whiteActivities) {
                if (TextUtils.equals(whiteActivity, topActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new empty list when ConfigService is missing or the value is empty; otherwise it
     * parses the JSON array, e.g. "[\"a.B\",\"c.D\"]" gives [a.B, c.D].
     */
    private List<String> getWhiteList(String configKey) {
        List<String> whiteList = new ArrayList<>();
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (null != configService) {
            String configStr = configService.getConfig("tenant_config", configKey, "");
            if (!TextUtils.isEmpty(configStr)) {
                whiteList = JSON.parseArray(configStr, String.class);
            }
        }
        return whiteList;
    }

    /**
     * Mode value 3 detaches the app-state listener and 1 reattaches it; removing before adding
     * keeps it from being registered twice. Any other value, or null, leaves it unchanged.
     */
    private EventListener2<ModeValue> commonAccountMessageReceiver = modeValue -> {
        if (modeValue == null) {
            return;
        }
        if (modeValue.getValue() == 3) {
            AppStateTracker.getInstance().removeAppStateListener(stateChangeListener);
        } else if (modeValue.getValue() == 1) {
            AppStateTracker.getInstance().removeAppStateListener(stateChangeListener);
            AppStateTracker.getInstance().addAppStateListener(stateChangeListener);
        }
    };

    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> params) {
        // register the default implementation
        TaurusSdk.registerService(DocSignToolbar.class, new DocSignToolbarImpl());
        // Verifiers must be registered before init and before getVerifier("PASSWORD_VERIFY")
        // below, which looks up the entry stored here.
        PatternLockManager.getInstance().registerVerifier("PASSWORD_VERIFY", new PasswordVerifier(TaurusSdk.getService(AccountService.class)));
        PatternLockManager.getInstance().registerVerifier("GESTURE_VERIFY", new GestureVerifier());
        PatternLockManager.getInstance().registerVerifier("FINGER_PRINT_VERIFY", new FingerprintImpl(TaurusManager.getApplication()));

        PatternLockManager.getInstance().init(TaurusManager.getApplication(), TaurusManager.isDebug());

        // add white list activity
        verifyService = new AuthFlowManager();
        // Published before the app-state listener is attached, so onAppForeground can find the
        // AuthFlow service from the first event.
        TaurusSdk.registerService(AuthFlow.class, verifyService);

        // Returning from the camera app opened through this intent will not trigger verification.
        verifyService.addIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").setEnabled(true);
        AppStateTracker.getInstance().addAppStateListener(stateChangeListener);
        TaurusSdk.addEventListener(ModeValue.class, commonAccountMessageReceiver);
    }

    @Override
    public void stop() {
        // Undoes start, except that the verifiers stay registered with PatternLockManager.
        AppStateTracker.getInstance().removeAppStateListener(stateChangeListener);
        TaurusSdk.unregisterService(AuthFlow.class);
        TaurusSdk.unregisterService(DocSignToolbar.class);
        TaurusSdk.removeEventListener(ModeValue.class, commonAccountMessageReceiver);
    }
}
