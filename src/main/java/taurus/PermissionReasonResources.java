/*
 * Maps runtime permissions to a pair of string resources, the first for a reason's title and the
 * second for its body. createReason resolves the pair in the given context and attaches the
 * permission name. Unknown permissions, including null, and a null context give null, and the
 * caller skips those.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import taurus.AppResources13.StringResources;

public class PermissionReasonResources {
    /**
     * Filled once in the static block and only read afterwards. Read and write variants of
     * storage, contacts and calendar share one pair, so they yield reasons with identical texts.
     */
    private static final Map<String, Pair<Integer, Integer>> REASONS =
            new HashMap<String, Pair<Integer, Integer>>();

    static {
        REASONS.put(Manifest.permission.ACCESS_FINE_LOCATION, new Pair(StringResources.dt_permission_location_reason_title, StringResources.dt_permission_location_reason));
        REASONS.put(Manifest.permission.RECORD_AUDIO, new Pair(StringResources.dt_permission_microphone_reason_title, StringResources.dt_permission_microphone_des));
        REASONS.put(Manifest.permission.CAMERA, new Pair(StringResources.dt_permission_camera_reason_title, StringResources.dt_permission_camera_reason));
        REASONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, new Pair(StringResources.dt_permission_storage_reason_title, StringResources.dt_permission_storage_reason));
        REASONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Pair(StringResources.dt_permission_storage_reason_title, StringResources.dt_permission_storage_reason));
        REASONS.put(Manifest.permission.CALL_PHONE, new Pair(StringResources.dt_permission_tel_reasion_title, StringResources.dt_permission_tel_reason));
        REASONS.put(Manifest.permission.READ_PHONE_STATE, new Pair(StringResources.dt_permission_phone_state_reason_title, StringResources.dt_permission_phone_state_reason));
        REASONS.put(Manifest.permission.WRITE_CONTACTS, new Pair(StringResources.dt_permission_contact_reason_title, StringResources.dt_permission_contact_des));
        REASONS.put(Manifest.permission.READ_CONTACTS, new Pair(StringResources.dt_permission_contact_reason_title, StringResources.dt_permission_contact_des));
        REASONS.put(Manifest.permission.WRITE_CALENDAR, new Pair(StringResources.dt_permission_calender_reason_title, StringResources.dt_permission_calender_reason));
        REASONS.put(Manifest.permission.READ_CALENDAR, new Pair(StringResources.dt_permission_calender_reason_title, StringResources.dt_permission_calender_reason));
    }

    public static PermissionReason createReason(Context context, String permission) {
        if (context == null) {
            return null;
        }
        // HashMap.get accepts a null key and returns null here, so a null permission takes the
        // null branch.
        Pair<Integer, Integer> res = REASONS.get(permission);
        if (res != null) {
            // Strings resolve from the context's resources, so they follow its current locale.
            return new PermissionReason(context.getString(res.first),
                    context.getString(res.second), permission);
        }
        return null;
    }
}
