/*
 * Starts the cast module through its shared interface manager, only in the main process, whose
 * name contains no colon.
 */
package taurus;

public class CastLaunchTask extends AlphaTask {

    public CastLaunchTask() {
        super("CastLaunchTask");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        CastInterfaceManager.INSTANCE.startCastModule();
    }
}
