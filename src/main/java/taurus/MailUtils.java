package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.forward.RealmContext;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.rimet.realm.strategy.StrategyContext;
import com.alibaba.wukong.im.Conversation;

/**
 * Checks that data may leave its realm before it is sent on (forwarded) to another conversation.
 */
public final class MailUtils {

    private MailUtils() {
    }

    /**
     * Runs action when the data of source may go to target. Only a super-realm user is checked:
     * the realm module's exclusive strategy for the scene sees the source (its conversation and
     * whether the data is realm data) and the target conversation, and a strategy that intercepts
     * keeps action from running (the realm module tells the user). Anyone else runs action at once.
     */
    public static void checkThenRun(Context context, int scene, RealmContext source, Conversation target, final Runnable action) {
        if (action == null) {
            return;
        }
        RealmInterface realm = RealmInterface.getInterfaceImpl();
        if (realm == null || !realm.isSuperRealmUser()) {
            action.run();
            return;
        }
        StrategyContext strategyContext = new StrategyContext();
        if (source != null) {
            strategyContext.setSourceRealmContext(source.realmDataType == 1);
            if (source.conversation != null) {
                strategyContext.setSourceConversationContext(source.conversation.conversationId(), source.conversation);
            }
        }
        if (target != null) {
            strategyContext.setTargetConversationContext(target.conversationId(), target);
        }
        final int checkedScene = scene;
        realm.interceptExclusiveStrategy("hookId", "home_im_forward_" + scene, strategyContext, new ToggleListener() {
            @Override
            public void onToggle(boolean reduced) {
                if (!reduced) {
                    action.run();
                } else {
                    TraceUtil.recordSimpleTrace(null, "forward intercepted by exclusive strategy, scene " + checkedScene);
                }
            }
        });
    }

    /**
     * Tells the callback whether the conversation belongs to the user's exclusive realm: its org is
     * an exclusive org.
     */
    public static void checkRealmConversation(Conversation conversation, com.alibaba.wukong.Callback callback) {
        if (callback == null) {
            return;
        }
        RealmInterface realm = RealmInterface.getInterfaceImpl();
        boolean belongs = realm != null && conversation != null
                && realm.isExclusiveOrg(ConversationUtils2.getOrgId(conversation));
        callback.onSuccess(Boolean.valueOf(belongs));
    }
}
