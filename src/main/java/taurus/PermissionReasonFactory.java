/*
 * Turns a permission name into a PermissionReason. It looks up a pair of string resource ids,
 * title first and description second, in a static table filled once when the class loads. It then
 * resolves both ids through the given Context.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class PermissionReasonFactory {

    private static final Map<String, Pair<Integer, Integer>> reasonMap = new HashMap<String, Pair<Integer, Integer>>();
    static {
        reasonMap.put(Manifest.permission.ACCESS_FINE_LOCATION,
            new Pair<>(R.string.dt_permission_location_reason_title, R.string.dt_permission_location_reason));
        reasonMap.put(Manifest.permission.RECORD_AUDIO,
            new Pair<>(R.string.dt_permission_microphone_reason_title, R.string.dt_permission_microphone_des));
        reasonMap.put(Manifest.permission.CAMERA,
            new Pair<>(R.string.dt_permission_camera_reason_title, R.string.dt_permission_camera_reason));
        // Both storage permissions share one pair, so their reasons compare equal and the overlay
        // shows that explanation only once.
        reasonMap.put(Manifest.permission.READ_EXTERNAL_STORAGE,
            new Pair<>(R.string.dt_permission_storage_reason_title, R.string.dt_permission_storage_reason));
        reasonMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new Pair<>(R.string.dt_permission_storage_reason_title, R.string.dt_permission_storage_reason));
    }

    public static PermissionReason createReason(Context context, String permission) {
        // A null context yields null, as does any permission missing from the table, including
        // null, which a HashMap lookup accepts as a key.
        if (context == null) {
            return null;
        }
        Pair<Integer, Integer> reasonPair = reasonMap.get(permission);
        if (reasonPair != null) {
            // Both ids are resolved through context.getString on each call, so the texts come from
            // that context's resources.
            return new PermissionReason(context.getString(reasonPair.first),
                context.getString(reasonPair.second),
                permission);
        } else {
            return null;
        }
    }
}
