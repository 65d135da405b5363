/*
 * Exposes device-owner controls to other processes through an AIDL binder. onBind hands every
 * client the same stub held in a field. Each stub method logs the call and forwards it to a
 * device-owner manager, passing the shared static EmmSdk.appContext. The two user-switch calls go
 * through EmmSDK.getDeviceOwnerManager(), and all other calls go to the DeviceOwnerManagerImpl
 * singleton. The lifecycle callbacks only log, so the service keeps no state of its own beyond the
 * binder.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.data.ApnSetting;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.service.aidl.IDeviceOwnerInterface;

/**
 * 功能描述：设备所有者配置服务（AIDL的Service端），提供了设备控制、调用EMMSDK 动作等中转功能
 */
public class DeviceOwnerService extends Service {
    public static final String TAG = DeviceOwnerService.class.getSimpleName();

    /**
     * onBind返回aidl的binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        NsLog.d(TAG, "DeviceOwnerService onBind ");
        // Every bind receives this one stub instance, so all connected clients share the same
        // forwarding methods and no per-client state exists.
        return binder;
    }

    IDeviceOwnerInterface.Stub binder = new IDeviceOwnerInterface.Stub() {

        @Override
        public void switchToDeviceOwner() throws RemoteException {
            NsLog.d(TAG, "switchToDeviceOwner");
            // Passes false to switchToUser, while switchToProfileOwner below makes the same call
            // with true, so that boolean alone selects the target.
            EmmSDK.getDeviceOwnerManager().switchToUser(EmmSdk.appContext, false);
        }

        @Override
        public void switchToProfileOwner() throws RemoteException {
            NsLog.d(TAG, "switchToProfileOwner");
            EmmSDK.getDeviceOwnerManager().switchToUser(EmmSdk.appContext, true);
        }

        @Override
        public void wipeData(int flag) throws RemoteException {
            NsLog.d(TAG, "wipeData flag = " + flag);
            DeviceOwnerManagerImpl.getInstance().wipeData(EmmSdk.appContext, flag);
        }

        @Override
        public boolean isWorkInProfile() throws RemoteException {
            NsLog.d(TAG, "isWorkInProfileByDeviceOwner");
            // Returns false only when a preset config exists and its app config reports
            // workInNewUser 0. A missing config, or any other value such as 1, gives true.
            PresetDeviceOwnerConfigModel configModel = DeviceOwnerManagerImpl.getInstance().getPresetConfig(EmmSdk.appContext);
            boolean workInDeviceOwner = false;
            if (configModel != null) {
                int workInNewUser = configModel.getAppConfig().getWorkInNewUser();
                workInDeviceOwner = workInNewUser == 0;
            }
            if (workInDeviceOwner) {
                NsLog.d(TAG, "isWorkInProfileByDeviceOwner workInDeviceOwner");
                return false;
            }
            return true;
        }

        @Override
        public void restrictSafeMode(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictSafeMode enable = " + disallowed);
            // The caller's flag is negated before forwarding, so restrictSafeMode(true) calls
            // disallowSafeMode(context, false). Every restrict method below applies the same
            // inversion, so changing one without the others makes them disagree.
            DeviceOwnerManagerImpl.getInstance().disallowSafeMode(EmmSdk.appContext, !disallowed);
        }

        @Override
        public void restrictFactoryReset(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictFactoryReset enable = " + disallowed);
            DeviceOwnerManagerImpl.getInstance().disallowFactoryReset(EmmSdk.appContext, !disallowed);
        }

        @Override
        public void restrictSystemUpdate(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictSystemUpdate enable = " + disallowed);
            // This routes to setSystemUpdatePolicy rather than to a disallow method, but the
            // argument is negated in the same way as its neighbours.
            DeviceOwnerManagerImpl.getInstance().setSystemUpdatePolicy(EmmSdk.appContext, !disallowed);
        }


        @Override
        public void restrictTEL(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictTEL enable = " + disallowed);
            DeviceOwnerManagerImpl.getInstance().disallowOutGoingCalls(EmmSdk.appContext, !disallowed);
        }

        @Override
        public void restrictHotSpot(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictHotSpot enable = " + disallowed);
            DeviceOwnerManagerImpl.getInstance().disallowHotSpot(EmmSdk.appContext, !disallowed);
        }

        @Override
        public void restrictSMS(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictSMS enable = " + disallowed);
            DeviceOwnerManagerImpl.getInstance().disallowSMS(EmmSdk.appContext, !disallowed);
        }

        @Override
        public void restrictUsbTransfer(boolean disallowed) throws RemoteException {
            NsLog.d(TAG, "restrictUsbTransfer enable = " + disallowed);
            // USB transfer maps onto the manager's MTP restriction, again with the flag negated.
            DeviceOwnerManagerImpl.getInstance().disallowMtp(EmmSdk.appContext, !disallowed);
        }

        @Override
        public int addOverrideApn(ApnSetting apnSetting) throws RemoteException {
            NsLog.d(TAG, "addOverrideApn apnSetting = " + apnSetting.toString());

            // The manager's int result is returned unchanged as the AIDL reply.
            return DeviceOwnerManagerImpl.getInstance().addOverrideApn(EmmSdk.appContext, apnSetting);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        NsLog.d(TAG, "DeviceOwnerService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NsLog.d(TAG, "DeviceOwnerService onStartCommand");
        // Returns the superclass's default start mode. A start request only logs, and the
        // service's work arrives through binding.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        NsLog.d(TAG, "DeviceOwnerService onDestroy ");
        super.onDestroy();
    }

}
