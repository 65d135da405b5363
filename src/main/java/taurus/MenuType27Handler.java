/*
 * Reads the emotion package id and name from the message, if there is one, and navigates to the
 * store page. Each is added as an extra only when it is set.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * More emotion (menu type 27): opens the emotion store page that the emotion handlers open, on
 * the message's emotion package when it carries one.
 */
public class MenuType27Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null) {
            return;
        }
        // Without a message both stay unset (0 and null), so the page gets neither extra.
        final long packageId = message != null ? MessageUtils2.getEmotionPackageId(message) : 0;
        final String packageName = message != null ? MessageUtils2.getEmotionPackageName(message.messageContent()) : null;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.example/page/emotion", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // Example: an id of 0 or below is left out, so the store page only ever receives a
                // positive package id.
                if (packageId > 0) {
                    intent.putExtra("intent_key_emotion_package_id", packageId);
                }
                // The name is sent independently of the id, so either may appear alone.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.putExtra("intent_key_emotion_package_name", packageName);
                }
                return intent;
            }
        });
    }
}
