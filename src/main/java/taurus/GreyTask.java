/*
 * Main-process-only step that starts the grey activator with no parameters; it is constructed with
 * the sync flag set and priority 0.
 */
package taurus;

import com.alibaba.taurus.user.kit.activator.GreyActivator;

public class GreyTask extends AlphaTask {

	public GreyTask() {
		super("Grey", true, 0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new GreyActivator().start(null);
	}
}
