/*
 * Opens the emotion store page for the sticker package a chat message refers to. The navigator's
 * intent rewriter passes the package id, and the package name when there is one, as intent extras.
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

public class EmotionStoreMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, final Conversation conversation, Message message, long mode, ChatMenuParams params, MenuItem2 item) {
        final long pageId = MessageUtils2.getEmotionPackageId(message);
        // A package id of zero or below counts as missing, so the handler only traces and
        // navigates nowhere.
        if (pageId <= 0) {
            TraceUtil.trace("im", null, "[MenuViewEmotionStorePageHandler handle] pid ==0");
            return;
        }
        final String packageName = MessageUtils2.getEmotionPackageName(message.messageContent());
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.example/page/emotion", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_emotion_package_id", pageId);
                // The name extra is left out when it is null or empty, so the target page then
                // receives only the id.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.putExtra("intent_key_emotion_package_name", packageName);
                }
                return intent;
            }
        });
    }
}
