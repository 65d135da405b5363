/*
 * Uses the passed conversation or else the message's own, then navigates to the theme page through
 * the navigator artifact. The intent rewriter adds the conversation id and the menu seed.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Debug set theme (menu type 25): opens the chat theme page for the conversation, as the chat
 * settings screen does.
 */
public class MenuType25Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null) {
            return;
        }
        // The passed conversation wins; when neither it nor the message's conversation is there,
        // nothing opens.
        Conversation target = conversation != null ? conversation : (message != null ? message.conversation() : null);
        if (target == null) {
            return;
        }
        final String cid = target.conversationId();
        // Only the chat screen has a menu seed; other contexts send 0.
        final long menuSeed = context instanceof ChatMsgBaseActivity ? ((ChatMsgBaseActivity) context).getMenuSeed() : 0;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.messenger.example/page/chat_theme.html", new IntentRewriter() {
            // The rewriter runs when the navigator builds the intent, so it reads the final values
            // taken here.
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("cid", cid);
                intent.putExtra("intent_key_menu_seed", menuSeed);
                return intent;
            }
        });
    }
}
