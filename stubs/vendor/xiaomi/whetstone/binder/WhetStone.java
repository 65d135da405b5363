// Stand-in for the Xiaomi system service "whetstone.activity" (a MIUI device service that can't be
// had here): the called member only. Stub.asInterface hands back a service only for a local
// binder, as no proxy to the system process exists here.
package vendor.xiaomi.whetstone.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface WhetStone extends IInterface {

    /** Keeps the package's tasks from being cleared by the system's memory cleanup. */
    void setLockedApp(String packageName, boolean locked) throws RemoteException;

    abstract class Stub extends Binder implements WhetStone {
        public static final String DESCRIPTOR = "vendor.xiaomi.whetstone.binder.WhetStone";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WhetStone asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof WhetStone ? (WhetStone) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
