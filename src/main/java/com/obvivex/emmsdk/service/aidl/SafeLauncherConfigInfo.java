/*
 * Defines a Binder interface with one call, getAdminStatus, which returns a string. Stub is the
 * service side: asInterface hands back the Stub itself when the binder lives in this process, and
 * otherwise wraps it in Proxy. Proxy writes the interface token, transacts, reads any recorded
 * exception, then reads the string. onTransact on the Stub checks the token, runs the local
 * implementation and writes the result in the order Proxy reads it. If the remote does not handle
 * the call, Proxy falls back to a statically registered default implementation.
 */
package com.obvivex.emmsdk.service.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface SafeLauncherConfigInfo extends IInterface {

    String getAdminStatus();

    public static abstract class Stub extends android.os.Binder implements SafeLauncherConfigInfo {
        /**
         * Both sides must use this exact token, because enforceInterface on the receiving side
         * compares it with what the proxy wrote.
         */
        private static final java.lang.String DESCRIPTOR = "com.obvivex.emmsdk.service.aidl.SafeLauncherConfigInfo";
        /**
         * Proxy and onTransact both use this constant, so a renumbering changes both ends
         * together.
         */
        static final int TRANSACTION_getAdminStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. The local lookup succeeds only for a binder whose
         * constructor attached this descriptor, which lets same-process callers skip marshalling.
         */
        public static SafeLauncherConfigInfo asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SafeLauncherConfigInfo))) {
                return ((SafeLauncherConfigInfo) iin);
            }
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers interface queries with the descriptor string instead of calling any
                // method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getAdminStatus: {
                    // Throws when the caller's token differs, so a parcel built for another
                    // interface never reaches getAdminStatus.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAdminStatus();
                    // The no-exception header must precede the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        // Lets a checked exception pass through a method that declares none
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static class Proxy implements SafeLauncherConfigInfo {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getAdminStatus() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call; transact returns false when the
                    // remote did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAdminStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAdminStatus();
                    }
                    // Rethrows any exception the service side recorded, and must run before the
                    // string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } catch (android.os.RemoteException e) {
                    // RemoteException is checked but getAdminStatus declares none, so the helper
                    // rethrows it unchanged as if unchecked.
                    throw Stub.<RuntimeException>rethrowUnchecked(e);
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One shared static slot for all proxies, used only when transact reports the call
             * unhandled.
             */
            public static SafeLauncherConfigInfo sDefaultImpl;
        }

        /**
         * Can be set once: a second call throws even when its argument is null, and a null
         * argument on the first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(SafeLauncherConfigInfo impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static SafeLauncherConfigInfo getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns null from both methods and has no binder.
     */
    class Default implements SafeLauncherConfigInfo {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getAdminStatus() {
            return null;
        }
    }
}
