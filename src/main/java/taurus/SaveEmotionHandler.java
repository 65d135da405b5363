/*
 * Saves an image message as a favourite emotion. handle needs both a conversation and a message
 * and logs click statistics. For image content it resolves the full URL, the thumbnail URL and the
 * image key and marks the message as saved. It then hands these to FavoriteEmotions with a
 * callback registered through the callback manager. When the context is a ChatMsgBaseActivity its
 * menu is refreshed at once, without waiting for the save result.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class SaveEmotionHandler implements MenuActionHandler {

    @Override
    public void handle(Context context, Conversation conversation, Message message,
                       long actionId, ChatMenuParams params, MenuItem2 menuItem) {

        if (conversation != null && message != null) {
            // Conversation tag 16 adds an extra statistic; the generic click is recorded for every
            // non-null conversation and message pair.
            if (conversation.tag() == 16) {
                UserTracker.statistics().ctrlClicked("retail_im_msglist_detail_msgaddemoji");
            }
            ReplyTracker.track(conversation, "more_save_emotion_click");
            // Non-image content is tracked but otherwise ignored, with no toast.
            if (message.messageContent() instanceof MessageContent.ImageContent) {
                String url = MediaUrlResolver2.resolve(((MessageContent.ImageContent) message.messageContent()).url());
                String thumbnailUrl = MediaUrlResolver2.resolve(MessageMediaUtils.getThumbnailUrl((MessageContent.ImageContent)
                        message.messageContent(), message));
                String imageKey = ImageUrlUtils.getImageKey(message);

                // The message is marked before the request starts, and nothing in the failure
                // callback undoes the mark.
                MessageUtils2.markEmotionSaved(message);

                FavoriteEmotions.getInstance().addEmotion(url, thumbnailUrl, imageKey, UserTracker.callbackManager().newCallback
                        (new DataCallback2() {
                    @Override
                    public void onDataReceived(Object o) {
                        UserTracker.statistics().commitRateSuccess("im", "emotion_rate");
                        ActivityUtils.showToast(ResourceIds.AltStringIds.dt_im_emotion_favorite_success);
                    }

                    @Override
                    public void onException(String s, String s1) {
                        UserTracker.statistics().commitRateFail("im", "emotion_rate", s, s1);
                        // Error code "060002" gets a dedicated toast; any other code goes to the
                        // generic error display.
                        if (TextUtils.equals(s, "060002")) {
                            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_emotion_add_fail_exceedlimiterror);
                        } else {
                            ActivityUtils.showError(s, s1);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                }, DataCallback2.class, (Activity) context));
                if (context instanceof ChatMsgBaseActivity) {
                    ((ChatMsgBaseActivity) context).refreshMenu(conversation);
                }
            }
        }
    }
}
