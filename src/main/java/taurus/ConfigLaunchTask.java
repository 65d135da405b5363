/*
 * Starts the configuration activator with no arguments, only in the main process, identified by a
 * process name without a colon.
 */
package taurus;

import com.alibaba.taurus.config.core.ConfigActivator;

public class ConfigLaunchTask extends AlphaTask {

    public ConfigLaunchTask() {
        super("Config", true, 0);
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new ConfigActivator().start(null);
    }
}
