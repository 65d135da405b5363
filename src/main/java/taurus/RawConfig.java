package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.List;

/**
 * 配置项，按key提供各类型的值及配置行为
 */
public interface RawConfig {
    /**
     * @return 返回 value的值，不论RawConfig是什么类型的
     */
    String getValue();

    /**
     * 是否有key的属性
     */
    boolean hasKey(String key);


    /**
     * @return key 对应的string value
     */
    String getString(String key, ConditionEvaluator conditionEvaluator);


    /**
     * @return key 对应的整形 value
     */
    Integer getInteger(String key, ConditionEvaluator conditionEvaluator);

    /**
     * @return key 对应的bool value
     */
    Boolean getBoolean(String key, ConditionEvaluator conditionEvaluator);

    /**
     * @return key 对应的list value
     */
    List<String> getStringList(String key, ConditionEvaluator conditionEvaluator);

    /**
     * @return 这个RawConfig的action
     */
    ConfigAction getAction();

    /**
     * @return 子属性key对应的action
     */
    ConfigAction getActionFor(String key);

}
