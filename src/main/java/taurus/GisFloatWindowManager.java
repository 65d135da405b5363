/*
 * Acts as a process-wide singleton holding at most one GisFloatWindow for location sharing and
 * switching it between mini and full style. Each show first releases the old window and removes
 * the conversation listeners, then creates the new window and adds the listeners again. Status
 * changes to quit, disband or kick-out, or removal of the current conversation, end the session
 * through leaveSession. The constructor also hooks app background/foreground changes to hide and
 * restore a non-full window, and recreates a showing mini window after a dark-theme broadcast.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.dingtalkim.chat.gis.AbstractFloatContentView;
import com.alibaba.android.dingtalkim.chat.gis.FloatWindowStyle;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

public class GisFloatWindowManager {
    /**
     * Current window or null; cleared by release and by the window's own dismiss callback.
     */
    private GisFloatWindow floatWindow;
    /**
     * Style of the last shown window. leaveSession forces it to full, which makes the background,
     * foreground and theme hooks leave things alone after a session ends.
     */
    private FloatWindowStyle windowStyle;
    /**
     * Set when a non-full window is released on entering background while a session exists;
     * cleared once that window is shown again in foreground.
     */
    private boolean resumeOnForeground;

    public static GisFloatWindowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Hooks are registered only if the lifecycle monitor exists and the app is in foreground when
     * the singleton is built. Otherwise the constructor returns early, and neither the app-state
     * listener nor the theme receiver is ever registered for this instance.
     */
    private GisFloatWindowManager() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null || lifecycleMonitor.isBackground()) {
            Logger3.log("GisFloatWindowManager", "lifecycleMonitor background");
            return;
        }
        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                // Full-style windows are not released when the app goes to background.
                if (windowStyle == FloatWindowStyle.FullFloatWindow) {
                    return;
                }
                release();
                if (ConversationSessionManager.getInstance().getSession() != null) {
                    resumeOnForeground = true;
                }
            }

            @Override
            public void onEnterForeground() {
                if (windowStyle == FloatWindowStyle.FullFloatWindow) {
                    return;
                }
                if (resumeOnForeground) {
                    // Restores only if a session still exists; otherwise the flag stays set and is
                    // checked again on a later foreground.
                    if (ConversationSessionManager.getInstance().getSession() != null) {
                        show(windowStyle);
                        resumeOnForeground = false;
                    }
                }
            }
        });

        // On a dark theme change, a showing mini window is recreated 1000 ms after the broadcast.
        // Recreating it lets the new window pick up the current theme.
        IntentFilter filter = new IntentFilter("com.workapp.action.darkthemechange");
        LocalBroadcastManager.getInstance(ResourceUtils.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a mini window that is still showing after the delay is rebuilt;
                        // rebuilding goes through show, which releases and recreates it.
                        if (windowStyle == FloatWindowStyle.MiniFloatWindow && isShowing()) {
                            show(windowStyle);
                        }
                    }
                }, 1000);
            }
        }, filter);
    }

    public void show(FloatWindowStyle style) {
        release();
        // Built on the application context, so the window does not depend on any one activity.
        GisFloatWindow window = GisFloatWindow.create(AppContext2.getInstance().getApplication(), style);
        if (window == null) {
            return;
        }
        floatWindow = window;
        floatWindow.setDismissListener(new GisFloatWindow.DismissListener() {
            @Override
            public void onDismiss(GisFloatWindow w) {
                // The identity check keeps an older window's dismissal from clearing the reference
                // to a newer window.
                if (floatWindow == w) {
                    floatWindow = null;
                }
            }
        });
        window.setContentListener(contentViewListener);
        floatWindow.show();
        // The style is recorded only after a window was actually created and shown; an early
        // return on a null window leaves the previous style in place.
        windowStyle = style;

        // The release at the start of show removed the previous registration, so each show adds
        // the listeners back once.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationChangeListener);
        IMEngine.getIMService(ConversationService.class).addConversationListener(conversationListener);
    }

    /**
     * With no window present, release only removes the conversation listeners. hide triggers the
     * dismiss callback, which also clears floatWindow.
     */
    public void release() {
        if (floatWindow != null) {
            floatWindow.hide();
            floatWindow = null;
        }

        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationChangeListener);
        IMEngine.getIMService(ConversationService.class).removeConversationListener(conversationListener);
    }

    public void showMini() {
        show(FloatWindowStyle.MiniFloatWindow);
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    /**
     * Needs a live foreground activity to host the dialog; logs and returns when the app is in
     * background or the top activity is gone. The dialog has one centred red item, and tapping it
     * ends the session.
     */
    public void showFinishDialog() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null || lifecycleMonitor.isBackground()) {
            Logger3.log("GisFloatWindowManager", "lifecycleMonitor background");
            return;
        }
        Activity topActivity = lifecycleMonitor.getForegroundTopActivity();
        if (!ActivityUtils.isActivityAlive(topActivity)) {
            Logger3.log("GisFloatWindowManager", "lifecycleMonitor top activity destroyed");
            return;
        }
        final ActionMenuDialog dialog = new ActionMenuDialog(topActivity);
        dialog.setTitle(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_location_finish_tips));
        ActionMenuDialog.MenuWrapper menuWrapper = new ActionMenuDialog.MenuWrapper(
                null, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_location_finish));
        menuWrapper.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        menuWrapper.setTextColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_red1_color));
        dialog.addMenu(menuWrapper);
        dialog.setMenuClickListener(new ActionMenuDialog.MenuClickListener() {
            @Override
            public void onMenuClick(DialogInterface dialog, int which) {
                UserTracker.getTracker().ctrlClicked("Button-share_location_confirm_terminate_click");
                leaveSession();
            }
        });

        // While the mini window is in use, the dialog gets the overlay window type from
        // FloatWindowUtil.
        if (windowStyle == FloatWindowStyle.MiniFloatWindow && dialog.getWindow() != null) {
            dialog.getWindow().setType(FloatWindowUtil.getOverlayWindowType());
        }
        dialog.show();
    }

    private void setFullStyle() {
        this.windowStyle = FloatWindowStyle.FullFloatWindow;
    }

    /**
     * Releases first, then marks the style as full so the lifecycle hooks will not bring the
     * window back. Without a current session it stops there; otherwise it stops local sharing and
     * sends a leave request whose result is only logged.
     */
    public void leaveSession() {
        release();
        setFullStyle();
        final ConversationSession session = LocationShareManager.getInstance().getCurrentSession();
        if (session == null) {
            return;
        }
        LocationShareManager.getInstance().stopShare();
        RealtimeLocationService.leaveSession2(new JoinSessionRequest(session.getSessionId(), session.getCid(),
                null), new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void data) {
                onLeaveSuccess(data);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("FloatView", "leaveSession exception code:", code, ", reason:", reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

            private void onLeaveSuccess(Void result) {
                Logger3.log("FloatView", "leaveSession success");
            }
        });
    }

    /**
     * Matches changed conversations to the session's conversation by id. QUIT, DISBAND and KICKOUT
     * end the session, and other statuses are ignored. The loop does not break, so leaveSession
     * runs once for each matching entry.
     */
    private final ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
        @Override
        public void onStatusChanged(List<Conversation> conversations) {
            if (CollectionUtils2.isEmpty(conversations)) {
                return;
            }
            Conversation currentConversation = ConversationSessionManager.getInstance().getConversation();
            if (currentConversation == null) {
                return;
            }
            for (Conversation conversation : conversations) {
                if (conversation == null) {
                    continue;
                }
                if (TextUtils.equals(conversation.conversationId(), currentConversation.conversationId())) {
                    Logger3.log("GisFloatWindowManager", "conversation status changed, status:", conversation.status(),
                            ", cid:", conversation.conversationId());
                    switch (conversation.status()) {
                        case QUIT:
                        case DISBAND:
                        case KICKOUT:
                            leaveSession();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Only removals matter here: the first removed conversation whose id matches the session's
     * conversation ends the session, and the loop stops after it.
     */
    private final ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onAdded(List<Conversation> list) {
        }

        @Override
        public void onRemoved(List<Conversation> conversations) {
            if (CollectionUtils2.isEmpty(conversations)) {
                return;
            }
            Conversation currentConversation = ConversationSessionManager.getInstance().getConversation();
            if (currentConversation == null) {
                return;
            }
            for (Conversation conversation : conversations) {
                if (conversation == null) {
                    continue;
                }
                if (TextUtils.equals(conversation.conversationId(), currentConversation.conversationId())) {
                    Logger3.log("GisFloatWindowManager", "conversation removed, cid:", conversation.conversationId());
                    leaveSession();
                    break;
                }
            }
        }

        @Override
        public void onRefreshed(List<Conversation> list) {
        }
    };

    /**
     * Minimize and expand each rebuild the window through show with the new style; finish asks for
     * confirmation before leaving.
     */
    private final AbstractFloatContentView.FloatContentListener contentViewListener =
            new AbstractFloatContentView.FloatContentListener() {
                @Override
                public void onMinimize() {
                    show(FloatWindowStyle.MiniFloatWindow);
                }

                @Override
                public void onExpand() {
                    show(FloatWindowStyle.FullFloatWindow);
                }

                @Override
                public void onFinish() {
                    showFinishDialog();
                }
            };

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, relying on class
     * initialization for lazy, one-time construction.
     */
    static class InstanceHolder {
        private static final GisFloatWindowManager INSTANCE = new GisFloatWindowManager();

        private InstanceHolder() {
        }
    }
}
