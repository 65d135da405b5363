// Stand-in for the mPaaS mini-app engine's (Mriver) init params: the callback told when the engine
// has initialised or failed to.
package com.mpaas.mriver.api.init;

import com.mpaas.core.MPInitParam;

public class MriverInitParam implements MPInitParam.ComponentInitParam {

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }

    private MriverInitCallback mriverInitCallback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public MriverInitParam setMriverInitCallback(MriverInitCallback callback) {
        this.mriverInitCallback = callback;
        return this;
    }

    public MriverInitCallback getMriverInitCallback() {
        return mriverInitCallback;
    }
}
