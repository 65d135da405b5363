package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One raw config of PluginRegistry: its id, its value (the name of the plugin it configures) and
 * its parameters. A parameter is a plain value, a list, or an ObjectConditionPair that counts only
 * while its condition holds; conditions are answered by the evaluator that each getter is given.
 * It sets no action, so the default applies.
 */
public class RawConfigEntry implements RawConfig {
    private final String id;
    private final String value;
    private final Map<String, Object> parameters;

    public RawConfigEntry(String id, String value, Map<String, Object> parameters) {
        this.id = id;
        this.value = value;
        this.parameters = parameters;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean hasKey(String key) {
        return parameters != null && parameters.containsKey(key);
    }

    /**
     * The value of a conditional entry while its condition holds, else null; other values as they
     * are.
     */
    private static Object unwrap(Object raw, ConditionEvaluator conditionEvaluator) {
        if (raw instanceof ObjectConditionPair) {
            ObjectConditionPair pair = (ObjectConditionPair) raw;
            if (pair.condition != null && !pair.condition.check(conditionEvaluator)) {
                return null;
            }
            return unwrap(pair.value, conditionEvaluator);
        }
        return raw;
    }

    private Object get(String key, ConditionEvaluator conditionEvaluator) {
        return parameters == null ? null : unwrap(parameters.get(key), conditionEvaluator);
    }

    /**
     * A plain value as text; null for a list, which getStringList reads.
     */
    @Override
    public String getString(String key, ConditionEvaluator conditionEvaluator) {
        Object v = get(key, conditionEvaluator);
        if (v == null || v instanceof List || v instanceof Map) {
            return null;
        }
        return String.valueOf(v);
    }

    @Override
    public Integer getInteger(String key, ConditionEvaluator conditionEvaluator) {
        Object v = get(key, conditionEvaluator);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Boolean getBoolean(String key, ConditionEvaluator conditionEvaluator) {
        Object v = get(key, conditionEvaluator);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.valueOf((String) v);
        }
        return null;
    }

    /**
     * A list's entries whose conditions hold, as text, in order; a plain value as a list of one.
     */
    @Override
    public List<String> getStringList(String key, ConditionEvaluator conditionEvaluator) {
        Object v = get(key, conditionEvaluator);
        if (v == null) {
            return null;
        }
        if (!(v instanceof List)) {
            return v instanceof Map ? null : Collections.singletonList(String.valueOf(v));
        }
        List<String> result = new ArrayList<String>();
        for (Object item : (List<?>) v) {
            Object each = unwrap(item, conditionEvaluator);
            if (each != null) {
                result.add(String.valueOf(each));
            }
        }
        return result;
    }

    @Override
    public ConfigAction getAction() {
        return null;
    }

    @Override
    public ConfigAction getActionFor(String key) {
        return null;
    }
}
