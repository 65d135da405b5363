/*
 * Keeps the shared cameraInUse flag on the given PromptService in step with camera availability
 * callbacks; the camera id is ignored, so the latest event from any camera sets the flag.
 */
package com.obvivex.emmsdk.service;

import android.hardware.camera2.CameraManager;

import com.obvivex.emmsdk.consts.NsLog;

class CameraCallback extends CameraManager.AvailabilityCallback {

    final PromptService service;

    CameraCallback(PromptService service) {
        this.service = service;
    }

    @Override
    public void onCameraAvailable(String cameraId) {
        service.cameraInUse = false;
        NsLog.d("PromptService", " camera is not in use");
    }

    @Override
    public void onCameraUnavailable(String cameraId) {
        service.cameraInUse = true;
        NsLog.d("PromptService", " camera is in use");
    }
}
