// Stand-in for the AIDL interface of the MIUI plugin app (com.obvivex.emm.miuiplugin), a separate
// APK that is not part of this build: the called members only. Stub.asInterface hands back a
// service only when the binder is a local one, as no proxy to the plugin process exists here.
package plugin.miui.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiuiPluginService extends IInterface {

    boolean forceOpenGps() throws RemoteException;

    boolean installApp(String provider) throws RemoteException;

    boolean isActivated() throws RemoteException;

    boolean isSupported() throws RemoteException;

    boolean setAppPermissions(String packageName, int delaySec) throws RemoteException;

    boolean setBluetoothEnabled(boolean enabled) throws RemoteException;

    boolean setCameraDisabled(boolean disabled) throws RemoteException;

    boolean setGpsEnabled(boolean enabled) throws RemoteException;

    boolean setIncomingCallDisabled(boolean disabled) throws RemoteException;

    boolean setLockTaskMode(boolean enabled) throws RemoteException;

    boolean setMobileDataEnabled(boolean enabled) throws RemoteException;

    boolean setRecentsDisabled(boolean disabled) throws RemoteException;

    boolean setScreenCaptureDisabled(boolean disabled) throws RemoteException;

    boolean setSilentMode(boolean enabled) throws RemoteException;

    boolean setStatusBarDisabled(boolean disabled) throws RemoteException;

    boolean setUsbDataDisabled(boolean disabled) throws RemoteException;

    boolean setWifiEnabled(boolean enabled) throws RemoteException;

    boolean setWifiRestricted(boolean restricted) throws RemoteException;

    boolean showAppIcon() throws RemoteException;

    boolean uninstallApp(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiPluginService {
        public static final String DESCRIPTOR = "plugin.miui.remote.aidl.IMiuiPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiuiPluginService ? (IMiuiPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
