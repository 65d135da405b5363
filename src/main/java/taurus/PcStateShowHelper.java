/*
 * Drives the PC state icon in ChatMsgActivity's title bar. updateGroupTag binds a callback to
 * ChatStateIconManager. That callback decides visibility from the conversation filter and the
 * peer's device statuses, plays a one-time fade tip over the subtitle the first time the icon
 * appears, and records the manager's accept or reject in viewShown. Deciding visibility also
 * registers a device status listener, once, that refreshes the action bar on each change.
 * releaseDeviceStatus is the teardown call that unregisters that listener and cancels any running
 * tip.
 */
package taurus;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

public class PcStateShowHelper {
    /**
     * Registered lazily by shouldShowPcState and kept for releaseDeviceStatus; once set it is not
     * replaced, so the uid seen on the first lookup is the one it reports.
     */
    private UserDeviceStatusChangeListener deviceStatusListener;
    /**
     * Boxed so that null means the preference has not been read yet; after the first read it
     * caches whether the one-time tip has already been shown.
     */
    private Boolean pcTipShown;
    /**
     * Last decision reported through onAccepted or onRejected; read through isViewShown.
     */
    private boolean viewShown;
    /**
     * Non-null while the tip animation runs; whenReady returns early in that state, and onEnd sets
     * it back to null.
     */
    private TitleSecurityAnimator.FadeAnimator tipAnimation;
    private ChatMsgActivity chatActivity;

    public PcStateShowHelper(ChatMsgActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private boolean isConversationSupported(Conversation conversation) {
        if (ConversationFilter.isSupported(conversation)) {
            return true;
        }
        return false;
    }

    /**
     * The callback is driven by ChatStateIconManager, while the click binding at the end runs
     * right away and only for a non-null layout.
     */
    public void updateGroupTag(LinearLayout linearLayout) {
        if (DebugConfig.isDebug()) {
            Log.e("PCStateShowHelper", "innerUpdateGroupTag: ");
        }
        ChatStateIconManager csm = ChatStateIconManager.getInstance();
        csm.bindConversation(this.chatActivity, linearLayout, this.chatActivity.conversation,
                new ChatStateIconManager.ChatStateCallback() {
                    @Override
                    public void whenReady(ChatStateIconManager.ChatStateCallback.Action action) {
                        if (DebugConfig.isDebug()) {
                            Log.e("PCStateShowHelper", "showIntercept: mPSTipAnimHelper = " + PcStateShowHelper.this.tipAnimation);
                        }
                        if (PcStateShowHelper.this.tipAnimation != null) {
                            return;
                        }
                        // The preference defaults to true and maps to false here. On a fresh
                        // install that gives false, so the tip plays and true is stored as false.
                        // On the next screen getBoolean returns false, so pcTipShown becomes true
                        // and the action runs at once.
                        if (PcStateShowHelper.this.pcTipShown == null) {
                            PcStateShowHelper.this.pcTipShown = PreferenceStore.getBoolean("im_chat_first_pc_show", true) ? false : true;
                        }
                        // Tip already shown: apply the state change immediately without animation.
                        if (PcStateShowHelper.this.pcTipShown) {
                            action.run();
                            return;
                        }
                        // Marked shown before the views are checked, so even a missing subtitle
                        // view uses up the one-time tip.
                        PcStateShowHelper.this.pcTipShown = true;
                        PreferenceStore.putBoolean("im_chat_first_pc_show", false);
                        final FrameLayout vf = PcStateShowHelper.this.chatActivity.titleBar.getView().getSubtitleAnimatorView();
                        final ViewGroup superLl = PcStateShowHelper.this.chatActivity.titleBar.getView().getSubtitleContainerView();
                        // Without the title bar's animator view or subtitle container there is
                        // nothing to overlay, so the action runs without a tip.
                        if (vf == null || superLl == null) {
                            action.run();
                            return;
                        }
                        View layout = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.im_chat_subtitle_pc_state_anim_view_ly, null);
                        vf.addView(layout);
                        // The subtitle is hidden but keeps its space while the tip overlays it.
                        vf.setVisibility(View.VISIBLE);
                        superLl.setVisibility(View.INVISIBLE);
                        // action.run() is held back until onEnd, so the icon change waits for the
                        // fade to finish.
                        PcStateShowHelper.this.tipAnimation = TitleSecurityAnimator.createFadeAnimator(layout, new TitleSecurityAnimator.FadeAnimator.AnimationCallback() {
                            @Override
                            public void onStart() {
                                if (DebugConfig.isDebug()) {
                                    Log.e("PCStateShowHelper", "onAnimStart: ");
                                }
                            }

                            @Override
                            public void onEnd() {
                                if (DebugConfig.isDebug()) {
                                    Log.e("PCStateShowHelper", "onAnimEnd: ");
                                }
                                // Restores the title bar in order: tip views removed, overlay
                                // gone, subtitle visible again, then the deferred action runs and
                                // the guard field is cleared.
                                vf.removeAllViews();
                                vf.setVisibility(View.GONE);
                                superLl.setVisibility(View.VISIBLE);
                                action.run();
                                PcStateShowHelper.this.tipAnimation = null;
                            }
                        });
                        PcStateShowHelper.this.tipAnimation.start();
                    }

                    @Override
                    public boolean isReady() {
                        // When the icon should no longer show, a running tip is cancelled so it
                        // does not keep covering the subtitle.
                        boolean show = shouldShow();
                        if (!show && PcStateShowHelper.this.tipAnimation != null) {
                            if (DebugConfig.isDebug()) {
                                Log.e("PCStateShowHelper", "isShow: clean anim");
                            }
                            PcStateShowHelper.this.tipAnimation.cancel();
                        }
                        if (DebugConfig.isDebug()) {
                            Log.e("PCStateShowHelper", "isShow: show = " + show);
                        }
                        return show;
                    }

                    @Override
                    public void onAccepted() {
                        if (DebugConfig.isDebug()) {
                            Log.e("PCStateShowHelper", "showView: ");
                        }
                        PcStateShowHelper.this.viewShown = true;
                    }

                    @Override
                    public void onRejected() {
                        if (DebugConfig.isDebug()) {
                            Log.e("PCStateShowHelper", "hideView: ");
                        }
                        PcStateShowHelper.this.viewShown = false;
                    }

                    // Requires both the conversation filter and an online desktop device; an
                    // unsupported conversation skips the device lookup and listener registration
                    // entirely.
                    private boolean shouldShow() {
                        Conversation conversation = PcStateShowHelper.this.chatActivity.conversation;
                        boolean supported = PcStateShowHelper.this.isConversationSupported(conversation);
                        if (!supported) {
                            return false;
                        }
                        return PcStateShowHelper.this.shouldShowPcState(conversation);
                    }
                });
        if (linearLayout != null) {
            bindTagClick(linearLayout);
        }
    }

    /**
     * Tapping the icon opens the input bar's copy dialog; nothing is bound if the layout has no
     * view with the manager's PC icon id.
     */
    private void bindTagClick(LinearLayout linearLayout) {
        View pcIcon = linearLayout.findViewById(ChatStateIconManager.getInstance().getPcStateIconId());
        if (pcIcon != null) {
            pcIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationTitleHandler inputBar = PcStateShowHelper.this.chatActivity.getChatInputBar();
                    if (inputBar != null) {
                        inputBar.showCopyDialog();
                    }
                }
            });
        }
    }

    /**
     * Derives the peer uid from the conversation id; a uid of 0 or less returns false before any
     * registry access or listener registration.
     */
    private boolean shouldShowPcState(Conversation conversation) {
        final long uid = ConversationUtils2.toUid(conversation.conversationId());
        if (DebugConfig.isDebug()) {
            Log.e("PCStateShowHelper", "innerPCSShow: uid = " + uid);
        }
        if (uid <= 0) {
            return false;
        }
        DeviceStatusRegistry manager = DeviceStatusRegistry.getInstance();
        // Statuses are read before any listener is added, so the result reflects the registry's
        // current snapshot.
        ArrayList<DeviceStatusItem> dsList = manager.getDeviceStatus(uid).getStatuses();
        // Registers at most once per helper and never after the activity is destroyed; the
        // listener reports the uid captured in this call.
        if (this.deviceStatusListener == null && !this.chatActivity.isDestroyed()) {
            if (DebugConfig.isDebug()) {
                Log.e("PCStateShowHelper", "innerPCSShow: add listener");
            }
            this.deviceStatusListener = new UserDeviceStatusChangeListener() {
                @Override
                public void onDeviceStatusChange(long changedUid, DeviceStatusInfo userDevicesStatus) {
                    if (DebugConfig.isDebug()) {
                        Log.e("PCStateShowHelper", "onDeviceStatusChange: ");
                    }
                    // A status change only asks the activity to rebuild its action bar layout.
                    PcStateShowHelper.this.chatActivity.refreshActionBarLayout();
                }

                @Override
                public long getUid() {
                    return uid;
                }
            };
            manager.register(this.deviceStatusListener);
        }
        return DeviceStatusUtils.hasDesktopOnline(dsList);
    }

    /**
     * The teardown call for this helper; each step is skipped when its field is null.
     */
    public void releaseDeviceStatus() {
        if (DebugConfig.isDebug()) {
            Log.e("PCStateShowHelper", "releaseUserDeviceStatusEnv: mUserDeviceStatusChangeListener = " + this.deviceStatusListener + ",mPSTipAnimHelper = " + this.tipAnimation);
        }
        if (this.deviceStatusListener != null) {
            if (DebugConfig.isDebug()) {
                Log.e("PCStateShowHelper", "releaseUserDeviceStatusChangeListener: ");
            }
            DeviceStatusRegistry.getInstance().unregister(this.deviceStatusListener);
        }
        if (this.tipAnimation != null) {
            if (DebugConfig.isDebug()) {
                Log.e("PCStateShowHelper", "releaseUserDeviceStatusAnim ");
            }
            this.tipAnimation.cancel();
        }
    }

    /**
     * Reflects only the most recent onAccepted or onRejected, and false before either has run.
     */
    public boolean isViewShown() {
        return this.viewShown;
    }
}
