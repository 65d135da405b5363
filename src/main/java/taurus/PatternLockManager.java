/*
 * Process-wide hub that holds the Session, the theme, one CallbackManager and the verifiers
 * registered by name. Each start method stores its callback in the CallbackManager before
 * launching an auth screen, which then reports through that shared manager. Only one callback
 * waits at a time, and starting another flow detaches the earlier one. Methods that use the
 * session return false or do nothing until init has run, and init registers the fingerprint
 * verifier.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obravex.patternlock.PatternLockAuthActivity;
import com.obravex.patternlock.component.VerifyInfo;
import com.obravex.patternlock.fingerprint.FingerPrintAuthActivity;
import com.obravex.patternlock.fingerprint.FingerprintImpl;
import com.obravex.patternlock.session.Session;
import com.obravex.patternlock.widget.CustomDialog;

import java.util.HashMap;

public class PatternLockManager {

    private Session session;
    private ThemeConfig2 theme;

    private final CallbackManager callbacks;
    /**
     * Maps names such as GESTURE_VERIFY to verifiers; a second registration under the same name
     * replaces the first.
     */
    private HashMap<String,Verifier> verifiers;

    /**
     * The instance is created when Holder is first initialized, on the first getInstance call, and
     * the JVM runs class initialization only once.
     */
    static class Holder {
        static PatternLockManager instance = new PatternLockManager();

        private Holder() {
        }
    }

    public static PatternLockManager getInstance() {
        return PatternLockManager.Holder.instance;
    }

    /**
     * The theme is assigned only here, so getTheme returns the default theme.
     */
    PatternLockManager() {
        this.theme = new DefaultThemeConfig();
        this.callbacks = new CallbackManager();
        this.verifiers = new HashMap<>();
    }

    /**
     * Each call creates a new Session. The fingerprint verifier gets the application context, so
     * it holds no reference to the calling activity.
     */
    public void init(Context context, boolean requireSetUp) {
        this.session = new Session(context);
        if (requireSetUp){
            PatternConfig.init();
        }
        verifiers.put("FINGER_PRINT_VERIFY",new FingerprintImpl(context.getApplicationContext()));
    }

    public Session getSession(){
        return session;
    }

    public ThemeConfig2 getTheme(){
        return theme;
    }
    /**
     * 获取是否开启手势验证
     */
    public boolean isVerifyEnabled() {
        if (session != null) {
            return session.isVerifyEnabled();
        }
        return false;
    }

    /**
     * 设置开启手势验证
     */
    public void setVerifyEnabled(boolean isVerifyEnabled) {
        if (session != null) {
            session.setVerifyEnabled(isVerifyEnabled);
        }
    }

    public boolean hasGesture() {
        if (session != null) {
            return session.hasGesture();
        }
        return false;
    }

    /**
     * 判断手机是否支持指纹及是否设置过
     */
    public boolean canUseFingerprint(Context context) {
        return FingerprintSupport.isAvailable(context);
    }

    /**
     * 清除session数据
     */
    public void clearSession() {
        if (session != null) {
            session.clear();
        }
    }

    /**
     * 重置验证
     */
    public void resetSession(){
        if (session!= null){
            session.reset();
        }
    }

    public CallbackManager getCallbacks() {
        return callbacks;
    }

    public void startPatternAuth(Context activity, int operate, boolean setup, AuthCallback callback) {
        callbacks.setCallback(callback);
        // The callback is stored before the launch, so it is already in place when the screen
        // reports its result.
        PatternLockAuthActivity.launch(activity, 2, null, operate,setup);
    }

    public void startGestureAuth(Context context, AuthCallback callback) {
        callbacks.setCallback(callback);
        PatternLockAuthActivity.launch(context, 2, null);
    }
    public void startGestureAuthForced(Context context, AuthCallback callback) {
        callbacks.setCallback(callback);
        PatternLockAuthActivity.launch(context, 2, null, true);
    }


    public void showPasswordDialog(Activity activity, String text, AuthCallback callback){
        // The first button reports onSuccess straight away. The second reads the trimmed text,
        // passes it to the PASSWORD_VERIFY verifier with the same callback, and closes the dialog.
        PatternDialogs.showInputDialog(activity, text, new PatternDialogs.DialogClickListener() {
            @Override
            public void onClick(CustomDialog.Builder dialog, View view) {
                if (callback!=null){
                    callback.onSuccess();
                }
                dialog.dismiss();
            }
        }, new PatternDialogs.DialogClickListener() {
            @Override
            public void onClick(CustomDialog.Builder dialog, View view) {
                VerifyInfo verifyInfo = new VerifyInfo();
                verifyInfo.inputCode = ((EditText) dialog.getContentView().findViewById(R.id.et_input)).getText().toString()
                        .trim();
                PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").verify(activity
                        ,verifyInfo,callback);
                dialog.dismiss();
            }
        });
    }

    public void startFingerprintAuth(Context context, AuthCallback cb) {
        this.callbacks.setCallback(cb);
        Intent intent = new Intent(context, FingerPrintAuthActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Drops the pending callback without calling onDetach on it.
     */
    public void clearCallbacks(){
        callbacks.clearCallback();
    }

    public void startAuth(Context context, AuthCallback cb, boolean withFinerPrint) {
        this.callbacks.setCallback(cb);
        // Launches the screen with mode 3 when fingerprint is wanted and mode 1 otherwise.
        if (withFinerPrint){
            PatternLockAuthActivity.launch(context, 3,null);
        }else {
            PatternLockAuthActivity.launch(context, 1, null);
        }
    }

    public void registerVerifier(String name,Verifier verifier){
        verifiers.put(name,verifier);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Verifier getVerifier(String name){
        return verifiers.get(name);
    }

}
