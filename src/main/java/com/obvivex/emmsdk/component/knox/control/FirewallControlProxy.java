/*
 * Forwards each FirewallControl call to a remote Binder object as a blocking transaction. Each
 * method obtains a request and a reply Parcel, writes the interface descriptor and any string
 * list, and sends a fixed transaction code. It then reads back a remote exception or an int that
 * becomes the boolean result. Both parcels are recycled in a finally block, and any throwable
 * leaves as unchecked through rethrowUnchecked, including the checked RemoteException from
 * transact.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

class FirewallControlProxy implements FirewallControl {
    /**
     * Binder handle that every transaction goes through and that asBinder returns unchanged.
     */
    private IBinder remote;

    FirewallControlProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean addAllowedApps(List<String> list) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                // The descriptor is written first so the receiving side can check it before it
                // reads any arguments.
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IFirewallControl");
                data.writeStringList(list);
                // Code 5 selects this operation on the remote side. Flags 0 make the call block
                // until the reply arrives. The codes 4 through 8 used here must match the remote's
                // numbering, or the wrong operation runs, or none does.
                this.remote.transact(5, data, reply, 0);
                // Must come before readInt, because the reply starts with the exception header.
                // This call throws whatever the remote side reported.
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                // Recycling in finally returns both parcels to the pool even when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean removeAllowedApps(List<String> list) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IFirewallControl");
                data.writeStringList(list);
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

    @Override
    public boolean isFirewallEnabled() {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IFirewallControl");
                // The request holds only the descriptor; code 6 asks for the current state and
                // takes no argument.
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
    public boolean addBlockedApps(List<String> list) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IFirewallControl");
                data.writeStringList(list);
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
    public boolean removeBlockedApps(List<String> list) {
        Parcel data;
        Parcel reply;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.obvivex.emmsdk.component.knox.aidl.IFirewallControl");
                data.writeStringList(list);
                this.remote.transact(8, data, reply, 0);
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
        // At each call site T is inferred as RuntimeException, so no throws clause is required.
        // The cast is unchecked and does nothing at runtime, so the original throwable propagates
        // as it is. The return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
