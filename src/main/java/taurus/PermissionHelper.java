/*
 * Runs the runtime permission flow for features of ChatMsgActivity. Each request method checks one
 * permission set and launches the feature at once if it is already granted. Otherwise it hands off
 * to PermissionManager2's direct path, shows a rationale dialog whose callback requests later, or
 * requests with a fixed code from 0 to 5. onRequestPermissionsResult maps each code back to its
 * set and feature, and onActivityResult handles code 7 from the overlay settings screen. The codes
 * used by the request methods, the callbacks and the result switch must therefore stay in step,
 * and the activity must forward its results here.
 */
package taurus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

import java.lang.ref.WeakReference;

public final class PermissionHelper {
    /**
     * Set for request code 0; the result switch finds the set by code, so code and array must
     * match.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Set for code 1, whose grant opens the chat tool.
     */
    private static final String[] locationPermissionsSecondary = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Set for code 2, whose grant opens the camera.
     */
    private static final String[] cameraStoragePermissions = {"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set for code 3, whose grant opens the short video camera.
     */
    private static final String[] cameraAudioStoragePermissions = {"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set for code 4, whose grant runs pendingCallback instead of a fixed activity method.
     */
    private static final String[] locationPermissionsPending = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Set for code 5, whose grant starts voice recording.
     */
    private static final String[] recordAudioPermissions = {"android.permission.RECORD_AUDIO"};
    /**
     * Set for code 6, whose grant shows the voice input panel.
     */
    private static final String[] recordAudioPermissionsSecondary = {"android.permission.RECORD_AUDIO"};
    /**
     * On M and later this is granted through the system settings screen with activity result code
     * 7 rather than the runtime dialog.
     */
    private static final String[] overlayPermission = {"android.permission.SYSTEM_ALERT_WINDOW"};
    // Deferred action run once the pending location request (code 4) is granted.
    private static RationaleDialogCallback pendingCallback;

    /**
     * Static helpers only; no instances.
     */
    private PermissionHelper() {
    }

    /**
     * Decision order shared by every request method: already granted runs the feature; a true
     * checkAllPermissions routes to PermissionManager2's direct request; a rationale flag shows
     * the dialog; otherwise the reason display runs its pre-request step and the system dialog
     * opens with code 0. Each branch logs the matching Statistics type.
     */
    public static void requestLocation(final ChatMsgActivity activity) {
        String[] foo = locationPermissions;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.navigateToLocation();
            return;
        }

        // A true result hands off to PermissionManager2 and returns before any request code from
        // this class is used.
        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            // The callback holds the activity weakly; its proceed() issues the same code 0 request
            // that the else branch sends.
            PermissionManager2.requestWithRationale(activity, foo, new LocationCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 0);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Same flow as requestLocation but with code 1 and its own rationale callback, opening the
     * chat tool on grant.
     */
    public static void requestLocationSecondary(final ChatMsgActivity activity) {
        String[] foo = locationPermissionsSecondary;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.openChatTool();
            return;
        }

        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo, new LocationSecondaryCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 1);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Same flow with code 2 over camera and storage, opening the camera on grant.
     */
    public static void requestCameraAndStorage(final ChatMsgActivity activity) {
        String[] foo = cameraStoragePermissions;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.openCamera();
            return;
        }

        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo, new CameraCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 2);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Same flow with code 3 over camera, audio and storage, opening the short video camera on
     * grant.
     */
    public static void requestCameraRecordAndStorage(final ChatMsgActivity activity) {
        String[] foo = cameraAudioStoragePermissions;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.openShortVideoCamera();
            return;
        }

        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo, new CameraRecordCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 3);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Location flow whose grant action needs arguments. They are stored in the static
     * pendingCallback before any request, so the code 4 result branch can call confirm() later.
     */
    public static void requestLocationWithCallback(ChatMsgActivity activity, boolean notifyOnResult,
            MicroAPPObject payload) {
        String[] foo = locationPermissionsPending;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.openMicroApp(notifyOnResult, payload);
            return;
        }

        // Assigned only after the already-granted check, so an immediate launch leaves any earlier
        // stored callback in place.
        pendingCallback = new PendingLocationCallback(activity, notifyOnResult, payload);
        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        // The rationale dialog gets a separate instance with the same arguments; its proceed()
        // issues the code 4 request, and that result then uses the static instance.
        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo,
                    new PendingLocationCallback(activity, notifyOnResult, payload));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 4);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Same flow with code 5, starting voice recording on grant.
     */
    public static void requestRecordAudio(ChatMsgActivity activity) {
        String[] foo = recordAudioPermissions;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.startVoiceRecord();
            return;
        }

        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            PermissionManager2.requestPermissionsDirect(activity, foo);
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo, new RecordAudioCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else {
            new PermissionReasonDisplay2().onPreRequest(activity, foo);
            ActivityCompat.requestPermissions(activity, foo, 5);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        }
    }

    /**
     * The overlay flow differs. A true checkAllPermissions exits the activity. With no rationale
     * on M and later, the user is sent to the system overlay settings for this package with result
     * code 7, which onActivityResult handles.
     */
    public static void requestOverlayWindow(ChatMsgActivity activity) {
        String[] foo = overlayPermission;
        if (PermissionManager2.hasPermissions(activity, foo)) {
            activity.finishWithPermission();
            return;
        }

        if (PermissionManager2.checkAllPermissions(activity, foo)) {
            activity.exitActivity();
            return;
        }

        if (PermissionManager2.shouldShowRationale(activity, foo)) {
            PermissionManager2.requestWithRationale(activity, foo, new OverlayPermissionCallback(activity));
            Statistics.logPermission(activity, foo, Statistics.Type.showRation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getPackageName())), 7);
            Statistics.logPermission(activity, foo, Statistics.Type.requestPermissions);
        } else {
            // Below M the denial path of PermissionManager2 is taken and logged as onDenied.
            PermissionManager2.requestPermissions(activity, foo);
            Statistics.logPermission(activity, foo, Statistics.Type.onDenied);
        }
    }

    /**
     * Dispatches runtime results by request code. A grant runs the feature and logs grant. A
     * denial with no rationale flag, logged as onNeverAsk, goes to the direct path. Any other
     * denial goes to requestPermissions and logs onDenied. The reason display's post-result step
     * runs after every known code, and unknown codes fall through with no effect.
     */
    public static void onRequestPermissionsResult(ChatMsgActivity activity, int requestCode, int[] grantResults) {
        String[] permissions;
        switch (requestCode) {
            case 0:
                permissions = locationPermissions;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.navigateToLocation();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 1:
                permissions = locationPermissionsSecondary;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.openChatTool();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 2:
                permissions = cameraStoragePermissions;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.openCamera();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 3:
                permissions = cameraAudioStoragePermissions;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.openShortVideoCamera();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 4:
                permissions = locationPermissionsPending;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    // Guarded because any earlier code 4 result has already cleared the field.
                    if (pendingCallback != null) {
                        pendingCallback.confirm();
                    }
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                // Cleared after every code 4 outcome, granted or not, so the stored arguments are
                // used at most once.
                pendingCallback = null;
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 5:
                permissions = recordAudioPermissions;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.startVoiceRecord();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            case 6:
                permissions = recordAudioPermissionsSecondary;
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    activity.showVoiceInputPanel();
                    Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                } else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    PermissionManager2.requestPermissionsDirect(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionManager2.requestPermissions(activity, permissions);
                    Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                }
                new PermissionReasonDisplay2().onPostResult(activity, permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Only code 7 from the overlay settings screen is handled. The result code is not consulted
     * and the permission is checked again instead: granted finishes with permission, no rationale
     * exits, otherwise the activity closes.
     */
    public static void onActivityResult(ChatMsgActivity activity, int requestCode) {
        if (requestCode == 7) {
            if (PermissionManager2.hasPermissions(activity, overlayPermission)) {
                activity.finishWithPermission();
                Statistics.logPermission(activity, overlayPermission, Statistics.Type.grant);
            } else if (!PermissionManager2.shouldShowRationale(activity, overlayPermission)) {
                activity.exitActivity();
                Statistics.logPermission(activity, overlayPermission, Statistics.Type.onNeverAsk);
            } else {
                activity.closeActivity();
                Statistics.logPermission(activity, overlayPermission, Statistics.Type.onDenied);
            }
            new PermissionReasonDisplay2().onPostResult(activity, overlayPermission);
        }
    }

    /**
     * Rationale callbacks keep the activity in a WeakReference so a dialog outliving the screen
     * does not hold it; every method returns quietly once the activity has been collected.
     */
    static final class OverlayPermissionCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private OverlayPermissionCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Accepting the rationale follows the same M split as requestOverlayWindow, so a grant
            // still comes back through code 7.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.getPackageName())), 7);
                Statistics.logPermission(activity, overlayPermission, Statistics.Type.requestPermissions);
            } else {
                PermissionManager2.requestPermissions(activity, overlayPermission);
                Statistics.logPermission(activity, overlayPermission, Statistics.Type.onDenied);
            }
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Declining the overlay rationale closes the activity and logs onDenied.
            activity.closeActivity();
            Statistics.logPermission(activity, overlayPermission, Statistics.Type.onDenied);
        }
    }

    /**
     * Accepting the rationale issues the code 5 request; declining goes to PermissionManager2's
     * denial path.
     */
    static final class RecordAudioCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private RecordAudioCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = recordAudioPermissions;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, 5);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, recordAudioPermissions);
            Statistics.logPermission(activity, recordAudioPermissions, Statistics.Type.onDenied);
        }
    }

    /**
     * Also a RationaleDialogCallback: confirm() is what the code 4 result branch calls to open the
     * micro app with the stored flag and payload.
     */
    static final class PendingLocationCallback implements RationaleDialogCallback {
        private final WeakReference<ChatMsgActivity> activityRef;
        private final boolean notifyOnResult;
        private final MicroAPPObject payload;

        private PendingLocationCallback(ChatMsgActivity activity, boolean notifyOnResult, MicroAPPObject payload) {
            activityRef = new WeakReference<>(activity);
            this.notifyOnResult = notifyOnResult;
            this.payload = payload;
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = locationPermissionsPending;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            // When this result arrives, the code 4 branch uses the static pendingCallback, not
            // this instance.
            ActivityCompat.requestPermissions(activity, permissions, 4);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, locationPermissionsPending);
            Statistics.logPermission(activity, locationPermissionsPending, Statistics.Type.onDenied);
        }

        /**
         * Opens the micro app with the arguments captured at request time, unless the activity is
         * gone.
         */
        @Override
        public void confirm() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.openMicroApp(notifyOnResult, payload);
        }
    }

    /**
     * Code 3 counterpart: accepting requests camera, audio and storage, and declining takes the
     * denial path.
     */
    static final class CameraRecordCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private CameraRecordCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = cameraAudioStoragePermissions;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, 3);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, cameraAudioStoragePermissions);
            Statistics.logPermission(activity, cameraAudioStoragePermissions, Statistics.Type.onDenied);
        }
    }

    /**
     * Code 2 counterpart for camera and storage.
     */
    static final class CameraCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private CameraCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = cameraStoragePermissions;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, 2);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, cameraStoragePermissions);
            Statistics.logPermission(activity, cameraStoragePermissions, Statistics.Type.onDenied);
        }
    }

    /**
     * Code 1 counterpart for the chat tool's location request.
     */
    static final class LocationSecondaryCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private LocationSecondaryCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = locationPermissionsSecondary;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, 1);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, locationPermissionsSecondary);
            Statistics.logPermission(activity, locationPermissionsSecondary, Statistics.Type.onDenied);
        }
    }

    /**
     * Code 0 counterpart for the location request.
     */
    static final class LocationCallback implements RationaleCallback {
        private final WeakReference<ChatMsgActivity> activityRef;

        private LocationCallback(ChatMsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String[] permissions = locationPermissions;
            new PermissionReasonDisplay2().onPreRequest(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, 0);
            Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            ChatMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PermissionManager2.requestPermissions(activity, locationPermissions);
            Statistics.logPermission(activity, locationPermissions, Statistics.Type.onDenied);
        }
    }

    /**
     * Results of a request that DevicePermissionActivity made for a meeting screen: each
     * permission's outcome is logged, grant or onDenied, under the request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A permission past the end of grantResults counts as denied rather than throwing: with
        // three permissions and two results, the third is logged as onDenied.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // The request code is logged as its decimal string, so code 7 is recorded as "7" next
            // to each permission name.
            PermissionManager2.logPermission(String.valueOf(requestCode), permissions[i],
                    (granted ? Statistics.Type.grant : Statistics.Type.onDenied).name());
        }
    }
}
