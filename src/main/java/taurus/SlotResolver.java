package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a container's {@code @Slot} methods from its raw config. A slot's entry in the container's
 * config names other configs by id ("$" + id, or an extension id "container$slot$extension"), one
 * or a list, with conditions already answered by the owner's evaluator. Each named config gives
 * the plugin's registered name (its value); the plugin locator builds the plugin, which then
 * receives that config if it holds one. With no entry for the slot, the default plugin name (when
 * not empty) is built instead.
 */
public final class SlotResolver {

    private SlotResolver() {
    }

    /**
     * The evaluator for conditions read on behalf of owner: the owner itself when it evaluates
     * conditions, else the app-wide one (null before the app exists).
     */
    public static ConditionEvaluator resolve(Object owner) {
        if (owner instanceof ConditionEvaluator) {
            return (ConditionEvaluator) owner;
        }
        TaurusApp app = TaurusApp.getInstance();
        return app == null ? null : app.getConditionEvaluator();
    }

    public static ConditionEvaluator resolveDefault(Object owner) {
        return resolve(owner);
    }

    public static ConditionEvaluator getDefaultSortIndex(Object owner) {
        return resolve(owner);
    }

    public static ConditionEvaluator resolveKey(Object owner) {
        return resolve(owner);
    }

    /**
     * A plain string slot: the value under slot in config, or null.
     */
    public static String resolve(RawConfig config, String slot, Object owner) {
        return config == null ? null : config.getString(slot, resolve(owner));
    }

    /**
     * A list slot: the plugins of type built from each config the slot names, in order; never
     * null.
     */
    public static <T> List<T> resolve(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type) {
        List<T> plugins = new ArrayList<T>();
        List<String> ids = config == null ? null : config.getStringList(slot, resolve(owner));
        if (ids == null || ids.isEmpty()) {
            T plugin = createPlugin(defaultPlugin, null, type);
            if (plugin != null) {
                plugins.add(plugin);
            }
            return plugins;
        }
        for (String id : ids) {
            T plugin = createFromConfig(id, type);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    public static <T> List<T> resolveList(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type) {
        return resolve(config, slot, owner, defaultPlugin, type);
    }

    public static <T> List<T> resolvePlugins(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type) {
        return resolve(config, slot, owner, defaultPlugin, type);
    }

    public static <T> List<T> resolveSlot(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type) {
        return resolve(config, slot, owner, defaultPlugin, type);
    }

    /**
     * A single slot: the plugin built from the config the slot names (the first of a list that
     * gives one), else the default plugin. Null when none, or IllegalStateException when required.
     */
    public static <T> T resolve(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type, boolean required) {
        T plugin = null;
        if (config != null) {
            ConditionEvaluator evaluator = resolve(owner);
            String id = config.getString(slot, evaluator);
            if (!TextUtils.isEmpty(id)) {
                plugin = createFromConfig(id, type);
            } else {
                List<String> ids = config.getStringList(slot, evaluator);
                if (ids != null) {
                    for (String each : ids) {
                        plugin = createFromConfig(each, type);
                        if (plugin != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (plugin == null) {
            plugin = createPlugin(defaultPlugin, null, type);
        }
        if (plugin == null && required) {
            throw new IllegalStateException("no plugin for slot " + slot);
        }
        return plugin;
    }

    public static <T> T resolveSingle(RawConfig config, String slot, Object owner, String defaultPlugin, Class<?> type, boolean required) {
        return resolve(config, slot, owner, defaultPlugin, type, required);
    }

    private static <T> T createFromConfig(String ref, Class<?> type) {
        if (TextUtils.isEmpty(ref)) {
            return null;
        }
        String id = ref.startsWith("$") ? ref.substring(1) : ref;
        ConfigManager2 configManager = ConfigManager2.getInstance();
        RawConfig pluginConfig = configManager == null ? null : configManager.getRawConfig(id);
        if (pluginConfig == null) {
            return null;
        }
        String name = pluginConfig.getValue();
        return createPlugin(TextUtils.isEmpty(name) ? id : name, pluginConfig, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T createPlugin(String name, RawConfig pluginConfig, Class<?> type) {
        if (TextUtils.isEmpty(name) || type == null) {
            return null;
        }
        ServiceLocatorImpl locator = ServiceLocatorImpl.getInstance();
        if (locator == null) {
            return null;
        }
        Object plugin = locator.findPlugin(name, null, type, false);
        if (plugin == null) {
            return null;
        }
        if (pluginConfig != null && plugin instanceof RawConfigHolder) {
            ((RawConfigHolder) plugin).setRawConfig(pluginConfig);
        }
        return (T) plugin;
    }
}
