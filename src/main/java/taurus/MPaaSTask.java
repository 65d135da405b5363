/*
 * Runs in every process at priority -1 and starts the bridge's service when one is registered;
 * with no bridge it does nothing.
 */
package taurus;

public class MPaaSTask extends AlphaTask {

	public MPaaSTask() {
		super("MPaaS", true, -1);
	}

	@Override
	protected void execute() {
		MPaasBridge bridge = TaurusSdk.getService(MPaasBridge.class);
		if (bridge != null) {
			bridge.startMPaas();
		}
	}

	@Override
	protected boolean shouldRun(String processName) {
		return true;
	}
}
