/*
 * Main-process step that triggers a log upload and then releases the crash service manager, both
 * through companion singletons.
 */
package taurus;

public class MetaXTask extends AlphaTask {

	public MetaXTask() {
		super("MetaX");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		LogServiceProvider.Companion.getInstance().triggerUpload();
		CrashServiceManager.Companion.getInstance().release();
	}
}
