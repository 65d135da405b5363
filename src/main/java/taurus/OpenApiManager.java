/*
 * Central registry for open API modules and bridges, built from its raw configuration. initialize
 * resolves the bridges, keeps one per concrete class and hands each a reference to this manager.
 * It then gathers modules from every register and finally runs the configured initializers.
 * getInstance returns a lazily created shared instance, and the public constructor also allows
 * separate instances, each with its own modules and bridges.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenApi模块管理中心
 */
@RegisterContainer("openapi_manager")
public class OpenApiManager implements RawConfigHolder{
    private static OpenApiManager instance ;

    private RawConfig rawConfig ;

    @Override
    public void setRawConfig(RawConfig c) {
        this.rawConfig = c;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    public OpenApiManager () {
        // The config is read at construction and stays null if ConfigManager2 has no instance yet.
        this.rawConfig = ConfigManager2.getInstance() == null? null : ConfigManager2.getInstance().getRawConfig("openapi_manager");
    }

    public static OpenApiManager getInstance() {
        if (instance == null) {
            synchronized (OpenApiManager.class) {
                if (instance == null) {
                    instance = new OpenApiManager();
                }
            }
        }
        return instance;
    }

    private final List<OpenApiModule> openApiModules = new ArrayList<OpenApiModule>();
    /**
     * Holds one bridge per concrete class; a later bridge of the same class replaces the earlier
     * one.
     */
    private final Map<Class<? extends OpenApiBridge>, OpenApiBridge> bridges = new HashMap<Class<? extends OpenApiBridge>, OpenApiBridge>();

    @Slot(value = "openapi_get_api_registers",description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getApiRegisters() {
        return SlotResolver.resolve(this.rawConfig, "openapi_get_api_registers", this, "", OpenApiRegister.class);
    }

    /**
     * Call it once. A second call appends every register's modules again, which duplicates list
     * entries, and it calls setManager on each bridge again.
     */
    public void initialize() {
        List<OpenApiBridge> apiBridges = getOpenApiBridges();
        if (apiBridges != null) {
            for (OpenApiBridge bridge : apiBridges) {
                bridges.put(bridge.getClass(), bridge);
            }
        }
        // setManager runs on every bridge before any module is registered, so the module list is
        // still empty inside setManager.
        for (OpenApiBridge bridge : bridges.values()) {
            bridge.setManager(this);
        }
        List<OpenApiRegister> apiRegistries = getApiRegisters();
        if (apiRegistries != null) {
            for (OpenApiRegister register : apiRegistries) {
                // Modules keep register order, and that order decides which module
                // NativeOpenApiBridge picks when two of them declare the same API.
                openApiModules.addAll(register.getOpenApis());
            }
        }

        // Initializers run last, after the bridges and modules are in place.
        List<OpenApiInitializer> apiInitializers = getInitializers();
        if (apiInitializers != null) {
            for (OpenApiInitializer initializer : apiInitializers) {
                initializer.initialize();
            }
        }
    }

    @Slot(value = "openapi_get_openapi_bridges", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getOpenApiBridges() {
        return SlotResolver.resolve(this.rawConfig, "openapi_get_openapi_bridges", this, "", OpenApiBridge.class);
    }

    @Slot(value = "openapi_get_manger_initializer", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getInitializers() {
        return SlotResolver.resolve(this.rawConfig, "openapi_get_manger_initializer", this, "", OpenApiInitializer.class);
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes affects every later
     * lookup.
     */
    public List<OpenApiModule> getOpenApiModules() {
        return openApiModules;
    }

    /**
     * Matches with isInstance, so asking for a base class returns whichever matching bridge the
     * HashMap iterates to first, and that order is not defined.
     */
    public <T extends OpenApiBridge> T getBridge(Class<T> bridgeClass) {
        for (OpenApiBridge bridge : bridges.values()) {
            if (bridgeClass.isInstance(bridge)) {
                return (T) bridge;
            }
        }
        return null;
    }

}
