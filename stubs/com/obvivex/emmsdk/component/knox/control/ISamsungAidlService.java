// Stand-in for the AIDL interface of the Samsung plugin app (com.obvivex.emm.samsungplugin), a
// separate APK that is not part of this build: the called members only. Stub.asInterface hands
// back a service only when the binder is a local one, as no proxy to the plugin process exists here.
package com.obvivex.emmsdk.component.knox.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISamsungAidlService extends IInterface {

    void setDateTimeChangeAllowed(boolean allowed) throws RemoteException;

    void setUserRestriction(String key, boolean restricted) throws RemoteException;

    void setPolicy(int type, boolean enabled) throws RemoteException;

    /** 0 when the plugin accepted the licence. */
    int registerLicense(String licence) throws RemoteException;

    void setRestriction(int type, boolean allowed) throws RemoteException;

    void removeVpnConfig(String name) throws RemoteException;

    /** Creates the VPN profile on the device and sets its id. */
    void createVpnProfile(com.obvivex.emmsdk.component.knox.param.VpnProfile profile) throws RemoteException;

    /** Inserts a row into a system content provider (uri); the new row's uri, or null. */
    android.net.Uri insertApn(String uri, android.content.ContentValues values) throws RemoteException;

    /** Deletes rows of a system content provider (uri) matching where. */
    int delete(String uri, String where) throws RemoteException;

    void setRestrictedApps(java.util.List<String> packages, boolean restricted) throws RemoteException;

    /** Uninstalls the package from the device (outside the Knox container). */
    boolean uninstallApp(String packageName) throws RemoteException;

    boolean addBlacklist(String url) throws RemoteException;

    boolean addWhitelist(String url) throws RemoteException;

    boolean removeBlacklist(String url) throws RemoteException;

    boolean removeWhitelist(String url) throws RemoteException;

    /** Sets the Knox browser's URL filter rule (pattern) before URLs are added. */
    void setUrlRule(String rule) throws RemoteException;

    void addUrl(String url) throws RemoteException;

    void clearUrlRule(String rule) throws RemoteException;

    void removeUrl(String url) throws RemoteException;

    /** Per-app network traffic the plugin counted on the device. */
    java.util.List<com.obvivex.emmsdk.component.knox.param.NNetworkStat> getNetworkStats();

    KnoxApi getKnoxApi() throws RemoteException;

    /** The apps installed in the Knox container. */
    KnoxContainer getKnoxContainer() throws RemoteException;

    /** The device restrictions the plugin holds. */
    com.obvivex.emmsdk.component.knox.restriction.KnoxRestriction getRestrictionPolicy() throws RemoteException;

    ApnManager getApnManager() throws RemoteException;

    AppManager getAppManager() throws RemoteException;

    EncryptionManager getEncryptionManager() throws RemoteException;

    /** The plugin's Knox container. */
    interface KnoxApi {
        int getStatus() throws RemoteException;

        boolean createContainer() throws RemoteException;

        boolean removeContainer() throws RemoteException;

        boolean lockContainer() throws RemoteException;

        boolean unlockContainer() throws RemoteException;

        boolean installApp(String packageName) throws RemoteException;

        boolean uninstallApp(String packageName) throws RemoteException;

        int getPackageCount(String packageName) throws RemoteException;

        String[] getPackages() throws RemoteException;

        boolean setPermission(int type, boolean allowed) throws RemoteException;
    }

    interface KnoxContainer {
        java.util.List<com.obvivex.emmsdk.component.knox.param.KnoxAppInfo> getPackages() throws RemoteException;
    }

    interface ApnManager {
        /** The new APN's id, -1 when it was not added. */
        long addApn(com.obvivex.emmsdk.component.knox.param.NAPNSettings settings) throws RemoteException;

        boolean deleteApnById(long apnId) throws RemoteException;
    }

    interface AppManager {
        void setAppUninstallable(String packageName, boolean uninstallable) throws RemoteException;
    }

    interface EncryptionManager {
        boolean setSdCardEncrypted(boolean encrypted) throws RemoteException;
    }

    abstract class Stub extends Binder implements ISamsungAidlService {
        public static final String DESCRIPTOR = "com.obvivex.emmsdk.component.knox.control.ISamsungAidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISamsungAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISamsungAidlService ? (ISamsungAidlService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
