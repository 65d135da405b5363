package com.obvivex.emmsdk.base.spInfo;

/**
 * The device removal that is waiting to run: its command, request id and vendor token, kept
 * until DeviceRemoveHelper.clearDevice reads them back.
 */
public class RemoveInfoStore extends SpInfoBase {

    public static void setCommand(int cmd) {
        sp.putInt("remove_info_cmd", cmd);
    }

    public static int getCommand() {
        return sp.getInt("remove_info_cmd");
    }

    public static void setRequestId(String requestId) {
        sp.putString("remove_info_request_id", requestId);
    }

    public static String getRequestId() {
        return sp.getString("remove_info_request_id");
    }

    public static void setToken(String token) {
        sp.putString("remove_info_token", token);
    }

    public static String getToken() {
        return sp.getString("remove_info_token");
    }
}
