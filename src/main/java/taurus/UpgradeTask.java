/*
 * Main-process startup task that starts the upgrade bundle with the application from TaurusManager
 * and null parameters.
 */
package taurus;

import com.alibaba.taurus.UpgradeActivator;

public class UpgradeTask extends AlphaTask {
    
    public UpgradeTask() {
        super("Upgrade");
    }
    
    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }
    
    @Override
    protected void execute() {
        new UpgradeActivator(TaurusManager.getApplication()).start(null);
    }
    
}
