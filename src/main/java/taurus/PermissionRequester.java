package taurus;

import android.app.Activity;
import android.content.Context;

/**
 * One runtime permission request built by its caller: set onGranted / onDenied, then call request()
 * (or start()). The check and the system request go through PermissionManager2 and
 * PermissionRequester2. A context that is not an activity asks from the top activity.
 */
public class PermissionRequester {

    private static final int REQUEST_CODE = 0x5e11;

    private final Context context;
    private final String[] permissions;
    private Runnable grantedRunnable;
    private Runnable deniedRunnable;

    private PermissionRequester(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static PermissionRequester with(Context context, String... permissions) {
        return new PermissionRequester(context, permissions);
    }

    public static PermissionRequester create(Context context, String... permissions) {
        return with(context, permissions);
    }

    public static PermissionRequester request(Context context, String... permissions) {
        return with(context, permissions);
    }

    public static PermissionRequester requestPermissions(Context context, String... permissions) {
        return with(context, permissions);
    }

    public static PermissionRequester of(Context context, String... permissions) {
        return with(context, permissions);
    }

    public PermissionRequester onGranted(Runnable grantedRunnable) {
        this.grantedRunnable = grantedRunnable;
        return this;
    }

    public PermissionRequester onDenied(Runnable deniedRunnable) {
        this.deniedRunnable = deniedRunnable;
        return this;
    }

    public void start() {
        request();
    }

    /**
     * Already held: onGranted runs at once. Otherwise the system asks from the activity; with no
     * activity to ask from, the request counts as denied.
     */
    public void request() {
        if (PermissionManager2.hasPermissions(context, permissions)) {
            runGranted();
            return;
        }
        final Activity activity = context instanceof Activity ? (Activity) context : ActivityRegistry.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            PermissionLogger3.logError("no activity to request permissions from");
            runDenied();
            return;
        }
        PermissionRequester2.requestPermissions(activity, REQUEST_CODE, permissions, new PermissionListener() {
            @Override
            public void grant() {
                runGranted();
            }

            @Override
            public void onDenied() {
                runDenied();
            }

            @Override
            public void onNeverAsk() {
                runDenied();
            }

            @Override
            public void showRation() {
                // Asks once more, through the overload that skips the rationale check.
                PermissionRequester2.requestPermissions(activity, REQUEST_CODE, permissions, this);
            }
        }, new PermissionReasonDisplay2());
    }

    private void runGranted() {
        if (grantedRunnable != null) {
            grantedRunnable.run();
        }
    }

    private void runDenied() {
        if (deniedRunnable != null) {
            deniedRunnable.run();
        }
    }
}
