package taurus;

import android.content.Context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens the settings page of a conversation, with the caller's extras.
 */
public final class ConversationSettingsNavigator {

    /** The settings page of a conversation; the conversation type it is opened for rides along. */
    static final String SETTINGS_URL = "https://qr.chatapp.example/conversation/settings.html";

    private ConversationSettingsNavigator() {
    }

    /** Opens the settings page for a conversation of the given type (1 single, 2 group). */
    public static void navigate(Activity activity, int conversationType, Conversation conversation, Bundle extra) {
        Bundle extras = extra != null ? extra : new Bundle();
        extras.putInt("conversation_type", conversationType);
        navigate(activity, SETTINGS_URL, conversation, extras);
    }

    /** Opens the given settings page for the conversation; nothing happens without both. */
    public static void navigate(Activity activity, String url, final Conversation conversation, final Bundle extra) {
        if (activity == null || conversation == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(url != null ? url : SETTINGS_URL, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extra != null) {
                    intent.putExtras(extra);
                }
                intent.putExtra("conversation_id", conversation.conversationId());
                intent.putExtra("conversation", conversation);
                return intent;
            }
        });
    }

    /**
     * Opens the settings page for the conversation with its type; rewriter adds the caller's
     * extras. Nothing happens without an activity and a conversation.
     */
    public static void navigate(Activity activity, final Conversation conversation, final IntentRewriter rewriter) {
        if (activity == null || conversation == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(SETTINGS_URL, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conversation_type", conversation.type());
                return rewriter != null ? rewriter.onIntentRewrite(intent) : intent;
            }
        });
    }

    /**
     * A list click on a conversation that opens its settings page instead of the chat (one whose
     * "open_settings" extension is "1"); true when the click was taken.
     */
    public static boolean handleClick(Context context, Conversation conversation) {
        if (!(context instanceof Activity) || conversation == null || !"1".equals(conversation.extension("open_settings"))) {
            return false;
        }
        navigate((Activity) context, conversation.type(), conversation, null);
        return true;
    }
}
