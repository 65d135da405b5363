/*
 * Main-process step, registered under the name PrivatePermissionLaunchTask, that starts the
 * private permission kit activator with no parameters; it is ordered behind the config step.
 */
package taurus;

import com.alibaba.taurus.android.permission.PrivatePermissionKitActivator;

public class PrivatePermissionTask extends AlphaTask {

	public PrivatePermissionTask() {
		super("PrivatePermissionLaunchTask");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new PrivatePermissionKitActivator().start(null);
	}
}
