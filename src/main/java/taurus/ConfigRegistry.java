/*
 * Condition evaluator exposing the plugin, view and config maps that TaurusAppImpl builds from.
 */
package taurus;

import java.util.Map;

public interface ConfigRegistry extends ConditionEvaluator {

    Map<Class<?>, String> getPluginMap();

    Map<String, PluginDescriptor> getViewMap();

    Map<String, RawConfig> getConfigMap();
}
