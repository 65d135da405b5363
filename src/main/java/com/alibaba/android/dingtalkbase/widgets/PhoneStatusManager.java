package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Whether the phone is in a call (ringing, off hook, or audio in call or communication mode), so
 * voice recording and playback keep out of its way.
 */
public class PhoneStatusManager {
    private static volatile PhoneStatusManager sInstance;

    private final Context mContext;

    private PhoneStatusManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneStatusManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhoneStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new PhoneStatusManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isInCall() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return true;
            }
        } catch (SecurityException e) {
            // Reading the call state may need READ_PHONE_STATE; the audio mode still tells.
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
