/*
 * Main-process step that starts the pattern-lock verify activator with no parameters; it is
 * ordered behind the account step.
 */
package taurus;

import com.obravex.patternlock.activator.VerifyActivator;

public class LockTask extends AlphaTask {

	public LockTask() {
		super("Lock");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new VerifyActivator().start(null);
	}
}
