/*
 * Runs the runtime permission flow for a picker fragment, with storage needing read access and
 * camera needing camera plus write access. Each request method tries four paths in order: the
 * fragment's granted hook if already granted, a direct request through PermissionManager2, a
 * rationale dialog with a callback, or else the system request from the fragment. The fragment
 * must pass its permission result to onRequestPermissionsResult with the same code. That call
 * either reports the grant or re-requests through PermissionManager2. Steps are logged through
 * Statistics, and the rationale callbacks hold the fragment only weakly.
 */
package taurus;

import android.Manifest;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;

import java.lang.ref.WeakReference;

/**
 * Requests the permissions the picker needs.
 * Request code 0 is storage, 1 is camera.
 */
public final class Picker2PermissionHelper {

    private static final String[] storagePermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * Camera asks for camera and external write access in one request, and the result is checked
     * against both.
     */
    private static final String[] cameraPermissions = new String[] { Manifest.permission.CAMERA,
                                                                     Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private Picker2PermissionHelper() {
    }

    /**
     * Request storage permission.
     */
    public static void requestStoragePermission(PickerFragment2 fragment) {
        // The granted check comes first, so an already granted user never sees a prompt.
        if (PermissionManager2.hasPermissions(fragment.getActivity(), storagePermissions)) {
            fragment.onStoragePermissionGranted();
        } else if (PermissionManager2.checkAllPermissions(fragment.getActivity(), storagePermissions)) {
            PermissionManager2.requestPermissionsDirect(fragment.getActivity(), storagePermissions);
        } else if (PermissionManager2.shouldShowRationale(fragment.getActivity(), storagePermissions)) {
            PermissionManager2.requestWithRationale(fragment, storagePermissions, new StoragePermissionCallback(fragment));
            Statistics.logPermission(fragment, storagePermissions, Statistics.Type.showRation);
        } else {
            (new PermissionReasonDisplay2()).onPreRequest(fragment.getActivity(), storagePermissions);
            fragment.requestPermissions(storagePermissions, 0);
            Statistics.logPermission(fragment, storagePermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Request camera permission.
     */
    public static void requestCameraPermission(PickerFragment2 fragment) {
        if (PermissionManager2.hasPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.onCameraPermissionGranted();
        } else if (PermissionManager2.checkAllPermissions(fragment.getActivity(), cameraPermissions)) {
            PermissionManager2.requestPermissionsDirect(fragment.getActivity(), cameraPermissions);
        } else if (PermissionManager2.shouldShowRationale(fragment.getActivity(), cameraPermissions)) {
            PermissionManager2.requestWithRationale(fragment, cameraPermissions, new CameraPermissionCallback(fragment));
            Statistics.logPermission(fragment, cameraPermissions, Statistics.Type.showRation);
        } else {
            (new PermissionReasonDisplay2()).onPreRequest(fragment.getActivity(), cameraPermissions);
            fragment.requestPermissions(cameraPermissions, 1);
            Statistics.logPermission(fragment, cameraPermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Handles the result of a permission request.
     */
    public static void onRequestPermissionsResult(PickerFragment2 fragment, int requestCode, int[] grantResults) {
        // Only codes 0 and 1, as sent by the request methods, are handled; any other code is
        // ignored.
        switch (requestCode) {
            case 0:
                // grantResults are checked against the storage list, so they must come from a
                // storage request.
                if (PermissionManager2.checkPermissionResults(fragment.getActivity(), storagePermissions, grantResults)) {
                    fragment.onStoragePermissionGranted();
                    Statistics.logPermission(fragment, storagePermissions, Statistics.Type.grant);
                } else if (PermissionManager2.shouldShowRationale(fragment.getActivity(), storagePermissions)) {
                    PermissionManager2.requestPermissions(fragment.getActivity(), storagePermissions);
                    Statistics.logPermission(fragment, storagePermissions, Statistics.Type.onDenied);
                } else {
                    PermissionManager2.requestPermissionsDirect(fragment.getActivity(), storagePermissions);
                    Statistics.logPermission(fragment, storagePermissions, Statistics.Type.onNeverAsk);
                }
                (new PermissionReasonDisplay2()).onPostResult(fragment.getActivity(), storagePermissions);
                // onPostResult has run for each outcome by this point, whether granted or denied.
                break;
            case 1:
                if (PermissionManager2.checkPermissionResults(fragment.getActivity(), cameraPermissions, grantResults)) {
                    fragment.onCameraPermissionGranted();
                    Statistics.logPermission(fragment, cameraPermissions, Statistics.Type.grant);
                } else if (PermissionManager2.shouldShowRationale(fragment.getActivity(), cameraPermissions)) {
                    PermissionManager2.requestPermissions(fragment.getActivity(), cameraPermissions);
                    Statistics.logPermission(fragment, cameraPermissions, Statistics.Type.onDenied);
                } else {
                    PermissionManager2.requestPermissionsDirect(fragment.getActivity(), cameraPermissions);
                    Statistics.logPermission(fragment, cameraPermissions, Statistics.Type.onNeverAsk);
                }
                (new PermissionReasonDisplay2()).onPostResult(fragment.getActivity(), cameraPermissions);
                break;
            default:
                break;
        }
    }

    /**
     * Storage permission callback
     */
    static final class StoragePermissionCallback implements RationaleCallback {

        /**
         * Weak, so a pending dialog does not keep the fragment alive; if it is gone, proceed and
         * cancel do nothing.
         */
        private final WeakReference<PickerFragment2> fragmentRef;

        private StoragePermissionCallback(PickerFragment2 fragment) {
            fragmentRef = new WeakReference<PickerFragment2>(fragment);
        }

        @Override
        public void proceed() {
            PickerFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            (new PermissionReasonDisplay2()).onPreRequest(fragment.getActivity(), storagePermissions);
            fragment.requestPermissions(storagePermissions, 0);
            // Here the event is logged against the activity, not the fragment.
            Statistics.logPermission(fragment.getActivity(), storagePermissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            PickerFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            PermissionManager2.requestPermissions(fragment.getActivity(), storagePermissions);
            Statistics.logPermission(fragment.getActivity(), storagePermissions, Statistics.Type.onDenied);
        }
    }


    /**
     * Camera permission callback
     */
    static final class CameraPermissionCallback implements RationaleCallback {

        /**
         * Weak for the same reason as the storage callback: a gone fragment makes both methods
         * return early.
         */
        private final WeakReference<PickerFragment2> fragmentRef;

        private CameraPermissionCallback(PickerFragment2 fragment) {
            fragmentRef = new WeakReference<PickerFragment2>(fragment);
        }

        @Override
        public void proceed() {
            PickerFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            (new PermissionReasonDisplay2()).onPreRequest(fragment.getActivity(), cameraPermissions);
            fragment.requestPermissions(cameraPermissions, 1);
            Statistics.logPermission(fragment.getActivity(), cameraPermissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            PickerFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            PermissionManager2.requestPermissions(fragment.getActivity(), cameraPermissions);
            Statistics.logPermission(fragment.getActivity(), cameraPermissions, Statistics.Type.onDenied);
        }
    }
}
