/*
 * Starts an app version check on a background task and relays its result to one CheckListener on
 * the main thread. The task posts messages to handler. Code 102 with a ClientUpdateInfo becomes an
 * UpdateInfo passed to onSuccess, 101 becomes onSuccess(null), and 100 or 103 become onFailed. The
 * listener is then dropped, so each check reports at most once.
 */
package com.obvivex.emmsdk.manager.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.api.UpdateManager;
import com.obvivex.emmsdk.api.model.UpdateInfo;
import com.obvivex.emmsdk.component.net.response.info.ClientUpdateInfo;
import com.obvivex.emmsdk.core.task.CheckAppVersionTask;

/**
 * 更新管理类。
 */
public class UpdateManagerImpl implements UpdateManager {

    private static UpdateManagerImpl instance;
    private static Context appContext;
    private CheckAppVersionTask checkUpdateTask;
    private CheckListener listener;

    /**
     * This field initializer reads the static appContext. getInstance therefore sets appContext
     * before constructing the instance, and a null context at that point would throw.
     */
    private Handler handler = new Handler(appContext.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) { //此方法在ui线程运行
            if (null == appContext) {
                return;
            }
            if (null == listener) {
                return;
            }
            switch (msg.what) {
                case 102:
                    ClientUpdateInfo clientUpdateInfo = (ClientUpdateInfo) msg.obj;
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.checkCycle = clientUpdateInfo.checkCycle;
                    updateInfo.desc = clientUpdateInfo.desc;
                    updateInfo.forceUpdate = clientUpdateInfo.forceUpdate;
                    updateInfo.lastedBuild = clientUpdateInfo.lastedBuild;
                    updateInfo.lastedVersion = clientUpdateInfo.lastedVersion;
                    updateInfo.url = clientUpdateInfo.url;
                    updateInfo.fileHash = clientUpdateInfo.fileHash;
                    listener.onSuccess(updateInfo);
                    break;

                case 100:
                    listener.onFailed();
                    break;

                case 101:
                    listener.onSuccess(null);
                    break;

                case 103:
                    listener.onFailed();
                    break;

                default:
                    break;
            }
            // Clearing the listener after any message, including unknown codes, means a later
            // message finds null and is ignored.
            listener = null;
        }
    };

    @Override
    public void checkNewVersion(CheckListener listener) {
        this.listener = listener;

        // A running check is cancelled and its pending messages are removed, so only the newest
        // listener gets a result.
        if (null != checkUpdateTask) {
            checkUpdateTask.cancel();
            handler.removeCallbacksAndMessages(null);
        }

        if (null != appContext && null != handler) {
            checkUpdateTask = new CheckAppVersionTask(appContext, handler);
            checkUpdateTask.start();
        }
    }

    public static UpdateManagerImpl getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (UpdateManagerImpl.class) {
                if (instance == null) {
                    instance = new UpdateManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkCancel() {
        if (null != checkUpdateTask) {
            checkUpdateTask.cancel();
        }
    }
}
