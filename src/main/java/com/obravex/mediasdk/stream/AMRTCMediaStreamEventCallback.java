package com.obravex.mediasdk.stream;

/**
 * Told of events of the local camera that feeds a media stream, with a message describing it.
 */
public interface AMRTCMediaStreamEventCallback {

    /** What happened to the camera: it failed, it was disconnected, or its frames froze. */
    enum CameraEvent {
        CameraError,
        CameraDisconnected,
        CameraFreezed
    }

    void onCameraEvent(CameraEvent cameraEvent, String message);
}
