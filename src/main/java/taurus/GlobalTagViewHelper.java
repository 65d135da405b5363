/*
 * Shows or hides a message's tag container from the tag codes parsed from the message and the
 * validity of the tags fetched for them. bindTags hides the view at once when tags are suppressed
 * or absent. Otherwise it shows the view and fetches the tags asynchronously. The result callback
 * re-checks that the helper is still bound to the same message before it changes visibility, so a
 * reused view is not updated with stale data.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.globaltag.base.model.GlobalTag;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class GlobalTagViewHelper {
    private Message message;

    public void bindTags(Activity activity, final Message message, final View tagContainerView) {
        if (!ActivityUtils.isActivityAlive(activity) || message == null || tagContainerView == null) {
            return;
        }

        // Remembered so the asynchronous callback can tell whether the view has since been bound
        // to another message.
        this.message = message;
        if (MessageUtils2.shouldHideTags(message)) {
            tagContainerView.setVisibility(View.GONE);
            return;
        }

        List<String> tagCodes = ChatSameIdentifyParser.parseTagCodes(message);
        if (CollectionUtils7.isNullOrEmpty(tagCodes)) {
            tagContainerView.setVisibility(View.GONE);
            return;
        }

        Logger3.log("GlobalTagChatViewHelper",
                new Object[]{"msgId:", Long.valueOf(message.messageId()), ", tagCodes:", tagCodes});

        tagContainerView.setVisibility(View.VISIBLE);

        Callback callback = new ResultCallback2<List<GlobalTag>>() {
            public void onTags(List<GlobalTag> tags) {
                // message has changed, the following data is stale
                if (message != GlobalTagViewHelper.this.message) {
                    return;
                }

                // The container is shown before the fetch and is hidden here only when the
                // returned tags are invalid.
                boolean tagsValid = FavoriteUtils.isValidTags(tags);
                Logger3.log("GlobalTagChatViewHelper",
                        new Object[]{"getGlobalTags exception, tagsValid: ", tagsValid});
                // 标签无效则隐藏 UI
                tagContainerView.setVisibility(!tagsValid ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onSuccess(List<GlobalTag> result) {
                onTags(result);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("GlobalTagChatViewHelper",
                        new String[]{"getGlobalTags exception, code: ", code, ", reason: ",
                                reason});
            }
        };
        callback = CallbackProxy.wrap(callback, Callback.class, activity);
        FavoriteUtils.fetchGlobalTags(tagCodes, callback);
    }
}
