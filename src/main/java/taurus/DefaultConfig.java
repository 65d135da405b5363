/*
 * Holds the action assumed when a config carries none; ConfigManager2 uses it whenever an action
 * is null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

public class DefaultConfig {
    /**
     * 默认的config行为
     * MERGE: merge多个config中的属性，生成最终的配置
     */
    public static final ConfigAction defaultAction = ConfigAction.MERGE;
}
