package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * A feature of a screen whose use is counted: each start, from a named source (for example
 * "settings"), is reported as a custom event under the feature's key with its name and version.
 * A disabled feature reports nothing.
 */
public abstract class BaseFeature {

    protected abstract boolean isEnabled();

    protected abstract String getKey();

    protected abstract String getName();

    protected abstract String getVersion();

    public void start(String source) {
        if (!isEnabled()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", getName());
        params.put("version", getVersion());
        params.put("source", source);
        UserTracker.getInstance().customEvent(getKey(), "feature_start", params);
    }
}
