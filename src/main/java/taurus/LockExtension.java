package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;

/**
 * Lock extension point: a bundle's plugin that takes over the lock check at app start. When one
 * is enabled, LockCheckProcessor asks it to authenticate instead of the built-in AuthFlow.
 */
public interface LockExtension {

    boolean isEnabled();

    /**
     * Authenticates the user; onException makes the app log out.
     */
    void authenticate(Context context, ApiCallback<Void> callback);
}
