package emm.aidl.app.bridge.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface through which managed apps read what the EMM holds for them (AppBridge is its
 * service side): their app configuration and SSO URL, the data-encryption passcode and the device
 * identity. Stub.asInterface hands back the service when the binder is a local one.
 */
public interface IAppBridge extends IInterface {

    String getAppConfig(String pkgName) throws RemoteException;

    String getSsoUrl(String pkgName) throws RemoteException;

    int checkSecureServiceAvailable() throws RemoteException;

    int savePc(String pass, String pkgName) throws RemoteException;

    int verifyPasscode(String pass) throws RemoteException;

    String getPasscode(String pkgName) throws RemoteException;

    String getDeviceInfo(String pkgName) throws RemoteException;

    abstract class Stub extends Binder implements IAppBridge {
        public static final String DESCRIPTOR = "emm.aidl.app.bridge.api.IAppBridge";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppBridge ? (IAppBridge) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
