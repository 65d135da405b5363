/*
 * Forwards MailControl calls to a remote Binder object with a blocking parcel exchange. Each call
 * writes the descriptor and the one argument, then sends a fixed transaction code. It reads a
 * remote exception or an int, and nonzero means true.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IBinder;
import android.os.Parcel;

class MailControlProxy implements MailControl {
    private IBinder remote;

    MailControlProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean setBlockingEnabled(boolean enabled) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IMailControl");
                // The flag travels as an int, 1 for true and 0 for false, mirroring how the reply
                // int is read back.
                data.writeInt(enabled ? 1 : 0);
                // Codes 1 and 6 are this interface's numbers for its two operations. They need not
                // be consecutive, but they must match the receiving side.
                this.remote.transact(1, data, reply, 0);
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
    public boolean addBlockedAddress(String address) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IMailControl");
                // writeString accepts null, so a null address reaches the remote side instead of
                // failing here.
                data.writeString(address);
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

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
