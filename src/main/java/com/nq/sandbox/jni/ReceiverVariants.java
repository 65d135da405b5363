/*
 * Holds two SDK-dependent constants and a broadcast-receiver binder that wraps another receiver.
 * Each delivery is forwarded to the wrapped receiver by reflection, but first the device extra is
 * removed from headset connection-state broadcasts while CoralController reports Bluetooth as
 * disabled.
 */
package com.nq.sandbox.jni;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;

import app.coral.control.CoralController;
import taurus.Reflector;

public class ReceiverVariants {
    /**
     * 2 on Ice Cream Sandwich MR1 and later, else 1. The alternate constant is one higher in both
     * cases.
     */
    public static final int receiverVariant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 2 : 1;
    public static final int receiverVariantAlt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 3 : 2;

    public static class IntentReceiverProxy extends IIntentReceiver.Stub {
        IInterface target;
        IntentReceiverProxy(IInterface target){
            this.target = target;
        }
        @Override
        public void performReceive(Intent intent, int resultCode, String resultData, Bundle resultExtras, boolean ordered, boolean sticky, int sendingUser) {
            // Only this headset action is changed, and only while policy disables Bluetooth.
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()) &&
                    !CoralController.isBluetoothEnabled()) {
                Bundle extras = intent.getExtras();
                if(extras != null){
                    // The device extra is overwritten with null and written back into the same
                    // Intent, so the receiver cannot see which device changed.
                    extras.putParcelable("android.bluetooth.device.extra.DEVICE",null);
                    intent.replaceExtras(extras);
                }
            }
            try {
                // Above Jelly Bean the wrapped receiver is called with sendingUser. Older versions
                // use the shorter signature without it.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    Reflector.with(target).call("performReceive", intent, resultCode, resultData, resultExtras, ordered, sticky , sendingUser);
                } else {
                    Reflector.with(target).call("performReceive", intent, resultCode, resultData, resultExtras, ordered, sticky);

                }
            } catch (Exception e) {
                // Reflection failures are printed and swallowed, so they do not propagate to the
                // sender.
                e.printStackTrace();
            }
        }
    }
}
