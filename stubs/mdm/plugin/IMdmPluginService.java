// Stand-in for the AIDL interface of the MDM admin plugin app (com.nq.mdm.admin), a separate APK
// that is not part of this build: the called members only. Stub.asInterface hands back a service
// only when the binder is a local one, as no proxy to the plugin process exists here.
package mdm.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IMdmPluginService extends IInterface {

    boolean setFactoryResetEnabled(boolean enabled) throws RemoteException;

    void setUserRestriction(String key, boolean restricted) throws RemoteException;

    boolean setMobileDataEnabled(boolean enabled) throws RemoteException;

    void setUsbDataSyncEnabled(boolean enabled) throws RemoteException;

    void setAudioRecordEnabled(boolean enabled) throws RemoteException;

    void closeGps() throws RemoteException;

    void openGps() throws RemoteException;

    boolean setPackageEnabled(String packageName, boolean enabled) throws RemoteException;

    void setAppsEnabled(List<String> packageNames, boolean enabled) throws RemoteException;

    boolean setSdCardAccess(String path, boolean accessible) throws RemoteException;

    abstract class Stub extends Binder implements IMdmPluginService {
        public static final String DESCRIPTOR = "mdm.plugin.IMdmPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMdmPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMdmPluginService ? (IMdmPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
