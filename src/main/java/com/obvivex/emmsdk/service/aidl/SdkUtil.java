/*
 * Holds helpers for the SDK service: string status codes, a device-registration check, a per-user
 * passcode stored encrypted in shared preferences, and a fetch of an app's configuration from the
 * platform. getPasscode needs a user id. With no stored passcode, it builds one from five distinct
 * random numbers below 1000 followed by the MAC address and the UDID, then encrypts and saves it.
 * Otherwise it decrypts the stored value. Encryption uses the container password when one is
 * stored, and the user id otherwise. Decryption falls back to the user id if the container
 * password fails.
 */
package com.obvivex.emmsdk.service.aidl;

import android.content.Context;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.OperInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SdkUtil {
    private static String TAG = "SdkUtil";

    /**
     * Status codes are returned as plain strings; getPasscode returns mDM_Unable in place of a
     * passcode when no user id exists.
     */
    public static String ConfigNull = "1006";
    public static String EncryptUnable = "1007";
    public static String AppConfigUnable = "1008";
    public static String SsoUnable = "1010";
    public static String mDM_Unable = "1014";

    private static final String SDK_SECURITY_PASSCODE = "nq_sdk_security_passcode_key";
    private static final String CONTAINER_PASSWORD = "nq_container_password_key";

    /**
     * The context is ignored; the result comes only from the stored registration flag.
     */
    public static boolean checkMdmActivite(Context context) {
        return DeviceInfo.isRegisterDiviceComplete();
    }

    private static String createNewPc(Context context, String key, String password, SharedPreferenceUtil spUtil) {

        String mac = DeviceUtil.getMacAddress(context);
        //get udid from device
        String udid = EmmSDK.getDeviceInfoManager().getUdid();
        //create password
        int num = 1000;
        int num2 = 5;
        // For example, draws 7, 412, 88, 3 and 905 give "7412883905" followed by the MAC and the
        // UDID. The numbers are not padded, so the prefix length varies.
        String newPasscode = randRange(num2, num) + mac + udid;
        // encrypt password and save
        String realPassword = password.length() == 0 ? key : password;
        saveNewPc(newPasscode, realPassword, spUtil);
        // The plain passcode is returned even if saving failed, because saveNewPc only logs
        // errors. In that case the next call finds nothing stored and generates a different
        // passcode.
        return newPasscode;
    }

    public static String getPasscode(Context context) {
        SharedPreferenceUtil usp = SharedPreferenceUtil.getInstance();
        usp.init(context);
        String key = UserSettings.getUserId();
        // Callers get the error code string here instead of a passcode, so they must tell the two
        // apart.
        if (key.length() == 0) {
            return mDM_Unable;
        }
        String password = usp.getString(CONTAINER_PASSWORD);
        String Pc = usp.getString(SDK_SECURITY_PASSCODE);
        // An empty stored value counts as no passcode and triggers generation.
        if (Pc.length() == 0) {
            // if there is no password, create and return
            return createNewPc(context, key, password, usp);
        }
        // if there is a password, return
        String passcode;
        passcode = getStoredPc(Pc, key, password);

        // Logs only whether decryption produced a value, never the passcode itself.
        NsLog.d(TAG, "passcode loaded: " + (passcode != null));
        return passcode;
    }

    private static String getStoredPc(String Pc, String key, String password) {
        // decrypt password
        String passcode;

        String realPassword = password.length() == 0 ? key : password;

        try {
            passcode = AesCrypto.decrypt(realPassword, Pc);
        } catch (Exception e) {
            // Covers a passcode saved under the user id before a container password was stored.
            // The retry passes an empty password, so it happens at most once, and null is returned
            // if that also fails.
            if (password.length() != 0) {
                // passcode may have been stored before a container password existed
                return getStoredPc(Pc, key, "");
            }
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        return passcode;
    }

    private static void saveNewPc(String passcode, String realPassword, SharedPreferenceUtil spUtil) {

        if (passcode == null) {
            return;
        }

        String encryPc;
        // If encryption fails, the error is logged and nothing is stored.
        try {
            encryPc = AesCrypto.encrypt(realPassword, passcode);
            spUtil.putString(SDK_SECURITY_PASSCODE, encryPc);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

    }

    /**
     * @param len number of distinct random numbers to draw
     * @param maxValue exclusive upper bound of each random number
     * @return the drawn numbers concatenated, for example: 32355
     */
    private static String randRange(int len, int maxValue) {
        StringBuilder result = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        Random rand = new SecureRandom();
        // The loop stops only after len distinct values are collected, so len must not exceed
        // maxValue or it never ends.
        while (true) {
            int num = rand.nextInt(maxValue);
            // Duplicate draws are discarded and drawn again, which keeps every appended number
            // unique.
            if (!list.contains(num)) {
                list.add(num);
                result.append(num);
                if (list.size() >= len) {
                    break;
                }
            }
        }
        NsLog.d(TAG, "random num generated");
        return result.toString();
    }

    /**
     * Sends request 1009 with the package name and flow number "0". It returns the reply's
     * appConfInfo only when the reply and its operInfo exist and the result equals 1; otherwise it
     * returns an empty string.
     */
    public static String getPlatformAppConfig(Context context, String pkgName) {

        NsLog.d(TAG, " getPlatformAppConfig, :pkgName=" + pkgName);

        // Send request
        AccountProcessor requestSender = new AccountProcessor(context);
        RequestParams requestParams = new RequestParams();
        requestParams.values.put("flow_num_key", "0");
        requestParams.values.put("pkgname", pkgName);
        ReplyInfo replyInfo = requestSender.sendRequest(1009, requestParams, null);
        String result = "";
        try {
            if (replyInfo != null) {
                OperInfo operInfo = replyInfo.operInfo;
                if (operInfo != null && operInfo.result == 1) {
                    result = replyInfo.appConfInfo;
                }
            }
            NsLog.d(TAG, "bemail config info :" + result);
        } catch (Exception e) {
            NsLog.i(TAG, "error msg " + e.getMessage());
        } finally {
            // Returning inside finally makes the method yield result on every path, including
            // after a caught exception.
            return result;
        }
    }

}
