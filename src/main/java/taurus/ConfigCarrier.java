/*
 * Declares an empty interface marked with the framework's RegisterPlugin annotation.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin
public interface ConfigCarrier {
}
