package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.topic.object.MenuPopupPosition;

import java.util.List;

/**
 * What one showing of the chat menu needs besides the conversation and message: where to show
 * it, which items to keep, and, for a text selection, the selected text and its view.
 */
public class ChatMenuParams {

    /** Where to show the menu; when null the menu is shown at anchorView. */
    public MenuPopupPosition position;

    public View anchorView;

    /** Ids of the only menu items to keep, when useCustomItems is set. */
    public List<Integer> menuItemIds;

    /** Whether menuItemIds limits the menu. */
    public boolean useCustomItems;

    public boolean showSeparator;

    /** Whether the menu is for a text selection rather than a whole message. */
    public boolean textSelectionMode;

    /** Whether the menu keeps "select all". */
    public boolean allowSelectAll;

    /** Whether the menu window must not take focus. */
    public boolean disableFocus;

    public ChatMenuPopup popup;

    /** The selected part of the text, or null. */
    public String selectedText;

    /** Action types of the only items to keep; also the types of the action items added. */
    public List<Integer> menuTypes;

    /** Emotions shown in the menu's header row. */
    public List<String> emotionConfig;

    private TextView textView;

    private Activity hostActivity;

    private MessageUpdater actionHolder;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public Activity getActivity() {
        return hostActivity;
    }

    public void setActionHolder(MessageUpdater actionHolder) {
        this.actionHolder = actionHolder;
    }

    public MessageUpdater getMessageUpdater() {
        return actionHolder;
    }

    /**
     * The text to use when none can be taken from the message: the selected text, else the whole
     * text of the view; null when there is neither.
     */
    public String getFallbackText() {
        if (!TextUtils.isEmpty(selectedText)) {
            return selectedText;
        }
        if (textView != null && textView.getText() != null) {
            return textView.getText().toString();
        }
        return null;
    }
}
