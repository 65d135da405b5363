package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Forward (menu types 3 and 26): opens the forward page for the one message, which picks the
 * targets and sends it. A message that can't be forwarded only gets the filter hint.
 */
public class MenuType3And26Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, final Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null) {
            return;
        }
        if (!MessageUtils2.canForward(message) || MessageUtils2.isForwardForbidden(message)) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_message_more_forward_filter);
            return;
        }
        ReplyTracker.trackEvent(conversation, "more_forward_click");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.app.example/im/forward.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("im_navigator_from", "msg");
                intent.putExtra("intent_key_forward_count", 1);
                // Mode 2: the forward page sends this one message (3 is a batch, 4 a merge).
                intent.putExtra("intent_key_im_forward_mode", 2);
                intent.putExtra("message", message);
                intent.putExtra("msg_types", MessageUtils2.getMessageTypes(java.util.Collections.singletonList(message)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }
}
