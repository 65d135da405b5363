// Stand-in for the remote AIDL interface of the YuanXin plugin app (com.obvivex.emm.yuanxinplugin),
// a separate APK that is not part of this build: the called member only, with the usual Binder
// stub and proxy so a bound service can be called across processes.
package yuanxin.plugin.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * asInterface returns the in-process object when the binder has one, else wraps it in a Proxy; the
 * proxy writes the descriptor token, makes a blocking transact, rethrows any exception the reply
 * carries and recycles both parcels.
 */
public interface IYuanXinService extends IInterface {

    /** Turns off the plugin's space-switch button. */
    void disableSpaceSwitch() throws RemoteException;

    abstract class Stub extends Binder implements IYuanXinService {
        private static final String DESCRIPTOR = "yuanxin.plugin.remote.aidl.IYuanXinService";
        static final int TRANSACTION_disableSpaceSwitch = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IYuanXinService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IYuanXinService) {
                return (IYuanXinService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_disableSpaceSwitch) {
                data.enforceInterface(DESCRIPTOR);
                disableSpaceSwitch();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYuanXinService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void disableSpaceSwitch() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disableSpaceSwitch, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
