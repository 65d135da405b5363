package com.obravex.mediasdk.device;

import android.hardware.Camera;

/**
 * Stand-in for the media engine's device manager: finds the front and the back camera among the
 * cameras the system reports.
 */
public class AMRTCMediaDeviceManager {
    /** Returns {front index, back index}; -1 where there is no such camera. */
    @SuppressWarnings("deprecation")
    public static int[] getDefaultCameraIndex(Object cameraConfig) {
        int[] result = {-1, -1};
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && result[0] < 0) {
                result[0] = i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && result[1] < 0) {
                result[1] = i;
            }
        }
        return result;
    }
}
