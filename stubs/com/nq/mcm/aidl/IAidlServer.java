// Stand-in for the AIDL interface of the MCM (mobile content) app, com.nq.mcm, a separate APK that
// is not part of this build: the called member only, with the usual Binder stub and proxy so a
// bound service can be called across processes.
package com.nq.mcm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlServer extends IInterface {

    /** Hands the MCM app a control message of the given MCMAidlEnums type. */
    void controlMcmData(String data, int type) throws RemoteException;

    abstract class Stub extends Binder implements IAidlServer {
        private static final String DESCRIPTOR = "com.nq.mcm.aidl.IAidlServer";
        static final int TRANSACTION_controlMcmData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAidlServer) {
                return (IAidlServer) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_controlMcmData) {
                data.enforceInterface(DESCRIPTOR);
                controlMcmData(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlServer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void controlMcmData(String data, int type) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(data);
                    in.writeInt(type);
                    remote.transact(TRANSACTION_controlMcmData, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
