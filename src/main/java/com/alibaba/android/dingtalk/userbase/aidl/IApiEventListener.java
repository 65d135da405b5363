/*
 * Defines a binder callback through which result, progress and error events reach a listener,
 * possibly in another process. Stub.asInterface returns the local object when the binder is in
 * this process and otherwise wraps it in Proxy. Proxy flattens each call into a Parcel tagged with
 * the interface token and a transaction code. Stub.onTransact on the receiving side checks the
 * token, reads the fields back in the same order and calls the matching method, so both sides must
 * agree on codes and field order.
 */
package com.alibaba.android.dingtalk.userbase.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;

/**
 * 事件回调监听器
 */
public interface IApiEventListener extends IInterface {
    /**
     * 数据正常返回回调
     * @see IpcResult
     */
    void onDataReceived(IpcResult ipcResult) throws RemoteException;

    /**
     * 进度回调
     */
    void onProgress(IpcResult ipcResult, int progress) throws RemoteException;

    /**
     * 异常回调
     */
    void onException(String errorcode, String exceptionMessage) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IApiEventListener {
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side without the other
         * routes calls to the wrong method.
         */
        static final int TRANSACTION_onDataReceived = 1;
        static final int TRANSACTION_onProgress = 2;
        static final int TRANSACTION_onException = 3;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface in the same
            // process finds it and asInterface can skip the Proxy.
            this.attachInterface(this, "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        }

        public static IApiEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                // A local hit means the listener is in this process, so calls run directly; any
                // other binder is wrapped in a new Proxy on each call.
                return iin != null && iin instanceof IApiEventListener ? (IApiEventListener)iin : new IApiEventListener.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled code returns true without writing to reply; unknown codes fall through to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onDataReceived:
                    data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    IpcResult ipcEvent = null;
                    // A leading int marks whether an IpcResult follows: 0 yields null, and any
                    // other value means the result's fields come next.
                    if (data.readInt() != 0) {
                        ipcEvent = IpcResult.CREATOR.createFromParcel(data);
                    }
                    this.onDataReceived(ipcEvent);
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    ipcEvent = null;
                    if (data.readInt() != 0) {
                        ipcEvent = IpcResult.CREATOR.createFromParcel(data);
                    }
                    // Progress is read after the optional result, matching the Proxy's write
                    // order; a null result with progress 50 arrives as 0 then 50.
                    int progress = data.readInt();
                    this.onProgress(ipcEvent, progress);
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    String errorcode = data.readString();
                    String exceptionMessage = data.readString();
                    this.onException(errorcode, exceptionMessage);
                    return true;
                // Answers a descriptor query by writing the interface name into reply.
                case 1598968902:
                    reply.writeString("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IApiEventListener {
            /**
             * Binder of the listener; every Proxy call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener";
            }

            public void onDataReceived(IpcResult ipcEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    // Writes 1 then the result, or 0 alone for null, so the stub can rebuild null
                    // without reading any fields.
                    if (ipcEvent != null) {
                        _data.writeInt(1);
                        ipcEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // No reply parcel is passed, so nothing is read back and only the data parcel
                    // needs recycling.
                    this.remote.transact(TRANSACTION_onDataReceived, _data, (Parcel)null, 1);
                } finally {
                    // Returns the pooled parcel even when transact throws.
                    _data.recycle();
                }

            }

            public void onProgress(IpcResult ipcEvent, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    if (ipcEvent != null) {
                        _data.writeInt(1);
                        ipcEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Written last, after the marker and optional result, because onTransact reads
                    // in this order.
                    _data.writeInt(progress);
                    this.remote.transact(TRANSACTION_onProgress, _data, (Parcel)null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onException(String errorCode, String exceptionMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    // Error code first, then message; onTransact reads the two strings in the same
                    // order, so swapping them here would swap the arguments.
                    _data.writeString(errorCode);
                    _data.writeString(exceptionMessage);
                    this.remote.transact(TRANSACTION_onException, _data, (Parcel)null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
