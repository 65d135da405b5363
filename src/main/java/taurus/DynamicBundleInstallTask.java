/*
 * Queue task that installs one batch of bundle names and reports the outcome through the base
 * task's notifySuccess or notifyFailure. execute registers a session-state listener, then starts
 * the install. Acceptance only records the session id; success is reported later, when a state
 * update for that id reaches status 5. A failure to start is reported at once, after first trying
 * a deferred install in the background for error code -7. Both notify paths unregister the
 * listener before passing the result on.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.google.android.play.core.splitinstall.SplitInstallException;

import java.util.List;

/**
 * 动态bundle安装Task
 */
public class DynamicBundleInstallTask extends DDBaseTask {
    // bundle名称
    private List<String> bundleNames;

    // 日志Tag
    private String logTag;

    // 安装sessionId
    private int sessionId = 0;

    // 安装管理器
    private SplitInstallManager installManager;

    // 安装进度监听
    private SessionStateListener sessionListener = null;

    /**
     * bundleNames stays null unless the data is a DsoNameList; logTag is then "[]" and execute
     * fails with "data invalid".
     */
    public DynamicBundleInstallTask(String key, Object data) {
        super(key, data);
        if (data instanceof DsoNameList) {
            bundleNames = ((DsoNameList) getData()).names;
        }

        logTag = BundleLogUtil.listToString(bundleNames);

        installManager = SplitInstallManagerFactory.create(AppContext2.getInstance().getApplication().getApplicationContext());
    }

    @Override
    protected void execute() {
        BundleLogUtil.logDynamicBundle(logTag, " start install task");
        if (bundleNames != null && bundleNames.size() > 0) {
            // The listener is registered before startInstall, so it is already in place when the
            // first state update for the new session arrives.
            scheduleTimeout();

            SplitInstallRequest request = buildInstallRequest();

            installManager.startInstall(request).addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    refreshStartTime();
                    // The id returned on acceptance is what the state listener matches against;
                    // the task is not finished yet.
                    sessionId = NumberUtils.toInt(integer);
                    BundleLogUtil.logDynamicBundle(logTag, " sessionId=", String.valueOf(sessionId), ", install pending");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(final Exception e) {
                    BundleLogUtil.logDynamicBundle(logTag, " sessionId=", String.valueOf(sessionId), ", install failed: ", e.getMessage());
                    // Stays 0 for exceptions that carry no error code.
                    int errorCode = 0;
                    if (e instanceof SplitInstallException) {
                        errorCode = ((SplitInstallException) e).getErrorCode();
                    }
                    // 错误码-7且应用在后台时，改为后台延迟安装
                    if (errorCode == -7) {
                        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
                            // The deferred install runs on its own thread, named after the task
                            // key, while the task itself is failed right away with code "-90000".
                            ActivityUtil.createThread(StringUtils3.concat("DynamicBundleInstallTask", "_", getKey())).start(new Runnable() {
                                @Override
                                public void run() {
                                    BundleLogUtil.logDynamicBundle(logTag, " sessionId=", String.valueOf(sessionId), ", start deferred install in background");
                                    // 委托系统在后台延迟安装
                                    installManager.deferredInstall(bundleNames);
                                }
                            });
                            notifyFailure(getData(), "-90000", "start deferred install in background");
                            return;
                        }
                    }

                    notifyFailure(getData(), String.valueOf(errorCode), e.getMessage());
                }
            });
        } else {
            BundleLogUtil.logDynamicBundle(logTag, " sessionId=", String.valueOf(sessionId), ", install failed: data invalid");
            // Reached when bundleNames is null or empty; the error code is an empty string.
            notifyFailure(getData(), "", "data invalid");
        }
    }

    @Override
    protected void notifySuccess(Object data) {
        // Unregistering first stops further state updates from calling back into a task that has
        // already reported.
        cancelTimeout();
        super.notifySuccess(data);
    }

    @Override
    protected void notifyFailure(Object data, String errorCode, String errorMsg) {
        cancelTimeout();
        super.notifyFailure(data, errorCode, errorMsg);
    }

    @Override
    protected boolean hasTimeout() {
        return true;
    }

    @Override
    protected long getTimeoutMillis() {
        // 60000 ms, one minute.
        return 60000;
    }

    private void scheduleTimeout() {
        // Registers at most one listener per task; cancelTimeout clears the field, after which a
        // new one could be registered.
        if (sessionListener != null) {
            return;
        }
        sessionListener = new SessionStateListener() {
            @Override
            public void onStateUpdate(SessionState2 sessionState) {
                BundleLogUtil.logDynamicBundle(logTag, " sessionId=", sessionState == null ? "null" : String.valueOf(sessionState.getSessionId()),
                        ", mInstallSessionId=", String.valueOf(sessionId), ", status=", sessionState == null ? "null" : String.valueOf(sessionState.getStatus()));
                // Null states and updates for other sessions are ignored apart from the log line
                // above.
                if (sessionState != null && sessionState.getSessionId() == sessionId) {
                    refreshStartTime();
                    // 状态5表示安装完成
                    if (sessionState.getStatus() == 5) {
                        BundleLogUtil.logDynamicBundle(logTag, " sessionId=", String.valueOf(sessionId), ", install success");
                        // notifySuccess unregisters this listener before the split loader runs
                        // with the application context.
                        notifySuccess(getData());
                        SplitLoader.load(AppContext2.getInstance().getApplication().getApplicationContext());
                    }
                }
            }
        };
        installManager.registerListener(sessionListener);
    }

    private void cancelTimeout() {
        // Does nothing when no listener is registered, so reporting twice unregisters only once.
        if (sessionListener == null) {
            return;
        }
        installManager.unregisterListener(sessionListener);
        sessionListener = null;
    }

    private SplitInstallRequest buildInstallRequest() {
        SplitInstallRequest request = null;
        // Empty names are skipped; the result is null for a null or empty list, a case execute
        // never reaches because it checks the list first.
        if (bundleNames != null && bundleNames.size() > 0) {
            SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            for (String name : bundleNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                builder.addModule(name);
            }
            request = builder.build();
        }
        return request;
    }
}
