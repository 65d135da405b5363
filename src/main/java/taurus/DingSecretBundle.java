/*
 * Registers a plugin in the "dingsecret" group whose constructor instantiates three secret-service
 * implementations.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.dingsecret.AclServiceImpl;
import com.alibaba.taurus.android.dingsecret.DingsecretServiceImpl;
import com.alibaba.taurus.android.dingsecret.TaurusSecretServiceImpl;

@RegisterPlugin(value = "module_dingsecretBundle_impl", groups = "dingsecret")
public class DingSecretBundle extends DingSecretPlugin {

	public DingSecretBundle() {
		// The new instances are not kept, so any effect lies in their own constructors.
		new DingsecretServiceImpl();
		new AclServiceImpl();
		new TaurusSecretServiceImpl();
	}
}
