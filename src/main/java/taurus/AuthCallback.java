/*
 * Interface through which a verifier or auth screen reports its outcome; only onSuccess must be
 * implemented, and every other method does nothing by default.
 */
package taurus;

import android.app.Activity;

public interface AuthCallback {
    @Deprecated
    default void onError(int i) {
    }

    @Deprecated
    default void onResult(int i,Activity activity){

    }

    default void onResultExtra(int i,Activity activity, VerifyResult result){

    }

    default void onFailure(int code, String msg){

    }

    void onSuccess();

    default void onDetach() {
    }
}
