// Stand-in for the UC web view SDK's core setup task: takes setup options and event callbacks.
// There is no UC core to load; the stand-in's web view is the system one, which needs none of the
// options, so start() reports "success" at once (or "exception" when a callback for it fails).
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.setup.UCSetupException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupTask {
    private final Map<String, List<ValueCallback<SetupTask>>> mEvents = new HashMap<>();
    private UCSetupException mException;

    public SetupTask setup(String key, Object value) {
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        List<ValueCallback<SetupTask>> callbacks = mEvents.get(event);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mEvents.put(event, callbacks);
        }
        callbacks.add(callback);
        return this;
    }

    public UCSetupException getException() {
        return mException;
    }

    public void start() {
        try {
            fire("success");
        } catch (RuntimeException e) {
            mException = new UCSetupException("setup callback failed", e);
            fire("exception");
        }
    }

    private void fire(String event) {
        List<ValueCallback<SetupTask>> callbacks = mEvents.get(event);
        if (callbacks != null) {
            for (ValueCallback<SetupTask> callback : new ArrayList<>(callbacks)) {
                callback.onReceiveValue(this);
            }
        }
    }
}
