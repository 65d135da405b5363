/*
 * Defines the one-method binder contract used to fetch the watermark config string, possibly
 * across processes. Stub is the serving side: GetWatermarkConfigService subclasses it, and
 * onTransact turns transaction 1 into a getWatermarkConfig call. asInterface gives callers either
 * that local object or a Proxy that packs the call into Parcels. Both sides check the DESCRIPTOR
 * token, so they must agree on it and on the transaction number.
 */
package com.alibaba.taurus.doc.wps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetWatermarkConfig extends android.os.IInterface
{
    public String getWatermarkConfig() throws android.os.RemoteException;

    /**
     * Default implementation for IGetWatermarkConfig.
     */
    public static class Default implements IGetWatermarkConfig {

        @Override
        public String getWatermarkConfig() throws RemoteException {
            // The fallback answers with no config and no binder.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IGetWatermarkConfig
    {
        /**
         * This is the interface token that Proxy writes and onTransact checks. Changing it on one
         * side only makes every call fail the check in enforceInterface.
         */
        private static final String DESCRIPTOR = "com.alibaba.taurus.doc.wps.IGetWatermarkConfig";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IGetWatermarkConfig interface,
         * generating a proxy if needed.
         */
        public static IGetWatermarkConfig asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the serving process this returns the Stub itself, so calls run directly without
            // Parcels. Across processes it is null, and a Proxy is built instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGetWatermarkConfig))) {
                return ((IGetWatermarkConfig) iin);
            }
            return new IGetWatermarkConfig.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the binder's interface-descriptor query with the descriptor string.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getWatermarkConfig: {
                    // Rejects a parcel whose token is not DESCRIPTOR before the method runs.
                    data.enforceInterface(descriptor);
                    java.lang.String result = this.getWatermarkConfig();
                    // The no-exception marker must come before the result, because the Proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IGetWatermarkConfig {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public String getWatermarkConfig() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_getWatermarkConfig, _data, _reply, 0);
                    // When transact returns false and a default impl is set, the call goes to that
                    // impl instead of reading the reply.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWatermarkConfig();
                    }
                    // Rethrows an exception the remote side wrote; otherwise it reads the string,
                    // which may be null.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels go back to the pool on every path, including the early
                    // default-impl return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static IGetWatermarkConfig sDefaultImpl;
        }

        /**
         * This is the code for getWatermarkConfig, shared by Proxy and onTransact. Its value of 1
         * equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getWatermarkConfig = 1;

        /**
         * Sets the fallback only once. It returns false and changes nothing if one is already set
         * or if impl is null.
         */
        public static boolean setDefaultImpl(IGetWatermarkConfig impl) {
            if (Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of {@link IGetWatermarkConfig}.
         */
        public static IGetWatermarkConfig getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
