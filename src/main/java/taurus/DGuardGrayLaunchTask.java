/*
 * In the main process only, asks the guard manager singleton to begin observing its configuration.
 */
package taurus;

public class DGuardGrayLaunchTask extends AlphaTask {

    public DGuardGrayLaunchTask() {
        super("DGuardGray");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        DingguardManager.getInstance().observeConfig();
    }
}
