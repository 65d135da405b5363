/*
 * Wires account handling into main-process startup by starting four account and login activators
 * and then reacting to two ways of losing a session. A forced kick-out from the IM service shows a
 * toast, reports a trace and logs out. A mode event of value 3 opens the login page at once, or,
 * while the app is in the background, sets pendingLogout. The foreground callback then posts
 * loginCheckTask one second later. The foreground and pendingLogout fields are shared by these
 * callbacks.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountMoziBizActivator;
import com.alibaba.dinggov.bundle.foundation.account.mozi.AccountMzActivator;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activator.LauncherLockBizActivator;
import com.alibaba.taurus.activator.LoginRouterActivator;
import com.alibaba.taurus.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class AccountLaunchTask extends AlphaTask {

    /**
     * Starts true, so a mode event that arrives before any app-state callback opens the login page
     * directly.
     */
    private boolean foreground = true;
    /**
     * Set only by loginStateListener while in the background and cleared only when loginCheckTask
     * actually runs, not when it is posted. A check cancelled by going back to the background is
     * therefore posted again on the next return to the foreground.
     */
    private boolean pendingLogout = false;

    private Runnable loginCheckTask = () -> {
        pendingLogout = false;
        showLoginIfNeeded();
    };

    public AccountLaunchTask() {
        super("Account", true, 0);
    }

    /**
     * Opens login only when a top activity is tracked and it is not already a LoginActivity, so a
     * login screen is not stacked on another; with no tracked activity nothing happens.
     */
    private void showLoginIfNeeded() {
        if (AppStateTracker.getInstance().getTopActivity() != null
                && AppStateTracker.getInstance().getTopActivity().get() != null
                && !(AppStateTracker.getInstance().getTopActivity().get() instanceof LoginActivity)) {
            openLoginPage();
        }
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new AccountMzActivator().start(null);
        new AccountMoziBizActivator().start(null);
        new LauncherLockBizActivator().start(null);
        new LoginRouterActivator().start(null);

        // The IM service may not exist yet at startup; in that case a local broadcast receiver
        // waits for the "ImInitFinish" action and repeats the same lookup when it arrives.
        ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
        if (imService != null) {
            imService.addConversationListener(kickoutListener);
        } else {
            TaurusLogger.debug("taurusAccount", "AccountLaunchTask", "imService not init");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("ImInitFinish".equals(intent.getAction())) {
                        ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
                        if (imService != null) {
                            imService.addConversationListener(kickoutListener);
                        } else {
                            TaurusLogger.debug("taurusAccount", "AccountLaunchTask", "imService not init");
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                    .registerReceiver(receiver, new IntentFilter("ImInitFinish"));
        }

        TaurusSdk.addEventListener(ModeValue.class, loginStateListener);

        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                foreground = true;
                // A session lost in the background is deferred. The login check runs 1 s after
                // returning to foreground, and the flag is cleared when the check runs.
                if (pendingLogout) {
                    ThreadPool.getMainHandler().postDelayed(loginCheckTask, 1000);
                }
            }

            @Override
            public void onAppBackground() {
                // Removing the posted check keeps it from running while in the background;
                // pendingLogout stays true, so the check is posted again on the next foreground.
                ThreadPool.getMainHandler().removeCallbacks(loginCheckTask);
                foreground = false;
            }
        });

        DingSecretManager.getInstance().isServiceActive();
    }

    /**
     * An empty message falls back to the login_kickoff_tips string, which is then both toasted and
     * sent with the force_logout trace before the session is logged out.
     */
    private ConversationListener2 kickoutListener = new ConversationListener2() {
        @Override
        public void onConversationChanged(String msg) {
            String kickoutMsg = msg;
            if (TextUtils.isEmpty(kickoutMsg)) {
                kickoutMsg = TaurusManager.getApplication().getString(R.string.login_kickoff_tips);
            }
            ToastUtil.showToast(TaurusManager.getApplication(), kickoutMsg);
            Map<String, String> attrs = new HashMap<String, String>(1);
            attrs.put("reason", "kickout");
            TraceFacade.reportStatusWithArgs("auth", "force_logout", "-1", kickoutMsg, attrs);
            SessionManager.getInstance().logout();
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onClear() {

        }
    };

    // mode 3 means the session is gone; show login now or once back in foreground
    private EventListener2<ModeValue> loginStateListener = event -> {
        if (event != null && event.getValue() == 3) {
            if (!foreground) {
                pendingLogout = true;
            } else {
                openLoginPage();
            }
        }
    };

    /**
     * NEW_TASK is required because the launch uses the application context rather than an
     * activity, and CLEAR_TASK makes the launched page replace the task's existing activities.
     */
    private void openLoginPage() {
        PageLauncher launcher = TaurusSdk.getService(PageLauncher.class);
        launcher.launchWithBundleFlags(TaurusManager.getApplication(), new Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
