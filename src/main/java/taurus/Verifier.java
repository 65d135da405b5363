/*
 * One verification method, registered by name in PatternLockManager. verify, setup and reset do
 * nothing unless overridden, and isSupported returns false. AuthFlowManager requires isSupported
 * as well as isEnabled for gesture.
 */
package taurus;

import android.app.Activity;

import com.obravex.patternlock.component.VerifyInfo;

public interface Verifier {
    default void verify(Activity activity, VerifyInfo authInfo, AuthCallback cb){

    }

    void setEnabled(boolean enabled);

    boolean isEnabled();

    default void setup(Activity activity, VerifyInfo authInfo, AuthCallback cb){

    }

    /**
     * Runs the kind of check that authInfo.authType names; by default as verify.
     */
    default void authenticate(Activity activity, VerifyInfo authInfo, AuthCallback cb) {
        verify(activity, authInfo, cb);
    }

    default boolean isSupported() {
        return false;
    }

    default void reset() {

    }
}
