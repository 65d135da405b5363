/*
 * Builds a user-facing explanation for permissions that are still missing. A static table maps
 * runtime and special permissions to string resources from AppResources13. getDeniedMessage checks
 * each requested permission with PermissionManager2.hasPermissions and resolves the resource of
 * the last missing one that has an entry. Permissions newer than the running API level are only
 * added once that level is reached.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PermissionMessageResolver {

    /**
     * Depending on API level, the table holds between 22 and 27 entries. A permission without an
     * entry contributes no message.
     */
    private static final Map<String, Integer> PERMISSION_STRING_RES = new HashMap<>(32);

    static {
        //日历
        PERMISSION_STRING_RES.put(Manifest.permission.READ_CALENDAR,
                AppResources13.StringResources.dt_permission_read_calendar);
        PERMISSION_STRING_RES.put(Manifest.permission.WRITE_CALENDAR,
                AppResources13.StringResources.dt_permission_write_calendar);
        //相机
        PERMISSION_STRING_RES.put(Manifest.permission.CAMERA,
                AppResources13.StringResources.dt_permission_camera);
        //通讯录
        PERMISSION_STRING_RES.put(Manifest.permission.READ_CONTACTS,
                AppResources13.StringResources.dt_permission_read_contacts);
        PERMISSION_STRING_RES.put(Manifest.permission.WRITE_CONTACTS,
                AppResources13.StringResources.dt_permission_write_contacts);
        PERMISSION_STRING_RES.put(Manifest.permission.GET_ACCOUNTS,
                AppResources13.StringResources.dt_permission_get_accounts);
        //位置
        PERMISSION_STRING_RES.put(Manifest.permission.ACCESS_FINE_LOCATION,
                AppResources13.StringResources.dt_permission_access_fine_location);
        PERMISSION_STRING_RES.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                AppResources13.StringResources.dt_permission_access_coarse_location);
        //麦克风
        PERMISSION_STRING_RES.put(Manifest.permission.RECORD_AUDIO,
                AppResources13.StringResources.dt_permission_record_audio);
        //电话
        PERMISSION_STRING_RES.put(Manifest.permission.READ_PHONE_STATE,
                AppResources13.StringResources.dt_permission_read_phone_state);
        PERMISSION_STRING_RES.put(Manifest.permission.CALL_PHONE,
                AppResources13.StringResources.dt_permission_call_phone);

        // The call-log permissions exist from API 16 (JELLY_BEAN), so they are only registered
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSION_STRING_RES.put(Manifest.permission.READ_CALL_LOG,
                    AppResources13.StringResources.dt_permission_read_call_log);
            PERMISSION_STRING_RES.put(Manifest.permission.WRITE_CALL_LOG,
                    AppResources13.StringResources.dt_permission_write_call_log);
        }
        PERMISSION_STRING_RES.put(Manifest.permission.ADD_VOICEMAIL,
                AppResources13.StringResources.dt_permission_add_voicemail);
        PERMISSION_STRING_RES.put(Manifest.permission.USE_SIP,
                AppResources13.StringResources.dt_permission_use_sip);
        PERMISSION_STRING_RES.put(Manifest.permission.PROCESS_OUTGOING_CALLS,
                AppResources13.StringResources.dt_permission_process_outgoing_calls);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // BODY_SENSORS arrived with API 20 (KITKAT_WATCH).
            PERMISSION_STRING_RES.put(Manifest.permission.BODY_SENSORS,
                    AppResources13.StringResources.dt_permission_body_sensors);
        }

        //短信
        PERMISSION_STRING_RES.put(Manifest.permission.SEND_SMS,
                AppResources13.StringResources.dt_permission_send_sms);
        PERMISSION_STRING_RES.put(Manifest.permission.RECEIVE_SMS,
                AppResources13.StringResources.dt_permission_receive_sms);
        PERMISSION_STRING_RES.put(Manifest.permission.READ_SMS,
                AppResources13.StringResources.dt_permission_read_sms);
        PERMISSION_STRING_RES.put(Manifest.permission.RECEIVE_WAP_PUSH,
                AppResources13.StringResources.dt_permission_receive_wap_push);
        PERMISSION_STRING_RES.put(Manifest.permission.RECEIVE_MMS,
                AppResources13.StringResources.dt_permission_receive_mms);

        //存储卡
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same API 16 guard applies as for the call-log permissions.
            PERMISSION_STRING_RES.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                    AppResources13.StringResources.dt_permission_read_external_storage);
        }
        PERMISSION_STRING_RES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                AppResources13.StringResources.dt_permission_write_external_storage);

        //特殊权限
        PERMISSION_STRING_RES.put(Manifest.permission.SYSTEM_ALERT_WINDOW,
                AppResources13.StringResources.dt_permission_system_alert_window);
        PERMISSION_STRING_RES.put(Manifest.permission.WRITE_SETTINGS,
                AppResources13.StringResources.dt_permission_write_settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // REQUEST_INSTALL_PACKAGES is only mapped from API 26 (O).
            PERMISSION_STRING_RES.put(Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    AppResources13.StringResources.dt_permission_request_install_packages);
        }
    }

    /**
     * Each permission is checked on its own so granted ones are skipped. A later missing
     * permission overwrites an earlier one's resource, so one message is returned. Example:
     * {CAMERA, RECORD_AUDIO} with both missing gives the microphone text; with only CAMERA missing
     * it gives the camera text.
     */
    public static String getDeniedMessage(Context context, String[] permissions) {
        int resId = 0;
        // A null array, an all-granted set, or missing permissions without a table entry leave
        // resId at 0, and the result is an empty string.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionManager2.hasPermissions(context, new String[]{permission})) {
                    Integer strRes = PERMISSION_STRING_RES.get(permission);

                    if (strRes != null) {
                        resId = strRes;
                    }
                }
            }
        }
        // 0 is never a valid Android resource id, so it marks the not-found case.
        return resId != 0 ? context.getString(resId) : "";
    }
}
