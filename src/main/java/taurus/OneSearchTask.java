/*
 * Main-process step that starts the search activator with no parameters; it is ordered behind the
 * im step.
 */
package taurus;

import com.alibaba.taurus.service.OneSearchActivator;

public class OneSearchTask extends AlphaTask {

	public OneSearchTask() {
		super("OneSearch");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new OneSearchActivator().start(null);
	}
}
