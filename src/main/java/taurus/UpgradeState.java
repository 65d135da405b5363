/*
 * Holds process-wide upgrade state in one lazily created instance: the last upgrade info, the
 * saved package path and two flags. All of them are plain fields with no synchronization, set and
 * read through the accessors.
 */
package taurus;

import com.alibaba.taurus.model.ClientUpgradeInfo;

public class UpgradeState {
    private static volatile UpgradeState instance;
    private ClientUpgradeInfo clientUpgradeInfo;
    /**
     * Read by the local-install dialog when its install button is pressed. It is null until
     * setSavedApkPath is called.
     */
    private String savedApkPath;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean dialogShown = false;
    private boolean verifyRequired = false;

    public static UpgradeState getInstance(){
        if (instance == null){
            synchronized (UpgradeState.class) {
                if (instance == null){
                    instance = new UpgradeState();
                }
            }
        }
        return instance;
    }

    public void setSavedApkPath(String savedApkPath) {
        this.savedApkPath = savedApkPath;
    }

    public String getSavedApkPath() {
        return savedApkPath;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public boolean isVerifyRequired() {
        return verifyRequired;
    }

    public void setVerifyRequired(boolean verifyRequired) {
        this.verifyRequired = verifyRequired;
    }

    public void setClientUpgradeInfo(ClientUpgradeInfo clientUpgradeInfo) {
        this.clientUpgradeInfo = clientUpgradeInfo;
    }
}
