package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The config that ConfigManager2.getRawConfig hands out for one key: each read asks the hot-update
 * providers first and falls back to the config from the map (which may be null). A provider whose
 * config has the asked attribute decides it: DELETE removes the attribute, any other action gives
 * the provider's value; a MERGE list is joined with the lists below it. Providers are skipped while
 * the same thread is already inside one of them (the manager's reentrant flag).
 */
public class ConfigSnapshot implements RawConfig {

    private final String key;
    private final RawConfig origin;
    private final List<ConfigProvider> providers;
    private final ThreadLocal<AtomicBoolean> reentrantFlag;

    public ConfigSnapshot(String key, RawConfig origin, List<ConfigProvider> providers, ThreadLocal<AtomicBoolean> reentrantFlag) {
        this.key = key;
        this.origin = origin;
        this.providers = providers;
        this.reentrantFlag = reentrantFlag;
    }

    /**
     * The provider configs for the key, in provider order, then the map's config; null entries are
     * left out.
     */
    private List<RawConfig> layers() {
        List<RawConfig> layers = new ArrayList<>();
        AtomicBoolean flag = ConfigManager2.getFlag(reentrantFlag);
        if (providers != null && !providers.isEmpty() && !flag.get()) {
            try {
                flag.set(true);
                for (ConfigProvider provider : providers) {
                    if (provider == null) {
                        continue;
                    }
                    RawConfig config = provider.getConfig(key);
                    if (config != null) {
                        layers.add(config);
                    }
                }
            } finally {
                flag.set(false);
            }
        }
        if (origin != null) {
            layers.add(origin);
        }
        return layers;
    }

    /**
     * The first layer that has the attribute, or null when none has it or that layer deletes it.
     */
    private RawConfig owner(List<RawConfig> layers, String attr) {
        for (RawConfig config : layers) {
            if (config.hasKey(attr)) {
                return actionOf(config, attr) == ConfigAction.DELETE ? null : config;
            }
        }
        return null;
    }

    private static ConfigAction actionOf(RawConfig config, String attr) {
        ConfigAction action = config.getActionFor(attr);
        return action == null ? DefaultConfig.defaultAction : action;
    }

    @Override
    public String getValue() {
        for (RawConfig config : layers()) {
            String value = config.getValue();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public boolean hasKey(String attr) {
        return owner(layers(), attr) != null;
    }

    @Override
    public String getString(String attr, ConditionEvaluator conditionEvaluator) {
        RawConfig config = owner(layers(), attr);
        return config == null ? null : config.getString(attr, conditionEvaluator);
    }

    @Override
    public Integer getInteger(String attr, ConditionEvaluator conditionEvaluator) {
        RawConfig config = owner(layers(), attr);
        return config == null ? null : config.getInteger(attr, conditionEvaluator);
    }

    @Override
    public Boolean getBoolean(String attr, ConditionEvaluator conditionEvaluator) {
        RawConfig config = owner(layers(), attr);
        return config == null ? null : config.getBoolean(attr, conditionEvaluator);
    }

    @Override
    public List<String> getStringList(String attr, ConditionEvaluator conditionEvaluator) {
        List<String> result = null;
        for (RawConfig config : layers()) {
            if (!config.hasKey(attr)) {
                continue;
            }
            ConfigAction action = actionOf(config, attr);
            if (action == ConfigAction.DELETE) {
                break;
            }
            List<String> list = config.getStringList(attr, conditionEvaluator);
            if (list != null) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.addAll(list);
            }
            if (action != ConfigAction.MERGE) {
                break;
            }
        }
        return result;
    }

    @Override
    public ConfigAction getAction() {
        for (RawConfig config : layers()) {
            ConfigAction action = config.getAction();
            if (action != null) {
                return action;
            }
        }
        return null;
    }

    @Override
    public ConfigAction getActionFor(String attr) {
        for (RawConfig config : layers()) {
            if (config.hasKey(attr)) {
                return config.getActionFor(attr);
            }
        }
        return null;
    }
}
