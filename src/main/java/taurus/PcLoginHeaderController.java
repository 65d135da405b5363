/*
 * Drives a header with PC and tablet login indicators. On non-pad devices it registers listeners
 * for status notifiers, SDK events and app foregrounding, and each one either pulls fresh login
 * status or applies a pushed one. An online PC shows its icon, stores the status JSON under the
 * current user id, and asks the SwitchController for a flag that chooses the PC glyph. Offline
 * hides the icon, removes the stored entry and resets that controller. Every view change is posted
 * to the main handler. release unregisters listeners, again only on non-pad devices.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.LoginStatus;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.notification.header.model.LoginModel;

public class PcLoginHeaderController {
    /**
     * Log tag for every message this class writes.
     */
    public static String TAG = "PcLoginController";

    /**
     * Inflated on every device. On pads it is returned as inflated, with no child views looked up.
     */
    private View headerView;
    private View pcIconView;//PC icon
    /**
     * Stays null on pads, which makes setPcIconState a no-op there.
     */
    private IconFontImageView pcIconText;//PC 登录状态icon
    private View padIconView;

    public View getView() {
        return headerView;
    }

    public PcLoginHeaderController(Activity activity) {
        headerView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.login_header_view_layout, null);
        // On pads initViews is skipped, so no listeners are registered and no status is pulled.
        if (!DeviceUtil.isPad(activity)) {
            initViews();
        }
    }

    /**
     * Each listener is removed before it is added, so calling initViews again re-registers it
     * rather than adding a second copy.
     */
    public void initViews() {
        //PC icon

        pcIconView = headerView.findViewById(AppResources9.IdResources.ll_pc_icon);
        pcIconText = headerView.findViewById(AppResources9.IdResources.iv_icon_pc);
        pcIconView.setOnClickListener(PcLoginHeaderController::onPcLogoutClick);

        //PAD ICON

        padIconView = headerView.findViewById(AppResources9.IdResources.ll_pad_icon);
        padIconView.setOnClickListener(PcLoginHeaderController::onPadLogoutClick);
        ImStatusManager.getInstance().getPadStatusNotifier().removeListener(padLoginListener);

        ImStatusManager.getInstance().getPadStatusNotifier().addListener(padLoginListener);
        TaurusSdk.removeEventListener(DefaultEventHandler.class,pcMessageListener);
        TaurusSdk.addEventListener(DefaultEventHandler.class,pcMessageListener);

        ImStatusManager.getInstance().getPcStatusNotifier().removeListener(pcLoginListener);
        ImStatusManager.getInstance().getPcStatusNotifier().addListener(pcLoginListener);

        TaurusSdk.removeEventListener(LoginStatusEvent.class,padMessageListener);
        TaurusSdk.addEventListener(LoginStatusEvent.class,padMessageListener);

        TaurusSdk.removeEventListener(BoolEvent.class, pushListener);
        TaurusSdk.addEventListener(BoolEvent.class, pushListener);

        AppStateTracker.getInstance().removeAppStateListener(appStateListener);
        AppStateTracker.getInstance().addAppStateListener(appStateListener);

        // Pulls once right away so the icons reflect current status without waiting for the first
        // event.
        pullPcStatus();
        pullPadStatus();
    }

    private static void onPcLogoutClick(View view) {
        Router.getInstance().build("/account/pc_logout.html").navigation();
    }

    private static void onPadLogoutClick(View view) {
        Router.getInstance().build("/account/pad_logout.html").navigation();
    }

    /**
     * Time of the last throttled pull, in milliseconds. It is shared by the foreground listener
     * and pcMessageListener.
     */
    private long lastPullTime = 0L;
    private AppStateTracker.AppStateListener appStateListener = new AppStateTracker.AppStateListener() {
        @Override
        public void onAppForeground() {
            // Foregrounding always pulls and stamps the time, so a DefaultEventHandler event
            // within the next 30 seconds triggers no second pull.
            lastPullTime = System.currentTimeMillis();
            pullPcStatus();
            pullPadStatus();
        }
        @Override
        public void onAppBackground() {

        }
    };
    private LoginModelListener pcLoginListener = new LoginModelListener() {
        @Override
        public void onLoginModel(final LoginModel model) {
            // The listener may be invoked on any thread, so the view changes are posted to the
            // main thread.
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Statuses other than online and offline change nothing here. pullPcStatus, by
                    // contrast, treats any non-online status as offline.
                    if ("online".equals(model.status)) {
                        if (pcIconView != null) {
                            pcIconView.setVisibility(View.VISIBLE);
                        }
                        // The status JSON is stored per user id under the pc_login_status key, and
                        // the offline branch removes that same key.
                        NamespacedStore.getInstance(TaurusManager.getApplication().getApplicationContext()).put3(SessionManager.getInstance().getUserId(), "pc_login_status", JSON.toJSONString(model));
                        refreshPcLoginState();
                    } else if ("offline".equals(model.status)) {
                        if (pcIconView != null) {
                            pcIconView.setVisibility(View.GONE);
                        }
                        NamespacedStore.getInstance(TaurusManager.getApplication().getApplicationContext()).remove3(SessionManager.getInstance().getUserId(), "pc_login_status");
                        hidePcLoginState();
                    }
                }
            });
        }
    };
    private LoginModelListener padLoginListener = new LoginModelListener() {
        @Override
        public void onLoginModel(final LoginModel model) {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if ("online".equals(model.status)) {
                        if (padIconView != null) {
                            padIconView.setVisibility(View.VISIBLE);
                        }
                    } else if ("offline".equals(model.status)) {
                        if (padIconView != null) {
                            padIconView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    };
    private EventListener2<DefaultEventHandler> pcMessageListener = new EventListener2<DefaultEventHandler>() {
        @Override
        public void onMessage(DefaultEventHandler defaultEventHandler) {

            long now = System.currentTimeMillis();
            // Throttles pulls to one per 30 seconds. With lastPullTime at 10,000, an event at
            // 35,000 fails the test (40,000 < 35,000 is false) and is skipped, while one at 41,000
            // pulls and moves the stamp to 41,000.
            if (lastPullTime + 30 * 1000L < now) {
                lastPullTime = now;
                pullPcStatus();
                pullPadStatus();
            }

        }
    };
    private EventListener2<LoginStatusEvent> padMessageListener = new EventListener2<LoginStatusEvent>() {
        @Override
        public void onMessage(LoginStatusEvent loginStatusEvent) {
            // The event message selects which status to refresh. Any other message is ignored.
            if( "pc".equals(loginStatusEvent.getMessage())){
                pullPcStatus();
            }else if( "pad".equals(loginStatusEvent.getMessage())){
                pullPadStatus();
            }
        }
    };
    private EventListener2<BoolEvent> pushListener = new EventListener2<BoolEvent>() {
        @Override
        public void onMessage(BoolEvent boolEvent) {
            handlePush(boolEvent);
        }
    };

    private void handlePush(BoolEvent boolEvent) {
        // A pushed flag sets the PC glyph directly, without pulling status first.
        setPcIconState(boolEvent.isEnabled());
    }

    private void refreshPcLoginState() {
        SwitchController switchController = TaurusSdk.getService(SwitchController.class);
        if (switchController != null) {
            // The request is asynchronous, and its result chooses the PC glyph. On error the
            // current glyph is kept and only a log line is written.
            switchController.request(new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    ImLog.logWarn(TAG, "setPcLoginIconState onSuccess: " + data);
                    setPcIconState(data);
                }

                @Override
                public void onError(ApiError apiError) {
                    ImLog.logError(TAG, "setPcLoginIconState onError: " + apiError.errorMsg);
                }
            });
        }
    }

    /**
     * Both branches use the same gray color; only the glyph differs between enabled and disabled.
     */
    private void setPcIconState(boolean open) {
        if (pcIconText == null) {
            return;
        }
        if (open) {
            pcIconText.setIconFont(TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_v2_icon_pc_line));
            pcIconText.setIconFontColor(AppResources9.ColorRes.taurusColorGray);
        } else {
            pcIconText.setIconFont(TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_v2_icon_desktop_phonemute_line));
            pcIconText.setIconFontColor(AppResources9.ColorRes.taurusColorGray);
        }
    }

    private void hidePcLoginState() {
        SwitchController switchController = TaurusSdk.getService(SwitchController.class);
        if (switchController != null) {
            // Runs whenever the PC goes offline, whether learned from the notifier or from a pull.
            switchController.reset();
        }
    }

    public void release() {
        Context context = TaurusManager.getApplication().getApplicationContext();
        // Checked against the application context, while the constructor checks the activity. Only
        // on a non-pad result are the registrations removed.
        if (DeviceUtil.isPad(context)) {
            return;
        }
        TaurusSdk.removeEventListener(DefaultEventHandler.class, pcMessageListener);
        ImStatusManager.getInstance().getPcStatusNotifier().removeListener(pcLoginListener);

        ImStatusManager.getInstance().getPadStatusNotifier().removeListener(padLoginListener);

        TaurusSdk.removeEventListener(LoginStatusEvent.class, padMessageListener);

        AppStateTracker.getInstance().removeAppStateListener(appStateListener);
    }

    /**
     * PC status comes from fetchLoginStatus, while pad status comes from checkLoginStatus.
     */
    private void pullPcStatus() {
        AccountService accountService = TaurusSdk.getService(AccountService.class);
        if (accountService == null) {
            TaurusLogger.warn("IM", TAG, "pullPcStatus when accountService == null!");
            return;
        }

        accountService.fetchLoginStatus(new SignCallback<LoginStatus>() {

            @Override
            public void onSuccess(final LoginStatus loginStatus) {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ("online".equals(loginStatus.status)) {
                            // pcIconView is used without a null check. Every path here starts in
                            // initViews, which sets the view first.
                            pcIconView.setVisibility(View.VISIBLE);
                            NamespacedStore.getInstance(TaurusManager.getApplication().getApplicationContext()).put3(SessionManager.getInstance().getUserId(), "pc_login_status", JSON.toJSONString(loginStatus));
                            refreshPcLoginState();
                        } else {
                            pcIconView.setVisibility(View.GONE);
                            NamespacedStore.getInstance(TaurusManager.getApplication().getApplicationContext()).remove3(SessionManager.getInstance().getUserId(), "pc_login_status");
                            hidePcLoginState();
                        }
                    }
                });
            }

            @Override
            public void onError(final ApiError apiError) {
                // A null error message is logged as an empty string.
                TaurusLogger.error("IM", TAG, apiError.errorMsg == null ? "" : apiError.errorMsg);
            }
        });
    }


    private void pullPadStatus() {
        AccountService accountService = TaurusSdk.getService(AccountService.class);
        if (accountService == null) {
            TaurusLogger.warn("IM", TAG, "pullPcStatus when accountService == null!");
            return;
        }

        accountService.checkLoginStatus(new SignCallback<LoginStatus>() {

            @Override
            public void onSuccess(final LoginStatus loginStatus) {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ("online".equals(loginStatus.status)) {
                            // Only visibility changes for the pad; nothing is stored, unlike the
                            // PC branch.
                            padIconView.setVisibility(View.VISIBLE);
                        } else {
                            padIconView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(final ApiError apiError) {
                TaurusLogger.error("IM", TAG, apiError.errorMsg == null ? "" : apiError.errorMsg);
            }
        });
    }
}
