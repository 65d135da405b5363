/*
 * Chooses an identity check for an activity and turns each verifier's AuthCallback events into
 * calls on the caller's AuthResultCallback, tagged with a verify type name. verify picks a single
 * method: fingerprint first, then gesture, then password. verifyMultiple offers gesture and
 * fingerprint, switches off the password verifier and tracks inProgress while the check runs.
 * Verifiers are fetched by name from the PatternLockManager singleton, so every name used here
 * must be registered before these methods run. showGuide queues a dialog that offers gesture setup
 * and, whichever button is pressed, stores need_guide_verify as false.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.obravex.patternlock.component.VerifyInfo;

import java.util.ArrayList;
import java.util.List;

public class AuthFlowManager implements AuthFlow {

    /**
     * Filled by addIntent; getIntents returns this same list, not a copy, so changes made by a
     * caller show up here.
     */
    private List<Intent> intents = new ArrayList<>();
    public List<Intent> getIntents() {
        return intents;
    }
    /**
     * Set when verifyMultiple starts a check and cleared again by each of the result callbacks
     * that check can produce.
     */
    private boolean inProgress = false;


    /**
     * Precedence is fingerprint, then gesture, then password, each judged by isEnabled alone. For
     * example, with fingerprint disabled and both gesture and password enabled, the gesture path
     * runs. If none is enabled, no branch runs and the callback is never called.
     */
    @Override
    public void verify(Activity activity, AuthResultCallback callback) {
        //判断可用的验证方式
        boolean canUsePassword = PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").isEnabled();
        boolean canUseGesture = PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled();
        Verifier verifier = PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY");
        if (verifier.isEnabled()){
            //支持指纹 验证指纹
            verifyFingerprint(activity,callback);
        }else if (canUseGesture) {
            //支持手势密码 验证手势密码
            verifyGestureOnly(activity, callback);
        }else if(canUsePassword){
            //只支持密码验证 验证密码
            verifyPassword(activity,callback);
        }
    }

    @Override
    public void verifyMultiple(Activity activity, AuthResultCallback callback) {
        // Gesture counts only when it is both supported and enabled, while fingerprint needs only
        // isEnabled; this differs from verify, which ignores isSupported.
        boolean canUseGesture = PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isSupported()
                && PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled();
        boolean canUseFinger = PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").isEnabled();

        //支持手势验证和指纹验证
        if (canUseGesture || canUseFinger) {
            // Cleared by every path of cb and of the forced-gesture callback below, so it stays
            // true only while a result is pending.
            inProgress = true;
            // Wraps the caller's callback so that inProgress is reset before each result is
            // forwarded; a null caller callback is tolerated and only the flag changes.
            AuthResultCallback cb = new AuthResultCallback() {
                @Override
                public void onSuccess(String verifyType) {
                    inProgress = false;
                    if(callback != null){
                        callback.onSuccess(verifyType);
                    }
                }

                @Override
                public void onError(int code, String desc, String type) {
                    inProgress = false;
                    if(callback != null){
                        callback.onError(code,desc,type);
                    }
                }

                @Override
                public void onFailure(int code, String type) {
                    inProgress = false;
                    if(callback != null){
                        callback.onFailure(code,type);
                    }
                }
            };
            // The password verifier stays disabled after this call. A later verify call therefore
            // skips password unless something enables it again.
            PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").setEnabled(false);
            // Three cases remain, because the outer test guarantees at least one way: fingerprint
            // only, gesture only, or both. When both are available, the forced gesture screen runs
            // and its outcome is reported as MULTIPLE_VERIFY.
            if (canUseFinger && !canUseGesture) {
                //仅支持指纹验证的
                verifyFingerprintMulti(activity, cb);
            } else if (!canUseFinger) {
                //仅支持手势验证的
                verifyGesture(activity,cb);
            } else {
                //同时支持指纹验证和手势验证的
                PatternLockManager.getInstance().startGestureAuthForced(activity, new AuthCallback() {
                    // startGestureAuthForced stores this callback in CallbackManager, whose notify
                    // methods call onSuccess, the deprecated onResult and onError.
                    @Override
                    public void onSuccess() {
                        inProgress = false;
                        if (callback != null) {
                            callback.onSuccess("MULTIPLE_VERIFY");
                        }
                    }

                    @Override
                    public void onResult(int result, Activity activity1) {
                        inProgress = false;
                        if (callback != null) {
                            callback.onFailure(result, "MULTIPLE_VERIFY");
                        }
                        if (activity1 != null) {
                            activity1.finish();
                        }
                    }

                    @Override
                    public void onError(int result) {
                        inProgress = false;
                        if (callback != null) {
                            callback.onError(result, "", "MULTIPLE_VERIFY");
                            // Code 2 is also logged as pattern_lock_error for gesture, but only
                            // when a caller callback exists.
                            if (result == 2) {
                                PatternLogger.report(activity, "pattern_lock_error", "GESTURE_VERIFY");
                            }
                        }
                    }
                });
            }
        } else {
            //不支持手势验证和指纹验证 验证失败
            if (callback != null) {
                // Neither way is available: the caller gets code -2 with a localized message, and
                // no screen is opened.
                callback.onError(-2, activity.getString(R.string.patternlock_no_verify_way), "MULTIPLE_VERIFY");
            }
        }
    }

    /**
     * Gesture check for the multiple-ways path, using bizType 2 where the single-method paths use
     * 1. The callback finishes the verifier's screen on a result, and resets the session on
     * failure.
     */
    private void verifyGesture(Activity activity,AuthResultCallback callback){
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 2;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").verify(activity, verifyInfo
                , new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        if(callback != null){
                            callback.onSuccess("GESTURE_VERIFY");
                        }
                    }

                    @Override
                    public void onResultExtra(int code,Activity activity, VerifyResult result) {
                        if (activity != null) {
                            activity.finish();
                        }
                        if (callback != null) {
                            callback.onFailure(code, "GESTURE_VERIFY");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The session is reset before the error is forwarded, so the caller sees
                        // the error only after the reset.
                        PatternLockManager.getInstance().resetSession();
                        if (callback != null) {
                            callback.onError(code, msg, "GESTURE_VERIFY");
                            if (2 == code) {
                                // Here activity is verifyGesture's parameter, because onFailure
                                // receives none of its own.
                                PatternLogger.report(activity, "pattern_lock_error", "GESTURE_VERIFY");
                            }
                        }
                    }
                });
    }

    /**
     * Multi-mode fingerprint: enableMutipleVerifyWays and multiMode true. FingerprintCallback then
     * finishes the result screen on failure and logs error 1000003.
     */
    private void verifyFingerprintMulti(Activity activity,AuthResultCallback callback){
        VerifyInfo info = new VerifyInfo();
        info.enableMutipleVerifyWays = true;
        info.bizType = 2;
        PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").verify(
                activity, info, new FingerprintCallback(callback,activity,true));
    }

    /**
     * Single-method fingerprint: multiple ways off, bizType 1, and FingerprintCallback leaves the
     * result screen open.
     */
    private void verifyFingerprint(Activity activity,AuthResultCallback callback){
        VerifyInfo info = new VerifyInfo();
        info.enableMutipleVerifyWays = false;
        info.bizType = 1;
        PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").verify(
                activity, info, new FingerprintCallback(callback,activity,false)
        );
    }

    /**
     * Single-method gesture check, reported through TypedCallback. That callback finishes the
     * screen on a result and resets the session on failure.
     */
    private void verifyGestureOnly(Activity activity,AuthResultCallback callback){
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 1;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").verify(activity, verifyInfo
                , new AuthFlowManager.TypedCallback(callback, "GESTURE_VERIFY", activity));
    }

    /**
     * Runs gesture setup and ignores onSuccess. Any onResultExtra, whatever its code, finishes the
     * screen, enables the gesture verifier and shows a success toast.
     */
    private void setupGesture(Activity activity) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 1;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setup(activity, verifyInfo, new AuthCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onResultExtra(int code, Activity activity, VerifyResult result) {
                if (activity != null) {
                    activity.finish();
                }
                PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setEnabled(true);
                ToastUtil.showToast(TaurusManager.getApplication(),TaurusManager.getApplication().getString(R.string.verify_gesture_set_success));
            }
        });
    }

    /**
     * Opens the password dialog with no preset text; TypedCallback reopens it after each wrong
     * entry.
     */
    private void verifyPassword(Activity activity,AuthResultCallback callback){
        PatternLockManager.getInstance().showPasswordDialog(activity, null, new AuthFlowManager.TypedCallback(callback, "PASSWORD_VERIFY", activity));
    }

    @Override
    public void showGuide(Activity activity) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(
                TaurusManager.getApplication().getString(R.string.verify_if_open_gesture)).setPositiveButton(
                TaurusManager.getApplication().getString(R.string.verify_continue_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setupGesture(activity);
                        PrefStore prefStore = TaurusSdk.getService(StoreFactory.class).create(null);
                        if (prefStore != null) {
                            prefStore.putBoolean2("need_guide_verify", false);
                        }
                    }
                }).setNegativeButton(TaurusManager.getApplication().getString(R.string.verify_no_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //点否，直接设置不需要验证引导
                        PrefStore prefStore = TaurusSdk.getService(StoreFactory.class).create(null);
                        if (prefStore != null) {
                            prefStore.putBoolean2("need_guide_verify", false);
                        }
                    }
                }).create();
        DialogConfig config = new DialogConfig.DialogConfigBuilder().setDialog(alertDialog).setPriority(2)
                .setCheckListener(new GuideChecker())
                .build();
        DialogManager.getInstance().show(config);
    }

    /**
     * Appends without any check, so the same intent can be added more than once.
     */
    public void addIntent(Intent intent) {
        intents.add(intent);
    }

    /**
     * Reports true only when the user is logged in, gesture is not both supported and enabled, a
     * PrefStore exists and need_guide_verify is true or unset. Example: logged in, gesture
     * supported but disabled, key never written: result true. Every other case reports false, and
     * a non-null callback is called exactly once.
     */
    static class GuideChecker implements BooleanResultListener{
        private GuideChecker() {
        }

        @Override
        public void onResult(SignCallback<Boolean> callback) {
            boolean needGuide = false;
            if (SessionManager.getInstance().isLoggedIn() && !
                    (PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isSupported()
                    && PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled())){
                StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
                if (storeFactory!= null){
                    PrefStore prefStore = storeFactory.create(null);
                    if (prefStore!= null){
                        needGuide = prefStore.getBoolean("need_guide_verify", true);
                    }
                    if (callback != null) {
                        callback.onSuccess(needGuide);
                        return;
                    }
                }
            }
            if (callback != null) {
                callback.onSuccess(needGuide);
            }
        }
    }

    /**
     * Inner class that maps fingerprint events to FINGER_PRINT_VERIFY. multiMode decides whether
     * the result screen is finished and whether error 1000003 is logged.
     */
    public class FingerprintCallback implements AuthCallback {
        private AuthResultCallback callback;
        private boolean multiMode;
        private Activity activity;

        public FingerprintCallback(AuthResultCallback callback, Activity activity, boolean multiMode) {
            this.callback = callback;
            this.multiMode = multiMode;
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            if(callback != null){
                callback.onSuccess("FINGER_PRINT_VERIFY");
            }
        }

        @Override
        public void onResult(int code, Activity resultActivity) {
            if(callback != null){
                callback.onFailure(code,"FINGER_PRINT_VERIFY");
            }
            if (multiMode && resultActivity != null) {
                resultActivity.finish();
            }
        }

        @Override
        public void onError(int code) {
            if (callback != null) {
                // Only codes 1000005 and 1000003 reach the caller; any other error code produces
                // no callback at all.
                if (code == 1000005 || code == 1000003) {
                    callback.onError(code, "", "FINGER_PRINT_VERIFY");
                }
                if (multiMode) {
                    if (code == 1000003) {
                        PatternLogger.report(activity, null, "FINGER_PRINT_VERIFY");
                    }
                }
            }
        }
    }

    /*
    * 验证结果封装
    * */
    public static class TypedCallback implements AuthCallback {
        /**
         * type selects the behaviour of the methods below: PASSWORD_VERIFY retries, GESTURE_VERIFY
         * finishes screens and resets the session, and any other type simply forwards. The
         * activity is kept so that the password dialog can be reopened.
         */
        private AuthResultCallback callback;
        private String type;
        private Activity activity;

        public TypedCallback(AuthResultCallback callback, String type, Activity activity) {
            this.callback = callback;
            this.type = type;
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onSuccess(type);
            }
        }

        @Override
        public void onResultExtra(int code,Activity activity, VerifyResult result) {
            if (TextUtils.equals(type, "GESTURE_VERIFY") && activity != null) {
                activity.finish();
            }
            if (callback != null) {
                callback.onFailure(code, type);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // For password, code 1000007 ends the flow with an error. Any other failure reopens
            // the dialog with msg as its text and this same callback, so retries continue until
            // success or that code.
            if (TextUtils.equals(type, "PASSWORD_VERIFY")) {
                if (code == 1000007) {
                    if (callback != null) {
                        callback.onError(code, msg, "PASSWORD_VERIFY");
                    }
                } else { //密码错误，再次尝试
                    PatternLockManager.getInstance().showPasswordDialog(activity, msg, this);
                }
            } else if (TextUtils.equals(type, "GESTURE_VERIFY") ){
                // The session is reset before the gesture error is forwarded.
                PatternLockManager.getInstance().resetSession();
                if (callback != null) {
                    callback.onError(code, msg, type);
                }
            }else{
                if (callback != null) {
                    callback.onError(code, msg, type);
                }
            }
        }
    }
}
