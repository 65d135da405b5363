package com.alibaba.laiwang.photokit.picker;

import taurus.PickerPermissionHelper;

/**
 * The photo picker of PickerFragment2 (the device's photos in a grid, camera button, single and
 * multi pick) whose storage and camera permissions go through PickerPermissionHelper.
 */
public class PickerFragment extends PickerFragment2 {

    @Override
    protected void requestStoragePermission() {
        PickerPermissionHelper.requestStoragePermission(this);
    }

    @Override
    protected void requestCameraPermission() {
        PickerPermissionHelper.requestCameraPermission(this);
    }

    @Override
    protected void onPermissionsResult(int requestCode, int[] grantResults) {
        PickerPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
