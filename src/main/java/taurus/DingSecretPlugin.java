/*
 * Plugin registered in group "dingsecret". DingSecretManager.init treats a null from getInstance
 * as having no secret module.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(groups = "dingsecret", value = "module_dingsecretBundle")
public class DingSecretPlugin {


    public static DingSecretPlugin getInstance() {
        return ServiceLocator2.getInstance().getPlugin(DingSecretPlugin.class);
    }

}
