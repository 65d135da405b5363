package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;

/**
 * The lock extension point that PluginRegistry builds when no customer lock extension is plugged
 * in: it is switched off, so LockCheckProcessor falls back to the app's own lock; asked anyway, it
 * lets the user through, as there is nothing of its own to check.
 */
public class LockExtensionPointImpl implements LockExtension, RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void authenticate(Context context, ApiCallback<Void> callback) {
        callback.onSuccess(null);
    }
}
