/*
 * Client side of a one-method Binder interface. asInterface returns the object itself when the
 * binder lives in this process. Otherwise it wraps the binder in a Proxy, whose execute sends an
 * argument-free call with transaction code 3 and waits for the reply.
 */
package sdk.core.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IYuanXinAIDLService extends IInterface {
    void execute();

    abstract class Stub extends Binder implements IYuanXinAIDLService {

        public static IYuanXinAIDLService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process whose
            // attached descriptor matches this string.
            IInterface iin = obj.queryLocalInterface("com.obvivex.emm.yuanxinplugin.IYuanXinAIDLService");
            return (iin != null && iin instanceof IYuanXinAIDLService) ? (IYuanXinAIDLService) iin : new Proxy(obj);
        }

        static class Proxy implements IYuanXinAIDLService {
            private IBinder remote;

            Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void execute() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The interface token lets the receiving side check that the call targets
                        // this descriptor before it reads the arguments.
                        _data.writeInterfaceToken("com.obvivex.emm.yuanxinplugin.IYuanXinAIDLService");
                        this.remote.transact(3, _data, _reply, 0);
                        // Rethrows any exception that the remote side wrote into the reply.
                        _reply.readException();
                    } finally {
                        // Both parcels go back to the pool even when transact or readException
                        // throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    // sneakyThrow throws t itself, so this outer throw never runs. It only
                    // satisfies the compiler's flow check.
                    throw sneakyThrow(t);
                }
            }

            // Rethrows any throwable (including checked RemoteException) without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
