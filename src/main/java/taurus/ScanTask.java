/*
 * Main-process step that starts the scan activator with no parameters; it is ordered behind the
 * config step.
 */
package taurus;

import com.alibaba.taurus.scan.ScanActivator;

public class ScanTask extends AlphaTask {

	public ScanTask() {
		super("Scan", true, 0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new ScanActivator().start(null);
	}
}
