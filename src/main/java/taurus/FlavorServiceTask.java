/*
 * Runs in every process. When the version check passes, it resolves the flavor launch service
 * through the router and launches it.
 */
package taurus;

import com.alibaba.taurus.framework.flavor.FlavorLaunchService;

public class FlavorServiceTask extends AlphaTask {

	public FlavorServiceTask() {
		super("FlavorService", true);
	}

	@Override
	protected void execute() {
		if (VersionUtil.check(TaurusManager.getApplication())) {
			FlavorLaunchService flavorLaunchService = (FlavorLaunchService) Router.getInstance().build("/flavor/launch_service").navigation();
			// A null router result turns the step into a no-op.
			if (flavorLaunchService != null) {
				flavorLaunchService.launch();
			}
		}
	}

	@Override
	protected boolean shouldRun(String processName) {
		return true;
	}
}
