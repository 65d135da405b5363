package com.alibaba.laiwang.photokit.picker;

import taurus.Picker3PermissionHelper;

/**
 * The photo picker of PickerFragment2 (the device's photos in a grid, camera button, single and
 * multi pick) whose storage and camera permissions go through Picker3PermissionHelper.
 */
public class PickerFragment3 extends PickerFragment2 {

    @Override
    protected void requestStoragePermission() {
        Picker3PermissionHelper.requestStoragePermission(this);
    }

    @Override
    protected void requestCameraPermission() {
        Picker3PermissionHelper.requestCameraPermission(this);
    }

    @Override
    protected void onPermissionsResult(int requestCode, int[] grantResults) {
        Picker3PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
