/*
 * Implements the web app API as a process-wide singleton that delegates storage to one
 * WebAppHelper and keeps per-app login credentials in shared preferences. The two list getters run
 * an AsyncTask: its background step first calls migrateHistoryData, then queries all apps or only
 * installed ones, and the listener receives the list on the UI thread. Install and uninstall only
 * flip the stored status flag. Credentials are stored as a JSON object keyed by app id, with the
 * password passed through CryptoUtil. The two calls that write or read the password first check
 * DaemonNative.isValidCaller.
 */
package com.obvivex.emmsdk.dgeb.dgeq;

import android.content.Context;
import android.os.AsyncTask;

import com.obvivex.emmsdk.api.WebAppManager;
import com.obvivex.emmsdk.api.model.WebApp;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.CryptoUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.service.daemon.DaemonNative;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WEB应用管理类。
 */
public class WebAppManagerImpl implements WebAppManager {

    private Context context;

    /**
     * Created lazily by getInstance. The Context of the first call is kept, and contexts passed to
     * later calls are ignored.
     */
    private static WebAppManagerImpl instance;

    private WebAppHelper webAppHelper;

    private static final String TAG = "dgeb";

    private WebAppManagerImpl(Context context) {
        this.context = context;
        webAppHelper = new WebAppHelper(context);
    }

    /**
     * 获取单例对象。
     *
     * @param context
     *            context
     * @return 返回实例
     */
    public static WebAppManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner one stops two
        // threads from both constructing it.
        if (instance == null) {
            synchronized (WebAppManagerImpl.class) {
                if (instance == null) {
                    instance = new WebAppManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronously get all web apps.
     *
     * @param listener
     *            回调查看{@link LoadAppListListener}
     */
    @Override
    public void getAppList(LoadAppListListener listener) {
        // With a null listener nothing could receive the result, so no task is started.
        if (null == listener) {
            return;
        }
        LoadAppListTask<String> task = new LoadAppListTask<String>();
        // Type 1 selects all apps, and getInstalledAppList passes 2. The listener travels as the
        // second task parameter.
        task.execute(1, listener);
    }

    /**
     * Asynchronously obtain the web clips information that has been installed.
     *
     * @param listener
     *            回调查看{@link LoadAppListListener}
     */
    @Override
    public void getInstalledAppList(LoadAppListListener listener) {
        if (null == listener) {
            return;
        }
        LoadAppListTask<String> task = new LoadAppListTask<String>();
        task.execute(2, listener);
    }

    /**
     * 根据传入的id查询用户名信息。
     *
     * @param id
     *            id
     */
    @Override
    public String findUserById(String id) {
        if (null == id || id.isEmpty()) {
            return "";
        }
        // Reads the JSON that saveLoginUserAndPwd stored under the same id; an empty string means
        // nothing was saved.
        String data = SharedPreferenceUtil.getInstance().getString(id);
        if (data.isEmpty()) {
            return "";
        }

        try {
            JSONObject jo = new JSONObject(data);
            String user = "";
            // A missing or JSON-null user and unreadable JSON all return an empty string, the same
            // as an empty saved name.
            if (!jo.isNull("user")) {
                user = jo.getString("user");
            } else {
                return "";
            }
            return user;

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return "";
        }
    }

    /**
     * 安装应用。
     *
     * @param id
     *            id
     */
    @Override
    public boolean installApp(String id) {
        // Only updates the stored status, and returns false when no row has this id.
        return webAppHelper.setAppInstalled(id);
    }

    /**
     * 保存用户名和密码。
     *
     * @param id
     *            id
     * @param user
     *            login user name
     * @param passwd
     *            login password
     */
    @Override
    public void saveLoginUserAndPwd(String id, String user, String passwd) {
        // A rejected caller returns silently, without saving and without the exception thrown for
        // a bad id.
        if (!DaemonNative.isValidCaller(context)) {
            return;
        }
        if (null == id || id.isEmpty()) {
            throw new InvalidParameterException("saveLoginUserAndPwd para id is invalid!");
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("user", user);
            // The password is stored only in encrypted form; findPlainPwdById reverses it with
            // CryptoUtil.decrypt.
            jo.put("pwd", CryptoUtil.encrypt(passwd));

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }

        String data = jo.toString();
        SharedPreferenceUtil store = SharedPreferenceUtil.getInstance();
        store.init(context);
        // Overwrites any earlier entry for this id.
        store.putString(id, data);
    }

    /**
     * 卸载应用。
     *
     * @param id
     *            id
     */
    @Override
    public boolean uninstallApp(String id) {
        return webAppHelper.setAppNotInstalled(id);
    }

    /**
     * 根据传入的id查询密码信息。
     *
     * @param id
     *            id
     */
    @Override
    public String findPlainPwdById(String id) {
        // A rejected caller, an empty id, nothing stored, no pwd key, or bad JSON each yields an
        // empty string.
        if (!DaemonNative.isValidCaller(context)) {
            return "";
        }
        if (null == id || id.isEmpty()) {
            return "";
        }
        String data = SharedPreferenceUtil.getInstance().getString(id);
        if (data.isEmpty()) {
            return "";
        }
        String passwdPlain = "";
        try {
            JSONObject jo = new JSONObject(data);

            if (!jo.isNull("pwd")) {
                passwdPlain = CryptoUtil.decrypt(jo.getString("pwd"));
            } else {
                return "";
            }
            return passwdPlain;
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return "";
        }
    }

    /**
     * type and listener are set in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread.
     */
    class LoadAppListTask<T> extends AsyncTask<Object, Void, Object> {

        int type = -1;

        LoadAppListListener listener;

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                type = (Integer) params[0];
                // Migration runs before every query so that apps held only in policy history
                // appear in the result. If it throws, the listener has not yet been stored, so
                // onPostExecute makes no callback.
                webAppHelper.migrateHistoryData();
                if (type == 1) {
                    listener = (LoadAppListListener) params[1];
                    return webAppHelper.getAllApps();
                } else if (type == 2) {
                    listener = (LoadAppListListener) params[1];
                    return webAppHelper.getInstalledApps();
                }
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.e(TAG, "get webapp list error：" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only a known type with a stored listener gets a callback. A null result, from an
            // exception or a missing cursor, is delivered as a null list rather than an empty one.
            if ((type == 1 || type == 2) && listener != null) {
                List<WebApp> webApps = null;
                if (result != null) {
                    webApps = (List<WebApp>) result;
                }
                listener.onAppLoaded(webApps);
            }
        }

    }

}
