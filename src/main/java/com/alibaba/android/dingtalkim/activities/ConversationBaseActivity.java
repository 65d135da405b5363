package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import taurus.CryptoKeyHolder;

/**
 * Base of the pages about one conversation: the conversation's id and its loaded display model,
 * the domain configuration that limits it, screenshots blocked while the conversation forbids
 * them, and the divider under the toolbar that the page shows once its content scrolls.
 */
public class ConversationBaseActivity extends IMBaseActivity {

    /** Elevation of the toolbar while its divider shows, in dp. */
    private static final float TOOLBAR_DIVIDE_ELEVATION_DP = 1.0F;

    protected Activity mActivity;
    protected String conversationId;
    protected DingtalkConversation dingtalkConversation;
    protected CryptoKeyHolder cryptoKeyHolder;

    private boolean toolbarDivideShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /** Whether the conversation forbids screenshots of this page; pages of such conversations override it. */
    public boolean isForbiddenScreenShot() {
        return false;
    }

    /** Blocks or allows screenshots of the page as isForbiddenScreenShot says now. */
    protected void refreshScreenshotEnableState() {
        if (isForbiddenScreenShot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void showToolbarDivide() {
        setToolbarDivide(true);
    }

    public void hideToolbarDivide() {
        setToolbarDivide(false);
    }

    private void setToolbarDivide(boolean shown) {
        if (mToolbar == null || toolbarDivideShown == shown) {
            return;
        }
        toolbarDivideShown = shown;
        float elevation = shown ? TOOLBAR_DIVIDE_ELEVATION_DP * getResources().getDisplayMetrics().density : 0F;
        ViewCompat.setElevation(mToolbar, elevation);
        onToolbarToggled(shown);
    }

    /** Called when the toolbar's divider is shown or hidden. */
    protected void onToolbarToggled(boolean shown) {
    }

    /** Whether the page's plugin entries show their menus: as the opening intent asks, not by default. */
    protected boolean isShowMenu() {
        return getIntent().getBooleanExtra("intent_key_show_menu", false);
    }

    /**
     * Binds the loaded conversation to the page: its helpers find it among the page's properties,
     * and screenshots follow its rule.
     */
    protected void bindConversation(Conversation conversation) {
        setProperty("conversation", conversation);
        refreshScreenshotEnableState();
    }

    /** Called once the page's header views are in place; pages that add to the header override it. */
    protected void onHeaderViewsReady() {
    }

    /** The id of the page's toolbar view; View.NO_ID for a page without one. */
    public int getToolbarId() {
        return mToolbar == null ? View.NO_ID : mToolbar.getId();
    }

    /**
     * Hooks for changes of the conversation's states as the page shows them (posting forbidden,
     * muted, pinned, history shown to new members, notifications); each does nothing unless the
     * page overrides it.
     */
    protected void onForbiddenStateChanged(boolean isForbidden) {
    }

    public void onMuteStateChanged(boolean isMuted) {
    }

    public void onPinStateChanged(boolean isPinned) {
    }

    public void onHistoryStateChanged(boolean isShown) {
    }

    public void onNotifyStateChanged(boolean isOn) {
    }
}
