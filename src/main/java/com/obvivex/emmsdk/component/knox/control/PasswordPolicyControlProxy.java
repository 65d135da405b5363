/*
 * Forwards each PasswordPolicyControl call to a remote Binder object as a blocking transaction. A
 * call writes this interface's descriptor and at most one int argument, sends its transaction
 * code, and then reads either a remote exception or an int result. The methods appear in a
 * different order from their codes, so the code on each transact call is the one that counts.
 * Parcels are always recycled in finally, and any throwable, checked or not, is rethrown through
 * rethrowUnchecked.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IBinder;
import android.os.Parcel;

class PasswordPolicyControlProxy implements PasswordPolicyControl {
    /**
     * Binder handle that every transaction goes through and that asBinder returns unchanged.
     */
    private IBinder remote;

    PasswordPolicyControlProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean isPasswordPolicyEnabled() {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                // This descriptor differs from the one used by the firewall and mail proxies; a
                // call reaching a remote built for another interface fails the descriptor check
                // there.
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                // Codes used by this proxy: 1 query, 2 minimum length, 3 maximum age, 4 enable
                // flag, 5 failed attempts, 6 quality, 7 history length. Each must match the remote
                // side's numbering.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                // Any nonzero reply counts as true, so a reply of 1 or of 2 both give true, and
                // only 0 gives false.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setMaxPasswordAge(int i) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                // The value is sent unchanged with no range check here, so zero or negative ages
                // reach the remote side as given.
                data.writeInt(i);
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setPasswordHistoryLength(int i) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                // Same single-int request as the other setters; only the transaction code 7 tells
                // the remote which setting this is.
                data.writeInt(i);
                this.remote.transact(7, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setMaxFailedAttempts(int i) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                data.writeInt(i);
                // Code 5 is not the next number after the previous method's 7; the codes follow
                // the remote numbering, not the order of the methods.
                this.remote.transact(5, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setPasswordQuality(int i) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                // The quality value is passed through as a raw int; what the numbers mean is
                // decided on the remote side.
                data.writeInt(i);
                this.remote.transact(6, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setMinPasswordLength(int i) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                data.writeInt(i);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                // Reply is recycled before data, and both are recycled even when the transaction
                // throws.
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean setPasswordPolicyEnabled(boolean enabled) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IPasswordPolicyControl");
                // The flag is encoded as 1 or 0 in an int, in the same way MailControlProxy sends
                // its flag.
                data.writeInt(enabled ? 1 : 0);
                this.remote.transact(4, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException by each caller, so the checked exceptions from
        // transact need no throws clause, and the throwable propagates with its original type.
        throw (T) thrown;
    }
}
