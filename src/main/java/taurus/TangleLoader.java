/*
 * Loads shared containers through the SDK's DJLoader, which the constructor fetches once from
 * DJTangleFactory and which may be null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.android.tangle.sdk.DJLoader;
import com.alibaba.android.tangle.sdk.DJTangleFactory;

public class TangleLoader {
    DJLoader loader;

    public TangleLoader() {
        loader = DJTangleFactory.getLoader2();
    }

    /**
     * Checks its inputs in order. A null listener is only logged, since there is nowhere to
     * report; an empty ID or a missing loader is reported to the listener with code "-1". Only
     * when all three pass does it ask the loader for the shared container under the given policy.
     */
    public void load(String containerId, DJContainerPolicy policy, LoadCallback listener) {
        if (listener == null) {
            TangleLog.logInfo("[Loader] callback = null");
            return;
        }
        if (TextUtils.isEmpty(containerId)) {
            listener.onError("-1", "error: uri is empty.");
            TangleLog.logInfo("[Loader] uri is empty");
            return;
        }
        if (loader == null) {
            listener.onError("-1", "mLoaderTarget is null.");
            TangleLog.logInfo("[Loader] mTarget is null");
            return;
        }
        loader.getSharedContainer(containerId, policy, new CoMapMarker() {
            TangleContainer container = null;
        });
    }


    /**
     * Only the error path is declared, taking a string code such as "-1" and a message.
     */
    public interface LoadCallback {
        void onError(String code, String message);
    }
}
