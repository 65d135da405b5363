// Stand-in for the AIDL interface of the Huawei plugin app (com.obvivex.emm.huaweiplugin), a
// separate APK that is not part of this build: the called members only. Stub.asInterface hands
// back a service only when the binder is a local one, as no proxy to the plugin process exists here.
package com.obvivex.emm.huaweiplugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHuaweiPluginService extends IInterface {

    java.util.List<String> getDisallowedRunningApps() throws RemoteException;

    java.util.List<String> getInstallPackageWhiteList() throws RemoteException;

    boolean restrictRestoreFactory(boolean disable) throws RemoteException;

    boolean restrictSdCard(boolean disable) throws RemoteException;

    void setAppDisable(java.util.List<String> packageNames) throws RemoteException;

    void setAppEnable(java.util.List<String> packageNames) throws RemoteException;

    void setDisallowUninstallApps(java.util.List<String> packageNames) throws RemoteException;

    void removeDisallowUninstallApps(java.util.List<String> packageNames) throws RemoteException;

    boolean restrictSlot2(boolean disable) throws RemoteException;

    boolean restrictSlot2Data(boolean disable) throws RemoteException;

    boolean restrictSms(boolean disable) throws RemoteException;

    boolean restrictSystemBrowser(boolean disable) throws RemoteException;

    boolean restrictSystemSettingsApp(boolean disable) throws RemoteException;

    boolean restrictSystemUpdate(boolean disable) throws RemoteException;

    boolean restrictTaskButton(boolean disable) throws RemoteException;

    boolean restrictTimeAndDate(boolean disable) throws RemoteException;

    boolean restrictUnknownSourceAppInstall(boolean disable) throws RemoteException;

    boolean restrictUsbData(boolean disable) throws RemoteException;

    boolean restrictUsbOtg(boolean disable) throws RemoteException;

    boolean restrictVoice(boolean disable) throws RemoteException;

    boolean restrictWifi(boolean disable) throws RemoteException;

    boolean removeInstallPackageWhiteList(java.util.List<String> packageNames) throws RemoteException;

    boolean addInstallPackageWhiteList(java.util.List<String> packageNames) throws RemoteException;

    boolean restrictHotspot(boolean disable) throws RemoteException;

    boolean restrictMicrophone(boolean disable) throws RemoteException;

    boolean restrictMms(boolean disable) throws RemoteException;

    boolean restrictTethering(boolean disable) throws RemoteException;

    boolean restrictHomeButton(boolean disable) throws RemoteException;

    boolean restrictStatusBar(boolean disable) throws RemoteException;

    boolean setRestrictionMode(int mode) throws RemoteException;

    boolean restrictNfc(boolean disable) throws RemoteException;

    boolean restrictCellular(boolean disable) throws RemoteException;

    boolean restrictSbep(boolean disable) throws RemoteException;

    boolean restrictScreenCapture(boolean disable) throws RemoteException;

    boolean deleteApn(String apnId) throws RemoteException;

    boolean disableApn(boolean disable) throws RemoteException;

    boolean setPreferApn(String apnId) throws RemoteException;

    void setPermissionMode(int permission, String packageName, int mode) throws RemoteException;

    boolean setSilentActiveAdmin(android.content.ComponentName admin) throws RemoteException;

    boolean restrictGps(boolean disable) throws RemoteException;

    boolean addNetworkAccessWhiteList(java.util.List<String> ips) throws RemoteException;

    boolean removeNetworkAccessWhiteList(java.util.List<String> ips) throws RemoteException;

    java.util.List<String> getNetworkAccessWhiteList() throws RemoteException;

    boolean restrictSafeMode(boolean disable) throws RemoteException;

    boolean restrictClipboard(boolean disable) throws RemoteException;

    boolean restrictNetworkLocation(boolean disable) throws RemoteException;

    boolean removeSuperWhiteList(java.util.List<String> packageNames) throws RemoteException;

    boolean forceOpenGps(boolean open) throws RemoteException;

    boolean restrictBlueTooth(boolean disable) throws RemoteException;

    boolean clearSingleApp(String packageName) throws RemoteException;

    boolean addSingleApp(String packageName) throws RemoteException;

    boolean restrictAdbPort(boolean disable) throws RemoteException;

    boolean addBluetoothDevicesToWhiteList(java.util.List<String> devices) throws RemoteException;

    boolean removeBluetoothDevicesFromWhiteList(java.util.List<String> devices) throws RemoteException;

    java.util.List<String> queryApn(java.util.Map<String, String> apn) throws RemoteException;

    boolean addApn(java.util.Map<String, String> apn) throws RemoteException;

    boolean updateApn(java.util.Map<String, String> apn, String apnId) throws RemoteException;

    boolean removePersistentApp(java.util.List<String> packageNames) throws RemoteException;

    boolean addPersistentApp(java.util.List<String> packageNames) throws RemoteException;

    void addExchangeEmailConfig(String emailAddress, String easUser, String easDomain, String serverAddress,
            String serverPassword) throws RemoteException;

    void hideActivity(String packageName, String activityName, boolean hide) throws RemoteException;

    /**
     * Unlike the Stub that AIDL generates, this one does not override onTransact, so a call that
     * arrives through the binder goes to Binder's default onTransact, which answers only system
     * codes such as the interface query and returns false for every method code of this interface.
     */
    abstract class Stub extends Binder implements IHuaweiPluginService {
        public static final String DESCRIPTOR = "com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHuaweiPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHuaweiPluginService ? (IHuaweiPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
