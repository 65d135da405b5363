/*
 * Starts the cloud documents module through its interface manager, only in the main process,
 * identified by a process name without a colon.
 */
package taurus;

public class CloudSpaceLaunchTask extends AlphaTask {

    public CloudSpaceLaunchTask() {
        super("CloudSpaceLaunchTask");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        CDocumentsInterfaceManager.INSTANCE.startCloudModule();
    }
}
