/*
 * Attaches a caller-supplied response view to a shared input panel, switches the panel into
 * response mode, then restores it on exit. showResponseViewWithOptions snapshots the mode, hint
 * and text, applies the response settings, and picks an emotion set. It then attaches the view and
 * shows the keyboard, either at once or after a delay. exitResponseMode restores the snapshot and
 * removes the view. The showing flag, changed only through onStateChanged, gates exit and
 * refreshing and notifies the optional state listener on each change.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.wukong.im.Message;

public class ResponseInputController {

    private InputPanelView panelView;

    private boolean faceEnabled;
    private boolean addAppEnabled;
    private boolean voiceRecordEnabled;
    private boolean quickPraiseVisible;
    private CharSequence hint;

    private boolean savedFace;
    private boolean savedAddApp;
    private boolean savedVoiceRecord;
    private CharSequence savedHint;
    private int savedMode;

    private String savedText;

    private Context context;

    private ReplyTarget target;

    /**
     * The feature flags are captured only here, while mode and hint are captured again on each
     * show.
     */
    public ResponseInputController(Context context, InputPanelView sendView) {
        this.context = context;
        this.panelView = sendView;
        if (panelView != null) {
            savedAddApp = panelView.getAddApp();
            savedFace = panelView.getFace();
            savedVoiceRecord = panelView.getVoiceRecord();
            savedMode = panelView.getCurrentMode();
            EditText messageEditText=panelView.getSendMessageEditText();
            if(messageEditText!=null) {
                // The hint is kept as the value returned by StringUtils3.copy rather than as the
                // field's own CharSequence.
                savedHint = StringUtils3.copy(messageEditText.getHint());
            }
        }
    }

    public void setModeFlags(boolean addApp, boolean face, boolean voiceRecord, boolean quickPraise) {
        addAppEnabled = addApp;
        faceEnabled = face;
        voiceRecordEnabled = voiceRecord;
        quickPraiseVisible = quickPraise;
    }

    public void showResponseView(View view, ReplyTarget param, boolean hasFooterView, boolean loadAllEmotion) {
        // hasFooterView is forwarded as the postDelay flag, and hasDraft is false, so the field
        // gets cleared.
        showResponseViewWithOptions(view, param, hasFooterView, loadAllEmotion, false);
    }

    public void showResponseViewWithOptions(View viewParam, ReplyTarget paramParam,
                                            final boolean postDelay, boolean loadAllEmotion, boolean hasDraft) {
        if (viewParam == null) {
            return;
        }

        // A view that already has a parent is not attached again, which also blocks a second show
        // with the same view.
        if (viewParam.getParent() != null) {
            return;
        }

        if (panelView == null) {
            return;
        }

        final EditText messageEditText = panelView.getSendMessageEditText();
        if (messageEditText == null) {
            return;
        }

        savedMode = panelView.getCurrentMode();
        savedHint = StringUtils3.copy(messageEditText.getHint());

        panelView.setFace(faceEnabled);
        panelView.setVoiceRecord(voiceRecordEnabled);
        panelView.setAddApp(addAppEnabled);
        panelView.setQuickPraiseVisible(quickPraiseVisible);
        messageEditText.setHint(hint);
        panelView.setEmotionBottomBarVisible(false);
        panelView.setForceShowSend(true);

        // loadAllEmotion selects getCustomPackages; otherwise getEmotionPackages is used.
        panelView.refreshEmotion(loadAllEmotion ?
            EmotionPackages.getCustomPackages() : EmotionPackages.getEmotionPackages());

        // The text is saved before it may be cleared so exit can put it back; with hasDraft true
        // the current text stays in the field.
        savedText = messageEditText.getText().toString();
        if (!hasDraft) {
            messageEditText.setText("");
        }

        target = paramParam;

        panelView.switchToTextSendMode();
        panelView.setMessageEditCursorVisible(true);
        panelView.showResponseView(viewParam);

        onStateChanged(true);

        // A delayed display needs an Activity context for UserTracker.wrap, with a delay of 100;
        // any other context shows the keyboard at once.
        if (postDelay && context instanceof Activity) {
            MainHandler2.getInstance().postDelayed(
                UserTracker.wrap(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showKeyboard(context, messageEditText);
                    }
                }, Runnable.class, (Activity) context), 100L);
        } else {
            ActivityUtils.showKeyboard(context, messageEditText);
        }
    }

    public void exitResponseMode() {
        // Nothing happens unless the view is showing; a null panel also returns early.
        if (!showing || panelView == null) {
            return;
        }

        // showing turns false first, so the listener is notified before the panel is restored.
        onStateChanged(false);

        target = null;
        panelView.setFace(savedFace);
        panelView.setVoiceRecord(savedVoiceRecord);
        panelView.setAddApp(savedAddApp);
        panelView.getSendMessageEditText().setText(savedText);
        panelView.getSendMessageEditText().setSelection(savedText.toString().length());
        panelView.getSendMessageEditText().setHint(StringUtils3.copy(savedHint));
        panelView.setEmotionBottomBarVisible(true);
        panelView.setForceShowSend(false);
        panelView.removeResponseView();
        panelView.switchToSendMode(savedMode);

        ActivityUtils.hideKeyboard(context, panelView.getSendMessageEditText());
    }

    public boolean isShowing() {
        return showing;
    }

    public ReplyTarget getTarget() {
        return target;
    }

    public void setHint3(CharSequence hint) {
        this.hint = hint;
    }

    public void refreshEmotionIfShowing() {
        if (isShowing()) {
            panelView.refreshEmotion(EmotionPackages.getCustomPackages());
        }
    }

    /**
     * Holds the message being responded to; getTarget returns it while showing, and it becomes
     * null after exit.
     */
    public static class ReplyTarget {
        private Message message;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }
    }

    public void setStateListener(StateListenerAdapter adapter) {
        stateListener = adapter;
    }

    /**
     * Notifies the listener only when the value actually changes.
     */
    private void onStateChanged(boolean showing) {
        if (this.showing != showing) {
            this.showing = showing;

            if (stateListener != null) {
                stateListener.onStateChanged(this.showing);
            }
        }
    }

    private boolean showing;

    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged(boolean showing);
    }

    /**
     * No-op listener for callers to override.
     */
    public static abstract class StateListenerAdapter implements StateListener {
        @Override
        public void onStateChanged(boolean showing) {
        }
    }
}
