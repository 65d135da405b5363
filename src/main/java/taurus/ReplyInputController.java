/*
 * Switches a shared input panel into a reply-to-message mode and back, keeping a separate draft
 * for each replied message. The constructor snapshots the panel's normal settings. enterReplyMode
 * applies the reply settings, saves the normal text on first entry and loads the draft for the
 * target message, and exitReplyMode stores the current draft and restores the snapshot. The active
 * flag, changed only through onStateChanged, tells a first entry apart from a switch between
 * messages and notifies the optional state listener on each change. setModeFlags and setHint2 must
 * come before enterReplyMode, which reads their values.
 */
package taurus;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class ReplyInputController {

    private InputPanelView panelView;

    /**
     * Drafts are keyed by Message, so lookups rely on Message's own equals and hashCode.
     */
    private Map<Message, String> drafts = new HashMap();

    /**
     * Panel settings applied while replying, set by setModeFlags and setHint2.
     */
    private boolean faceEnabled;
    private boolean addAppEnabled;
    private boolean voiceRecordEnabled;
    private boolean quickPraiseVisible;
    private CharSequence hint;

    /**
     * Normal panel settings captured in the constructor and restored by exitReplyMode.
     */
    private boolean savedFace;
    private boolean savedAddApp;
    private boolean savedVoiceRecord;
    private CharSequence savedHint;
    /**
     * The mode is captured again on each first entry, so exiting returns to the mode in use just
     * before replying.
     */
    private int savedMode;

    private String savedText;

    private Context context;

    private Message replyMessage;

    /**
     * Snapshots the panel's normal state before any reply mode is entered.
     */
    public ReplyInputController(Context context, InputPanelView sendView) {
        this.context = context;
        this.panelView = sendView;
        if (panelView != null) {
            savedAddApp = panelView.getAddApp();
            savedFace = panelView.getFace();
            savedVoiceRecord = panelView.getVoiceRecord();
            savedMode = panelView.getCurrentMode();
            savedHint = panelView.getSendMessageEditText().getHint().toString();
        }
    }

    public void setModeFlags(boolean addApp, boolean face, boolean voiceRecord, boolean quickPraise) {
        addAppEnabled = addApp;
        faceEnabled = face;
        voiceRecordEnabled = voiceRecord;
        quickPraiseVisible = quickPraise;
    }

    public void showCommentTip(String title, String content, String url) {
        panelView.showCommentTipView(true, title, content, url);
    }

    public void showRichCommentTip(String title, String host, SpannableString content) {
        panelView.showCommentTipViewV2(true, title, host, content);
    }

    public void enterReplyMode(Message message) {
        // When already replying, the current text is stored as the previous target's draft before
        // switching; on first entry the normal mode is saved instead.
        if (active) {
            if (replyMessage != null) {
                drafts.put(
                    replyMessage, panelView.getSendMessageEditText().getText().toString());
            }
        } else {
            savedMode = panelView.getCurrentMode();
        }

        panelView.setFace(faceEnabled);
        panelView.setVoiceRecord(voiceRecordEnabled);
        panelView.setAddApp(addAppEnabled);
        panelView.setQuickPraiseVisible(quickPraiseVisible);
        panelView.getSendMessageEditText().setHint(hint);
        panelView.setEmotionBottomBarVisible(false);
        panelView.setForceShowSend(true);

        panelView.refreshEmotion(EmotionPackages.getCustomPackages());

        // The normal text is saved only on first entry, so switching between replies never
        // overwrites it.
        if (!active) {
            savedText = panelView.getSendMessageEditText().getText().toString();
        }
        // A stored draft is restored with the cursor at its end; otherwise the field starts empty,
        // including when message is null.
        if (message != null && drafts.containsKey(message)) {
            panelView.getSendMessageEditText().setText(drafts.get(message));
            panelView.getSendMessageEditText().setSelection(drafts.get(message).length());
        } else {
            panelView.getSendMessageEditText().setText("");
        }

        replyMessage = message;
        panelView.switchToTextSendMode();
        panelView.setMessageEditCursorVisible(true);

        // Turns active on and notifies the listener only if it was off.
        onStateChanged(true);

        ActivityUtils.showKeyboard(context, panelView.getSendMessageEditText());
    }

    public void exitReplyMode() {
        // Calling exit while not replying has no effect.
        if (!active) {
            return;
        }

        // The state flips before the restore, so a listener sees inactive while the panel still
        // shows the reply settings.
        onStateChanged(false);

        if (replyMessage != null) {
            drafts.put(
                replyMessage, panelView.getSendMessageEditText().getText().toString());
        }
        replyMessage = null;

        panelView.setFace(savedFace);
        panelView.setVoiceRecord(savedVoiceRecord);
        panelView.setAddApp(savedAddApp);

        panelView.getSendMessageEditText().setText(savedText);
        // savedText was set by the first enterReplyMode, which the active check guarantees has
        // happened.
        panelView.getSendMessageEditText().setSelection(savedText.toString().length());
        panelView.getSendMessageEditText().setHint(savedHint);
        panelView.setEmotionBottomBarVisible(true);

        panelView.setForceShowSend(false);
        panelView.showCommentTipView(false, null, null);
        panelView.switchToSendMode(savedMode);

        ActivityUtils.hideKeyboard(context, panelView.getSendMessageEditText());
    }

    public void removeDraft(Message message) {
        drafts.remove(message);
    }

    public boolean isActive() {
        return active;
    }

    public Message getReplyMessage() {
        return replyMessage;
    }

    public boolean hasDraft(Message message) {
        return drafts.containsKey(message);
    }

    public void setHint2(String hint) {
        this.hint = hint;
    }

    public String getSavedText() {
        return savedText;
    }

    public void refreshEmotionIfActive() {
        if (isActive()) {
            panelView.refreshEmotion(EmotionPackages.getCustomPackages());
        }
    }

    public void setStateListener(StateListenerAdapter adapter) {
        stateListener = adapter;
    }

    /**
     * Updates active and notifies only on a real change, so repeated calls with the same value
     * produce no callback.
     */
    private void onStateChanged(boolean active) {
        if (this.active != active) {
            this.active = active;

            if (stateListener != null) {
                stateListener.onStateChanged(this.active);
            }
        }
    }

    private boolean active;

    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged(boolean active);
    }

    /**
     * Empty implementation for callers to override.
     */
    public static abstract class StateListenerAdapter implements StateListener {
        @Override
        public void onStateChanged(boolean active) {
        }
    }
}
