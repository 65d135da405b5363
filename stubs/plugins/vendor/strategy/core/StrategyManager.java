// Stand-in for the vendor strategy library's manager (plugins.vendor.strategy), which no registry
// serves: the called members only. It keeps the configuration registered with it and the context
// it was registered from.
package plugins.vendor.strategy.core;

import android.content.Context;

import plugins.vendor.strategy.model.StrategyConfig;

public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    private Context context;
    private StrategyConfig config;

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, StrategyConfig config) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.config = config;
    }
}
