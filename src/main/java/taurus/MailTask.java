/*
 * Main-process step that resolves the mail launch service by route and launches it.
 */
package taurus;

import com.alibaba.taurus.framework.service.ModuleService;

public class MailTask extends AlphaTask {

	public MailTask() {
		super("Mail");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		Object service = Router.getInstance().build("/taurusMail/launch_service").navigation();
		// The instanceof check skips both a null result and a result of any other type.
		if (service instanceof ModuleService) {
			((ModuleService) service).launch();
		}
	}
}
