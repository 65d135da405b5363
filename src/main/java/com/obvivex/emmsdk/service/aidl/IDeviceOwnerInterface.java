package com.obvivex.emmsdk.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.data.ApnSetting;

/**
 * The device owner service's interface (DeviceOwnerService is its service side): switching
 * between the device owner and the work profile, wiping, and the device owner restrictions.
 * Stub.asInterface hands back the service when the binder is a local one.
 */
public interface IDeviceOwnerInterface extends IInterface {

    void switchToDeviceOwner() throws RemoteException;

    void switchToProfileOwner() throws RemoteException;

    void wipeData(int flag) throws RemoteException;

    boolean isWorkInProfile() throws RemoteException;

    void restrictSafeMode(boolean disallowed) throws RemoteException;

    void restrictFactoryReset(boolean disallowed) throws RemoteException;

    void restrictSystemUpdate(boolean disallowed) throws RemoteException;

    void restrictTEL(boolean disallowed) throws RemoteException;

    void restrictHotSpot(boolean disallowed) throws RemoteException;

    void restrictSMS(boolean disallowed) throws RemoteException;

    void restrictUsbTransfer(boolean disallowed) throws RemoteException;

    int addOverrideApn(ApnSetting apnSetting) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceOwnerInterface {
        public static final String DESCRIPTOR = "com.obvivex.emmsdk.service.aidl.IDeviceOwnerInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceOwnerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceOwnerInterface ? (IDeviceOwnerInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
