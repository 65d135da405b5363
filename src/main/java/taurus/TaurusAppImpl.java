/*
 * Wires the framework at startup. A PluginRegistry supplies the plugin, view and config maps, and
 * an optional initializer can fill them. The service locator and the config manager are then built
 * from those maps before the hot-update configs load, and the registry also serves as the
 * condition evaluator.
 */
package taurus;

import android.app.Application;

import java.util.Map;

/**
 * Taurus 初始化实现.
 */
public class TaurusAppImpl extends TaurusApp {

    /**
     * Receives the registry's three maps before anything is built from them, so the locator and
     * the config manager see any entries it adds.
     */
    public interface ConfigInitializer {
        void initialize(Map<Class<?>, String> classServiceMap,
                        Map<String, PluginDescriptor> tagViewMap,
                        Map<String, RawConfig> configMap);
    }

    private static volatile TaurusAppImpl instance;

    private Application application;
    private ServiceLocatorImpl pluginRegistry;
    private ConfigManager2 configManager;
    private ObserverRegistry observerRegistry;
    private ConfigSource resourceHolder;
    private ConditionEvaluator conditionEvaluator;
    private boolean debug;

    public TaurusAppImpl(Application application,
                         boolean debug) {
        // Without an initializer the registry's maps are used as they are.
        this(application, debug, null);
    }

    public TaurusAppImpl(Application application,
                         boolean debug,
                         ConfigInitializer configInitializer) {
        // The implicit super constructor has already made this the TaurusApp instance, so
        // TaurusApp.getInstance returns it during the rest of this setup.
        instance = this;
        this.application = application;
        this.debug = debug;

        ConfigRegistry configRegistry = new PluginRegistry();
        Map<Class<?>, String> classServiceMap = configRegistry.getPluginMap();
        Map<String, PluginDescriptor> tagViewMap = configRegistry.getViewMap();
        Map<String, RawConfig> rawConfigMap = configRegistry.getConfigMap();

        if (configInitializer != null) {
            configInitializer.initialize(classServiceMap, tagViewMap, rawConfigMap);
        }

        this.pluginRegistry = new ServiceLocatorImpl(classServiceMap, tagViewMap);
        this.configManager = new ConfigManager2(rawConfigMap);

        this.observerRegistry = new DefaultObserverRegistry();
        this.resourceHolder = new DefaultConfigSource();
        this.conditionEvaluator = configRegistry;

        // Runs last, after every field is assigned, and adds the configExtension providers to the
        // manager built above.
        configManager.loadConfigs();

    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public ServiceLocator2 getPluginRegistry() {
        return pluginRegistry;
    }

    @Override
    public ObserverRegistry getObserverRegistry() {
        return this.observerRegistry;
    }

    @Override
    public ConditionEvaluator getConditionEvaluator() {
        return this.conditionEvaluator;
    }
}
