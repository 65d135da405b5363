/*
 * Sends each public activation entry point into start. start stores the server, tenant and user
 * settings, builds the request values and runs one task, RegisterTask for the XML calls and
 * ActivateTask for the JSON ones, after cancelling any task still running. The reply callback
 * treats request code 0 as success: it stores the encrypted password, marks the device registered
 * and tells the listener, while any other code goes to onFailure. isActivate reads that registered
 * flag back, and the remaining methods read other stored settings.
 */
package com.obvivex.emmsdk.core.activation;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.ActivationManager;
import com.obvivex.emmsdk.api.model.ActivationInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.RegisterInfo;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.task.activation.ActivateTask;
import com.obvivex.emmsdk.core.task.activation.RegisterTask;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.impl.callback.ReplyCallback;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.util.CryptoUtil;

/**
 * Activation of the device with the server: the XML activation (RegisterTask) and the REST one
 * (ActivateTask) both send command 3001 with the user's account; success marks registration
 * complete.
 */
public class ActivationManagerImpl implements ActivationManager {

    private static final String TAG = "ActivationManagerImpl";

    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ActivationManagerImpl instance;

    /**
     * The task of the latest start; set and cancelled under this object's lock and cleared by the
     * reply callback.
     */
    private AsyncTask<String, Integer, Integer> runningTask;

    private ActivationManagerImpl() {
    }

    public static ActivationManagerImpl getInstance() {
        if (instance == null) {
            synchronized (ActivationManagerImpl.class) {
                if (instance == null) {
                    instance = new ActivationManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void activate(String serverUrl, String tenantCode, String username, String pwd, String pinCode,
                         String deviceName, ActivationListener listener) {
        start(false, serverUrl, tenantCode, username, pwd, pinCode, deviceName, listener);
    }

    @Override
    public void activate(ActivationInfo activationInfo, ActivationListener listener) {
        String serverUrl = activationInfo.serverAddress;
        // Example: address "host" with port "443" gives "host:443"; an empty or null port leaves
        // the address as it is.
        if (!TextUtils.isEmpty(activationInfo.serverPort)) {
            serverUrl = serverUrl + ":" + activationInfo.serverPort;
        }
        // The activation code goes in the pin slot, and no device name is sent.
        start(false, serverUrl, activationInfo.tenantId, activationInfo.userName, activationInfo.userPwd,
                activationInfo.activationCode, null, listener);
    }

    /**
     * The sign-in token travels in the password slot and userId as the user name; the port is
     * appended even when empty.
     */
    @Override
    public void activateJson(String host, String port, String tenantId, String token, String umid,
                             String userId, ActivationListener listener) {
        // The guard (EmmGuardManagerImp.activate) passes the server's host and port, the tenant,
        // the sign-in token, the umid and the user, in this order.
        start(true, host + ":" + port, tenantId, userId, token, null, null, listener);
    }

    @Override
    public void activateByUserAndPass(String serverUrl, String tenantCode, String username, String pwd,
                                      String pinCode, String deviceName, ActivationListener listener) {
        start(false, serverUrl, tenantCode, username, pwd, pinCode, deviceName, listener);
    }

    @Override
    public void activateByUserAndPassJson(String serverUrl, String tenantCode, String username, String pwd,
                                          String pinCode, String deviceName, ActivationListener listener) {
        start(true, serverUrl, tenantCode, username, pwd, pinCode, deviceName, listener);
    }

    private synchronized void start(boolean json, String serverUrl, String tenantCode, String username,
                                    String pwd, String pinCode, String deviceName,
                                    final ActivationListener listener) {
        Context context = EmmSdk.appContext;
        // Without an app context the listener gets -1 and no setting is stored.
        if (context == null) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        // Cancelling first keeps one activation request in flight at a time.
        cancelActivate();
        // The same URL becomes the server IP, host id and proxy, so all requests of the activation
        // go to it.
        ServerInfo.setServerIp(serverUrl);
        // The activation URL (obvivex_rest_api_url_activate) is built from the host id.
        ServerInfo.setHostId(serverUrl);
        ServerInfo.setProxyIp(serverUrl);
        ServerInfo.setTenantId(tenantCode);
        UserSettings.setUserName(username);

        ContentValues values = new ContentValues();
        values.put("TenantID", tenantCode);
        values.put("UserName", username);
        values.put("Password", pwd);
        // Pin code and device name are sent only when non-empty; tenant, user and password are
        // always put, even when null.
        if (!TextUtils.isEmpty(pinCode)) {
            values.put("PinCode", pinCode);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            values.put("DeviceName", deviceName);
        }
        // Final copy so the anonymous callback can store the password after the reply.
        final String password = pwd;
        ReplyCallback callback = new ReplyCallback() {
            @Override
            public void onReply(int requestCode, ReplyInfo replyInfo) {
                NsLog.d(TAG, "activate reply " + requestCode);
                if (requestCode == 0) {
                    // The password is stored, encrypted, only after a successful reply; a failed
                    // activation keeps none.
                    UserSettings.setUserPassword(CryptoUtil.encrypt(password));
                    DeviceInfo.setRegisterDiviceComplete(true);
                    if (listener != null) {
                        // On success the listener receives "0", the request code as text.
                        listener.onSuccess(String.valueOf(requestCode));
                    }
                } else if (listener != null) {
                    listener.onFailure(requestCode);
                }
                runningTask = null;
            }
        };
        runningTask = json ? new ActivateTask(context, values, callback) : new RegisterTask(context, values, callback);
        runningTask.execute();
    }

    @Override
    public synchronized void cancelActivate() {
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
    }

    @Override
    public boolean isActivate() {
        return DeviceInfo.isRegisterDiviceComplete();
    }

    /**
     * Checks the administrator password (kept as MD5) and, when it matches or none is set, removes
     * the device's management.
     */
    @Override
    public boolean deactivate(String tenantSkey) {
        String stored = RegisterInfo.getDeactivatePassword();
        // Example: with a stored hash, a null key or one whose MD5 differs (ignoring case) returns
        // false; with no stored password every key, even null, passes.
        if (!TextUtils.isEmpty(stored)
                && (tenantSkey == null || !stored.equalsIgnoreCase(AppHelper.md5(tenantSkey)))) {
            return false;
        }
        Context context = EmmSdk.appContext;
        // Returns true even when no context is set and nothing was cleared.
        if (context != null) {
            DeviceAdminHelper.getInstance(context).clearDevice(context);
        }
        return true;
    }

    @Override
    public String decrypt(String content) {
        if (EmmSdk.appContext == null || content == null) {
            return null;
        }
        return CryptoUtil.decrypt(content);
    }

    /** "0" from the server allows the uninstall; any other stored value asks for the password. */
    @Override
    public boolean isForbiddenUninstall() {
        String flag = ManagePolicyInfo.getEmmForbidUnload();
        // Null or empty gives false, as does "0"; "1" gives true.
        return !TextUtils.isEmpty(flag) && !"0".equals(flag);
    }
}
