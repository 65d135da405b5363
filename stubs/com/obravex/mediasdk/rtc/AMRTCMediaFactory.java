package com.obravex.mediasdk.rtc;

/** Stand-in for the media engine's factory; only its camera-switch callback is used. */
public class AMRTCMediaFactory {
    public interface AMRTCSwitchCameraCallBack {
        void onCameraSwitchCompleted(boolean isSuccess, int index, String msg);
    }
}
