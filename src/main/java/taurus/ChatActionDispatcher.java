/*
 * Routes chat events to a fixed, ordered list of action providers, and asks them for a per-message
 * action item that the chat can render and click. The actions come from
 * CompeteEmotionStateManagerV2 and QuickEmotionProvider.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkim.imtools.CompeteEmotionStateManagerV2;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatActionDispatcher {

    private List<ActionProvider> providers = new ArrayList<>();

    /**
     * Registration order is the priority order used by provideAction.
     */
    public ChatActionDispatcher() {
        providers.add(CompeteEmotionStateManagerV2.getInstance());
        providers.add(new QuickEmotionProvider());
    }

    /**
     * Providers are asked in order and the first non-null item wins, so a QuickEmotionProvider
     * item is only used when CompeteEmotionStateManagerV2 offers none; null is returned if no
     * provider answers.
     */
    public ActionItem provideAction(Message message, ChatContext3 context) {
        ActionItem item = null;
        for (ActionProvider actionProvider : providers) {
            item = actionProvider.getAction(message, context);
            if (item != null) {
                break;
            }
        }
        return item;
    }

    /**
     * Unlike provideAction, every provider receives every message batch and event.
     */
    public void dispatchMessages(String cid, List<Message> messages) {
        for (ActionProvider actionProvider : providers) {
            actionProvider.onMessages(cid, messages);
        }
    }

    public void dispatchEvent(String event) {
        for (ActionProvider actionProvider : providers) {
            actionProvider.onEvent(event);
        }
    }

    public interface ActionProvider {
        ActionItem getAction(Message message, ChatContext3 chatContext);

        void onMessages(String cid, List<Message> messages);

        void onEvent(String event);
    }

    public static class ActionItem {
        public String mediaId;
        public int type;
        public View.OnClickListener clickListener;
    }
}
