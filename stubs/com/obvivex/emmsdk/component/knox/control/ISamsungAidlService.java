// Stand-in for the AIDL interface of the Samsung plugin app (com.obvivex.emm.samsungplugin), a
// separate APK that is not part of this build: the called members only. Stub.asInterface hands
// back a service only when the binder is a local one, as no proxy to the plugin process exists here.
package com.obvivex.emmsdk.component.knox.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISamsungAidlService extends IInterface {

    void setDateTimeChangeAllowed(boolean allowed) throws RemoteException;

    void setUserRestriction(String key, boolean restricted) throws RemoteException;

    void setPolicy(int type, boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements ISamsungAidlService {
        public static final String DESCRIPTOR = "com.obvivex.emmsdk.component.knox.control.ISamsungAidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISamsungAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISamsungAidlService ? (ISamsungAidlService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
