/*
 * Starts the disk activator with no arguments, only in the main process, identified by a process
 * name without a colon.
 */
package taurus;

import com.alibaba.taurus.disk.core.DiskActivator;

public class DiskLaunchTask extends AlphaTask {

    public DiskLaunchTask() {
        super("Disk");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new DiskActivator().start(null);
    }
}
