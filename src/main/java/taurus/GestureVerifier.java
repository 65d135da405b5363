/*
 * Implements Verifier for gesture patterns by delegating to the PatternLockManager singleton.
 * verify, setup and authenticate each start a pattern screen with the caller's AuthCallback
 * wrapped in a Forwarder. setEnabled, isEnabled and reset read or change the manager's state.
 * authenticate differs: it first registers the Forwarder on the manager's callbacks, then launches
 * PatternLockAuthActivity itself.
 */
package taurus;

import android.app.Activity;

import com.obravex.patternlock.PatternLockAuthActivity;
import com.obravex.patternlock.component.VerifyInfo;

/**
 * The gesture-pattern verifier: runs PatternLockAuthActivity through PatternLockManager and hands
 * its outcome on in AuthCallback's current form (onResult as onResultExtra, onError as onFailure).
 */
public class GestureVerifier implements Verifier {

    /**
     * bizType 1 lets the user cancel the check, 2 does not.
     */
    @Override
    public void verify(Activity activity, VerifyInfo authInfo, AuthCallback cb) {
        PatternLockManager.getInstance().startPatternAuth(activity, authInfo.bizType, true, new Forwarder(activity, cb));
    }

    /**
     * Sets a new pattern (entered twice).
     */
    @Override
    public void setup(Activity activity, VerifyInfo authInfo, AuthCallback cb) {
        PatternLockManager.getInstance().startAuth(activity, new Forwarder(activity, cb), false);
    }

    /**
     * Opens the pattern screen in authInfo.authType's mode (1 set, 2 validate, 3 change).
     */
    @Override
    public void authenticate(Activity activity, VerifyInfo authInfo, AuthCallback cb) {
        PatternLockManager.getInstance().getCallbacks().setCallback(new Forwarder(activity, cb));
        PatternLockAuthActivity.launch(activity, authInfo.authType, null, authInfo.bizType, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        PatternLockManager.getInstance().setVerifyEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // Both conditions must hold: a switch left on with no pattern saved yet reports false.
        return PatternLockManager.getInstance().isVerifyEnabled() && PatternLockManager.getInstance().hasGesture();
    }

    /** Every device can draw a pattern. */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void reset() {
        PatternLockManager.getInstance().resetSession();
    }

    /**
     * Passes each outcome on to cb and does nothing when cb is null; the activity is kept only to
     * read the failure text.
     */
    private static class Forwarder implements AuthCallback {
        private final Activity activity;
        private final AuthCallback cb;

        Forwarder(Activity activity, AuthCallback cb) {
            this.activity = activity;
            this.cb = cb;
        }

        @Override
        public void onSuccess() {
            if (cb != null) {
                cb.onSuccess();
            }
        }

        @Override
        public void onResult(int i, Activity resultActivity) {
            if (cb != null) {
                // The result code also travels as text inside VerifyResult, so code 2 becomes "2".
                cb.onResultExtra(i, resultActivity, new VerifyResult(String.valueOf(i)));
            }
        }

        @Override
        public void onError(int i) {
            if (cb != null) {
                // Without an activity, the failure message is the empty string.
                String msg = activity != null ? activity.getString(R.string.patternlock_validate_fail) : "";
                cb.onFailure(i, msg);
            }
        }

        @Override
        public void onDetach() {
            if (cb != null) {
                cb.onDetach();
            }
        }
    }
}
