package com.alibaba.taurus.avmeeting.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taurus.TaurusSdk;

/**
 * Hears wired headsets being plugged in and out (android.intent.action.HEADSET_PLUG) and posts a
 * HeadestMsg, enable true while a headset is in.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || !intent.hasExtra("state")) {
            return;
        }
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        TaurusSdk.postEvent(new HeadestMsg(plugged));
    }
}
