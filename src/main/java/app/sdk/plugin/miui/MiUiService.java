/*
 * Declares a Binder interface for a remote device-control service, together with the client-side
 * code that reaches it across processes. Callers get an instance from Stub.asInterface, which
 * returns a same-process implementation directly and otherwise wraps the binder in Proxy. Every
 * Proxy method follows one fixed sequence: obtain two pooled Parcels, write the interface token
 * and then its arguments, send a numbered transaction, rethrow any exception recorded in the
 * reply, then read one int and treat nonzero as true. The parcels are recycled in finally, so they
 * go back to the pool whether the call succeeds or throws.
 */
package app.sdk.plugin.miui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is a blocking cross-process call answered by a single boolean; RemoteException is
 * declared because the binder transaction itself can fail, for example when the hosting process
 * has died.
 */
public interface MiUiService extends IInterface {

    /**
     * Setters take the desired state as a boolean and return the service's boolean reply; the
     * proxy does not interpret that reply beyond treating nonzero as true.
     */
    boolean setLockTaskMode(boolean enabled) throws RemoteException;

    boolean isActivated() throws RemoteException;

    /**
     * The only method with two arguments; they are marshalled string first, then int, and that
     * order is part of the wire contract.
     */
    boolean checkPermission(String permission, int value) throws RemoteException;

    boolean isAdminActive() throws RemoteException;

    boolean isSupported() throws RemoteException;

    boolean setWifiEnabled(boolean enabled) throws RemoteException;

    boolean setBluetoothEnabled(boolean enabled) throws RemoteException;

    boolean setCameraDisabled(boolean disabled) throws RemoteException;

    boolean setMobileDataEnabled(boolean enabled) throws RemoteException;

    boolean setGpsEnabled(boolean enabled) throws RemoteException;

    boolean isDeviceLocked() throws RemoteException;

    boolean setAirplaneMode(boolean enabled) throws RemoteException;

    boolean setNfcEnabled(boolean enabled) throws RemoteException;

    boolean setSilentMode(boolean enabled) throws RemoteException;

    /**
     * Install and uninstall take a package name string instead of a flag, and reply with a boolean
     * like the rest.
     */
    boolean installApp(String packageName) throws RemoteException;

    boolean setStatusBarDisabled(boolean disabled) throws RemoteException;

    boolean setRecentsDisabled(boolean disabled) throws RemoteException;

    boolean setScreenCaptureDisabled(boolean disabled) throws RemoteException;

    boolean uninstallApp(String packageName) throws RemoteException;

    boolean setUsbDataDisabled(boolean disabled) throws RemoteException;

    /**
     * Abstract base that extends Binder, so a concrete subclass can be published as an IBinder; it
     * also owns the descriptor and the asInterface factory that clients use to reach either a
     * local implementation or a Proxy.
     */
    public abstract static class Stub extends Binder implements MiUiService {
        /**
         * Written as the interface token at the head of every request parcel and used as the
         * lookup key in asInterface, so changing it alters both the local lookup and what every
         * remote call announces.
         */
        private static final String DESCRIPTOR = "com.obvivex.emm.miuiplugin.IMiUiAidlService";
        /**
         * Transaction code sent by checkPermission; the other proxy methods pass their codes as
         * inline literals, so a search for a code must cover both the constants and the method
         * bodies.
         */
        static final int TRANSACTION_checkPermission = 5;

        /**
         * A null binder yields null rather than a proxy. Otherwise queryLocalInterface asks
         * whether an object attached under DESCRIPTOR lives in this process; if it does and
         * implements MiUiService, it is returned as is and calls run with no parceling. Any other
         * binder, typically one from another process, is wrapped in a fresh Proxy on each call.
         */
        public static MiUiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof MiUiService) ? (MiUiService) iin : new Stub.Proxy(obj);
            }
        }

        /**
         * Client-side implementation that turns each interface method into a transact on the
         * remote binder with flags 0, which makes the call synchronous: transact returns only
         * after the receiving side has filled the reply parcel.
         */
        static class Proxy implements MiUiService {
            /**
             * Assigned once in the constructor and never replaced; asBinder exposes it so the
             * proxy can be passed on, or compared, as the underlying binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean setLockTaskMode(boolean b) throws RemoteException {
                // Parcel.obtain draws from a shared pool, so each obtained parcel must be recycled
                // exactly once, which the finally block below does.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints: setLockTaskMode(true) writes the token, then 1, and
                    // sends code 21; false would write 0 instead.
                    _data.writeInt(b ? 1 : 0);
                    // The transaction code tells the receiving side which method to run; each
                    // proxy method here sends a different code, so a wrong number can run a
                    // different operation.
                    this.mRemote.transact(21, _data, _reply, 0);
                    // Must precede readInt: the reply starts with an exception header, and if the
                    // remote method threw, readException rethrows it here so no result is
                    // returned.
                    _reply.readException();
                    int _result = _reply.readInt();
                    // Any nonzero reply counts as true, so 1 and 2 both yield true and only 0
                    // yields false.
                    result = _result != 0;
                } finally {
                    // Recycling in finally covers the paths where transact or readException
                    // throws; result is returned only after both parcels are back in the pool, and
                    // neither may be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Query methods send only the interface token with no arguments, and read the same
             * single-int reply; here the code is 13.
             */
            public boolean isActivated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean checkPermission(String s, int i) throws RemoteException {
                // The false default never reaches a caller: any exception inside try skips the
                // return, so the returned value always comes from the reply.
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Parcel data is read back by position, so this string must stay ahead of the
                    // int below; swapping the writes would make the receiver read the wrong type
                    // at each position.
                    _data.writeString(s);
                    _data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_checkPermission, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same token-only query shape as isActivated, told apart from it only by code 12.
             */
            public boolean isAdminActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Token-only query sent with code 14 and answered by one int.
             */
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Returns from inside try instead of through a local; Java still runs the finally
             * block after readInt has produced the value, so the parcels are recycled only once
             * the answer is in hand.
             */
            public boolean setGpsEnabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same direct-return shape as setGpsEnabled; passing true writes 1 and sends code 25.
             */
            public boolean setCameraDisabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(25, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only query on code 32, the highest code any proxy method uses; it reads the
             * int into a local before converting.
             */
            public boolean isDeviceLocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(32, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Writes the flag and sends code 23; the local _result serves only for the nonzero
             * test.
             */
            public boolean setWifiEnabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(23, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Flag setter on code 31; for example, setBluetoothEnabled(false) writes the token and
             * then 0.
             */
            public boolean setBluetoothEnabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(31, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Flag setter on code 20; its parcel layout matches setWifiEnabled, and only the code
             * differs.
             */
            public boolean setMobileDataEnabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Flag setter on code 29, with the usual order of readException before readInt.
             */
            public boolean setAirplaneMode(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(29, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Flag setter on code 30; a true argument is sent as 1 and false as 0.
             */
            public boolean setSilentMode(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(30, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Writes the package name as a string with code 1; writeString accepts null and
             * encodes it as a null string, so a null name reaches the receiving side rather than
             * failing here.
             */
            public boolean installApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same layout as installApp apart from code 2, so swapping the two codes would run the
             * other operation on the receiving side.
             */
            public boolean uninstallApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Returns from within try like setGpsEnabled, sending the flag on code 28.
             */
            public boolean setStatusBarDisabled(boolean b) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(28, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Flag setter on code 26 that stores the reply in result and returns it after the
             * finally block has recycled both parcels.
             */
            public boolean setRecentsDisabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(26, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Flag setter on code 27; the reply's single int decides the returned boolean.
             */
            public boolean setScreenCaptureDisabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(27, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;

            }

            /**
             * Flag setter on code 22; a RemoteException from transact leaves result unassigned,
             * but the return is never reached because the exception propagates first.
             */
            public boolean setUsbDataDisabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;

            }

            /**
             * Flag setter on code 19, the lowest code any flag setter sends; codes 1, 2 and 5 go
             * to the string-argument methods, and 12 to 14 and 32 go to the queries.
             */
            public boolean setNfcEnabled(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(b ? 1 : 0);
                    this.mRemote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }

}
